/*
 * Hosts the order screen: four pages of MyOrderListFragment in a ViewPager, one per payStates
 * value "0" to "3", with a row of radio buttons as tabs. Radio button i and page i stand for the
 * same state. A button click moves the pager, and a page change checks the matching button after a
 * delay. doInit fills the button list before the adapter is attached, because the page listener
 * indexes into that list.
 */
package com.dravevel.android.panzhihua.orderlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravevel.android.panzhihua.IndexActivity;
import com.dravevel.android.panzhihua.R;

import java.util.ArrayList;

import z.com.systemutils.BaseActivityFragmentBase;
import z.com.systemutils.PhoneUtils;

public class MyOrderListActivity extends BaseActivityFragmentBase implements View.OnClickListener {
	private TextView tvName;
	private ViewPager viewPager;
	/**
	 * Indexed by page position, so the order of adds in InitTextView must match the order of
	 * addTab calls in InitViewPager.
	 */
	private ArrayList<RadioButton> tabs = new ArrayList<RadioButton>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderlist);
		doInit();
	}
	
	public void doInit(){
		tvName = (TextView)findViewById(R.id.include_tv_title_name);
		tvName.setText("我的订单");
		viewPager = (ViewPager)findViewById(R.id.vp_for_myorder);
		// With four pages, a limit of 3 keeps every page's view alive, so switching tabs does not
		// rebuild a fragment's loaded list.
		viewPager.setOffscreenPageLimit(3);
		// Buttons first, so tabs is filled before the pager can report a page selection.
		InitTextView();
		InitViewPager() ;
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// The constructor attaches the adapter to the pager and registers it as the page change
		// listener.
		TabsAdapter mTabsAdapter = new TabsAdapter( this, viewPager);
		Bundle bundle1 = new Bundle();
		bundle1.putString("payStates", "0");
		mTabsAdapter.addTab( MyOrderListFragment.class,bundle1);
		Bundle bundle2 = new Bundle();
		bundle2.putString("payStates", "1");
		mTabsAdapter.addTab(MyOrderListFragment.class,bundle2);
		Bundle bundle3 = new Bundle();
		bundle3.putString("payStates", "2");
		mTabsAdapter.addTab(MyOrderListFragment.class,bundle3);
		Bundle bundle4 = new Bundle();
		bundle4.putString("payStates", "3");
		mTabsAdapter.addTab(MyOrderListFragment.class,bundle4);
	}
	
	/**
	 * 初始化RadioButton选项
	 */
	private void InitTextView(){
		RadioButton tvItem1 = (RadioButton)findViewById(R.id.rb_myorder_staypay);
		// Each listener holds the page index its button stands for.
		tvItem1.setOnClickListener(new MyOnClickListener(0));
		tabs.add(tvItem1);

		RadioButton tvItem2 = (RadioButton)findViewById(R.id.rb_myorder_notuse);
		tvItem2.setOnClickListener(new MyOnClickListener(1));
		tabs.add(tvItem2);

		RadioButton tvItem3 = (RadioButton)findViewById(R.id.rb_myorder_complete);
		tvItem3.setOnClickListener(new MyOnClickListener(2));
		tabs.add(tvItem3);

		RadioButton tvItem4 = (RadioButton)findViewById(R.id.rb_myorder_refund);
		tvItem4.setOnClickListener(new MyOnClickListener(3));
		tabs.add(tvItem4);
	}
	
	/**
	 * 自定义选项卡监听，改变卡片位置
	 *
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Passing true makes the pager scroll to the page with animation instead of jumping to
			// it.
			viewPager.setCurrentItem(index,true);
		}
	};
	
	/**
	 * Builds each page from a fragment class plus its arguments Bundle, and checks the matching
	 * radio button when a page is selected.
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}
		private final ViewPager mViewPager;
		public TabsAdapter(FragmentActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mViewPager = pager;
			// Setting the adapter here means pages exist as soon as addTab notifies the change.
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(Class<?> clss, Bundle args) {
			TabInfo info = new TabInfo(clss, args);
			mTabs.add(info);
			// Tells the pager its page count grew after each added tab.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// The Bundle becomes the fragment's arguments, which is how MyOrderListFragment reads
			// its payStates.
			return Fragment.instantiate(mContext, info.clss.getName(),info.args);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {}

		@Override
		public void onPageSelected(final int position) {
			// Checks the radio button 500 ms after the page is selected; position indexes tabs
			// directly, so it must be below tabs.size().
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tabs.get(position).setChecked(true);
				}
			}, 500);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back view closes this screen.
		case R.id.include_title_back:
			finish();
			break;
		case R.id.include_btn_title_right:
			// Opens IndexActivity, then passes that activity's class name to
			// PhoneUtils.clearactivityAllbesidescontents.
			PhoneUtils.hrefActivity(MyOrderListActivity.this, new IndexActivity(), 0);
			PhoneUtils.clearactivityAllbesidescontents("com.dravevel.android.panzhihua.IndexActivity");
			break;
		}
	}
}
