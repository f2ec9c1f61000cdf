/*
 * Holds one item-click listener. Subclasses build their item views in setAdapter and call
 * performItemClick on a tap, which forwards to the listener with this view as parent.
 */
package com.dravevel.android.panzhihua.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * Scrolling view whose items come from an adapter of type T; taps reach OnItemClickListener with
 * the data position.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Null until set; while null, taps are dropped.
	 */
	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each subclass decides how item views are built and laid out.
	 */
	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Reports a tap on the item view at position. */
	protected void performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(this, view, position, id);
	}
}
