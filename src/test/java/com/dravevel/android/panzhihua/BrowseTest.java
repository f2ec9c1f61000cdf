/*
 * Drives the browsing screens against the stub server: the home grid into each typed list, search
 * and filters, paging and a lost network, scenery tickets, the recommend and season pagers, the
 * album and picture viewer, live visitor load, and the route-plan hour picker. Each test starts a
 * screen, waits for the server rows to arrive, then checks row texts, started intents and toasts
 * through the AppTest helpers. The expected names, counts and prices are the stub server's seed
 * data, so changing that data breaks these asserts. Pulls and swipe refreshes are fired through
 * their listeners directly.
 */
package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravevel.android.common.Constant;
import com.dravevel.android.panzhihua.album.AlbumActivity;
import com.dravevel.android.panzhihua.commonList.CommonDetailActivity;
import com.dravevel.android.panzhihua.commonList.CommonListActivity;
import com.dravevel.android.panzhihua.nowdata.Nowdata_Activity;
import com.dravevel.android.panzhihua.recommend.Recommend_Activity;
import com.dravevel.android.panzhihua.recommend.Recommend_new_Activity;
import com.dravevel.android.panzhihua.routePlan.RoutePlanActivity;
import com.dravevel.android.panzhihua.sceneryTicket.SceneryActivity;
import com.dravevel.android.panzhihua.season.Season_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import z.com.help3utils4.AdvertImagePagerAdapter;
import z.com.help3utils4.AdvertImagePagerAdapter_views;
import z.com.jsfun.LookPicsActivity;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class BrowseTest extends AppTest {
	/**
	 * Gives the inner ListView that holds the adapter, which rows() and row() then read.
	 */
	static ListView lv(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Text of view id in row i, null when hidden. */
	static String cell(ListView l, int i, int id) {
		// A field hidden by GONE or INVISIBLE gives null, so asserts can tell an empty text from a
		// hidden one; the view must exist and be a TextView.
		View v = row(l, i).findViewById(id);
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	/** A pull down (refresh) or up (next page): the library's callback, as touch drags do not reach its threshold here. */
	@SuppressWarnings("unchecked")
	static void pull(Activity a, int id, boolean down) {
		PullToRefreshListView p = a.findViewById(id);
		// The activity itself must implement OnRefreshListener2, or the cast throws.
		if (down) ((OnRefreshListener2<ListView>) a).onPullDownToRefresh(p);
		else ((OnRefreshListener2<ListView>) a).onPullUpToRefresh(p);
	}

	/** Picks entry pos of a row of the filter popup. */
	static void pick(Activity a, int rv, int pos) {
		// Reads the popup window opened last, so the filter must have been opened by a click just
		// before.
		RecyclerView r = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(rv);
		// Measuring and laying out at 2000 × 200 makes the recycler bind its holders, so
		// findViewHolderForAdapterPosition can find pos; an unbound position would give null.
		r.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		r.layout(0, 0, 2000, 200);
		r.findViewHolderForAdapterPosition(pos).itemView.performClick();
		idle(500);
	}

	/** Home grid -> list of each type: rows with name, score, price or address, distance; a row opens its detail. */
	@Test
	public void eachTypeListsServerRowsAndOpensDetail() {
		// The arrays are read together by k: button, expected row count, detail type and first
		// title, for dining, hotel, recreation and shopping in that order.
		int[] buttons = {R.id.go_list_food, R.id.go_list_hotel, R.id.go_list_joy, R.id.go_list_shopping};
		int[] counts = {6, 10, 5, 5}; // hotels: the first page of 12
		String[] types = {"dining", "hotel", "recreation", "shopping"}, first = {"攀西人家川菜馆", "炳草岗快捷酒店", "红格温泉度假区", "攀枝花百货大楼"};
		IndexActivity home = start(IndexActivity.class);
		for (int k = 0; k < 4; k++) {
			click(home, buttons[k]);
			CommonListActivity list = follow(CommonListActivity.class);
			ListView l = lv(list, R.id.pull_refresh_list);
			waitFor(() -> rows(l) > 0);
			assertEquals(counts[k], rows(l));
			assertEquals(first[k], cell(l, 0, R.id.tv_title));
			// The score must be 4 with one decimal and the 分 suffix; the distance has two decimals
			// and m or km.
			assertTrue(cell(l, 0, R.id.tv_score).matches("4\\.\\d分"));
			assertTrue(cell(l, 0, R.id.tv_distance).matches("\\d+\\.\\d\\d(m|km)"));
			// Dining and hotel rows show a price, and their tv_addr holds a label; recreation and
			// shopping hide the price (null) and show an address.
			assertEquals(new String[] {"68", "158", null, null}[k], cell(l, 0, R.id.tv_price));
			assertEquals(new String[] {"人均", "元起", "盐边县红格镇", "东区炳草岗大街1号"}[k], cell(l, 0, R.id.tv_addr));
			// Opens row 1, not 0, and compares its title with the name extra, so the detail gets
			// the tapped row and not the first.
			openRow(l, 1);
			Intent d = started(CommonDetailActivity.class);
			assertEquals(types[k], d.getStringExtra("resource_type_for_detail"));
			assertEquals(cell(l, 1, R.id.tv_title), d.getStringExtra("resource_name_for_detail"));
		}
	}

	/** Search on Enter (an empty box is refused), clearing the box, the dining filter's two rows, no data. */
	@Test
	public void searchAndFilterDining() {
		// Type 1 opens the dining list directly, without the home grid.
		CommonListActivity list = start(CommonListActivity.class, new Intent(app(), CommonListActivity.class).putExtra("type", 1));
		ListView l = lv(list, R.id.pull_refresh_list);
		waitFor(() -> rows(l) == 6);
		TextView box = list.findViewById(R.id.et_search);
		search(box, "火锅");
		// The keyword narrows six rows to two.
		waitFor(() -> rows(l) == 2);
		assertEquals("金沙江老火锅", cell(l, 0, R.id.tv_title));
		box.setText("");
		// Clearing the box reloads all six rows.
		waitFor(() -> rows(l) == 6);
		// Enter on the box already empty (setting "" again would start one more reload that can answer after the filter's)
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Enter on an empty box only shows the refusal toast and reloads nothing.
		assertEquals("请先输入关键字再进行搜索", toast());

		click(list, R.id.ll_selectType);
		// The first filter row narrows to two; the second row's pick below narrows that to one, so
		// the two filters stack.
		pick(list, R.id.rv_type_list1, 2); // 火锅
		waitFor(() -> rows(l) == 2);
		click(list, R.id.ll_selectType);
		pick(list, R.id.rv_type_list2, 3); // 100元以上
		waitFor(() -> rows(l) == 1);
		assertEquals("江畔鱼火锅", cell(l, 0, R.id.tv_title));

		search(box, "不存在的店");
		// A keyword with no match shows ll_tip_no_data, hides the list and shows a toast.
		waitFor(() -> list.findViewById(R.id.ll_tip_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.pull_refresh_list).getVisibility());
		assertEquals("无相关数据", toast());
	}

	/** Hotel paging: pull up appends the second page, then there is no more; the filter (one row) also holds for the next page; an unreachable server shows no network, pull down reloads. */
	@Test
	public void hotelPagingFilterAndNoNetwork() {
		// Type 2 is hotels, which page: ten rows first, two more on the second page.
		CommonListActivity list = start(CommonListActivity.class, new Intent(app(), CommonListActivity.class).putExtra("type", 2));
		ListView l = lv(list, R.id.pull_refresh_list);
		waitFor(() -> rows(l) == 10);
		pull(list, R.id.pull_refresh_list, false);
		waitFor(() -> rows(l) == 12);
		List<String> names = IntStream.range(0, 12).mapToObj(i -> cell(l, i, R.id.tv_title)).collect(Collectors.toList());
		assertEquals("[炳草岗快捷酒店, 芒果山庄, 花城国际酒店]", List.of(names.get(0), names.get(10), names.get(11)).toString());
		// Twelve distinct titles show the second page was appended without repeating rows of the
		// first.
		assertEquals(12, new HashSet<>(names).size()); // no row twice
		pull(list, R.id.pull_refresh_list, false);
		// A second pull up brings nothing and leaves twelve rows; the wait matches on the toast
		// text.
		waitFor(() -> "已无更多数据".equals(toast()));
		assertEquals(12, rows(l));

		click(list, R.id.ll_selectType);
		// The hotel filter popup hides its second filter row.
		assertEquals(View.GONE, shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_select_type2).getVisibility());
		pick(list, R.id.rv_type_list1, 3); // 高档型
		waitFor(() -> rows(l) == 2);
		// Clears the earlier toast so the next wait can only match a new one.
		ShadowToast.reset();
		pull(list, R.id.pull_refresh_list, false);
		waitFor(() -> "已无更多数据".equals(toast()));
		assertEquals(2, rows(l));
		// The list address is a static field; the finally restores it even when the wait fails, so
		// later tests still reach the stub.
		String url = Constant.LISTROOTURL;
		try {
			Constant.LISTROOTURL = "http://127.0.0.1:1/resource"; // nothing listens there
			pull(list, R.id.pull_refresh_list, true);
			waitFor(() -> list.findViewById(R.id.ll_tip_no_network).getVisibility() == View.VISIBLE);
		} finally {
			Constant.LISTROOTURL = url;
		}
		pull(list, R.id.pull_refresh_list, true);
		// With the address restored, a pull down reloads; its first row differs from the
		// unfiltered first hotel, which shows the filter survives the reload.
		waitFor(() -> list.findViewById(R.id.pull_refresh_list).getVisibility() == View.VISIBLE);
		assertEquals("攀枝花宾馆", cell(l, 0, R.id.tv_title));
	}

	/** Scenery tickets: rows with their counts, paging, a refresh shows a new comment, a row opens its detail. */
	@Test
	public void sceneryTickets() {
		IndexActivity home = start(IndexActivity.class);
		click(home, R.id.go_list_ticket);
		SceneryActivity s = follow(SceneryActivity.class);
		ListView l = lv(s, R.id.pull_refresh_list_scenery);
		waitFor(() -> rows(l) == 6);
		assertEquals("二滩国家森林公园", cell(l, 0, R.id.tv_item_resource_name));
		pull(s, R.id.pull_refresh_list_scenery, false);
		waitFor(() -> "已无更多数据".equals(toast()));
		// Six rows fill a single page, so pulling up brings the last-page toast and no change.
		assertEquals(6, rows(l));
		// The comment count of row 1 is read before a comment is added for resource 12, and must
		// be one higher after a refresh: with 7 shown, "8" is expected.
		String more = Integer.parseInt(cell(l, 1, R.id.scenic_item_msg)) + 1 + "";
		http(RESOURCE_API, "method", "addComment", "memberid", "2", "resourceId", "12", "score", "5", "content", "ok");
		pull(s, R.id.pull_refresh_list_scenery, true);
		waitFor(() -> rows(l) == 6 && cell(l, 1, R.id.scenic_item_msg).equals(more));
		// Row 2 opens a scenery detail named after that row.
		openRow(l, 2);
		Intent d = started(CommonDetailActivity.class);
		assertEquals("中国三线建设博物馆", d.getStringExtra("resource_name_for_detail"));
		assertEquals("scenery", d.getStringExtra("resource_type_for_detail"));
	}

	/** Recommend: the scenery resources in the auto-scrolling pager; the page shown opens its detail. The old strip of six pictures. */
	@Test
	public void recommend() {
		// Drops the cached recommend data from the app-wide static map, so the screen cannot reuse
		// a copy left by an earlier test.
		InitMainApplication.STATICMAP.remove("pzh_recommend_season_data");
		Recommend_new_Activity r = start(Recommend_new_Activity.class);
		ViewPager p = r.findViewById(R.id.view_pager_advert_recommend);
		waitFor(() -> p.getAdapter() != null);
		// Six resources back the pager.
		assertEquals(6, ((AdvertImagePagerAdapter_views) p.getAdapter()).getRealCount());
		int at = p.getCurrentItem();
		// After 10.1 s of looper time the auto-scroll has moved exactly one page.
		idle(10100);
		assertEquals(at + 1, p.getCurrentItem()); // the second resource
		// Only pages attached to the pager as children are searched for this name and clicked.
		for (int i = 0; i < p.getChildCount(); i++)
			if (withText(p.getChildAt(i), "苏铁国家级自然保护区") != null) p.getChildAt(i).performClick();
		// The tapped page opens the detail of resource 12.
		assertEquals("12", started(CommonDetailActivity.class).getStringExtra("resource_id_for_detail"));
		click(r, R.id.season_back_recommend);
		assertTrue(r.isFinishing());

		Recommend_Activity old = start(Recommend_Activity.class);
		// The old screen shows six ImageViews in its horizontal strip.
		assertEquals(6, views(old.findViewById(R.id.id_horizontalScrollView)).stream().filter(v -> v instanceof ImageView).count());
		click(old, R.id.tuijian_back);
		assertTrue(old.isFinishing());
	}

	/** Season: four pictures scrolling by themselves; a tap opens the album; its pictures in two columns open the viewer. */
	@Test
	public void seasonAlbumAndViewer() {
		Season_Activity s = start(Season_Activity.class);
		ViewPager p = s.findViewById(R.id.view_pager_advert);
		// Four pictures back the season pager.
		assertEquals(4, ((AdvertImagePagerAdapter) p.getAdapter()).getRealCount());
		int at = p.getCurrentItem();
		idle(10100);
		assertEquals(at + 1, p.getCurrentItem());
		// Tapping the first attached page and letting 10 ms pass starts the album.
		p.getChildAt(0).performClick();
		idle(10);
		AlbumActivity a = follow(AlbumActivity.class);
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.list)).getChildAt(0);
		// The album's first item holds two columns; the second fills later, so it is waited for,
		// and each column ends with four pictures.
		waitFor(() -> ((ViewGroup) row.getChildAt(1)).getChildCount() == 4);
		assertEquals(4, ((ViewGroup) row.getChildAt(0)).getChildCount());
		((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick(); // the 4th picture
		// The pictures alternate between columns (1 and 3 left, 2 and 4 right), so child 1 of the
		// second column is the 4th picture.
		LookPicsActivity look = follow(LookPicsActivity.class);
		// The viewer gets every picture address; index 3 is album/4.png under the image root.
		assertEquals(Constant.ZXWIMAGESURL + "album/4.png", look.getIntent().getStringArrayExtra("urls")[3]);
		// The caption shows position 4 of 8 followed by that picture's title.
		assertTrue(withText(look.getWindow().getDecorView(), "4/8  格萨拉草甸") != null);
	}

	/** Live status: each spot's load as a rating, two a row on both pages, red from 80 %; the right button switches; a pull reloads. */
	@Test
	public void liveStatus() throws Exception {
		Nowdata_Activity n = start(Nowdata_Activity.class);
		ViewGroup left = n.findViewById(R.id.nd_left), right = n.findViewById(R.id.nd_right);
		// Six spots fill three rows on each side, two per row.
		waitFor(() -> left.getChildCount() == 3 && right.getChildCount() == 3);
		assertTrue(withText(left, "二滩国家森林公园") != null && withText(left, "红格温泉度假区") != null);
		float[] load = {4.3f, 2f, 4.375f, 1f, 4.2f, 2.5f}; // seed: 4300/5000, 1200/3000, ... times 5
		for (int i = 0; i < 6; i++) {
			// Spot i sits in row i / 2, at child 0 or 2 within it: with i = 3 that is row 1, child
			// 2.
			View l = ((ViewGroup) left.getChildAt(i / 2)).getChildAt(i % 2 * 2), r = ((ViewGroup) right.getChildAt(i / 2)).getChildAt(i % 2 * 2);
			assertEquals(((TextView) l.findViewById(R.id.now_people_item_name_1)).getText(), ((TextView) r.findViewById(R.id.now_people_item_name_2)).getText());
			// The 0.5 tolerance lets the bar round to half stars.
			assertEquals(load[i], ((RatingBar) l.findViewById(R.id.ratingbar)).getRating(), 0.5f);
			TextView count = (TextView) ((ViewGroup) r.findViewById(R.id.now_peopledata_item_2)).getChildAt(0);
			// The count is coloured #ff9853 exactly when the rating is at least 4, which is 80 %
			// of five stars.
			assertEquals(load[i] >= 4, count.getCurrentTextColor() == Color.parseColor("#ff9853"));
		}
		View lp = n.findViewById(R.id.now_left_page), rp = n.findViewById(R.id.now_right_page);
		// Whichever page shows first, one switch moves that visibility to the right page and a
		// second switch moves it back to the left.
		int shown = lp.getVisibility();
		clickText(n, "切换");
		assertEquals(shown, rp.getVisibility());
		clickText(n, "切换");
		assertEquals(shown, lp.getVisibility());
		// the pull's callback (touch drags do not reach SwipeRefreshLayout's threshold here)
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) f.get(n.findViewById(R.id.nowdata_swipe_container));
		pull.onRefresh();
		// A refresh clears the left column at once, before any reply.
		assertEquals(0, left.getChildCount());
		waitFor(() -> left.getChildCount() == 3);
		pull.onRefresh();
		// Two refreshes back to back must still end with three rows; the 300 ms real sleep and the
		// extra idle give a late second reply time to land before the count is checked.
		pull.onRefresh(); // a second pull before the first answers
		waitFor(() -> left.getChildCount() == 3);
		Thread.sleep(300);
		idle();
		assertEquals(3, left.getChildCount()); // each spot once
	}

	/** Route plan as a web page opens it: day tabs, start and end hour (each missing one refused), "next" opens the page with day and time. */
	@Test
	public void routePlan() {
		String url = "http://127.0.0.1:" + PORT + "/wap/route.jsp?days=3";
		// The screen gets the day count and the page address to open; the tabs are labelled per
		// day.
		Intent i = new Intent(app(), RoutePlanActivity.class).putExtra("day", "3").putExtra("willurl", url);
		RoutePlanActivity r = start(RoutePlanActivity.class, i);
		ViewGroup tabs = r.findViewById(R.id.ll_day);
		assertEquals("第3天", ((TextView) tabs.getChildAt(2)).getText().toString());
		// Picks the second day tab, so selectedDay=2 is sent later.
		tabs.getChildAt(1).performClick();
		click(r, R.id.btn_next);
		// Next without a start hour is refused with a toast.
		assertEquals("请选择开始时间", toast());
		GridView g = r.findViewById(R.id.gv_time);
		// Cell 8 is marked as start; the expected 9:00 below shows that cell n stands for hour n +
		// 1.
		g.performItemClick(g.getChildAt(8), 8, 8);
		assertEquals("开始", ((TextView) g.getChildAt(8).findViewById(R.id.tv_title)).getText().toString());
		click(r, R.id.btn_next);
		assertEquals("请选择结束时间", toast());
		g.performItemClick(g.getChildAt(16), 16, 16);
		assertEquals("结束", ((TextView) g.getChildAt(16).findViewById(R.id.tv_title)).getText().toString());
		// the grid hands a marked cell to another hour when it scrolls: it shows no mark there
		View reused = g.getAdapter().getView(20, g.getChildAt(8), g);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.tv_title).getVisibility());
		click(r, R.id.btn_next);
		// The page address gets selectedDay, the time range from the two cells and a page title
		// appended.
		assertEquals(url + "&selectedDay=2&time=9:00-17:00&z_pagetitle=行程资源选择", PhoneUtils.getIntentParams(started(MainActivity.class)));
		assertTrue(r.isFinishing());
		// Extras can preset the day and the start and end hours, so next succeeds without taps;
		// hours 10 and 14 give 10:00-14:00.
		r = start(RoutePlanActivity.class, i.putExtra("selectedDay", "3").putExtra("start", "10").putExtra("end", "14"));
		click(r, R.id.btn_next);
		assertEquals(url + "&selectedDay=3&time=10:00-14:00&z_pagetitle=行程资源选择", PhoneUtils.getIntentParams(started(MainActivity.class)));
	}
}
