/*
 * Builds one square, center-cropped ImageView per drawable id. MyHorizontalScrollView.initDatas
 * asks getCount, then getView for each position.
 */
package com.dravevel.android.help3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Items of a MyHorizontalScrollView: one picture per drawable id.
 */
public class HorizontalScrollViewAdapter {
	private Context mContext;
	private List<Integer> mDatas;

	public HorizontalScrollViewAdapter(Context context, List<Integer> datas) {
		mContext = context;
		mDatas = datas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Makes a new view on every call and ignores convertView. The list is the caller's and is
		// read as it stands now.
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(mDatas.get(position));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The side is 100 dp in pixels, e.g. 200 px at density 2.0. The padding is a twentieth of
		// it: 10 px there.
		int s = (int) (100 * mContext.getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new ViewGroup.MarginLayoutParams(s, s));
		iv.setPadding(s / 20, s / 20, s / 20, s / 20);
		return iv;
	}
}
