// Stand-in for the trade server: its market. Contracts from contracts.txt, prices moved by a seeded
// random walk (with a pull back to the file's price), a history of minute bars (the last
// MINUTE_DAYS days) and day bars (DAY_YEARS years before them), from which quotation rows, the
// real-time quotation, time-sharing and K-lines of every type are computed.
package tradeserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.LongUnaryOperator;

final class Market {

	static final int MINUTE_DAYS = 12;
	static final int DAY_YEARS = 20;
	static final long MIN = 60000L;
	static final ZoneId ZONE = ZoneId.systemDefault();
	static final DateTimeFormatter COMPRESSED = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZONE);
	static final DateTimeFormatter DASHED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
	static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZONE);

	/** one bar: t = start (epoch ms), v = volume (lots), tr = turnover, hv = open interest */
	static final class Bar {
		long t;
		double o, h, l, c, v, tr, hv;

		Bar(long t, double o) {
			this.t = t;
			this.o = this.h = this.l = this.c = o;
		}

		void add(double price, double vol, double hold) {
			c = price;
			h = Math.max(h, price);
			l = Math.min(l, price);
			v += vol;
			tr += vol * price;
			hv = hold;
		}
	}

	static final class Contract {
		int id;
		String name;
		String symbol;
		int scale;
		double price0;
		double ltpoint;
		double slpoint;
		double sppoint;
		double mgrate;
		double feerate;
		Random rnd;
		double hold;
		final List<Bar> days = new ArrayList<Bar>();
		final List<Bar> mins = new ArrayList<Bar>();

		double cur() {
			return mins.get(mins.size() - 1).c;
		}
	}

	final Map<Integer, Contract> contracts = new LinkedHashMap<Integer, Contract>();

	static long now() {
		return Instant.now().toEpochMilli();
	}

	static long dayStart(long t) {
		return Instant.ofEpochMilli(t).atZone(ZONE).toLocalDate().atStartOfDay(ZONE).toInstant().toEpochMilli();
	}

	Market(List<String[]> rows, long seed) {
		long now = now();
		long minStart = dayStart(now) - MINUTE_DAYS * 24 * 60 * MIN;
		for (String[] f : rows) {
			// id|name|symbol|scale|price|ltpoint|slpoint|sppoint|mgrate|feerate
			Contract ct = new Contract();
			ct.id = Integer.parseInt(f[0]);
			ct.name = f[1];
			ct.symbol = f[2];
			ct.scale = Integer.parseInt(f[3]);
			ct.price0 = Double.parseDouble(f[4]);
			ct.ltpoint = Double.parseDouble(f[5]);
			ct.slpoint = Double.parseDouble(f[6]);
			ct.sppoint = Double.parseDouble(f[7]);
			ct.mgrate = Double.parseDouble(f[8]);
			ct.feerate = Double.parseDouble(f[9]);
			ct.rnd = new Random(seed * 31 + ct.id);
			ct.hold = 5000 + ct.rnd.nextInt(5000);
			seedDays(ct, minStart);
			Bar first = new Bar(minStart, ct.price0);
			first.add(ct.price0, 0, ct.hold);
			ct.mins.add(first);
			contracts.put(ct.id, ct);
		}
		roll(now, true);
	}

	/** the walk's next price: a gaussian step of sd (fraction of the price) pulled back to price0 */
	private double step(Contract ct, double p, double sd) {
		double next = p + ct.rnd.nextGaussian() * p * sd + (ct.price0 - p) * 0.002;
		return round(Math.max(next, ct.price0 * 0.2), ct.scale);
	}

	static double round(double v, int scale) {
		double f = Math.pow(10, scale);
		return Math.round(v * f) / f;
	}

	/** day bars before the minute history, walked backwards from the file's price */
	private void seedDays(Contract ct, long minStart) {
		LocalDate day = Instant.ofEpochMilli(minStart).atZone(ZONE).toLocalDate();
		LocalDate first = day.minusYears(DAY_YEARS);
		double close = ct.price0;
		List<Bar> back = new ArrayList<Bar>();
		for (LocalDate d = day.minusDays(1); !d.isBefore(first); d = d.minusDays(1)) {
			Bar b = new Bar(d.atStartOfDay(ZONE).toInstant().toEpochMilli(), close);
			double p = close;
			for (int i = 0; i < 24; i++) {
				p = step(ct, p, 0.0025);
				b.h = Math.max(b.h, p);
				b.l = Math.min(b.l, p);
			}
			b.o = p;
			b.v = 2000 + ct.rnd.nextInt(8000);
			b.tr = round(b.v * (b.o + b.c) / 2, 2);
			ct.hold = Math.max(1000, ct.hold + ct.rnd.nextInt(201) - 100);
			b.hv = ct.hold;
			back.add(b);
			close = p;
		}
		for (int i = back.size() - 1; i >= 0; i--) {
			ct.days.add(back.get(i));
		}
	}

	/**
	 * Brings every contract up to time t: missing minute bars are walked (history), then, when
	 * trading, the current price takes one more step (a tick). A non-trading market stays flat.
	 */
	synchronized void roll(long t, boolean trading) {
		long minute = t - Math.floorMod(t, MIN);
		for (Contract ct : contracts.values()) {
			Bar last = ct.mins.get(ct.mins.size() - 1);
			while (last.t < minute) {
				Bar b = new Bar(last.t + MIN, last.c);
				if (trading) {
					double p = last.c;
					for (int i = 0; i < 3; i++) {
						p = step(ct, p, 0.0004);
						ct.hold = Math.max(1000, ct.hold + ct.rnd.nextInt(3) - 1);
						b.add(p, ct.rnd.nextInt(15), ct.hold);
					}
				} else {
					b.hv = ct.hold;
				}
				ct.mins.add(b);
				last = b;
			}
			if (trading) {
				last.add(step(ct, last.c, 0.0002), ct.rnd.nextInt(6), ct.hold);
			}
		}
	}

	synchronized double price(int ctId) {
		Contract ct = contracts.get(ctId);
		return ct == null ? Double.NaN : ct.cur();
	}

	/** a trade of qty lots at the current price goes into the current bar */
	synchronized void trade(int ctId, double qty) {
		Contract ct = contracts.get(ctId);
		Bar last = ct.mins.get(ct.mins.size() - 1);
		last.add(last.c, qty, ct.hold);
	}

	String fmt(Contract ct, double v) {
		return String.format(Locale.ROOT, "%." + ct.scale + "f", v);
	}

	/** today's bar (from today's minutes) and yesterday's close */
	private Bar today(Contract ct, double[] ycp) {
		long start = dayStart(now());
		Bar day = null;
		int i = ct.mins.size() - 1;
		while (i > 0 && ct.mins.get(i - 1).t >= start) {
			i--;
		}
		for (int k = i; k < ct.mins.size(); k++) {
			Bar m = ct.mins.get(k);
			if (day == null) {
				day = new Bar(start, m.o);
			}
			day.h = Math.max(day.h, m.h);
			day.l = Math.min(day.l, m.l);
			day.c = m.c;
			day.v += m.v;
			day.tr += m.tr;
			day.hv = m.hv;
		}
		ycp[0] = i > 0 ? ct.mins.get(i - 1).c : ct.days.get(ct.days.size() - 1).c;
		return day;
	}

	/**
	 * Quotation rows of pi 10116: id|open|high|low|cur|time, or, before the day's trading has
	 * opened (withOpen false), id|high|low|cur|time.
	 */
	synchronized String quotationRows(boolean withOpen) {
		StringBuilder sb = new StringBuilder();
		String time = CLOCK.format(Instant.ofEpochMilli(now()));
		double[] ycp = new double[1];
		for (Contract ct : contracts.values()) {
			Bar d = today(ct, ycp);
			sb.append(ct.id).append('|');
			if (withOpen) {
				sb.append(fmt(ct, d.o)).append('|');
			}
			sb.append(fmt(ct, d.h)).append('|').append(fmt(ct, d.l)).append('|').append(fmt(ct, d.c)).append('|')
					.append(time).append(';');
		}
		return sb.toString();
	}

	/** push rows: id|h|l|n|qt|v|tr|hv */
	synchronized String pushRows() {
		StringBuilder sb = new StringBuilder();
		String qt = COMPRESSED.format(Instant.ofEpochMilli(now()));
		double[] ycp = new double[1];
		for (Contract ct : contracts.values()) {
			Bar d = today(ct, ycp);
			sb.append(ct.id).append('|').append(fmt(ct, d.h)).append('|').append(fmt(ct, d.l)).append('|')
					.append(fmt(ct, d.c)).append('|').append(qt).append('|').append((long) d.v).append('|')
					.append(String.format(Locale.ROOT, "%.2f", d.tr)).append('|').append((long) d.hv).append(';');
		}
		return sb.toString();
	}

	/** the real-time quotation (pi 10110) of the given contracts (all when ids is empty) */
	synchronized List<Map<String, Object>> realTime(List<Integer> ids) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		String qt = COMPRESSED.format(Instant.ofEpochMilli(now()));
		double[] ycp = new double[1];
		for (Contract ct : contracts.values()) {
			if (!ids.isEmpty() && !ids.contains(ct.id)) {
				continue;
			}
			Bar d = today(ct, ycp);
			Map<String, Object> q = new LinkedHashMap<String, Object>();
			q.put("id", ct.id);
			q.put("o", d.o);
			q.put("h", d.h);
			q.put("l", d.l);
			q.put("n", d.c);
			q.put("qt", qt);
			q.put("v", d.v);
			q.put("tr", round(d.tr, 2));
			q.put("hv", d.hv);
			q.put("ycp", ycp[0]);
			q.put("yrp", ycp[0]);
			out.add(q);
		}
		return out;
	}

	private String row(Contract ct, String kt, Bar b) {
		return ct.id + "|" + kt + "|" + COMPRESSED.format(Instant.ofEpochMilli(b.t)) + "|" + fmt(ct, b.o) + "|"
				+ fmt(ct, b.h) + "|" + fmt(ct, b.l) + "|" + fmt(ct, b.c) + "|" + (long) b.v + "|"
				+ String.format(Locale.ROOT, "%.2f", b.tr) + "|" + (long) b.hv;
	}

	/**
	 * Time-sharing (pi 10121): today's minute rows of each contract, '@', then one trading period
	 * row id|bntime|edtime (HH:mm) each (a day-long session, 00:00 to 00:00 of the next day).
	 */
	synchronized String timeSharing(List<Integer> ids) {
		StringBuilder rows = new StringBuilder();
		StringBuilder ctt = new StringBuilder();
		long start = dayStart(now());
		for (int id : ids) {
			Contract ct = contracts.get(id);
			if (ct == null) {
				continue;
			}
			for (Bar b : ct.mins) {
				if (b.t >= start) {
					rows.append(row(ct, "M", b)).append(';');
				}
			}
			ctt.append(id).append("|00:00|00:00;");
		}
		return rows + "@" + ctt;
	}

	private static List<Bar> group(List<Bar> src, LongUnaryOperator key) {
		List<Bar> out = new ArrayList<Bar>();
		Bar cur = null;
		for (Bar b : src) {
			long k = key.applyAsLong(b.t);
			if (cur == null || cur.t != k) {
				cur = new Bar(k, b.o);
				out.add(cur);
			}
			cur.h = Math.max(cur.h, b.h);
			cur.l = Math.min(cur.l, b.l);
			cur.c = b.c;
			cur.v += b.v;
			cur.tr += b.tr;
			cur.hv = b.hv;
		}
		return out;
	}

	private static long bucket(long t, long size) {
		long off = ZONE.getRules().getOffset(Instant.ofEpochMilli(t)).getTotalSeconds() * 1000L;
		return t - Math.floorMod(t + off, size);
	}

	private static long monthStart(long t) {
		return Instant.ofEpochMilli(t).atZone(ZONE).toLocalDate().withDayOfMonth(1).atStartOfDay(ZONE).toInstant()
				.toEpochMilli();
	}

	private static long yearStart(long t) {
		return Instant.ofEpochMilli(t).atZone(ZONE).toLocalDate().withDayOfYear(1).atStartOfDay(ZONE).toInstant()
				.toEpochMilli();
	}

	/** all bars of a K-line type: M 1 minute, Q 15 minutes, H 1 hour, d day, m month, y year */
	private List<Bar> bars(Contract ct, String kt) {
		switch (kt) {
		case "M":
			return ct.mins;
		case "Q":
			return group(ct.mins, t -> bucket(t, 15 * MIN));
		case "H":
			return group(ct.mins, t -> bucket(t, 60 * MIN));
		default:
			List<Bar> days = new ArrayList<Bar>(ct.days);
			days.addAll(group(ct.mins, Market::dayStart));
			if ("m".equals(kt)) {
				return group(days, Market::monthStart);
			}
			if ("y".equals(kt)) {
				return group(days, Market::yearStart);
			}
			return days;
		}
	}

	/**
	 * K-line (pi 10118): the last c bars of type kt that start before b (direction 'N'), oldest
	 * first, rows id|kt|qt|o|h|l|c|v|tr|hv. Without b, the latest c bars.
	 */
	synchronized String kline(int id, String kt, String b, int c) {
		Contract ct = contracts.get(id);
		if (ct == null || kt == null || !"MQHdmy".contains(kt) || kt.length() != 1) {
			return "";
		}
		List<Bar> all = bars(ct, kt);
		int end = all.size();
		if (b != null && !b.isEmpty()) {
			long before = Instant.from((b.contains("-") ? DASHED : COMPRESSED).parse(b)).toEpochMilli();
			while (end > 0 && all.get(end - 1).t >= before) {
				end--;
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(0, end - Math.max(c, 1)); i < end; i++) {
			sb.append(row(ct, kt, all.get(i))).append(';');
		}
		return sb.toString();
	}
}
