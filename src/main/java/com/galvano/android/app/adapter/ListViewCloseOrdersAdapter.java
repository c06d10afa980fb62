/*
 * ListView adapter that renders closed orders from a list owned by the caller, reusing row views
 * through a view holder. Each row looks up the order's contract through ApiClient to get the name
 * and the number of price decimals. Profit or loss is colored by its sign.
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
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.order.RpCloseOrder;
import com.galvano.android.app.common.CalculateUtils;

import java.util.List;

/**
 * 平仓单(历史)列表: 平仓单号、平仓时间、合约(买卖方向)、数量、平仓价、盈亏(盈红亏绿)
 */
public class ListViewCloseOrdersAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int itemViewResource;
	// Main清空后addAll同一个列表再通知刷新, 所以保留传入的引用
	private List<RpCloseOrder> listItems;
	private Context context;

	/**
	 * Cached on the row's tag so that recycled rows skip the findViewById lookups.
	 */
	static class ListItemView {
		TextView no;
		TextView time;
		TextView ctname;
		TextView qty;
		TextView price;
		TextView pl;
	}

	public ListViewCloseOrdersAdapter(Context context, List<RpCloseOrder> data, int resource) {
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
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.no = (TextView) convertView.findViewById(R.id.lv_order_no);
			listItemView.time = (TextView) convertView.findViewById(R.id.lv_order_time);
			listItemView.ctname = (TextView) convertView.findViewById(R.id.lv_order_ctname);
			listItemView.qty = (TextView) convertView.findViewById(R.id.lv_order_qty);
			listItemView.price = (TextView) convertView.findViewById(R.id.lv_order_price);
			listItemView.pl = (TextView) convertView.findViewById(R.id.lv_order_pl);
			convertView.setTag(listItemView);
		} else {
			// A recycled row already carries its holder from the first inflation.
			listItemView = (ListItemView) convertView.getTag();
		}
		RpCloseOrder order = listItems.get(position);
		// Builds the price format from the contract's scale; for example, scale 2 gives "%.2f" and
		// 1234.5 prints as 1234.50. ApiClient.getContract must return a contract for the order's
		// id.
		String scaleFormat = "%." + ApiClient.getContract(order.getCtid()).getScale() + "f";
		listItemView.no.setText(String.valueOf(order.getCeorid()));
		listItemView.time.setText(order.getCetime());
		listItemView.ctname.setText(ApiClient.getContractName(order.getCtid()) + "("
				+ CalculateUtils.bsFlag2Str(order.getBsflag()) + ")");
		listItemView.qty.setText(String.valueOf(order.getQty()));
		listItemView.price.setText(String.format(scaleFormat, order.getCeprice()));
		listItemView.pl.setText(String.format(Constants.defaultMoneyFormat, order.getPl()));
		// Positive is red, negative is green and exactly zero is black; for example, -0.01 is
		// green.
		int color = order.getPl() > 0 ? R.color.red : order.getPl() < 0 ? R.color.green : R.color.black;
		// The color is set on every bind, so a recycled row never keeps the previous order's
		// color.
		listItemView.pl.setTextColor(context.getResources().getColor(color));
		return convertView;
	}
}
