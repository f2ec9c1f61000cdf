package com.dravevel.android.panzhihua.album;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Two-column waterfall list: items alternate between the columns, each column stacks its items
 * at their own heights. Rebuilt when the adapter's data change.
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
	private LinearLayout[] mColumns = new LinearLayout[2];
	private ListAdapter mAdapter;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < 2; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(mObserver);
		fill();
	}

	private void fill() {
		mColumns[0].removeAllViews();
		mColumns[1].removeAllViews();
		if (mAdapter == null) return;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View v = mAdapter.getView(i, null, mColumns[i % 2]);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			mColumns[i % 2].addView(v);
		}
	}
}
