/*
 * Reads src, text and hint from the layout attributes and builds its children in code. These are
 * an icon, a single-line title and, when needed, a grey single-line second text. The
 * package-private constructor with row set gives a horizontal variant with a smaller icon, whose
 * title takes the spare width. The public constructor always stacks the children vertically and
 * centred.
 */
package com.dravevel.android.extend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Clickable tile: the icon android:src above the title android:text, with android:hint as a small
 * second line when given. Children take no clicks, so the tile gets them.
 */
public class zImageTextTexttext extends LinearLayout {
	/** Sorted ascending, as obtainStyledAttributes requires. */
	private static final int[] ATTRS = { android.R.attr.src, android.R.attr.text, android.R.attr.hint };

	public zImageTextTexttext(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	/** row: icon, title and second text side by side (zImageTextTexttexttwo) instead of stacked. */
	zImageTextTexttext(Context context, AttributeSet attrs, boolean row) {
		super(context, attrs);
		// Indexes 0, 1 and 2 below follow the ATTRS order, and a missing attribute reads as null.
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		Drawable icon = a.getDrawable(0);
		CharSequence text = a.getText(1), hint = a.getText(2);
		// Recycled right after reading, so the TypedArray is not touched after this point.
		a.recycle();
		float d = getResources().getDisplayMetrics().density;
		// 8dp of padding, and an icon of 24dp in a row or 40dp stacked, which is 80px at density
		// 2.
		int p = (int) (8 * d), size = (int) ((row ? 24 : 40) * d);
		setOrientation(row ? HORIZONTAL : VERTICAL);
		setGravity(row ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
		setPadding(p, p, p, p);
		setClickable(true);
		ImageView iv = new ImageView(context);
		iv.setImageDrawable(icon);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(iv, new LayoutParams(size, size));
		TextView title = new TextView(context);
		title.setText(text);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, row ? 15 : 13);
		title.setTextColor(0xff333333);
		title.setSingleLine(true);
		// In a row the title gets width 0 with weight 1, taking the space between the icon and the
		// second text.
		LayoutParams lp = row ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1) : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (row) lp.leftMargin = p; else lp.topMargin = p / 2;
		addView(title, lp);
		// A row always adds the second text, even when it is empty, while the stacked layout adds
		// it only for a non-empty hint.
		if (row || hint != null && hint.length() > 0) {
			TextView sub = new TextView(context);
			sub.setText(hint);
			sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			sub.setTextColor(0xff999999);
			sub.setSingleLine(true);
			addView(sub);
		}
	}
}
