/*
 * ListView adapter for notices that reuses row views through a view holder. Each row shows the
 * notice's title, author and date, and stores the notice object as the title view's tag.
 */
package com.galvano.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.bean.notice.RpNotice;

import java.util.List;

/**
 * 通知列表: 标题(其tag为该通知, Main点击时读取)、发布者、日期
 */
public class ListViewNoticeAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int itemViewResource;
	// Main清空后addAll同一个列表再通知刷新, 所以保留传入的引用
	private List<RpNotice> listItems;

	/**
	 * Holder stored in the row tag so recycled rows skip findViewById.
	 */
	static class ListItemView {
		TextView title;
		TextView author;
		TextView date;
	}

	public ListViewNoticeAdapter(Context context, List<RpNotice> data, int resource) {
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
			listItemView.title = (TextView) convertView.findViewById(R.id.news_listitem_title);
			listItemView.author = (TextView) convertView.findViewById(R.id.news_listitem_author);
			listItemView.date = (TextView) convertView.findViewById(R.id.news_listitem_date);
			convertView.setTag(listItemView);
		} else {
			// A recycled row reuses the holder created at its first inflation.
			listItemView = (ListItemView) convertView.getTag();
		}
		RpNotice notice = listItems.get(position);
		listItemView.title.setText(notice.getNstitle());
		// The tag is reset on every bind, so a recycled row never points at the notice it showed
		// before.
		listItemView.title.setTag(notice);
		listItemView.author.setText(notice.getSname());
		// The date string is shown exactly as received.
		listItemView.date.setText(notice.getCedate());
		return convertView;
	}
}
