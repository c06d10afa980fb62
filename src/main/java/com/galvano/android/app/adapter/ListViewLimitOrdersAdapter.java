/*
 * ListView adapter for pending limit orders that reuses row views through a view holder. Each row
 * shows the order number, the contract name with its direction, the quantity, and the limit price,
 * with as many decimals as the contract's scale.
 */
package com.galvano.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.order.RpLimitOrder;
import com.galvano.android.app.common.CalculateUtils;

import java.util.List;

/**
 * 委托单(指价单)列表: 委托号、合约(买卖方向)、数量、指价
 */
public class ListViewLimitOrdersAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int itemViewResource;
	// Main清空后addAll同一个列表再通知刷新, 所以保留传入的引用
	private List<RpLimitOrder> listItems;

	/**
	 * Holder stored in the row tag so recycled rows skip findViewById.
	 */
	static class ListItemView {
		TextView no;
		TextView ctname;
		TextView qty;
		TextView ltprice;
	}

	public ListViewLimitOrdersAdapter(Context context, List<RpLimitOrder> data, int resource) {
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
		// The position serves as the id; ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.no = (TextView) convertView.findViewById(R.id.lv_limitorder_no);
			listItemView.ctname = (TextView) convertView.findViewById(R.id.lv_limitorder_ctname);
			listItemView.qty = (TextView) convertView.findViewById(R.id.lv_limitorder_qty);
			listItemView.ltprice = (TextView) convertView.findViewById(R.id.lv_limitorder_ltprice);
			convertView.setTag(listItemView);
		} else {
			// A recycled row reuses the holder created at its first inflation.
			listItemView = (ListItemView) convertView.getTag();
		}
		RpLimitOrder order = listItems.get(position);
		// For example, a contract with scale 3 gives "%.3f", so a limit price of 5.2 prints as
		// 5.200. ApiClient.getContract must return a contract for the order's id.
		String scaleFormat = "%." + ApiClient.getContract(order.getCtid()).getScale() + "f";
		listItemView.no.setText(String.valueOf(order.getLtorid()));
		listItemView.ctname.setText(ApiClient.getContractName(order.getCtid()) + "("
				+ CalculateUtils.bsFlag2Str(order.getBsflag()) + ")");
		// Shown unsigned, unlike the held-order list, which adds a direction sign.
		listItemView.qty.setText(String.valueOf(order.getQty()));
		listItemView.ltprice.setText(String.format(scaleFormat, order.getLtprice()));
		return convertView;
	}
}
