/*
 * Subclasses supply a row layout id and convert. getView takes a recycled or new row from
 * ViewHolder, lets convert fill it for the item, and returns the row, so all row binding lives in
 * convert.
 */
package z.com.basic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** List adapter over the caller's own list (never copied); rows are filled by convert. */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private final Context mContext;
	private final List<T> mDatas;
	private final int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	public abstract void convert(ViewHolder holder, T item);

	@Override
	public int getCount() {
		// A null list is empty, but getItem needs a real list.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
