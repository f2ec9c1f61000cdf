/*
 * Reports Integer.MAX_VALUE pages and maps each position onto the image list by modulo. It creates
 * a new ImageView for each page and removes it on destroy. getRealCount gives the real list size.
 */
package z.com.help3utils4;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** Endless pager of drawable images; a click sends "msg"="2666666" to the handler. */
public class AdvertImagePagerAdapter extends PagerAdapter {
	private final Context context;
	private final List<Integer> imageIds;
	private final Handler handler;

	public AdvertImagePagerAdapter(Context context, List<Integer> imageIds, Handler handler) {
		this.context = context;
		this.imageIds = imageIds;
		this.handler = handler;
	}

	public int getRealCount() {
		return imageIds.size();
	}

	@Override
	public int getCount() {
		// Lets paging go on practically forever in both directions from wherever the pager starts.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Example: with 4 images, position 9 shows image 9 % 4 = 1.
		iv.setImageResource(imageIds.get(position % imageIds.size()));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click sends a new message carrying only the bundle; the handler decides
				// what it means.
				Message m = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("msg", "2666666");
				m.setData(b);
				handler.sendMessage(m);
			}
		});
		// Every page gets its own view, so no view ever has two parents.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
