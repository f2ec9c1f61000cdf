/*
 * get either inflates the layout into a new holder, which tags itself on the row, or reads the
 * holder back from a recycled row's tag. getView finds each child once and caches it. The setters
 * cast the cached children and fill them.
 */
package z.com.basic.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One list row: its view and the child views found in it, cached by id. */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot is false because the list adds the row itself; parent only supplies layout
		// params.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** The holder of a recycled row, or a new row. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// The tag is cast directly, so every recycled row must come from this class with the same
		// layout.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View v = mViews.get(viewId);
		if (v == null) {
			v = mConvertView.findViewById(viewId);
			// A missing id stores null, which the next call treats as not cached.
			mViews.put(viewId, v);
		}
		return v;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	/** VISIBLE or GONE. */
	public void setVisible(int viewId, boolean visible) {
		// GONE also frees the space, unlike INVISIBLE.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRating(int viewId, float rating) {
		((RatingBar) getView(viewId)).setRating(rating);
	}

	public void setImageByUrl(int viewId, String url) {
		ImageView iv = (ImageView) getView(viewId);
		// Glide loads url asynchronously and, through the ImageView, replaces an earlier load into
		// the same recycled view.
		Glide.with(iv.getContext()).load(url).into(iv);
	}
}
