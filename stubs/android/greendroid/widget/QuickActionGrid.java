/*
 * Stand-in for greendroid's grid of quick actions (greendroid is an outside Android library that
 * no registry serves): one cell per action, icon above title, in rows of three.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

public class QuickActionGrid extends QuickActionWidget {

	public QuickActionGrid(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(final List<QuickAction> actions) {
		final Context ctx = getContext();
		GridView grid = new GridView(ctx);
		grid.setNumColumns(3);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return actions.size();
			}

			@Override
			public Object getItem(int position) {
				return actions.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				QuickAction action = actions.get(position);
				// Ignores convertView and builds a new cell on each call; greendroid's grid reuses
				// the recycled view.
				TextView cell = new TextView(ctx);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(8, 16, 8, 16);
				cell.setTextColor(Color.WHITE);
				cell.setText(action.mTitle);
				if (action.mDrawable != null) {
					// Fixed 48-pixel bounds here; greendroid uses the drawable's intrinsic size.
					action.mDrawable.setBounds(0, 0, 48, 48);
				}
				cell.setCompoundDrawables(null, action.mDrawable, null, null);
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onQuickActionClicked(position);
			}
		});
		return grid;
	}
}
