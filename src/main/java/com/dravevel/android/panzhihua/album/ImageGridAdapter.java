/*
 * Feeds the album grid, where each row is an item_album view showing one map's image and title.
 * The constructor sets up an ImageLoader sized to a third of the screen width. getView reuses
 * inflated views through a ViewHolder kept in the view's tag and hands each image URL to the
 * loader. The list passed in is held as given and read on every getView call.
 */
package com.dravevel.android.panzhihua.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.common.Constant;
import com.dravevel.android.panzhihua.R;
import com.jcodecraeer.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

public class ImageGridAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> mListItems;
	private LayoutInflater mLayoutInflater;
	private ImageLoader mLoader;

	static class ViewHolder {
		ScaleImageView sivIcon;
		TextView tvName;
	}

	public ImageGridAdapter(Context context,
			ArrayList<HashMap<String, Object>> listItems) {
		mLoader = new ImageLoader(context);
		mLoader.setIsUseMediaStoreThumbnails(false);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// A 1080px-wide display gives a required size of 360, a third of the width.
		mLoader.setRequiredSize(width / 3);
		this.mListItems = listItems;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mListItems != null ? mListItems.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and look up child views only for a new row; a recycled convertView already
		// carries its ViewHolder in the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_album, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.item_album_tv_name);
			viewHolder.sivIcon = (ScaleImageView) convertView
					.findViewById(R.id.item_album_iv_logo);
			convertView.setTag(viewHolder);
		}
		ViewHolder tempHolder = (ViewHolder) convertView.getTag();
		if (mListItems != null) {

			HashMap<String, Object> item = mListItems.get(position);
			if (item == null)
				return convertView;
			// lurl is used when HelpUtils.isnotNull accepts it, otherwise url; either one is a
			// path appended to ZXWIMAGESURL.
			String imageURL = HelpUtils.isnotNull(item.get("lurl")) ? item.get("lurl")
					+ "" : item.get("url") + "";
			imageURL = Constant.ZXWIMAGESURL + imageURL;
			mLoader.DisplayImage(imageURL, tempHolder.sivIcon);
			tempHolder.tvName.setText(item.get("title") + "");
		}
		return convertView;
	}

}
