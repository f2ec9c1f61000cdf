/*
 * Bottom navigation host built on TabActivity. initview registers tabs TAB01 to TAB04, which
 * launch IndexActivity, MapActivity, Table_search_Activity and Table_my_Activity. It then selects
 * the tab index stored under PAN_Tabel_Which in InitMainApplication, defaulting to 1, and checks
 * the matching radio button. Radio buttons two to four switch to tabs 1 to 3; the first button
 * instead navigates to IndexActivity through PhoneUtils and finishes this host. On creation the
 * host joins InitMainApplication's activity list and clears earlier activities, and every resume
 * records its AID as the current activity.
 */
package com.dravevel.android.panzhihua.hometableactivity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dravevel.android.map.MapActivity;
import com.dravevel.android.panzhihua.IndexActivity;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.table_my.Table_my_Activity;
import com.dravevel.android.panzhihua.table_search.Table_search_Activity;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class Hometableactivity_Activity extends TabActivity implements
		TabHost.OnTabChangeListener, RadioGroup.OnCheckedChangeListener {
	
	private RadioGroup rg;
	/**
	 * Public and static, holding this host's TabHost once initview has run.
	 */
	public static TabHost tabHost;
	private String currentTabId; 
	private static  String activityname="底部菜单导航页面";
	private static  String params="";
	// 当前activity 名称标识
	private String AID="com.dravevel.android.panzhihua.hometableactivity.Hometableactivity_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hometableactivity_activity);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 使页面支持透明色
		InitMainApplication.allACTIVITY.add(this);
		InitMainApplication.RUNNINGContext = this;
		// 把上一页面的activity都清空掉
		PhoneUtils.clearactivityBeforeThis();
		getTabHost().setOnTabChangedListener(this);  
	    currentTabId = "TAB01";   
		initview();
	}
	
	// 捕获返回键抬起的事件
	long exitTime = 0;
		/**
		 * Only a back-key release is handled here. A release more than 2000 ms after exitTime
		 * shows a toast and stamps the time; a second release within 2000 ms starts the HOME
		 * intent and returns false. Because exitTime begins at 0, the first back press shows the
		 * toast. All other key events go to the default dispatch.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean backType=true;
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					ShowToast.showText("再按一次退出!");
					exitTime = System.currentTimeMillis();
				} else {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
					backType= false;
				}
			}else{
				backType=super.dispatchKeyEvent(event);
			}
			return backType;
		}
	
	/**
	 * 初始化页面
	 */	
	private void initview(){
		rg=(RadioGroup) findViewById(R.id.rg_main_menu);
		rg.setOnCheckedChangeListener(this);
		tabHost= getTabHost();
		// These instances are used only to take their class for each tab's Intent; the TabHost
		// starts its own copies of the activities.
		IndexActivity indexActivity = new IndexActivity();
		MapActivity mapActivity=new MapActivity();
		Table_search_Activity searchactivity=new Table_search_Activity();
		Table_my_Activity myactivity=new Table_my_Activity();
		settingTab(Hometableactivity_Activity.this,tabHost,indexActivity,"TAB01");
		settingTab(Hometableactivity_Activity.this,tabHost,mapActivity,"TAB02");
		settingTab(Hometableactivity_Activity.this,tabHost,searchactivity,"TAB03");
		settingTab(Hometableactivity_Activity.this,tabHost,myactivity,"TAB04");

		// Defaults to index 1, the map tab; a stored value of "2" selects the search tab instead.
		// The parsed number must lie in 0 to 3, because it indexes both the tabs and the radio
		// group's children.
		int indexset=1;
		Object comeindex=InitMainApplication.getTmpMap("PAN_Tabel_Which");
		if(comeindex!=null){
			indexset=Integer.parseInt(""+comeindex);
		}
		tabHost.setCurrentTab(indexset);
		((RadioButton)rg.getChildAt(indexset)).setChecked(true);
	} 
	/**
	 * Each tab uses its id string as its indicator and an Intent for the given activity's class as
	 * its content.
	 */
	private void settingTab(Context context, TabHost tabHost, Activity activity,String tabName) {
	    Intent intent = new Intent(context,activity.getClass());
	    TabHost.TabSpec tabSpec1 = tabHost.newTabSpec(tabName).setIndicator(tabName).setContent(intent);
	    tabHost.addTab(tabSpec1);
	}
	@Override
	public void onTabChanged(String tabId) {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// The first button does not switch tabs; it leaves this host for IndexActivity.
		case R.id.rb_main_menu_1:
			PhoneUtils.hrefActivity(new IndexActivity(),1);
			finish();
			break;
		case R.id.rb_main_menu_2:
			tabHost.setCurrentTab(1);
			break;
		case R.id.rb_main_menu_3:
			tabHost.setCurrentTab(2);
			break;
		case R.id.rb_main_menu_4:
			tabHost.setCurrentTab(3);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 每次都要走这里 用来更新当前页面是哪个对象
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}
}
