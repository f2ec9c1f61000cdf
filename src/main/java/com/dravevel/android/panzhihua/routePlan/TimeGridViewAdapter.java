/*
 * Supplies 24 grid cells labelled "1" to "24" and marks an hour range given as 1-based start and
 * end. The start cell shows 开始 and the end cell 结束, both in white. Cells strictly between them
 * turn green. When the hours are adjacent, the two endpoints get left- and right-rounded halves;
 * otherwise each endpoint gets the full rounded shape. The one-argument constructor marks nothing.
 */
package com.dravevel.android.panzhihua.routePlan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.panzhihua.R;

import java.util.ArrayList;

/**
 * 时间点 GridView 适配器
 */
public class TimeGridViewAdapter extends BaseAdapter {
	private ArrayList<String> times;
	private Context context;
	/**
	 * With the -1 defaults, start - 1 and end - 1 are -2, which no position equals, so no cell is
	 * marked.
	 */
	private int start = -1;
	private int end = -1;

	public TimeGridViewAdapter(Context context) {
		this.context = context;
		this.times = new ArrayList<String>();
		// Position p shows hour p + 1, matching the 1-based start and end.
		for (int i = 0; i < 24; i++) {
			times.add(i + 1 + "");
		}
	}

	public TimeGridViewAdapter(Context context, int start, int end) {
		this.context = context;
		this.start = start;
		this.end = end;
		this.times = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			times.add(i + 1 + "");
		}
	}

	@Override
	public int getCount() {
		return times.size();
	}

	@Override
	public Object getItem(int position) {
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are inflated once and reused through the Holder stored as the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gv_time, null);
			holder = new Holder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_time.setText(times.get(position));
		// A reused cell may carry another hour's marks, so it starts unmarked.
		holder.tv_title.setVisibility(View.INVISIBLE);
		holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_dark));
		convertView.setBackgroundResource(0);
		// For start 9 and end 12, position 8 is the start, position 11 the end, and positions 9
		// and 10 are green.
		if (position == start - 1) {
			holder.tv_title.setText("开始");
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.white));
			// Adjacent hours, such as 9 and 10, get left and right halves that meet.
			if (end - start == 1) {
				convertView.setBackgroundResource(R.drawable.f_main_left_round_rect);
			} else {
				convertView.setBackgroundResource(R.drawable.f_main_round_rect);
			}
		}
		if (position == end - 1) {
			holder.tv_title.setText("结束");
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_title.setVisibility(View.VISIBLE);
			if (end - start == 1) {
				convertView.setBackgroundResource(R.drawable.f_main_right_round_rect);
			} else {
				convertView.setBackgroundResource(R.drawable.f_main_round_rect);
			}
		}
		// With end 0 (start only), no position is both above start - 1 and below -1, so nothing
		// turns green.
		if (start > 0 && position > start - 1 && position < end - 1) {
			convertView.setBackgroundResource(R.color.btn_bg_green);
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	public class Holder {
		public TextView tv_time;
		public TextView tv_title;
	}

}
