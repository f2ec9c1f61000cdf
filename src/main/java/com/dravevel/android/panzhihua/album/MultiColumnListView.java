/*
 * The constructor builds one horizontal row of two equal-weight vertical columns. setAdapter
 * clears both columns and deals every adapter view into them by even and odd position. Each view's
 * click goes to performItemClick with its position and the adapter's id.
 */
package com.dravevel.android.panzhihua.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Two-column waterfall list: items alternate between the columns, each column stacks its items
 * at their own heights. Filled once by each setAdapter (the adapter's later changes are not
 * watched).
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
	private LinearLayout[] mColumns = new LinearLayout[2];

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < 2; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row evenly whatever each column holds.
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		mColumns[0].removeAllViews();
		mColumns[1].removeAllViews();
		// A null adapter just leaves both columns empty.
		if (adapter == null) return;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Positions 0, 2 and 4 go left and 1, 3 and 5 go right, so the column counts differ by
			// at most one. Every view is new; nothing is recycled.
			final View v = adapter.getView(i, null, mColumns[i % 2]);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performItemClick(v, position, adapter.getItemId(position));
				}
			});
			mColumns[i % 2].addView(v);
		}
	}
}
