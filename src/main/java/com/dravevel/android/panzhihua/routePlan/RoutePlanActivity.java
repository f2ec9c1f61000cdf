/*
 * Lets the user choose a day out of N and an hour range on a 24-cell grid. It then opens
 * MainActivity with a URL built from the "willurl" extra plus the day and time range. Intent
 * extras can preset the day count, the day and the range through setFocusDate; otherwise the day
 * held in Constant.SELECTEDDAY is restored. onItemClick drives the range with currIndex,
 * selectedIndex, startTime and endTime. Some taps rebuild the grid with a new TimeGridViewAdapter;
 * others recolour the tapped cells in place. onClick checks that all three values are set before
 * leaving.
 */
package com.dravevel.android.panzhihua.routePlan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.common.Constant;
import com.dravevel.android.panzhihua.R;

import java.util.ArrayList;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class RoutePlanActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private LinearLayout ll_day;
	private GridView gv_time;
	private Button btn_next;
	private ArrayList<TextView> tvLists = new ArrayList<TextView>();
	private TimeGridViewAdapter adapter;
	/**
	 * The chosen 1-based day; setSelectedDay also mirrors it into Constant.SELECTEDDAY so the next
	 * opening restores it.
	 */
	private int selectedDay = 0;
	private TextView tv_title;
	private TextView tv_time;
	/**
	 * Count of taps in the current range: 0 nothing chosen, 1 start chosen, 2 range complete.
	 */
	int currIndex = 0;
	/**
	 * Grid position of the last tap; tapping it again restarts the range.
	 */
	int selectedIndex = -1;
	/**
	 * Chosen hours are 1-based (grid position + 1); 0 means not chosen.
	 */
	int startTime = 0;
	int endTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_route_pan);
		setBaseInfo("行程定制", true, "", null);
		initView();
		setListener();
		Intent intent = getIntent();
		String day = intent.getStringExtra("day");
		String selDay = intent.getStringExtra("selectedDay");
		String s = intent.getStringExtra("start");
		String e = intent.getStringExtra("end");
		// The "day" extra sets how many day buttons exist; without it there is one.
		// Integer.parseInt throws on non-numeric text.
		if (HelpUtils.isnotNull(day)) {
			initData(Integer.parseInt(day));
		} else {
			initData(1);
		}
		// The preset applies only when day, start and end extras are all present.
		if (!TextUtils.isEmpty(selDay) && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(e)) {
			setFocusDate(Integer.parseInt(selDay), Integer.parseInt(s), Integer.parseInt(e));
		} else {
			setSelectedDay(Constant.SELECTEDDAY);
			selectedDay = Constant.SELECTEDDAY;
		}
	}

	private void initView() {
		ll_day = (LinearLayout) findViewById(R.id.ll_day);
		gv_time = (GridView) findViewById(R.id.gv_time);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	private void setListener() {
		btn_next.setOnClickListener(this);
		gv_time.setOnItemClickListener(this);
	}

	private void initData(int dayNum) {
		// The first adapter marks no cells; later taps replace it with marked ones.
		adapter = new TimeGridViewAdapter(this);
		gv_time.setAdapter(adapter);
		for (int i = 0; i < dayNum; i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new LinearLayout.LayoutParams(PhoneUtils.dip2px(this, 65), LinearLayout.LayoutParams.WRAP_CONTENT));
			// getLayoutParams returns the object just set, so the margins below change it in
			// place.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
			tv.setPadding(PhoneUtils.dip2px(this, 5), PhoneUtils.dip2px(this, 5), PhoneUtils.dip2px(this, 5), PhoneUtils.dip2px(this, 5));
			params.setMargins(PhoneUtils.dip2px(this, 5), PhoneUtils.dip2px(this, 5), PhoneUtils.dip2px(this, 5), PhoneUtils.dip2px(this, 5));
			tv.setGravity(Gravity.CENTER);
			tv.setText("第" + (i + 1) + "天");
			tv.setTextColor(getResources().getColor(R.color.tran_gray1));
			tv.setClickable(true);
			// The 0-based index doubles as view id, so the click handler converts it back to day
			// getId() + 1.
			tv.setId(i);
			tv.setBackgroundResource(R.drawable.gray_rect_with_round);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSelectedDay(v.getId() + 1);
				}
			});
			tvLists.add(tv);
			ll_day.addView(tv);
		}

	}

	/**
	 * 清空所有选择天 tv 状态
	 */
	private void clearSelectedDay() {
		if (tvLists.size() > 0) {
			for (TextView tv : tvLists) {
				tv.setBackgroundResource(R.drawable.gray_rect_with_round);
				tv.setTextColor(getResources().getColor(R.color.tran_gray1));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap after a completed range, or on the last tapped cell, restarts with that cell as
		// start. For example, with 9 to 12 done, tapping 15 rebuilds the grid with only 15 marked
		// and sets currIndex to 1.
		if (currIndex >= 2 || selectedIndex == position) {
			currIndex = 1;
			selectedIndex = position;
			gv_time.setAdapter(new TimeGridViewAdapter(this, position + 1, 0));
			startTime = position + 1;
			endTime = 0;
		} else {
			// Otherwise the tapped cell is recoloured directly, without rebuilding the adapter.
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			if (currIndex == 0) {
				startTime = position + 1;
				tv_title.setText("开始");
				tv_time.setTextColor(getResources().getColor(R.color.white));
			} else {
				// An end earlier than the start resets the range, with the tapped hour as the new
				// start. currIndex becomes 0 here and 1 after the increment below.
				if (startTime > position + 1) {
					currIndex = 0;
					selectedIndex = -1;
					gv_time.setAdapter(new TimeGridViewAdapter(this, position + 1, 0));
					startTime = position + 1;
					endTime = 0;
				} else {
					endTime = position + 1;
					tv_title.setText("结束");
					tv_time.setTextColor(getResources().getColor(R.color.white));
				}
			}
			selectedIndex = position;
			tv_title.setVisibility(View.VISIBLE);
			currIndex++;
			// For start 9 and end 12, child 8 gets the left-rounded shape and children 9 and 10
			// (hours 10 and 11) turn green. The tapped cell, hour 12, gets the right-rounded
			// shape.
			if (startTime != 0 && endTime != 0) {
				gv_time.getChildAt(startTime - 1).setBackgroundResource(R.drawable.f_main_left_round_rect);
				view.findViewById(R.id.ll_main).setBackgroundResource(R.drawable.f_main_right_round_rect);
				for (int i = startTime; i < endTime - 1; i++) {
					gv_time.getChildAt(i).setBackgroundResource(R.color.btn_bg_green);
					((TextView) gv_time.getChildAt(i).findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color.white));
				}
			} else {
				// With only a start chosen, the tapped cell gets the fully rounded shape.
				view.findViewById(R.id.ll_main).setBackgroundResource(R.drawable.f_main_round_rect);
			}
		}
	}

	private void setFocusDate(int day, int startTime, int endTime) {
		if (day > 0) {
			setSelectedDay(day);
		}
		// A preset range is used only when both hours are positive and end is later than start.
		// currIndex 2 makes the next tap begin a new range.
		if (startTime > 0 && endTime > 0 && endTime > startTime) {
			gv_time.setAdapter(new TimeGridViewAdapter(this, startTime, endTime));
			currIndex = 2;
			this.startTime = startTime;
			this.endTime = endTime;
		}
	}

	private void setSelectedDay(int selectedDay) {
		clearSelectedDay();
		// The day must index an existing button; otherwise, for example day 5 with 3 buttons, it
		// falls back to day 1.
		if (tvLists.size() > 0 && tvLists.size() > selectedDay - 1) {
			this.selectedDay = selectedDay;
			Constant.SELECTEDDAY = selectedDay;
			tvLists.get(selectedDay - 1).setBackgroundResource(R.drawable.f_main_round_rect);
			tvLists.get(selectedDay - 1).setTextColor(getResources().getColor(R.color.white));
		} else {
			Constant.SELECTEDDAY = this.selectedDay = 1;
			tvLists.get(0).setBackgroundResource(R.drawable.f_main_round_rect);
			tvLists.get(0).setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// Checked in order day, start, end; only the first missing one is reported.
				if (selectedDay < 1) {
					ShowToast.showText("请选择当前天数");
				} else if (startTime < 1) {
					ShowToast.showText("请选择开始时间");
				} else if (endTime < 1) {
					ShowToast.showText("请选择结束时间");
				} else {
					// The target activity is found by name as the running package plus
					// ".MainActivity".
					String classpackage = InitMainApplication.RUNNINGContext.getPackageName() + ".MainActivity";
					Class<?> c = null;
					try {
						c = Class.forName(classpackage);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					try {
						// For day 2 and hours 9 to 12 this appends
						// "&selectedDay=2&time=9:00-12:00&z_pagetitle=行程资源选择" to the "willurl"
						// extra. finish runs only if opening succeeded.
						PhoneUtils.hrefActivityOfWeb(c.newInstance(), 0,
							getIntent().getStringExtra("willurl") + "&selectedDay=" + selectedDay
									+ "&time=" + startTime + ":00-" + endTime + ":00&z_pagetitle=行程资源选择");
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
		}
	}
}
