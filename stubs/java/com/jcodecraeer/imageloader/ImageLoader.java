// Stand-in for jcodecraeer's ImageLoader: hands loading, caching and sampled decoding to Glide.
package com.jcodecraeer.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class ImageLoader {
	private final Context context;
	private int size;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** No effect: Glide loads local files and URLs alike. */
	public void setIsUseMediaStoreThumbnails(boolean use) {
	}

	/** Target width and height in pixels (0 = the view's size). */
	public void setRequiredSize(int px) {
		size = px;
	}

	public void DisplayImage(String url, ImageView view) {
		DrawableRequestBuilder<String> b = Glide.with(context).load(url).fitCenter();
		(size > 0 ? b.override(size, size) : b).into(view);
	}
}
