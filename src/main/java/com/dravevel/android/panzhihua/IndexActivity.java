/*
 * Home screen with a two-page ViewPager of fragments and three buttons, each opening
 * Hometableactivity_Activity on a different tab. The tab choice travels through the shared
 * temporary map: the button writes 1, 2 or 3 under PAN_Tabel_Which just before launching, rather
 * than putting an extra on the launch. Pressing back sends the user to the launcher instead of
 * closing this screen.
 */
package com.dravevel.android.panzhihua;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dravevel.android.panzhihua.hometableactivity.Hometableactivity_Activity;
import com.dravevel.android.ui.indexFragment1;
import com.dravevel.android.ui.indexFragment2;

import java.util.ArrayList;

import z.com.systemutils.BaseActivityFragmentBase;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class IndexActivity extends BaseActivityFragmentBase {
	
    private ViewPager viewPager;
    ImageView gonear,gosearch,gomy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_main);
        // viewPager must be found before InitViewPager runs, because the adapter's constructor
        // attaches itself to it.
        viewPager = (ViewPager) findViewById(R.id.vp_index);
        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        InitViewPager();
        gofindViewById();
    }
    private void gofindViewById()
    {
    	gonear = (ImageView) findViewById(R.id.pan_index_button_near);
    	gosearch = (ImageView) findViewById(R.id.pan_index_button_search);
    	gomy = (ImageView) findViewById(R.id.pan_index_button_my);
    	//找周边
    	gonear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InitMainApplication.setTmpMap("PAN_Tabel_Which", 1);
				PhoneUtils.hrefActivity(new Hometableactivity_Activity(), 1);
			}
		});
    	//搜索
    	gosearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InitMainApplication.setTmpMap("PAN_Tabel_Which", 2);
				PhoneUtils.hrefActivity(new Hometableactivity_Activity(), 1);
			}
		});
    	//我的
    	gomy.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			InitMainApplication.setTmpMap("PAN_Tabel_Which", 3);
    			PhoneUtils.hrefActivity(new Hometableactivity_Activity(), 1);
    		}
    	});
    }
    private void InitViewPager(){
    	TabsAdapter mTabsAdapter = new TabsAdapter(this, viewPager);
    	mTabsAdapter.addTab(indexFragment1.class, new Bundle());
    	mTabsAdapter.addTab(indexFragment2.class, new Bundle());
    }
    /**
     * Keeps a list of fragment classes with their argument bundles and creates each fragment only
     * when the pager asks for that position. It also registers itself as the page change listener,
     * though its three callbacks do nothing.
     */
    public class TabsAdapter extends FragmentPagerAdapter implements
            ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final ViewPager mViewPager;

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
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }
        public void addTab(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            // Notifying after each add lets the attached pager pick up the new count.
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mTabs.size();
        }
        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Fragment.instantiate creates the class by reflection, so each tab class needs a
            // public no-argument constructor. The stored args bundle is handed to the new
            // fragment.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageSelected(int arg0) {
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Matches on the key code only, so both the press and the release of back start the home
    	// intent. Returning false without calling super keeps the activity from finishing.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
		{
			Intent i= new Intent(Intent.ACTION_MAIN);  
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
			i.addCategory(Intent.CATEGORY_HOME);  
			startActivity(i);
			return false;
		}
    	return super.dispatchKeyEvent(event);
    }
}
