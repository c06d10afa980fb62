/*
 * Stand-in for the quick action item of greendroid, an outside Android library that no registry
 * serves: an icon and a title that the popup grid shows.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class QuickAction {

	Drawable mDrawable;
	CharSequence mTitle;

	public QuickAction(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;
	}

	public QuickAction(Context ctx, int drawableId, int titleId) {
		this(ctx.getResources().getDrawable(drawableId), ctx.getResources().getString(titleId));
	}

	public void setIcon(Drawable drawable) {
		mDrawable = drawable;
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}
}
