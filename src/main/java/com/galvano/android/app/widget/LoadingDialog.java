/*
 * Loading dialog that inflates the loadingdialog layout, centres itself with no background
 * dimming, and keeps a reference to its text label so setLoadText can change the message after
 * construction.
 */
package com.galvano.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvano.android.R;

public class LoadingDialog extends Dialog {
	private TextView loadtext;
	private Context mContext;
	private WindowManager.LayoutParams lp;
	private LayoutInflater inflater;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		// The attributes are edited, then written back with setAttributes; a dimAmount of 0 leaves
		// what is behind undimmed.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	public void setLoadText(String content) {
		loadtext.setText(content);
	}

}
