/*
 * Robolectric tests of navigation out of the home pager, the tab host, the category screen, the
 * numbered menu routes, the custom-trip screen and the more-services screens. Most checks are
 * tables that pair a view id with an expected target, which is an Integer, an activity class or a
 * web page path, and hand each pair to the base helpers opens or opened. Back handling is checked
 * through the next started intent: leaving must start the launcher instead of finishing. Some
 * targets change after logIn, so those tests first run as a visitor, then log in and start the
 * screen again.
 */
package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dravevel.android.map.MapFindGuideActivity;
import com.dravevel.android.panzhihua.hometableactivity.Hometableactivity_Activity;
import com.dravevel.android.panzhihua.moreservice_forcall.Moreservice_forcall_Activity;
import com.dravevel.android.panzhihua.moreservice_forzx.Moreservice_forzx_Activity;
import com.dravevel.android.panzhihua.moreservices.Moreservices_Activity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.nowdata.Nowdata_Activity;
import com.dravevel.android.panzhihua.recommend.Recommend_new_Activity;
import com.dravevel.android.panzhihua.sceneryTicket.SceneryActivity;
import com.dravevel.android.panzhihua.season.Season_Activity;
import com.dravevel.android.panzhihua.selfcustom.SelfCustomActivity;
import com.dravevel.android.panzhihua.table_my.Table_my_Activity;
import com.dravevel.android.panzhihua.table_search.Table_search_Activity;

import org.junit.Test;

import cn.dravevel.ylh.frame.WebActivity;

public class HomeTest extends AppTest {
	static void back(Activity a) {
		// A key down followed by a key up, like a real press, so handlers on either event see it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void leftToLauncher() {
		// The next started activity must be a home-category intent, meaning the app went to the
		// launcher. The failure message shows the intent.
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertTrue(String.valueOf(i), i.hasCategory(Intent.CATEGORY_HOME));
		// Clears the started queue so later checks do not see this intent.
		shadowOf(app()).clearNextStartedActivities();
	}

	@Test
	public void homePagesAndButtonsOpenTheirScreens() {
		IndexActivity home = start(IndexActivity.class);
		ViewPager pages = home.findViewById(R.id.vp_index);
		assertEquals(2, pages.getAdapter().getCount());
		// Each pair is a view id and the target it must open: an Integer, an activity class or a
		// web page path.
		Object[][] page1 = {{R.id.go_list_food, 1}, {R.id.go_list_hotel, 2}, {R.id.go_list_joy, 3},
				{R.id.go_list_shopping, 4}, {R.id.go_list_ticket, SceneryActivity.class}, {R.id.go_list_roat, "trip.aspx"}};
		for (Object[] b : page1) opens(home, (Integer) b[0], b[1]);
		pages.setCurrentItem(1);
		// Lets the pager settle on page two before its buttons are clicked.
		idle();
		Object[][] page2 = {{R.id.index_tuijian, SelfCustomActivity.class}, {R.id.go_index2_now, "zjy/index.html"},
				{R.id.go_index2_zx, "list_news.aspx"}, {R.id.go_index2_720, "_720.aspx"},
				{R.id.go_index2_four, Season_Activity.class}, {R.id.go_index2_timebuy, MapFindGuideActivity.class},
				{R.id.go_index2_how, "lygl.aspx"}};
		for (Object[] b : page2) opens(home, (Integer) b[0], b[1]);

		// Back on home must start the launcher while the home activity stays alive.
		back(home);
		leftToLauncher();
		assertFalse(home.isFinishing());

		int[] buttons = {R.id.pan_index_button_near, R.id.pan_index_button_search, R.id.pan_index_button_my};
		// The buttons open the tab host on tabs 1 to 3 in order, with the button index being tab -
		// 1.
		for (int tab = 1; tab <= 3; tab++) {
			click(home, buttons[tab - 1]);
			assertEquals(tab, follow(Hometableactivity_Activity.class).getTabHost().getCurrentTab());
		}
	}

