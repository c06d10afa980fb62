/*
 * Binds a list of quotations to list rows, one row per entry, and reuses recycled row views
 * through a holder kept in each view's tag. For each row it looks up the contract by id to get its
 * name and decimal scale, then formats the prices with that scale. It compares the quotation with
 * the previous quotation cached for the same contract to get a change value. That change picks the
 * row's colour and arrow images and feeds a percentage. getCount follows the list given to the
 * constructor, which the adapter holds by reference, so changes to that list show up in the row
 * count.
 */
package com.galvano.android.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppCache;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.quotation.RpContract;
import com.galvano.android.app.bean.quotation.RpQuotation;
import com.galvano.android.app.common.BitmapManager;
import com.galvano.android.app.common.CalculateUtils;

import java.util.List;

public class ListViewQuotationsAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<RpQuotation> listItems;
	private Context context;
	private BitmapManager bmpManager;

	// Holds the child views of one list row so they are looked up only once
	static class ListItemView {
		TextView contract;
		TextView bprice;
		TextView sprice;
		TextView lprice;
		TextView hprice;
		TextView step;
		TextView rate;
		ImageView rise;
		ImageView down;
	}

	public ListViewQuotationsAdapter(Context context, List<RpQuotation> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.widget_dface_loading));
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		// A new row is inflated only when there is no recycled view; its holder is stored as the
		// tag so later calls skip the findViewById lookups.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.bprice = (TextView) convertView
					.findViewById(R.id.bprice);
			listItemView.sprice = (TextView) convertView
					.findViewById(R.id.sprice);
			listItemView.contract = (TextView) convertView
					.findViewById(R.id.contract);
			listItemView.hprice = (TextView) convertView.findViewById(R.id.hprice);
			listItemView.lprice = (TextView) convertView.findViewById(R.id.lprice);
			listItemView.rate = (TextView) convertView.findViewById(R.id.rate);
			listItemView.step = (TextView) convertView.findViewById(R.id.step);
			listItemView.rise = (ImageView) convertView.findViewById(R.id.rise);
			listItemView.down = (ImageView) convertView.findViewById(R.id.down);
			convertView.setTag(listItemView);
		} else {
			// A recycled view always carries the holder set when it was first inflated.
			listItemView = (ListItemView) convertView.getTag();
		}
		RpQuotation currentQuotation = listItems.get(position);
		// A null entry leaves a recycled view showing whatever the earlier row put there.
		if(currentQuotation!=null){
			RpContract curContract = ApiClient.getContract(currentQuotation.getCtId());
			// The quotation goes on the contract view's own tag, which is separate from the holder
			// kept on the row.
			listItemView.contract.setTag(currentQuotation);
			// With a scale of 2 the format is "%.2f", so a price of 1234.5 shows as "1234.50".
			String scaleFormat = "%." + curContract.getScale()+"f";
			listItemView.contract.setText(ApiClient.getContractName(currentQuotation.getCtId()));
			listItemView.sprice.setText(String.format(scaleFormat, currentQuotation.getSprice()));
			listItemView.bprice.setText(String.format(scaleFormat, currentQuotation.getBprice()));
			listItemView.lprice.setText(String.format(scaleFormat, currentQuotation.getLprice()));
			listItemView.hprice.setText(String.format(scaleFormat, currentQuotation.getHprice()));
			RpQuotation preQuotation = AppCache.getPreQuotation(currentQuotation.getCtId());
			// The change is this quotation's high price minus the cached previous quotation's low
			// price, rounded to the contract scale; for example 10.25 - 10.00 gives 0.25.
			double step = CalculateUtils.round(currentQuotation.getHprice()-preQuotation.getLprice(), curContract.getScale());
			listItemView.step.setText(String.format(scaleFormat, step));
			// Every branch sets both arrows and the background, because a recycled row would
			// otherwise keep the images of the row it showed before.
			if(step>0){
				listItemView.step.setBackgroundColor(convertView.getResources().getColor(
						R.color.quotation_red));
				listItemView.rise.setBackgroundResource(R.drawable.rise);
				listItemView.down.setBackgroundResource(R.drawable.down_default);
			}else if(step<0){
				listItemView.step.setBackgroundColor(convertView.getResources().getColor(
						R.color.quotation_green));
				listItemView.down.setBackgroundResource(R.drawable.down);
				listItemView.rise.setBackgroundResource(R.drawable.rise_default);
			}else{
				listItemView.step.setBackgroundColor(convertView.getResources().getColor(
						R.color.full_transparent));
				listItemView.down.setBackgroundResource(R.drawable.down_default);
				listItemView.rise.setBackgroundResource(R.drawable.rise_default);
			}
			// A zero low price skips the division and shows zero in the contract's format, for
			// example "0.00%".
			if(currentQuotation.getLprice() == 0){
				listItemView.rate.setText((String.format(scaleFormat, 0D))+"%");
			}else{
				// With a change of 0.25 and a low price of 10.00 the rate is 2.5. Unlike the
				// prices, it is rounded but not padded through scaleFormat.
				double rate = 100*step/currentQuotation.getLprice();
				listItemView.rate.setText(CalculateUtils.round(rate, curContract.getScale())+"%");
			}
		}
		return convertView;
	}
}
