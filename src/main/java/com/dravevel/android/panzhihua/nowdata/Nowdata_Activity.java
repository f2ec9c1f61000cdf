/*
 * Shows live visitor counts for scenic areas, fetched from the server and laid out twice: on a
 * left page and on a right page with a different item layout, one visible at a time.
 * getandsetdatas clears both pages, posts method=realTime to the path configured as
 * serverpathnowdata, stamps the time and hands the rows array to addViews. addViews fills both
 * pages in step, two items per horizontal row, and setone_people turns each entry's current and
 * maximum counts into a text and a five-star rating. The title-bar button flips the visible page,
 * and pull-to-refresh repeats the fetch.
 */
package com.dravevel.android.panzhihua.nowdata;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravevel.android.panzhihua.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.AlwaysMarqueeTextView;
import z.ui.extend.CustomSwipeToRefresh;

/**
 * 景区现状
 */
public class Nowdata_Activity extends BaseActivity {

		
	private static String activityname = "景区现状";
	private static String params = "";
	/**
	 * 0 while the left page is shown and 1 while the right page is; the title-bar button flips it
	 * along with the two views.
	 */
	int ISHOWWHAT = 0;
	/**
	 * These hold the most recently inflated left and right item views, and addViews reassigns them
	 * for each entry.
	 */
	View viewleftone,viewrightone;
	ViewGroup mainleft, mainright, now_p1,now_p2,now_data_p1, now_data_p2;
	CustomSwipeToRefresh swipelayout;
	View view_left, view_right;
	TextView timeleft, timeright;
	private String AID = "com.dravevel.android.panzhihua.nowdata.Nowdata_Activity";