	@Test
	public void tabHostSwitchesTabsAndLeaves() {
		Hometableactivity_Activity tabs = start(Hometableactivity_Activity.class);
		// The radio buttons are numbered from 1 and the tabs from 0, so rb_main_menu_2 matches tab
		// 1 and rb_main_menu_3 matches tab 2.
		assertEquals(1, tabs.getTabHost().getCurrentTab()); // the map
		assertTrue(((RadioButton) tabs.findViewById(R.id.rb_main_menu_2)).isChecked());
		click(tabs, R.id.rb_main_menu_3);
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		click(tabs, R.id.rb_main_menu_4);
		assertEquals(3, tabs.getTabHost().getCurrentTab());

		// The first back press only shows the exit toast and starts nothing. The second one goes
		// to the launcher.
		back(tabs);
		assertEquals("再按一次退出!", toast());
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
		back(tabs);
		leftToLauncher();

		// The first radio button leaves for home and finishes the tab host.
		click(tabs, R.id.rb_main_menu_1);
		started(IndexActivity.class);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void categoryTilesOpenTheirScreens() {
		Table_search_Activity cat = start(Table_search_Activity.class); // as its tab starts it
		// The last entry is the search field, which opens the search results page.
		Object[][] tiles = {{R.id.search_season, Season_Activity.class}, {R.id.search_ticket, SceneryActivity.class},
				{R.id.search_food, 1}, {R.id.search_hotel, 2}, {R.id.search_joy, 3}, {R.id.search_shopping, 4},
				{R.id.search_nowdata, Nowdata_Activity.class}, {R.id.search_roat, "trip.aspx"},
				{R.id.search_howplay, "lygl.aspx"}, {R.id.search_720s, "_720.aspx"}, {R.id.search_zx, "list_news.aspx"},
				{R.id.search_tuijian, Recommend_new_Activity.class}, {R.id.search_find_daoyou, MapFindGuideActivity.class},
				{R.id.search_private, Mylogin_Activity.class}, {R.id.search_joy_byself, "zjy/index.html"},
				{R.id.search_treat, WebActivity.class}, {R.id.top_editText_search, "serchResult.aspx"}};
		for (Object[] t : tiles) opens(cat, (Integer) t[0], t[1]);
	}

	@Test
	public void menuRoutesOpenTheirPages() {
		start(IndexActivity.class);
		// Indexed by route number 1 to 21, so slot 0 is unused. Slot 15 is null because route 15
		// only shows a toast. Routes 16, 19 and 20 lead to login for a visitor.
		Object[] visitor = {null, "list_hotel.aspx", "list_resource.aspx?z_isheadback=true&type=dining",
				"list_resource.aspx?z_isheadback=true&type=recreation", "list_scence.aspx",
				"list_resource.aspx?z_isheadback=true&type=shopping", "list_news.aspx", "lygl.aspx", "my_footprint.aspx",
				"trip.aspx", "_720.aspx", "newsServ.aspx", "warning.aspx", MapFindGuideActivity.class,
				"serchResult.aspx", null, Mylogin_Activity.class, "zjy/index.html", "s_booking.aspx",
				Mylogin_Activity.class, Mylogin_Activity.class, WebActivity.class};
		for (int i = 1; i <= 21; i++) {
			HelpThis.goHref(i);
			idle();
			if (i == 15) assertEquals("找导游", toast());
			else opened(visitor[i]);
		}
		// Every route's intent has been taken, so nothing is left in the queue.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());

		logIn("13800000000", "123456");
		start(IndexActivity.class);
		// Drops the intent from restarting home so that opened sees only the route's page.
		shadowOf(app()).clearNextStartedActivities();
		String[] member = {"s_customs.aspx", "s_customsindex.aspx", "piclist.aspx"};
		// The routes that led to login before now open member pages, in the order of member.
		int[] routes = {16, 19, 20};
		for (int i = 0; i < 3; i++) {
			HelpThis.goHref(routes[i]);
			opened(member[i]);
		}
	}

	@Test
	public void selfCustomButtonsNeedAMember() {
		// For a visitor, all three buttons lead to login.
		SelfCustomActivity self = start(SelfCustomActivity.class);
		for (int id : new int[] {R.id.btn_custom1, R.id.btn_custom2, R.id.btn_custom3})
			opens(self, id, Mylogin_Activity.class);
		logIn("13800000000", "123456");
		self = start(SelfCustomActivity.class);
		// After login each button opens its own page. The first two lead to different pages than
		// their order might suggest.
		opens(self, R.id.btn_custom1, "s_customsindex.aspx");
		opens(self, R.id.btn_custom2, "s_customs.aspx");
		opens(self, R.id.btn_custom3, "s_mydz.aspx");
	}

	@Test
	public void moreServicesButtonsAndHome() {
		Table_my_Activity my = start(Table_my_Activity.class); // as its tab starts it
		click(my, R.id.my_gomore_setting);
		Moreservices_Activity more = follow(Moreservices_Activity.class);
		opens(more, R.id.service_zy, "newsServ.aspx");
		opens(more, R.id.service_bj, "warning.aspx");
		clickText(more, "首页");
		started(IndexActivity.class);

		Moreservice_forcall_Activity call = start(Moreservice_forcall_Activity.class);
		clickText(call, "首页");
		started(IndexActivity.class);

		Moreservice_forzx_Activity zx = start(Moreservice_forzx_Activity.class);
		ListView rows = zx.findViewById(R.id.moreservice_forzx_activity_listview);
		// Both rows are in the adapter and both are laid out as children.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(2, rows.getChildCount());
		clickText(zx, "首页");
		started(IndexActivity.class);
	}
}
