/*
 * Stand-in for greendroid's quick action built from resource ids (greendroid is an outside
 * Android library that no registry serves).
 */
package greendroid.widget;

import android.content.Context;

public class MyQuickAction extends QuickAction {

	public MyQuickAction(Context ctx, int drawableId, int titleId) {
		super(ctx, drawableId, titleId);
	}
}
