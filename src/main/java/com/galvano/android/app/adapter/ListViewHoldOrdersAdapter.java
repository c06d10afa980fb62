/*
 * ListView adapter for held orders that reuses row views through a view holder. Each row shows the
 * order number, the contract name with its direction, a signed quantity, and a floating profit or
 * loss computed at bind time. If ApiClient.isNoPl reports that P/L should be hidden, a placeholder
 * is shown instead.
 */
package com.galvano.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.common.CalculateUtils;

import java.util.List;

/**
 * 持仓单列表: 持仓号、合约(买卖方向)、数量(买+卖-)、浮动盈亏(盈红亏绿)
 */
public class ListViewHoldOrdersAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int itemViewResource;
	// Main清空后addAll同一个列表再通知刷新, 所以保留传入的引用
	private List<RpHoldOrder> listItems;
	private Context context;

	/**
	 * Holder stored in the row tag so recycled rows skip findViewById.
	 */
	static class ListItemView {
		TextView no;
		TextView ctname;
		TextView qty;
		TextView fpl;
	}

	public ListViewHoldOrdersAdapter(Context context, List<RpHoldOrder> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.no = (TextView) convertView.findViewById(R.id.lv_holdorder_no);
			listItemView.ctname = (TextView) convertView.findViewById(R.id.lv_holdorder_ctname);
			listItemView.qty = (TextView) convertView.findViewById(R.id.lv_holdorder_qty);
			listItemView.fpl = (TextView) convertView.findViewById(R.id.lv_holdorder_fpl);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		RpHoldOrder order = listItems.get(position);
		listItemView.no.setText(String.valueOf(order.getHdorid()));
		listItemView.ctname.setText(ApiClient.getContractName(order.getCtid()) + "("
				+ CalculateUtils.bsFlag2Str(order.getBsflag()) + ")");
		// The sign comes from the direction: a buy of 3 shows "+3", and any other flag shows "-3".
		listItemView.qty.setText((order.getBsflag() == Constants.BUY ? "+" : "-") + order.getQty());
		// When isNoPl is true, initfpl is skipped and a placeholder is shown in black.
		if (ApiClient.isNoPl((AppContext) context.getApplicationContext())) {
			listItemView.fpl.setText(Constants.defaultMoney);
			listItemView.fpl.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			// 按最新行情计算浮动盈亏
			order.initfpl();
			listItemView.fpl.setText(String.format(Constants.defaultMoneyFormat, order.getFpl()));
			// Red for gain, green for loss, black for exactly zero.
			int color = order.getFpl() > 0 ? R.color.red : order.getFpl() < 0 ? R.color.green : R.color.black;
			listItemView.fpl.setTextColor(context.getResources().getColor(color));
		}
		return convertView;
	}
}
