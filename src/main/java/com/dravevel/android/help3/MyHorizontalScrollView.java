/*
 * Fills one horizontal LinearLayout with the adapter's views and wires each to the item-click
 * listener with its own position. It then tracks which child is first on screen. initDatas
 * rebuilds the row and reports index 0. onScrollChanged reports the first child whose left edge is
 * at or past the scroll offset. Both go through notifyCurrent, which calls the change listener
 * only when the index differs from mCurrent.
 */
package com.dravevel.android.help3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of the adapter's items; reports taps and the first visible item while scrolling.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private LinearLayout mContainer;
	private CurrentImageChangeListener mChangeListener;
	private OnItemClickListener mClickListener;
	/**
	 * Index last reported. -1 means none, so the first report after initDatas always gets through
	 * when the row has a child.
	 */
	private int mCurrent = -1;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		addView(mContainer);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener l) {
		mChangeListener = l;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mClickListener = l;
	}

	public void initDatas(HorizontalScrollViewAdapter adapter) {
		mContainer.removeAllViews();
		// Reset so the rebuilt row reports index 0 even if the old row was also at 0.
		mCurrent = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View v = adapter.getView(i, null, mContainer);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mClickListener != null) mClickListener.onClick(view, position);
				}
			});
			mContainer.addView(v);
		}
		notifyCurrent(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			// Example: scroll offset 250 with 200 px items at lefts 0, 200 and 400 picks index 2,
			// the first child whose left edge is fully in view.
			if (mContainer.getChildAt(i).getLeft() >= l) {
				notifyCurrent(i);
				break;
			}
		}
	}

	private void notifyCurrent(int i) {
		// The bound check means an empty row reports nothing.
		if (i != mCurrent && i < mContainer.getChildCount()) {
			mCurrent = i;
			if (mChangeListener != null) mChangeListener.onCurrentImgChanged(i, mContainer.getChildAt(i));
		}
	}
}
