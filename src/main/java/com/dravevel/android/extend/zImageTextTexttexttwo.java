/*
 * Row view that only calls the parent zImageTextTexttext's three-argument constructor with true.
 */
package com.dravevel.android.extend;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Clickable row: icon android:src, title android:text and a smaller android:hint text on the right.
 */
public class zImageTextTexttexttwo extends zImageTextTexttext {

	public zImageTextTexttexttwo(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}
}
