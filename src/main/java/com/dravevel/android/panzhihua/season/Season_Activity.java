/*
 * Shows an auto-scrolling pager of four fixed season images with a circle indicator and a back
 * button that closes the screen. Scrolling starts in doInit, starts again in onResume and stops in
 * onPause. The pager adapter reports image taps through handlerclick, which can open the album
 * screen.
 */
package com.dravevel.android.panzhihua.season;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.album.AlbumActivity;

import java.util.ArrayList;
import java.util.List;

import z.com.help3utils4.AdvertImagePagerAdapter;
import z.com.help3utils4.AutoScrollViewPager;
import z.com.help3utils4.CirclePageIndicatorB;
import z.com.help3utils4.PageIndicator;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class Season_Activity extends BaseActivity {
	/**
	 * Static fields are shared by all instances of this activity, and each onCreate overwrites
	 * params with the launching intent's parameters.
	 */
	private static String params = "";
	private AutoScrollViewPager viewPager;
	private List<Integer> imageIdList;
	PageIndicator mIndicator;
	private static String activityname = "季节";
	private String AID = "com.dravevel.android.panzhihua.season.Season_Activity";
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two indicator colours go into the shared application map before the layout is set.
		InitMainApplication.STATICMAP.put("PZH_LUBOCOLOR", new int[]{R.color.circle_default,R.color.circle_select});
		setContentView(R.layout.season_activity);
		params = PhoneUtils.getIntentParams(getIntent());
		doInit();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the socket count kept under this activity's id and records it as the current
		// activity.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
		this.viewPager.startAutoScroll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.viewPager.stopAutoScroll();
	}

	private void doInit() {
		viewPager = (AutoScrollViewPager) this.findViewById(R.id.view_pager_advert);
		mIndicator = (CirclePageIndicatorB) this.findViewById(R.id.indicator);
		imageIdList = new ArrayList<Integer>();
		imageIdList.add(R.drawable.j1);
		imageIdList.add(R.drawable.j2);
		imageIdList.add(R.drawable.j3);
		imageIdList.add(R.drawable.j4);
		viewPager.setAdapter(new AdvertImagePagerAdapter(Season_Activity.this, imageIdList,handlerclick));
		mIndicator.setViewPager(viewPager);
		viewPager.setInterval(10000);
		viewPager.startAutoScroll();
		// start in the middle of the range, aligned to the first image
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % imageIdList.size());
		back = (ImageView)findViewById(R.id.season_back);
		addclickfun();
	}
	private void addclickfun() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Season_Activity.this.finish();
			}
		});
	}
	private Handler handlerclick = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a message whose "msg" value, once trimmed, equals this literal opens the album;
			// any other message is ignored.
			if((""+msg.getData().get("msg")).trim().equals("2666666")){
				PhoneUtils.hrefActivity(Season_Activity.this, new AlbumActivity(), 0);
			}
		}
	};
}
