/*
 * Adapter over a list of maps, each giving a drawable id and two texts. getView builds a fresh row
 * on every call and ignores convertView. The row is an icon square, then a title above smaller
 * grey text. All sizes come from one 10 dp unit converted to pixels.
 */
package com.dravevel.android.panzhihua.moreservice_forzx;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of ItemImage (drawable id), ItemTitle and ItemText.
 */
public class Moreservice_forzx_Activity_adapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> mItems;

	public Moreservice_forzx_Activity_adapter(Context context, ArrayList<HashMap<String, Object>> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView still need a real list.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = mItems.get(position);
		// 10 dp in pixels, e.g. 30 at density 3.0. It is the row padding and the gap before the
		// texts, and the icon side is five of it: 150 px there.
		int p = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(mContext);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(p, p, p, p);
		ImageView iv = new ImageView(mContext);
		try {
			// The value goes through its text and a double parse, so an Integer 5 and the string
			// "5.0" both give id 5. A missing or non-numeric value throws, is caught, and leaves
			// the image empty.
			iv.setImageResource((int) Double.parseDouble(String.valueOf(item.get("ItemImage"))));
		} catch (Exception e) {
		}
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		row.addView(iv, new LinearLayout.LayoutParams(p * 5, p * 5));
		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(p, 0, 0, 0);
		TextView title = new TextView(mContext);
		// String.valueOf turns a missing value into the text "null".
		title.setText(String.valueOf(item.get("ItemTitle")));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(0xff333333);
		TextView text = new TextView(mContext);
		text.setText(String.valueOf(item.get("ItemText")));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		text.setTextColor(0xff888888);
		texts.addView(title);
		texts.addView(text);
		row.addView(texts);
		return row;
	}
}
