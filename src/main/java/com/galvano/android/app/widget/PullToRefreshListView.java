package com.galvano.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvano.android.R;

/**
 * 下拉刷新列表: 列表在顶部时下拉出头部, 松开超过头部高度即刷新
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉与头部高度之比, 拉动距离按此缩小
	private static final int RATIO = 3;

	/**
	 * Header states. Only DONE hides the header; REFRESHING ignores further drags.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	private int headContentHeight;
	private int firstItemIndex;
	private boolean isRecored;
	private int startY;
	private int state = DONE;

	private OnRefreshListener refreshListener;

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured with UNSPECIFIED before it is attached, so its natural height is known up
		// front.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Negative top padding equal to the height hides the header completely.
		headView.setPadding(0, -headContentHeight, 0, 0);
		// The header is not selectable and carries no data.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 0 means the header row is visible, so the list is at its top.
		firstItemIndex = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// Covers a press that began mid-list and scrolled to the top; the pull is measured
			// from here.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING) {
				// Example: header 60 px, finger moved 180 px, pull 60, so the header reaches
				// release-to-refresh.
				int pull = (y - startY) / RATIO;
				if (pull >= headContentHeight) {
					changeState(RELEASE_TO_REFRESH);
				} else if (pull > 0) {
					changeState(PULL_TO_REFRESH);
				} else {
					changeState(DONE);
				}
				if (state != DONE) {
					// Padding pull minus height: a pull of 0 keeps the header hidden, a pull equal
					// to the height shows it fully, and more leaves space above.
					headView.setPadding(0, pull - headContentHeight, 0, 0);
					// Holds the header at the top while dragging.
					setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing while already refreshing leaves the state unchanged.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			isRecored = false;
			break;
		}
		// The list still receives every event, so normal scrolling keeps working.
		return super.onTouchEvent(event);
	}

	private void changeState(int newState) {
		// Skipping an unchanged state avoids resetting the views on every move.
		if (state == newState)
			return;
		state = newState;
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// During a refresh the header stays at its natural height.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	/**
	 * 刷新完成, 显示更新时间
	 */
	public void onRefreshComplete(String lastUpdated) {
		lastUpdatedTextView.setText(lastUpdated);
		onRefreshComplete();
	}

	/**
	 * 刷新完成, 收起头部
	 */
	public void onRefreshComplete() {
		// Callers must call this after onRefresh; until then the header stays and pulls are
		// ignored.
		changeState(DONE);
	}
}
