/*
 * Static trading arithmetic: rounding, buy/sell flag conversion, point-to-price conversion,
 * stop-loss and take-profit prices, and the fund account's floating profit, equity, risk ratio and
 * available funds. Profit figures read the latest quote cached in AppCache for each contract, so
 * they reflect whatever quote was last stored and make no network call. The fund methods chain
 * together. calFundAccountFpl sums each hold's fpl after calling initfpl.
 * calFundAccountCurInterests adds that sum to the balance terms. calFundAccountRisk and
 * calFundAccountAvilibaleFee both start from that equity.
 */
package com.galvano.android.app.common;

import com.galvano.android.app.AppCache;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.fund.RpFund;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.bean.quotation.RpContract;
import com.galvano.android.app.bean.quotation.RpQuotation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 交易计算。bsflag 1 买，2 卖。
 */
public class CalculateUtils {

	/**
	 * 四舍五入到 scale 位小数
	 */
	public static double round(double value, int scale) {
		// Going through Double.toString keeps the shortest decimal form, so 2.675 rounds to 2.68
		// at scale 2. By contrast, new BigDecimal(2.675) would see 2.67499... and give 2.67.
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static String bsFlag2Str(int bsflag) {
		// Any value other than BUY, including 0, yields the sell text.
		return bsflag == Constants.BUY ? Constants.BUY_STR : Constants.SELL_STR;
	}

	public static int bsStr2Flag(String bsStr) {
		// Null or unrecognised text yields SELL, since equals is called on the constant.
		return Constants.BUY_STR.equals(bsStr) ? Constants.BUY : Constants.SELL;
	}

	/**
	 * 买卖方向互换
	 */
	public static int covertBsFlag(int bsflag) {
		return bsflag == Constants.BUY ? Constants.SELL : Constants.BUY;
	}

	/**
	 * 点数折算为价格：一点为最小价格单位 10^-scale
	 */
	public static double calPoint2Price(double point, int scale) {
		// Example: point 15 at scale 3 gives 15 × 0.001 = 0.015. The rounding trims the
		// floating-point error left by the multiply.
		return round(point * Math.pow(10, -scale), scale);
	}

	/**
	 * 合约一个最小点对应的价格
	 */
	public static double calPoint2Price(RpContract contract) {
		return calPoint2Price(1, contract.getScale());
	}

	/**
	 * 止损/止盈参考价：买方向止损在参考价下方 slpoint 点、止盈在上方 sppoint 点，卖方向相反
	 */
	public static double calcSpSlLimit(double refPrice, RpContract contract, int bsflag, boolean isStopLoss) {
		double offset = isStopLoss ? calPoint2Price(contract.getSlpoint(), contract.getScale())
				: calPoint2Price(contract.getSppoint(), contract.getScale());
		// below is true for a buy stop-loss or a sell take-profit. Example: buy, stop-loss,
		// reference price 100.00, scale 2, slpoint 50 gives 100.00 - 0.50 = 99.50.
		boolean below = (bsflag == Constants.BUY) == isStopLoss;
		return round(below ? refPrice - offset : refPrice + offset, contract.getScale());
	}

	/**
	 * 持仓浮动盈亏（用缓存中的最新行情，不再请求）：
	 * 买持仓 (卖价 - 持仓价) * 数量，卖持仓 (持仓价 - 买价) * 数量
	 */
	public static double calFplWithOutNewQuotation(RpHoldOrder holdOrder) {
		RpQuotation q = AppCache.getCurQuotation(holdOrder.getCtid());
		// With no cached quote this returns 0 rather than failing, so a hold shows zero profit
		// until its contract's first quote is stored.
		if (q == null)
			return 0;
		if (holdOrder.getBsflag() == Constants.BUY) {
			return (q.getSprice() - holdOrder.getHdprice()) * holdOrder.getQty();
		}
		return (holdOrder.getHdprice() - q.getBprice()) * holdOrder.getQty();
	}

	/**
	 * 资金账户浮动盈亏 = 各持仓浮动盈亏之和
	 */
	public static double calFundAccountFpl(List<RpHoldOrder> holdOrders) {
		double sum = 0;
		// A null list yields 0. Each hold's initfpl runs before getFpl is read, so every hold's
		// fpl is refreshed as a side effect of summing.
		if (holdOrders == null)
			return sum;
		for (RpHoldOrder holdOrder : holdOrders) {
			holdOrder.initfpl();
			sum += holdOrder.getFpl();
		}
		return sum;
	}

	/**
	 * 当前权益 = 期初权益 + 入金 - 出金 + 平仓盈亏 - 手续费 + 浮动盈亏
	 */
	public static double calFundAccountCurInterests(RpFund fund, double fpl) {
		return fund.getPvbe() + fund.getAtin() - fund.getAtout() + fund.getPl() - fund.getCharge() + fpl;
	}

	/**
	 * 风险率 = 占用保证金 / 当前权益，百分比文本；权益不为正时为 "--"
	 */
	public static String calFundAccountRisk(RpFund fund, double curInterests) {
		// Zero or negative equity returns the placeholder instead of a ratio. Example: umg 2000
		// with equity 10000 formats as "20.00%".
		if (curInterests <= 0)
			return Constants.defaultMoney;
		return String.format("%.2f%%", fund.getUmg() * 100 / curInterests);
	}

	/**
	 * 可用资金 = 当前权益 - 占用保证金 - 委托预占保证金 - 委托冻结手续费
	 */
	public static double calFundAccountAvilibaleFee(RpFund fund, double fpl) {
		return calFundAccountCurInterests(fund, fpl) - fund.getUmg() - fund.getFzmg() - fund.getFzce();
	}
}
