// Stand-in for the trade server (which can't be had): the HTTP trade servlet
// POST /tradeweb/tradeHttpServlet and the WebSocket quote push, in memory, seeded from the data
// files beside it (accounts.txt, contracts.txt, counterparties.txt, notices.txt). Protocol as
// /README.md "Trade server stand-in" says. A line console on stdin (main only): status <n>,
// date <yyyy-MM-dd>, notice <title>|<content>, version <v>, help.
package tradeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class TradeServer {

	static final String PATH = "/tradeweb/tradeHttpServlet";
	static final String DOWNLOAD = "/tradeweb/update.apk";
	static final int SESSION_TIME_OUT = -260001;

	/** a logged-in account: one per account until logout */
	static final class Session {
		String si;
		String key;
		Book.Account account;
	}

	private final Market market;
	private final Book book;
	private final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
	private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final SecureRandom random = new SecureRandom();
	private volatile int marketStatus = 3;
	private volatile String tradeDate = java.time.LocalDate.now().toString();
	private volatile String latestVersion;
	private HttpServer http;
	private Push push;
	private ScheduledExecutorService ticker;

	private TradeServer() {
		market = new Market(data("contracts.txt"), 20240601L);
		book = new Book(market, data("accounts.txt"), data("counterparties.txt"));
		for (String[] n : data("notices.txt")) {
			addNotice(n[0], n[1]);
		}
	}

	/** the rows of a data file beside this class: '|'-separated fields, # comments skipped */
	static List<String[]> data(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try (InputStream in = TradeServer.class.getResourceAsStream(name);
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.trim().split("\\|"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("data file " + name, e);
		}
		return rows;
	}

	/** starts the servlet on httpPort and the quote push on pushPort (0 = a free port) */
	public static TradeServer start(int httpPort, int pushPort) {
		System.setProperty("java.awt.headless", "true");
		TradeServer s = new TradeServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
			s.http.createContext(PATH, s::handle);
			s.http.createContext(DOWNLOAD, s::download);
			s.http.setExecutor(Executors.newFixedThreadPool(4, daemon("trade-http")));
			s.http.start();
			s.push = new Push(new InetSocketAddress("127.0.0.1", pushPort));
			s.push.setReuseAddr(true);
			s.push.setDaemon(true);
			s.push.start();
			s.push.started.await(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.ticker = Executors.newSingleThreadScheduledExecutor(daemon("trade-ticker"));
		s.ticker.scheduleAtFixedRate(s::tick, 1, 1, TimeUnit.SECONDS);
		return s;
	}

	private static java.util.concurrent.ThreadFactory daemon(String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}

	private void tick() {
		try {
			market.roll(Market.now(), marketStatus == 3);
			book.match();
			push.broadcast("{\"body\":\"" + market.pushRows() + "\"}");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int pushPort() {
		return push.getPort();
	}

	public void stop() {
		ticker.shutdownNow();
		http.stop(0);
		try {
			push.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** the code of a captcha this server issued (null once used) */
	public String captchaCode(String captchaId) {
		return captchaId == null ? null : captchas.get(captchaId);
	}

	public void setMarketStatus(int status) {
		marketStatus = status;
	}

	public void setTradeDate(String date) {
		tradeDate = date;
	}

	/** the latest client version: a login from an older one is told to update (null = none) */
	public void setLatestVersion(String version) {
		latestVersion = version;
	}

	public synchronized int addNotice(String title, String content) {
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		int nsid = notices.size() + 1;
		n.put("nsid", nsid);
		n.put("sname", "交易所");
		n.put("nstitle", title);
		n.put("nscontent", content);
		n.put("cedate", Market.DASHED.format(Instant.ofEpochMilli(Market.now())));
		n.put("vddate", tradeDate);
		notices.add(n);
		return nsid;
	}

	/** the current price of a contract */
	public double price(int ctId) {
		return market.price(ctId);
	}

	public List<Book.Position> positions(String account) {
		synchronized (book) {
			return new ArrayList<Book.Position>(book.accounts.get(account).hold);
		}
	}

	public List<Book.LimitOrder> limitOrders(String account) {
		synchronized (book) {
			return new ArrayList<Book.LimitOrder>(book.accounts.get(account).limits);
		}
	}

	public List<Book.CloseRecord> closes(String account) {
		synchronized (book) {
			return new ArrayList<Book.CloseRecord>(book.accounts.get(account).closes);
		}
	}

	/** whether the account has a live session */
	public boolean loggedIn(String account) {
		for (Session s : sessions.values()) {
			if (s.account.account.equals(account)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) {
		String answer;
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				in.transferTo(buf);
			}
			answer = answer(new String(buf.toByteArray(), StandardCharsets.UTF_8),
					ex.getRequestHeaders().getFirst("Host"));
		} catch (Exception e) {
			e.printStackTrace();
			answer = reply(new JSONObject(), -1, "服务器内部错误", "");
		}
		try {
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static String reply(JSONObject hd, int rid, String rmsg, String bd) {
		JSONObject rhd = new JSONObject(new LinkedHashMap<String, Object>());
		rhd.put("pi", hd.get("pi"));
		rhd.put("si", hd.get("si"));
		rhd.put("sq", hd.get("sq"));
		rhd.put("rid", rid);
		rhd.put("rmsg", rmsg);
		JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
		r.put("hd", rhd);
		r.put("bd", bd);
		return r.toJSONString();
	}

	/** the update download: a generated placeholder body standing in for the release package */
	private void download(HttpExchange ex) {
		byte[] out = new byte[64 * 1024];
		byte[] tag = ("placeholder package of version " + latestVersion + "\n").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < out.length; i++) {
			out[i] = tag[i % tag.length];
		}
		try {
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** one request text (sent to host) to one response text */
	String answer(String text, String host) {
		JSONObject req = JSON.parseObject(text);
		JSONObject hd = req.getJSONObject("hd");
		int pi = hd.getIntValue("pi");
		String si = hd.getString("si");
		Session session = null;
		if (pi != 10001 && pi != 10003 && si != null && !si.isEmpty()) {
			session = sessions.get(si);
			if (session == null) {
				return reply(hd, SESSION_TIME_OUT, "会话已失效，请重新登录", "");
			}
		}
		Object raw = req.get("bd");
		JSONObject bd;
		if (raw instanceof String && session != null) {
			String plain = Codec.decrypt((String) raw, session.key);
			if (plain == null) {
				return reply(hd, -1, "报文解密失败", "");
			}
			bd = JSON.parseObject(plain);
		} else if (raw instanceof String) {
			bd = ((String) raw).trim().startsWith("{") ? JSON.parseObject((String) raw) : null;
		} else {
			bd = (JSONObject) raw;
		}
		if (bd == null) {
			bd = new JSONObject();
		}
		String out;
		try {
			out = operate(pi, hd, bd, session, host);
		} catch (Book.Refusal r) {
			return reply(hd, r.rid, r.getMessage(), "");
		}
		if (pi == 10116 || pi == 10118 || pi == 10121) {
			out = Codec.gzipBase64(out);
		}
		if (session != null) {
			out = Codec.encrypt(out, session.key);
		}
		return reply(hd, 0, "成功", out);
	}

	private static final List<Integer> PUBLIC = java.util.Arrays.asList(10001, 10003, 10116, 10110, 10118, 10121,
			11001, 11025, 11027, 3101);

	private String operate(int pi, JSONObject hd, JSONObject bd, Session session, String host) throws Book.Refusal {
		if (session == null && !PUBLIC.contains(pi)) {
			throw new Book.Refusal(SESSION_TIME_OUT, "未登录，请先登录");
		}
		switch (pi) {
		case 10003:
			return captcha();
		case 10001:
			return login(bd, host);
		case 10002:
			sessions.remove(session.si);
			return "{}";
		case 3101: {
			Map<String, Object> h = new LinkedHashMap<String, Object>();
			h.put("tetime", Market.CLOCK.format(Instant.ofEpochMilli(Market.now())));
			h.put("tedate", tradeDate);
			h.put("mtstatus", marketStatus);
			return JSON.toJSONString(h);
		}
		case 11001:
			return contracts();
		case 11002: {
			List<Object> fs = Collections.singletonList(book.fund(session.account, marketStatus));
			return out("fs", fs);
		}
		case 11003:
			synchronized (book) {
				return out("cr", session.account.closes);
			}
		case 11004:
			synchronized (book) {
				return out("lr", session.account.limits);
			}
		case 11005:
			synchronized (book) {
				return out("or", session.account.opens);
			}
		case 11006:
			synchronized (book) {
				return out("hr", session.account.hold);
			}
		case 11007:
			return out("tl", book.counterparties);
		case 12201:
			if (marketStatus != 3) {
				throw new Book.Refusal(-7, "非交易时间，不能下单");
			}
			synchronized (book) {
				return out("hr", Collections.singletonList(book.submit(session.account, bd)));
			}
		case 12202:
			book.cancel(session.account, bd.getIntValue("type"), bd.getIntValue("orid"));
			return "{}";
		case 11025:
			return notices(bd.getIntValue("page"), bd.getIntValue("pecount"));
		case 11027: {
			Map<String, Object> n = new LinkedHashMap<String, Object>();
			n.put("fid", bd.getIntValue("fid"));
			synchronized (this) {
				n.put("nsid", notices.size());
			}
			return JSON.toJSONString(n);
		}
		case 10116:
			return market.quotationRows(marketStatus > 2);
		case 10110:
			return JSON.toJSONString(Collections.singletonMap("qn", market.realTime(ids(bd))));
		case 10121:
			return market.timeSharing(ids(bd));
		case 10118: {
			StringBuilder sb = new StringBuilder();
			JSONArray kqn = bd.getJSONArray("kqn");
			for (int i = 0; kqn != null && i < kqn.size(); i++) {
				JSONObject k = kqn.getJSONObject(i);
				sb.append(market.kline(k.getIntValue("id"), k.getString("kt"), k.getString("b"), k.getIntValue("c")));
			}
			return sb.toString();
		}
		default:
			throw new Book.Refusal(-1, "不支持的操作: " + pi);
		}
	}

	/** a wrapper whose key holds the JSON text of the value (the app's *Out beans) */
	private static String out(String key, Object value) {
		return JSON.toJSONString(Collections.singletonMap(key, JSON.toJSONString(value)));
	}

	private static List<Integer> ids(JSONObject bd) {
		List<Integer> ids = new ArrayList<Integer>();
		JSONArray a = bd.getJSONArray("id");
		for (int i = 0; a != null && i < a.size(); i++) {
			ids.add(a.getIntValue(i));
		}
		return ids;
	}

	private String contracts() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Market.Contract ct : market.contracts.values()) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", ct.id);
			c.put("name", ct.name);
			c.put("symbol", ct.symbol);
			c.put("scale", ct.scale);
			c.put("ltpoint", ct.ltpoint);
			c.put("slpoint", ct.slpoint);
			c.put("sppoint", ct.sppoint);
			list.add(c);
		}
		return out("ct", list);
	}

	private synchronized String notices(int page, int pecount) {
		int size = pecount > 0 ? pecount : 20;
		List<Map<String, Object>> ns = new ArrayList<Map<String, Object>>();
		for (int i = notices.size() - 1 - page * size; i >= 0 && ns.size() < size; i--) {
			ns.add(notices.get(i));
		}
		Map<String, Object> pg = new LinkedHashMap<String, Object>();
		pg.put("page", page);
		pg.put("pecount", size);
		pg.put("tlcount", notices.size());
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("ns", JSON.toJSONString(ns));
		r.put("pg", JSON.toJSONString(pg));
		return JSON.toJSONString(r);
	}

	// ---------------------------------------------------------------- captcha and login

	private String captcha() {
		String code = String.format(java.util.Locale.ROOT, "%04d", random.nextInt(10000));
		String id = Long.toHexString(random.nextLong());
		captchas.put(id, code);
		System.out.println("captcha " + id + " = " + code);
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEF2F7));
		g.fillRect(0, 0, 80, 30);
		g.setStroke(new BasicStroke(1));
		for (int i = 0; i < 5; i++) {
			g.setColor(new Color(random.nextInt(0xFFFFFF)).brighter());
			g.drawLine(random.nextInt(80), random.nextInt(30), random.nextInt(80), random.nextInt(30));
		}
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
		for (int i = 0; i < 4; i++) {
			g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
			g.drawString(code.substring(i, i + 1), 6 + i * 18, 22 + random.nextInt(5) - 2);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", png);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", id);
		r.put("img", Base64.getEncoder().encodeToString(png.toByteArray()));
		return JSON.toJSONString(r);
	}

	private String login(JSONObject bd, String host) throws Book.Refusal {
		String vi = bd.getString("vi");
		String code = vi == null ? null : captchas.remove(vi);
		if (code == null || !code.equals(bd.getString("vc"))) {
			throw new Book.Refusal(-10, "验证码错误");
		}
		String an = bd.getString("an");
		Book.Account a = an == null ? null : book.accounts.get(an);
		long lt = bd.getLongValue("lt");
		if (a == null || !Codec.md5Hex(Codec.md5Hex(a.account + "_" + a.pwd) + lt).equals(bd.getString("cd"))) {
			throw new Book.Refusal(-11, "用户名或密码错误");
		}
		Session s;
		synchronized (sessions) {
			s = null;
			for (Session live : sessions.values()) {
				if (live.account == a) {
					s = live;
				}
			}
			if (s == null) {
				s = new Session();
				s.account = a;
				s.si = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
				s.key = String.format(java.util.Locale.ROOT, "%016x", random.nextLong());
				sessions.put(s.si, s);
			}
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("ct", Codec.encrypt(s.key, Codec.md5Hex(a.account + "_" + a.pwd)));
		r.put("em", 1);
		r.put("fid", a.fid);
		r.put("si", s.si);
		r.put("st", Market.DASHED.format(Instant.ofEpochMilli(Market.now())));
		r.put("ud", a.name);
		boolean update = newer(latestVersion, bd.getString("vn"));
		r.put("uflag", update ? 1 : 2);
		r.put("uurl", update ? "http://" + host + DOWNLOAD : "");
		return JSON.toJSONString(r);
	}

	/** whether dotted version latest is above current (missing or non-numeric parts count 0) */
	static boolean newer(String latest, String current) {
		String[] a = latest == null ? new String[0] : latest.split("\\.");
		String[] b = current == null ? new String[0] : current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? part(a[i]) : 0;
			long y = i < b.length ? part(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static long part(String s) {
		String digits = s.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	// ---------------------------------------------------------------- push and console

	/** the quote push: every connected client gets {"body":"q;q;..."} each second */
	static final class Push extends WebSocketServer {
		final CountDownLatch started = new CountDownLatch(1);

		Push(InetSocketAddress address) {
			super(address);
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			started.countDown();
		}
	}

	void command(String line) {
		String[] p = line.trim().split("\\s+", 2);
		try {
			if ("status".equals(p[0])) {
				setMarketStatus(Integer.parseInt(p[1].trim()));
				System.out.println("market status = " + marketStatus);
			} else if ("date".equals(p[0])) {
				setTradeDate(p[1].trim());
				System.out.println("trade date = " + tradeDate);
			} else if ("version".equals(p[0])) {
				setLatestVersion(p[1].trim());
				System.out.println("latest version = " + latestVersion);
			} else if ("notice".equals(p[0])) {
				String[] n = p[1].split("\\|", 2);
				System.out.println("notice " + addNotice(n[0], n.length > 1 ? n[1] : n[0]));
			} else {
				System.out.println("commands: status <n> | date <yyyy-MM-dd> | notice <title>|<content> | version <v>");
			}
		} catch (Exception e) {
			System.out.println("bad command: " + line);
		}
	}

	/** args: [httpPort [pushPort]], default 18080 18081 */
	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : httpPort + 1;
		TradeServer s = start(httpPort, pushPort);
		System.out.println("trade server stand-in: http://127.0.0.1:" + s.httpPort() + PATH + "  push ws://127.0.0.1:"
				+ s.pushPort());
		s.command("help");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.trim().isEmpty()) {
				s.command(line);
			}
		}
		Thread.currentThread().join();
	}
}
