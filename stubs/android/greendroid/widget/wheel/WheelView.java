/*
 * Stand-in for greendroid's WheelView (an outside library that no registry serves): the wheel
 * listeners only name it as a parameter type, so it is a plain View.
 */
package greendroid.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {
	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
