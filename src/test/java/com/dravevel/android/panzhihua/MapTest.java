/*
 * Robolectric tests of the map screen's markers for every type, for a single type, for nearby
 * places, for searches, for the info windows and for guides. The helpers read the markers now on
 * screen. A place's snippet is a comma-separated string whose fourth field is its type, and my own
 * location has an empty title and snippet. Loads are asynchronous, so each test waits until the
 * distinct titles reach the expected count or set before it checks the types, the checkbox states
 * and the intents.
 */
package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import basic.amaputil.zRouteActivity;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dravevel.android.map.MapActivity;
import com.dravevel.android.map.MapFindGuideActivity;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** Issue 10: the map of places, by type, nearby, searched, their info windows, and the guides. */
public class MapTest extends AppTest {
	static List<Marker> markers(MapActivity a) {
		// Only markers currently on screen are counted, so hidden types drop out.
		return ((MapView) a.findViewById(R.id.mv_map)).getMap().getMapScreenMarkers();
	}

	/** Titles of the markers on the map ("" = my location), each once. */
	static Set<String> titles(MapActivity a) {
		// The TreeSet drops repeats and sorts, so my location's "" comes first, as in "[, name]".
		Set<String> s = new TreeSet<String>();
		for (Marker m : markers(a))
			s.add(m.getTitle());
		return s;
	}

	/** Marker categories (the fourth part of a place's snippet). */
	static String types(MapActivity a) {
		Set<String> s = new TreeSet<String>();
		// Skips my location's empty snippet and takes field 3 of each place, the type.
		for (Marker m : markers(a))
			if (!m.getSnippet().isEmpty())
				s.add(m.getSnippet().split(",")[3]);
		return s.toString();
	}

	static Marker marker(MapActivity a, String title) {
		for (Marker m : markers(a))
			if (title.equals(m.getTitle()))
				return m;
		// Fails the test if no marker on screen has that title.
		throw new AssertionError("no marker " + title);
	}

	static Bitmap icon(String type) {
		// The icon is the drawable named "imap_" plus the type, decoded to compare with marker
		// icons.
		return BitmapFactory.decodeResource(app().getResources(), MapActivity.getDrawable4ResourceId("imap_" + type));
	}

	/** Check states of the five type boxes. */
	static String boxes(MapActivity a) {
		String s = "";
		// The order is scenic, food, hotel, shopping, play. For example "01110" means only food,
		// hotel and shopping are checked.
		for (int b : new int[] {R.id.cb_item_map_scenic, R.id.cb_item_map_food, R.id.cb_item_map_hotel,
				R.id.cb_item_map_shopping, R.id.cb_item_map_play})
			s += ((CheckBox) a.findViewById(b)).isChecked() ? "1" : "0";
		return s;
	}

	/** Markers of every place of the seed but the guides (6 scenery, 6 dining, 12 hotels, 5 recreation, 5 shopping) and my location. */
	static final int EVERY_MARKER = 35;
	/**
	 * Sorted as a TreeSet prints, so it matches types() when every type is shown. EVERY_MARKER is
	 * 6 + 6 + 12 + 5 + 5 places plus my location, which makes 35.
	 */
	static final String ALL = "[dining, hotel, recreation, scenery, shopping]";

	@Test
	public void mapTabShowsAllTypesAndFilters() {
		MapActivity a = start(MapActivity.class); // the map tab's intent: no extras
		// titles() counts distinct names, so the wait ends once all 35 have appeared, even if some
		// are drawn twice.
		waitFor(() -> titles(a).size() == EVERY_MARKER);
		assertTrue(titles(a).contains("") && titles(a).contains("二滩国家森林公园"));
		assertEquals(ALL + "11111", types(a) + boxes(a));
		// Waits for late responses before counting raw markers, duplicates included.
		idle(500);
		// no response draws the earlier ones again (only the last one's first place, drawn by its box's redraw, shows twice)
		assertTrue(markers(a).size() <= EVERY_MARKER + 1);
		click(a, R.id.cb_item_map_scenic);
		// Unchecking scenic leaves 35 - 6 = 29 markers.
		assertEquals(EVERY_MARKER - 6, markers(a).size()); // the 6 scenery places hidden
		assertEquals("[dining, hotel, recreation, shopping]", types(a));
		click(a, R.id.cb_item_map_scenic);
		assertEquals(EVERY_MARKER, markers(a).size());
	}

