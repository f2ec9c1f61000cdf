/*
 * holder maps each shared view to the last position it was attached for. instantiateItem records
 * that position and destroyItem checks it.
 */
package z.com.help3utils4;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endless pager over ready-made views; position p shows views[p % size]. A view serves many
 * positions, so it is moved to the newest one and removed only by the position that holds it.
 * Fewer than 3 views cannot share the pager's 3 live pages, so those page normally.
 */
public class AdvertImagePagerAdapter_views extends PagerAdapter {
	private final List<View> views;
	private final Map<View, Integer> holder = new HashMap<View, Integer>();

	public AdvertImagePagerAdapter_views(Context context, List<View> views) {
		this.views = views;
	}

	public int getRealCount() {
		return views.size();
	}

	@Override
	public int getCount() {
		// Example: 2 views give 2 pages; 3 or more give Integer.MAX_VALUE.
		return views.size() < 3 ? views.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 views, position 7 shows views[1].
		View v = views.get(position % views.size());
		// Detached from its old parent first, because a view can have only one parent and addView
		// would throw otherwise.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		holder.put(v, position);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Example with 3 views: position 3 reuses views[0], so when position 0 is destroyed,
		// holder says 3 and the view stays.
		if (Integer.valueOf(position).equals(holder.get(object))) {
			container.removeView((View) object);
		}
	}
}
