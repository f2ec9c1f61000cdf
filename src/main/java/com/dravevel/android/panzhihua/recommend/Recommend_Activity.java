/*
 * Shows a back button and a horizontal image strip whose data is six copies of the launcher icon.
 * onCreate inflates the layout, stores the intent parameters and calls doInit. doInit wires the
 * back button, builds the adapter from mDatas, sets both strip listeners and only then hands the
 * adapter to the strip. Each onResume clears a counter looked up through this screen's AID and
 * records AID as the application's current activity.
 */
package com.dravevel.android.panzhihua.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravevel.android.help3.HorizontalScrollViewAdapter;
import com.dravevel.android.help3.MyHorizontalScrollView;
import com.dravevel.android.panzhihua.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 推荐
 */
public class Recommend_Activity extends BaseActivity {
	private static String activityname="推荐";
	private static String params="";
	private ImageView back;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	/**
	 * Six entries, all the same drawable; the list's length decides how many items the strip gets.
	 */
	private List<Integer> mDatas = new ArrayList<Integer>(Arrays.asList(R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher));
	private String AID="com.dravevel.android.panzhihua.recommend.Recommend_Activity";//这种结构是这个一个活动的ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_activity);
		// params is static, so every instance shares it and each new onCreate overwrites it.
		params=PhoneUtils.getIntentParams(getIntent());
		doInit();
	}
	protected void onResume() {
		super.onResume();
		// The counter cleared is the one found by passing AID through HelpUtils.getSfromI, so it
		// depends on AID staying unchanged.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));//增加一个 有负数 显示数 清除
		InitMainApplication.nowactivity=AID;//说明现在有一个活动 显示过
	}
	protected void onDestroy() {
		super.onDestroy();
	};
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Must run after setContentView, because every findViewById here looks inside the inflated
	 * recommend_activity layout.
	 */
	private void doInit(){
		back=(ImageView)findViewById(R.id.tuijian_back);
		addclickfun();
		
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		mAdapter = new HorizontalScrollViewAdapter(this, mDatas);
		// 添加滚动回调
		mHorizontalScrollView
				.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener()
				{
					@Override
					public void onCurrentImgChanged(int position,
							View viewIndicator)
					{
					}
				});
		// 添加点击回调
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener()
		{

			@Override
			public void onClick(View view, int position)
			{
			}
		});
		// 设置适配器
		mHorizontalScrollView.initDatas(mAdapter);
		
	}
	
	private final class Onclickaction implements android.view.View.OnClickListener{
		public void onClick(View v) {
		}
	}
	
	
	
	
	/**
	 * Finishing the activity is the back button's only action, returning to whatever screen is
	 * below in the back stack.
	 */
	private void addclickfun(){
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Recommend_Activity.this.finish();
			}
		});
	}
	
}