	@Test
	public void oneTypeAndNearby() {
		// The type extra limits the map to hotels and hides the checkbox row.
		MapActivity hotels = start(MapActivity.class, new Intent(app(), MapActivity.class).putExtra("type", "hotel"));
		waitFor(() -> titles(hotels).size() == 12 + 1); // the 12 hotels and my location
		assertEquals("[hotel]", types(hotels));
		assertEquals(View.GONE, hotels.findViewById(R.id.ll_map_checkboxs).getVisibility());
		AutoCompleteTextView box = hotels.findViewById(R.id.actv_map_search);
		search(box, "炳草岗");
		waitFor(() -> titles(hotels).toString().equals("[, 炳草岗快捷酒店]"));
		// A second search replaces the first one's results instead of adding to them.
		search(box, "金海");
		waitFor(() -> titles(hotels).toString().equals("[, 金海商务酒店]")); // the last search's places only

		click(detail("scenery", "13", "中国三线建设博物馆"), R.id.include_price_ll_near);
		MapActivity near = follow(MapActivity.class);
		// The place's coordinates arrive as "longitude,latitude", so 26.586 is the latitude
		// my-location marker is centred on.
		assertEquals("scenery|101.718,26.586", near.getIntent().getStringExtra("nearType") + "|" + near.getIntent().getStringExtra("latlng"));
		waitFor(() -> titles(near).size() == EVERY_MARKER);
		assertEquals(26.586, marker(near, "").getPosition().latitude, 1e-9); // centred on the place
		assertEquals(ALL, types(near));
		// The two icons differ, so the per-marker comparison below really tells types apart.
		assertTrue(!icon("hotel").sameAs(icon("scenery")));
		for (Marker m : markers(near))
			if (!m.getSnippet().isEmpty())
				assertTrue(m.getTitle(), m.getIcon().getBitmap().sameAs(icon(m.getSnippet().split(",")[3])));
	}

	@Test
	public void searchKeepsHistoryAndClearShowsAll() {
		MapActivity a = start(MapActivity.class);
		waitFor(() -> titles(a).size() == EVERY_MARKER);
		AutoCompleteTextView box = a.findViewById(R.id.actv_map_search);
		// An empty key is refused with a toast.
		search(box, "");
		assertEquals("请先输入关键字再进行搜索", toast());
		search(box, "炳草岗");
		waitFor(() -> titles(a).toString().equals("[, 炳草岗商业步行街, 炳草岗夜市烧烤, 炳草岗快捷酒店]"));
		// Three places across three types match, and their boxes get checked while scenic and play
		// stay off.
		assertEquals("01110", boxes(a));
		assertEquals("炳草岗", box.getAdapter().getItem(0)); // the history
		// Clearing empties the key, shows every place again and checks all five boxes.
		click(a, R.id.ib_map_search_key_clear);
		assertEquals("", box.getText().toString());
		waitFor(() -> titles(a).size() == EVERY_MARKER);
		assertEquals("11111", boxes(a));

		// a key from the page before: its places, boxes left as they are, and a box filters them by the key
		MapActivity keyed = start(MapActivity.class, new Intent(app(), MapActivity.class).putExtra("searchKey", "炳草岗"));
		waitFor(() -> titles(keyed).toString().equals("[, 炳草岗商业步行街, 炳草岗夜市烧烤, 炳草岗快捷酒店]"));
		// A key passed from the page before leaves all five boxes unchecked.
		assertEquals("00000", boxes(keyed));
		// Checking hotel keeps only the hotel that matches the key.
		click(keyed, R.id.cb_item_map_hotel);
		waitFor(() -> titles(keyed).toString().equals("[, 炳草岗快捷酒店]"));
	}

	@Test
	public void infoWindowGoesCallsAndShowsMyPlace() {
		MapActivity a = start(MapActivity.class);
		waitFor(() -> titles(a).size() == EVERY_MARKER);
		marker(a, "二滩国家森林公园").showInfoWindow();
		// The info window's name, score, address and phone, joined by "|".
		assertEquals("二滩国家森林公园|4.8分|地址：盐边县二滩库区|电话：0812-5551101",
				text(a, R.id.tv_map_pop_name, R.id.map_pop_tv_score, R.id.tv_map_pop_addr, R.id.tv_map_pop_phone));
		click(a, R.id.btn_map_pop_call);
		Intent dial = shadowOf(app()).getNextStartedActivity();
		// The call button opens the dialer with the phone as a tel: URI.
		assertEquals(Intent.ACTION_DIAL + " tel:0812-5551101", dial.getAction() + " " + dial.getData());
		click(a, R.id.btn_map_pop_go);
		Intent route = started(zRouteActivity.class);
		assertEquals("26.822,101.805 地址：盐边县二滩库区", route.getStringExtra("endPoints") + " " + route.getStringExtra("endAddr"));

		marker(a, "二滩国家森林公园").showInfoWindow();
		// With no active network, the go button shows a network error toast and no route page.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(a, R.id.btn_map_pop_go);
		assertEquals("网络错误,无法进行导航操作！", toast());

		marker(a, "").showInfoWindow();
		// My location's window shows its coordinates to four decimals.
		assertEquals("我的位置：|纬度 26.5823, 经度 101.7186", text(a, R.id.tv_locate_pop_state, R.id.tv_locate_pop_addr));
	}

	@Test
	public void findGuideShowsGuides() {
		// Menu route 13 opens the guide map, a MapActivity, which shows five guide markers and no
		// other type.
		HelpThis.goHref(13);
		MapActivity a = follow(MapFindGuideActivity.class);
		waitFor(() -> titles(a).size() == 5);
		assertEquals("[guide]", types(a));
	}
}
