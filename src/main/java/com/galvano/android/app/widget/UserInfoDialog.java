/*
 * Dialog pinned near the top of the screen that shows the user centre layout, with no dimming, and
 * closes on a tap outside it.
 */
package com.galvano.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.galvano.android.R;

public class UserInfoDialog extends Dialog {
	private WindowManager.LayoutParams lp;

	public UserInfoDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.user_center_content);
		setCanceledOnTouchOutside(true);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.dimAmount = 0;
		lp.alpha = 1.0f;
		// With TOP gravity, y is a pixel offset down from the top edge.
		lp.y = 55;
		getWindow().setAttributes(lp);

	}
}