	LinearLayout.LayoutParams lp=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.nowdata_activity);
		setBaseInfo(activityname, true, "", null);
		params = PhoneUtils.getIntentParams(getIntent());
		// doInit must follow setContent, because it looks up the containers and starts the first
		// fetch. view_left and view_right are assigned later, which works because only the button
		// handler reads them.
		doInit();
		setRights("5", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ISHOWWHAT == 0) {

					view_left.setVisibility(View.GONE);
					view_right.setVisibility(View.VISIBLE);
					ISHOWWHAT = 1;
				} else {

					view_left.setVisibility(View.VISIBLE);
					view_right.setVisibility(View.GONE);
					ISHOWWHAT = 0;
				}
			}
		});
		swipelayout = (CustomSwipeToRefresh) findViewById(R.id.nowdata_swipe_container);

		swipelayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The swipe indicator stops at once; the loading overlay opened in
						// getandsetdatas shows progress for the request instead.
						swipelayout.setRefreshing(false);
						getandsetdatas();
					}

				});

		swipelayout.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);

		view_left = findViewById(R.id.now_left_page);
		view_right = findViewById(R.id.now_right_page);

	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 0, 2, 0);

		mainleft = (ViewGroup) findViewById(R.id.nd_left);
		mainright = (ViewGroup) findViewById(R.id.nd_right);

		timeleft = (TextView) findViewById(R.id.nd_time_left);
		timeright = (TextView) findViewById(R.id.nd_time_right);

		getandsetdatas();

	}
	
	
	
	private void getandsetdatas() {
		// 刷新时，移除之前的所有数据
	
					mainleft.removeAllViews();
					mainright.removeAllViews();
					FunJavaScript.openAndroidLoading("");
					Map<String, String> paramsmap = new HashMap<String, String>();
					paramsmap.put("method", "realTime");
					paramsmap.put("format", "json");
					new AsynPost(InitMainApplication.getValbyKey("serverpathnowdata"),paramsmap,0L, new CompleteFuncData(){
						@Override
						public void success(String result) {
							FunJavaScript.closeofAndroidofLoading();

					try {
						Date date = new Date();
						DateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						// The time shown is when the reply reached the device, not a server time.
						// It is set before parsing, so it changes even if the JSON is invalid.
						String time = format.format(date);
						timeleft.setText(time);
						timeright.setText(time);
						JSONObject obj = new JSONObject(result);
						// An earlier request may have answered since the clear, so its rows go too.
						mainleft.removeAllViews();
						mainright.removeAllViews();
						addViews(obj.getJSONArray("rows"));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					}}).execute();
				
	}

	private void addViews(JSONArray jsonArray) throws JSONException {
		LinearLayout m_LinearLayout = null, m_LinearLayout_right = null;
		int allcount = jsonArray.length();

		if (allcount>0) {

			for (int i = 0; i < allcount; i++) {
				JSONObject oneobj=(JSONObject) jsonArray.get(i);
				viewleftone = LayoutInflater.from(
						InitMainApplication.RUNNINGContext).inflate(
						R.layout.nowdata_activity_oneitem, null);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
						1);

				// Even indexes open a new row with a 12-pixel top gap, and odd ones join that row
				// after a 10-pixel spacer. With five entries, the rows hold items 0 and 1, then 2
				// and 3, then 4 alone.
				if (i % 2 == 0) {
				m_LinearLayout = new LinearLayout(this);
				m_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 12, 0, 0);
				mainleft.addView(m_LinearLayout, layoutParams);
				m_LinearLayout.addView(viewleftone, layoutParams2);
				} else {
					LinearLayout emptylinear = new LinearLayout(this);
					LinearLayout.LayoutParams layoutParamsempty = new LinearLayout.LayoutParams(
							10,
							LinearLayout.LayoutParams.MATCH_PARENT);
					m_LinearLayout.addView(emptylinear, layoutParamsempty);
					m_LinearLayout.addView(viewleftone, layoutParams2);
				}
				
				//新建右边的页面view
				viewrightone = LayoutInflater.from(
						InitMainApplication.RUNNINGContext).inflate(
						R.layout.nowdata_activity_oneitem2, null);
				// The right page is built with the same pairing, so both pages have the same rows
				// in the same order.
				if (i % 2 == 0) {
					m_LinearLayout_right = new LinearLayout(this);
					m_LinearLayout_right.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 12, 0, 0);
					mainright.addView(m_LinearLayout_right, layoutParams);
					m_LinearLayout_right.addView(viewrightone, layoutParams2);
					} else {
						LinearLayout emptylinear = new LinearLayout(this);
						LinearLayout.LayoutParams layoutParamsempty = new LinearLayout.LayoutParams(
								10,
								LinearLayout.LayoutParams.MATCH_PARENT);
						m_LinearLayout_right.addView(emptylinear, layoutParamsempty);
						m_LinearLayout_right.addView(viewrightone, layoutParams2);
					}
				
				
				now_p1 = (ViewGroup) viewleftone
						.findViewById(R.id.now_people_item_1);
				now_data_p1 = (ViewGroup) viewrightone
						.findViewById(R.id.now_peopledata_item_2);
				AlwaysMarqueeTextView tv_title1= (AlwaysMarqueeTextView) viewleftone.findViewById(R.id.now_people_item_name_1);
				AlwaysMarqueeTextView tv_title2= (AlwaysMarqueeTextView) viewrightone.findViewById(R.id.now_people_item_name_2);
				// The load is on a 0 to 5 scale: result 80 and maxpeople 100 give 80 * 5 / 100 =
				// 4.0, which reaches the red threshold. Float division by a maxpeople of 0 does
				// not throw; it gives Infinity, or NaN when result is also 0.
				float onehave = Float.parseFloat(oneobj.get("result")+ "") * 5 / Float.parseFloat(oneobj.get("maxpeople") + "");
				String data1 = oneobj.get("result") + "/" + oneobj.get("maxpeople");
				String jq_name=oneobj.get("name")+"";
				tv_title1.setText(jq_name);
				tv_title2.setText(jq_name);
				setone_people(now_p1, now_data_p1, data1, onehave);
			}
			// With an odd count, the last row holds one item. A weight-1 empty view fills the
			// second half, so that item keeps half the width.
			if (allcount % 2 != 0) {
				   LinearLayout emptylinear2 = new LinearLayout(this);
				   LinearLayout.LayoutParams layoutParamsempty2 = new LinearLayout.LayoutParams(
						   LinearLayout.LayoutParams.MATCH_PARENT,
						   LinearLayout.LayoutParams.MATCH_PARENT,1);
				   m_LinearLayout.addView(emptylinear2, layoutParamsempty2);
				   LinearLayout emptylinear3 = new LinearLayout(this);
				   m_LinearLayout_right.addView(emptylinear3, layoutParamsempty2);

			}
		}
	}


	/**
	 * vg is the left item's container, whose first child is emptied and given a rating layout. The
	 * first child of vgtext, the right item's container, must be a TextView. have is the 0 to 5
	 * load.
	 */
	private void setone_people(ViewGroup vg, ViewGroup vgtext, String datais,
			float have) {
		// vg为这个景区的view
		ViewGroup no2_child1 = (ViewGroup) vg.getChildAt(0);
		
		TextView tvis= (TextView) vgtext.getChildAt(0);
		tvis.setText(datais);
		no2_child1.removeAllViews();
		// At a load of 4 or more, the right item's text turns orange and its parent gets the red
		// background. Nothing restores the normal look, and none is needed because addViews
		// inflates fresh items on each refresh.
		if(have>=4f){
			View vp2 = (View) vgtext.getParent();
			tvis.setTextColor(R.drawable.people_red);
			tvis.setTextColor(Color.parseColor("#ff9853"));
			vp2.setBackgroundResource(R.drawable.f_main_round_now_background_red);
			
		}
		
		View ratingView;
		// The same threshold picks the red rating layout and gives the left item's parent the red
		// background.
		if (have >= 4f) {
			ratingView = LayoutInflater.from(
					InitMainApplication.RUNNINGContext).inflate(
					R.layout.nowdata_peopleratingred, null);
		
			View vp = (View) vg.getParent();
			vp.setBackgroundResource(R.drawable.f_main_round_now_background_red);
		} else {
			ratingView = LayoutInflater.from(
					InitMainApplication.RUNNINGContext).inflate(
					R.layout.nowdata_peoplerating, null);
		}

		// 设置ratingbar
		RatingBar rb = (RatingBar) ratingView.findViewById(R.id.ratingbar);
		no2_child1.addView(ratingView);
		rb.setRating(have);
	}

	private final class Onclickaction implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}

}
