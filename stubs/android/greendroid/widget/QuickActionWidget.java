/*
 * Stand-in for greendroid's quick action popup, an outside Android library that no registry
 * serves. It keeps the actions in the order they are added, shows them in a popup window next to
 * an anchor view and reports the clicked position. The popup is built in code (the app has no
 * theme attributes for it).
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickActionWidget {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context mContext;
	private final List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mOnQuickActionClickListener;
	private PopupWindow mPopup;

	public QuickActionWidget(Context context) {
		mContext = context;
	}

	protected Context getContext() {
		return mContext;
	}

	public void addQuickAction(QuickAction action) {
		mQuickActions.add(action);
	}

	public QuickAction getQuickAction(int position) {
		return mQuickActions.get(position);
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mOnQuickActionClickListener = listener;
	}

	/**
	 * 构造弹出框内容, 每个动作一项
	 */
	protected abstract View createContentView(List<QuickAction> actions);

	/**
	 * 子类在某项被点击时调用: 关闭弹出框并通知监听者
	 */
	protected void onQuickActionClicked(int position) {
		dismiss();
		if (mOnQuickActionClickListener != null) {
			mOnQuickActionClickListener.onQuickActionClicked(this, position);
		}
	}

	public void show(View anchor) {
		show(anchor, false);
	}

	/**
	 * 在锚点视图上方弹出; 菜单键弹出时贴着屏幕底部
	 */
	public void show(View anchor, boolean isMenuClick) {
		dismiss();
		View content = createContentView(mQuickActions);
		mPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		mPopup.setOutsideTouchable(true);
		if (isMenuClick) {
			mPopup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
		} else {
			int[] loc = new int[2];
			anchor.getLocationOnScreen(loc);
			mPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, 0,
					anchor.getRootView().getHeight() - loc[1]);
		}
	}

	public void dismiss() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
		mPopup = null;
	}
}
