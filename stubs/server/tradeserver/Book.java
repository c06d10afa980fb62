// Stand-in for the trade server: its accounts and orders. Accounts and counterparties come from
// accounts.txt / counterparties.txt; positions, limit orders, open and close records, P/L, margin,
// charges and the fund figures are computed here. P/L = price difference x quantity (buy: close -
// hold price, sell: hold price - close); margin = price x qty x mgrate; charge = price x qty x
// feerate on open and on close.
package tradeserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Book {

	/** a position (keys of the app's RpHoldOrder) */
	public static final class Position {
		public int fid, cfid, hdorid, ctid, bsflag, oruid = 1;
		public double qty, opprice, hdprice, slprice, spprice, hdmg, rnfactor = 1, onrnfactor = 1;
		public String ontime;
	}

	/** a limit order (keys of RpLimitOrder) */
	public static final class LimitOrder {
		public int fid, cfid, ltorid, hdorid, ctid, bsflag;
		public double qty, ltprice, slprice, spprice, fzmg, fzce;
		public String ontime;
	}

	/** an open record (keys of RpOpenOrder); oetype 1 user order, 4 matched limit order */
	public static final class OpenRecord {
		public int fid, cfid, hdorid, onorid, ctid, bsflag, oetype;
		public double qty, opprice, charge, sptax;
		public String ontime;
	}

	/** a close record (keys of RpCloseOrder); bsflag = the closing side; oetype 1 user, 3 system */
	public static final class CloseRecord {
		public int fid, cfid, hdorid, ceorid, ctid, bsflag, oetype;
		public double qty, opprice, hdprice, ceprice, pl, charge, sptax;
		public String ontime, cetime;
	}

	static final class Account {
		String account;
		String pwd;
		String name;
		int fid;
		double pvbe;
		final List<Position> hold = new ArrayList<Position>();
		final List<LimitOrder> limits = new ArrayList<LimitOrder>();
		final List<OpenRecord> opens = new ArrayList<OpenRecord>();
		final List<CloseRecord> closes = new ArrayList<CloseRecord>();
	}

	/** a refusal: rid < 0 with the reason */
	static final class Refusal extends Exception {
		final int rid;

		Refusal(int rid, String msg) {
			super(msg);
			this.rid = rid;
		}
	}

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final List<Map<String, Object>> counterparties = new ArrayList<Map<String, Object>>();
	private final Market market;
	private int nextId = 1;

	Book(Market market, List<String[]> accountRows, List<String[]> cfRows) {
		this.market = market;
		for (String[] f : accountRows) {
			// account|password|fid|name|balance
			Account a = new Account();
			a.account = f[0];
			a.pwd = f[1];
			a.fid = Integer.parseInt(f[2]);
			a.name = f[3];
			a.pvbe = Double.parseDouble(f[4]);
			accounts.put(a.account, a);
		}
		for (String[] f : cfRows) {
			Map<String, Object> cf = new LinkedHashMap<String, Object>();
			cf.put("fid", Integer.parseInt(f[0]));
			cf.put("name", f[1]);
			counterparties.add(cf);
		}
	}

	private static String time() {
		return Market.DASHED.format(Instant.ofEpochMilli(Market.now()));
	}

	private Market.Contract contract(int ctId) throws Refusal {
		Market.Contract ct = market.contracts.get(ctId);
		if (ct == null) {
			throw new Refusal(-2, "合约不存在");
		}
		return ct;
	}

	/** the fund figures (keys of RpFund) */
	synchronized Map<String, Object> fund(Account a, int status) {
		double pl = 0, charge = 0, umg = 0, fzmg = 0, fzce = 0;
		for (CloseRecord c : a.closes) {
			pl += c.pl;
			charge += c.charge;
		}
		for (OpenRecord o : a.opens) {
			charge += o.charge;
		}
		for (Position p : a.hold) {
			umg += p.hdmg;
		}
		for (LimitOrder l : a.limits) {
			fzmg += l.fzmg;
			fzce += l.fzce;
		}
		double rlbe = a.pvbe + pl - charge;
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("name", a.name);
		f.put("fid", a.fid);
		f.put("charge", Market.round(charge, 2));
		f.put("fmg", Market.round(rlbe - umg - fzmg - fzce, 2));
		f.put("umg", Market.round(umg, 2));
		f.put("fzmg", Market.round(fzmg, 2));
		f.put("fzce", Market.round(fzce, 2));
		f.put("pvbe", a.pvbe);
		f.put("rlbe", Market.round(rlbe, 2));
		f.put("atin", 0);
		f.put("atout", 0);
		f.put("pl", Market.round(pl, 2));
		f.put("status", status);
		return f;
	}

	private double free(Account a) {
		Map<String, Object> f = fund(a, 0);
		return (Double) f.get("fmg");
	}

	/**
	 * Order submission (pi 12201). ortype 1 = at the current price: ocflag 1 opens a position,
	 * ocflag 2 closes qty of position hdorid. ortype 2: ocflag 1 places a limit order at orprice,
	 * ocflag 2 sets position hdorid's stop-loss / take-profit prices.
	 */
	synchronized Object submit(Account a, Map<String, Object> o) throws Refusal {
		int ctId = num(o, "ctid").intValue();
		int bsflag = num(o, "bsflag").intValue();
		int ocflag = num(o, "ocflag").intValue();
		int ortype = num(o, "ortype").intValue();
		int cfid = num(o, "cfid").intValue();
		int hdorid = num(o, "hdorid").intValue();
		double qty = num(o, "qty").doubleValue();
		Market.Contract ct = contract(ctId);
		if (ocflag == 2) {
			Position p = position(a, hdorid);
			if (ortype == 2) {
				p.slprice = num(o, "slprice").doubleValue();
				p.spprice = num(o, "spprice").doubleValue();
				return p;
			}
			if (qty <= 0 || qty > p.qty) {
				throw new Refusal(-5, "平仓数量大于持仓数量");
			}
			return close(a, p, qty, market.price(ctId), 1);
		}
		if (qty <= 0) {
			throw new Refusal(-4, "委托数量必须大于0");
		}
		if (bsflag != 1 && bsflag != 2) {
			throw new Refusal(-4, "买卖方向错误");
		}
		if (ortype == 2) {
			LimitOrder l = new LimitOrder();
			l.fid = a.fid;
			l.cfid = cfid;
			l.ltorid = nextId++;
			l.ctid = ctId;
			l.bsflag = bsflag;
			l.qty = qty;
			l.ltprice = Market.round(num(o, "orprice").doubleValue(), ct.scale);
			l.slprice = num(o, "slprice").doubleValue();
			l.spprice = num(o, "spprice").doubleValue();
			l.fzmg = Market.round(l.ltprice * qty * ct.mgrate, 2);
			l.fzce = Market.round(l.ltprice * qty * ct.feerate, 2);
			l.ontime = time();
			if (l.fzmg + l.fzce > free(a)) {
				throw new Refusal(-6, "可用资金不足");
			}
			a.limits.add(l);
			return l;
		}
		double price = market.price(ctId);
		if (price * qty * (ct.mgrate + ct.feerate) > free(a)) {
			throw new Refusal(-6, "可用资金不足");
		}
		return open(a, ct, cfid, bsflag, qty, price, 0, 0, 1);
	}

	private Position open(Account a, Market.Contract ct, int cfid, int bsflag, double qty, double price,
			double sl, double sp, int oetype) {
		Position p = new Position();
		p.fid = a.fid;
		p.cfid = cfid;
		p.hdorid = nextId++;
		p.ctid = ct.id;
		p.bsflag = bsflag;
		p.qty = qty;
		p.opprice = p.hdprice = price;
		p.slprice = sl;
		p.spprice = sp;
		p.hdmg = Market.round(price * qty * ct.mgrate, 2);
		p.ontime = time();
		a.hold.add(p);
		OpenRecord r = new OpenRecord();
		r.fid = a.fid;
		r.cfid = cfid;
		r.hdorid = p.hdorid;
		r.onorid = nextId++;
		r.ctid = ct.id;
		r.bsflag = bsflag;
		r.qty = qty;
		r.opprice = price;
		r.charge = Market.round(price * qty * ct.feerate, 2);
		r.ontime = p.ontime;
		r.oetype = oetype;
		a.opens.add(r);
		market.trade(ct.id, qty);
		return p;
	}

	private CloseRecord close(Account a, Position p, double qty, double price, int oetype) {
		Market.Contract ct = market.contracts.get(p.ctid);
		CloseRecord c = new CloseRecord();
		c.fid = a.fid;
		c.cfid = p.cfid;
		c.hdorid = p.hdorid;
		c.ceorid = nextId++;
		c.ctid = p.ctid;
		c.bsflag = p.bsflag == 1 ? 2 : 1;
		c.qty = qty;
		c.opprice = p.opprice;
		c.hdprice = p.hdprice;
		c.ceprice = price;
		c.pl = Market.round((p.bsflag == 1 ? price - p.hdprice : p.hdprice - price) * qty, 2);
		c.charge = Market.round(price * qty * ct.feerate, 2);
		c.ontime = p.ontime;
		c.cetime = time();
		c.oetype = oetype;
		a.closes.add(c);
		double left = p.qty - qty;
		if (left <= 0) {
			a.hold.remove(p);
		} else {
			p.hdmg = Market.round(p.hdmg * left / p.qty, 2);
			p.qty = left;
		}
		market.trade(p.ctid, qty);
		return c;
	}

	private Position position(Account a, int hdorid) throws Refusal {
		for (Position p : a.hold) {
			if (p.hdorid == hdorid) {
				return p;
			}
		}
		throw new Refusal(-3, "持仓单不存在");
	}

	/** cancel (pi 12202): type 3 limit order orid, type 1 / 2 the stop-loss / take-profit of position orid */
	synchronized void cancel(Account a, int type, int orid) throws Refusal {
		if (type == 3) {
			for (Iterator<LimitOrder> it = a.limits.iterator(); it.hasNext();) {
				if (it.next().ltorid == orid) {
					it.remove();
					return;
				}
			}
			throw new Refusal(-3, "委托单不存在");
		}
		Position p = position(a, orid);
		if (type == 1) {
			p.slprice = 0;
		} else if (type == 2) {
			p.spprice = 0;
		} else {
			throw new Refusal(-4, "撤单类型错误");
		}
	}

	/** every tick: fill limit orders the price has reached, close positions at their stop-loss / take-profit */
	synchronized void match() {
		for (Account a : accounts.values()) {
			for (LimitOrder l : new ArrayList<LimitOrder>(a.limits)) {
				double price = market.price(l.ctid);
				if (l.bsflag == 1 ? price <= l.ltprice : price >= l.ltprice) {
					a.limits.remove(l);
					open(a, market.contracts.get(l.ctid), l.cfid, l.bsflag, l.qty, l.ltprice, l.slprice, l.spprice, 4);
				}
			}
			for (Position p : new ArrayList<Position>(a.hold)) {
				double price = market.price(p.ctid);
				boolean buy = p.bsflag == 1;
				boolean sl = p.slprice > 0 && (buy ? price <= p.slprice : price >= p.slprice);
				boolean sp = p.spprice > 0 && (buy ? price >= p.spprice : price <= p.spprice);
				if (sl || sp) {
					close(a, p, p.qty, price, 3);
				}
			}
		}
	}

	static Number num(Map<String, Object> o, String key) {
		Object v = o.get(key);
		return v instanceof Number ? (Number) v : v == null ? 0 : Double.valueOf(v.toString());
	}
}
