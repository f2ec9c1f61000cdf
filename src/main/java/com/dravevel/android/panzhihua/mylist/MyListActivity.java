/*
 * Shows the user's shares or favourites, chosen by the typeInt intent extra, as five swipeable
 * pages backed by one fragment class. InitTextView fills the tab list and wires each radio button
 * to a page index. InitViewPager then builds TabsAdapter, which attaches itself to the pager and
 * adds one page per category, each with its own arguments. The tab list and the adapter's page
 * list share the same index order, so a page change can check the matching button.
 */
package com.dravevel.android.panzhihua.mylist;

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

@SuppressWarnings("deprecation")
public class MyListActivity extends BaseActivityFragmentBase implements View.OnClickListener{
	private ViewPager viewPager;
	private TextView tvName;
	private String title = "我的分享";
	/**
	 * 1 means shares and any other value shows the favourites title; the value is passed on to
	 * every page.
	 */
	private int typeInt =1;
	private ArrayList<RadioButton> tabs = new ArrayList<RadioButton>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylist);
		// A missing extra defaults to 1, the shares view.
		typeInt = getIntent().getIntExtra("typeInt", 1);
		
		doInit();
	}
	/**
	 * 初始化method
	 */
	public void doInit(){
		tvName = (TextView) findViewById(R.id.include_tv_title_name);
		title = typeInt==1?"我的分享":"我的收藏";
		tvName.setText(title);

		viewPager = (ViewPager) findViewById(R.id.vp_for_mylist);
		// With five pages, a limit of 4 keeps every page alive whichever one is shown, so swiping
		// back does not rebuild a list or reload its data.
		viewPager.setOffscreenPageLimit(4);
		
		// Tabs are set up first so that the list read by onPageSelected is full before the adapter
		// starts reporting page changes.
		InitTextView();
		InitViewPager();
	}
	
	/** 
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		TabsAdapter mTabsAdapter = new TabsAdapter(this, viewPager);
		Bundle bundle = new Bundle();
		bundle.putString("type", "scenery");
		bundle.putString("typeInt", typeInt + "");
		// Page order here must match the button order in InitTextView: indexes 0 to 4 are scenery,
		// hotel, dining, shopping and recreation.
		mTabsAdapter.addTab(MyListFragment.class, bundle);

		Bundle bundle1 = new Bundle();
		bundle1.putString("type", "hotel");
		bundle1.putString("typeInt", typeInt + "");
		mTabsAdapter.addTab(MyListFragment.class, bundle1);

		Bundle bundle2 = new Bundle();
		bundle2.putString("type", "dining");
		bundle2.putString("typeInt", typeInt + "");
		mTabsAdapter.addTab(MyListFragment.class, bundle2);

		Bundle bundle3 = new Bundle();
		bundle3.putString("type", "shopping");
		bundle3.putString("typeInt", typeInt + "");
		mTabsAdapter.addTab(MyListFragment.class, bundle3);

		Bundle bundle4 = new Bundle();
		bundle4.putString("type", "recreation");
		bundle4.putString("typeInt", typeInt + "");
		mTabsAdapter.addTab(MyListFragment.class, bundle4);
	}
	
	private void InitTextView() {
		RadioButton tvSce = (RadioButton) findViewById(R.id.rb_mylist_scenery);
		tvSce.setOnClickListener(new MyOnClickListener(0));
		tabs.add(tvSce);
		RadioButton tvHotel = (RadioButton) findViewById(R.id.rb_mylist_hotel);
		tvHotel.setOnClickListener(new MyOnClickListener(1));
		tabs.add(tvHotel);
		RadioButton tvDining = (RadioButton) findViewById(R.id.rb_mylist_dining);
		tvDining.setOnClickListener(new MyOnClickListener(2));
		tabs.add(tvDining);
		RadioButton tvShopping = (RadioButton) findViewById(R.id.rb_mylist_shopping);
		tvShopping.setOnClickListener(new MyOnClickListener(3));
		tabs.add(tvShopping);
		RadioButton tvRecreation = (RadioButton) findViewById(R.id.rb_mylist_recreation);
		tvRecreation
				.setOnClickListener(new MyOnClickListener(4));
		tabs.add(tvRecreation);
	}
	
	/**
	 * Ties one radio button to a fixed page index and switches the pager there with a smooth
	 * scroll.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			this.index = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index, true);
		}
	}
	
	/**
	 * @category 自动替换ViewPager和RadioGroup的适配器
	 */
	@SuppressWarnings("rawtypes")
	public class TabsAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

		public TabsAdapter(FragmentActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mViewPager = pager;
			// The adapter registers itself as the pager's adapter and page listener here, so
			// constructing a TabsAdapter is all it takes to connect it.
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(Class<?> clss, Bundle args) {
			TabInfo info = new TabInfo(clss, args);
			mTabs.add(info);
			// Tells the pager the count changed, so tabs added after construction appear.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Builds a new fragment from the stored class name with that tab's arguments; the
			// pager calls this only for pages it has no fragment for yet.
			return Fragment.instantiate(mContext, info.clss.getName(),
					info.args);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
			// Checks the matching radio button half a second after a page is selected; position
			// indexes the activity's tabs list, so both lists must keep the same order.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tabs.get(position).setChecked(true);
				}
			}, 500);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.include_btn_title_right:
			// Opens the index screen and then clears every other activity, leaving the user on the
			// home screen.
			PhoneUtils.hrefActivity(this,new IndexActivity(), 0);
			PhoneUtils.clearactivityAllbesidescontents("com.dravevel.android.panzhihua.IndexActivity");
			break;
		default:
			break;
		}
	}
}
