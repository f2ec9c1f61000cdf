package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.caldroid.ui.CaldroidActivity;
import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.panzhihua.commonList.CommonDetailActivity;
import com.dravevel.android.panzhihua.mylist.MyListActivity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.orderlist.MyOrderListActivity;
import com.dravevel.android.panzhihua.table_my.Table_my_Activity;
import com.dravevel.android.panzhihua.uploadorder.Uploadorder_Activity;
import com.dravevel.android.panzhihua.uploadorderhotel.Uploadorderhotel_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9: ticket and hotel orders, payment, my orders, my collections and shares. */
public class OrderTest extends AppTest {

	/** A member call to the server replacement (set-up data and checks). */
	static String api(String method, String... kv) throws Exception {
		StringBuilder b = new StringBuilder("method=" + method);
		for (int i = 0; i < kv.length; i += 2)
			b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/universal").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The member's orders in a pay state, as the server holds them. */
	static JSONArray orders(String id, String state) throws Exception {
		return new JSONArray(api("orderList", "memberid", id, "payState", state, "page", "0"));
	}

	/** Registers a fresh member (password = phone), logs in as it and returns its id. */
	static String member() throws Exception {
		String phone = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		String id = new JSONObject(api("regist", "phone", phone, "username", phone, "password", phone))
				.getJSONObject("root").getJSONObject("member").getString("id");
		login(phone, phone);
		return id;
	}

	static void login(String phone, String password) {
		Mylogin_Activity a = start(Mylogin_Activity.class);
		type(a, R.id.login_name, phone);
		type(a, R.id.login_password, password);
		click(a, R.id.login_submit);
		waitFor(a::isFinishing);
	}

	/** Data rows of a list (without its pull-to-refresh header). */
	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The list of the pager's fragment whose argument key has value. */
	static ListView list(FragmentActivity a, String key, String value) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (value.equals(f.getArguments().getString(key)))
				return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_mylist)).getRefreshableView();
		throw new AssertionError("no page " + value);
	}

	/** The no-data text beside a list, once shown. */
	static String empty(ListView lv) {
		View page = lv;
		while (page.findViewById(R.id.ll_tip_no_data) == null)
			page = (View) page.getParent();
		View p = page;
		waitFor(() -> p.findViewById(R.id.ll_tip_no_data).getVisibility() == View.VISIBLE);
		return t(p, R.id.include_tip_no_data);
	}

	/** Scrolls a pull-to-refresh list to its end, as a fling that stops there. */
	static void scrollToEnd(ListView lv) {
		PullToRefreshListView p = (PullToRefreshListView) lv.getParent().getParent();
		p.onScroll(lv, 0, lv.getCount(), lv.getCount());
		p.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A detail page opened from its list; returns its ticket or room list once loaded. */
	static ListView products(String id, String name, String type, int n) {
		CommonDetailActivity d = start(CommonDetailActivity.class, new Intent(app(), CommonDetailActivity.class)
				.putExtra("resource_id_for_detail", id).putExtra("resource_name_for_detail", name)
				.putExtra("resource_type_for_detail", type));
		ListView lv = d.findViewById(R.id.include_price_lv);
		waitFor(() -> rows(lv) == n);
		return lv;
	}

	/** The payment page the app opened last: its URL. */
	static String payUrl() {
		String url = started(MainActivity.class).getStringExtra("Z_INTENT_PARAMS");
		assertTrue(url, url.startsWith("http://127.0.0.1:" + PORT + "/wap/wapAlipay.jkb?"));
		return url;
	}

	static void submitted(String total) {
		waitFor(() -> "下单成功".equals(toast()));
		assertTrue(payUrl().contains("&totalPrice=" + total + "&"));
	}

	@Test
	public void ticketOrderCountsChecksAndGoesToPayment() throws Exception {
		String id = member();
		ListView tickets = products("11", "二滩国家森林公园", "scenery", 2);
		row(tickets, 0).findViewById(R.id.btn_order).performClick();
		Uploadorder_Activity o = follow(Uploadorder_Activity.class);
		assertEquals("二滩国家森林公园|60元|" + LocalDate.now() + "到" + LocalDate.now().plusDays(90) + "|60.0元",
				t(o, R.id.order_s_name, R.id.order_s_price, R.id.order_s_usetime, R.id.buy_s_order_all_money));
		assertTrue(t(o, R.id.buy_s_user_phone).startsWith("136"));
		click(o, R.id.buy_add_button);
		click(o, R.id.buy_add_button);
		assertEquals("3|180.00元", t(o, R.id.pzh_ticket_nowcount, R.id.buy_s_order_all_money));
		for (int i = 0; i < 3; i++)
			click(o, R.id.buy_delete_button);
		click(o, R.id.buy_add_button);
		assertEquals("2|120.00元", t(o, R.id.pzh_ticket_nowcount, R.id.buy_s_order_all_money));

		type(o, R.id.buy_s_user_name, "a1");
		click(o, R.id.go_upload_jq_button);
		assertEquals("请输入正确有效的姓名", toast());
		type(o, R.id.buy_s_user_name, "张三");
		type(o, R.id.buy_s_user_phone, "1380000");
		click(o, R.id.go_upload_jq_button);
		assertEquals("请输入11位正确的电话号码", toast());
		type(o, R.id.buy_s_user_phone, "13912345678");
		click(o, R.id.go_upload_jq_button);
		submitted("120.00");

		// the contact is remembered for the next form
		row(tickets, 1).findViewById(R.id.btn_order).performClick();
		assertEquals("张三|13912345678", t(follow(Uploadorder_Activity.class), R.id.buy_s_user_name, R.id.buy_s_user_phone));

		// a group product (type 1) has no count and is ordered as one piece
		Uploadorder_Activity g = start(Uploadorder_Activity.class, new Intent(app(), Uploadorder_Activity.class)
				.putExtra("pzh_name", "二滩一日游").putExtra("pzh_price", "99").putExtra("type", "1").putExtra("pzh_productID", "111"));
		assertEquals(View.GONE, g.findViewById(R.id.ll_order_count).getVisibility());
		click(g, R.id.go_upload_jq_button);
		submitted("99");
		JSONObject last = orders(id, "0").getJSONObject(0);
		assertEquals("二滩一日游 1 99", last.get("name") + " " + last.get("size") + " " + last.get("totalPrice"));
	}

	@Test
	public void hotelOrderPicksDatesAndRooms() throws Exception {
		String id = member();
		row(products("31", "炳草岗快捷酒店", "hotel", 3), 1).findViewById(R.id.btn_order).performClick();
		Uploadorderhotel_Activity h = follow(Uploadorderhotel_Activity.class);
		LocalDate in = LocalDate.now(), out = in.plusDays(1);
		int[] shown = {R.id.hotel_leave_day, R.id.order_s_hotel_usetime, R.id.nowcount_buyhotel, R.id.buy_order_hotel_all_money};
		assertEquals("炳草岗快捷酒店|大床房|198元", t(h, R.id.order_hotel_name, R.id.which_room_name, R.id.order_hotel_price));
		assertEquals(in + "入住\u3000" + out + "离店|共1晚|1|198.0元", t(h, shown));

		click(h, R.id.hotel_order_time);
		Intent pick = started(CaldroidActivity.class);
		CaldroidActivity cal = start(CaldroidActivity.class, pick);
		ViewGroup form = (ViewGroup) ((ViewGroup) cal.findViewById(android.R.id.content)).getChildAt(0);
		form = (ViewGroup) form.getChildAt(0);
		in = in.plusDays(2);
		out = in.plusDays(3);
		((DatePicker) form.getChildAt(1)).updateDate(in.getYear(), in.getMonthValue() - 1, in.getDayOfMonth());
		((DatePicker) form.getChildAt(3)).updateDate(out.getYear(), out.getMonthValue() - 1, out.getDayOfMonth());
		form.getChildAt(4).performClick();
		shadowOf(h).receiveResult(pick, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
		assertEquals(in + "入住\u3000" + out + "离店|共3晚|1|594.00元", t(h, shown));
		click(h, R.id.buy_add_hotel_button);
		assertEquals("2|1188.00元", t(h, R.id.nowcount_buyhotel, R.id.buy_order_hotel_all_money));
		click(h, R.id.buy_delete_hotel_button);
		click(h, R.id.buy_delete_hotel_button);
		assertEquals("1|594.00元", t(h, R.id.nowcount_buyhotel, R.id.buy_order_hotel_all_money));

		click(h, R.id.go_upload_hotel_button);
		assertEquals("请输入正确有效的姓名", toast());
		type(h, R.id.buy_user_hotel_name, "李四");
		click(h, R.id.go_upload_hotel_button);
		assertEquals("请输入11位正确的电话号码", toast());
		type(h, R.id.buy_user_hotel_phone, "13912345678");
		click(h, R.id.go_upload_hotel_button);
		submitted("594.00");
		JSONObject o = orders(id, "0").getJSONObject(0);
		assertEquals("炳草岗快捷酒店 大床房 1 " + in + "~" + out, o.get("name") + " " + o.get("size") + " "
				+ o.get("hotelstarttime") + "~" + o.get("holettuitime"));
	}

	/** Opens My orders from the "my" tab. */
	static MyOrderListActivity myOrders() {
		click(start(Table_my_Activity.class), R.id.my_button_myorder);
		return follow(MyOrderListActivity.class);
	}

	@Test
	public void myOrdersPageAndUnpaidGoesToPayment() throws Exception {
		String id = member();
		LocalDate in = LocalDate.now().plusDays(1), out = in.plusDays(2);
		for (int i = 0; i < 10; i++)
			api("createOrder", "memberid", id, "productId", "121", "count", "1", "price", "40", "productName", "苏铁 成人票");
		api("createOrder", "memberid", id, "productId", "322", "count", "2", "price", "308", "productName", "金海商务酒店",
				"roomName", "大床房", "orderType", "HOTEL", "startDate", "" + in, "endDate", "" + out);
		MyOrderListActivity a = myOrders();
		assertEquals("我的订单", t(a, R.id.include_tv_title_name));
		ListView unpaid = list(a, "payStates", "0");
		waitFor(() -> rows(unpaid) == 10);
		assertEquals("金海商务酒店 大床房|￥308*2|" + in + "~" + out + "|￥616.0|付款", t(row(unpaid, 0), R.id.item_order_tv_name,
				R.id.item_order_tv_price_count, R.id.item_order_tv_usetime, R.id.item_order_tv_total, R.id.item_order_tv_oprate));
		scrollToEnd(unpaid);
		waitFor(() -> rows(unpaid) == 11);
		scrollToEnd(unpaid);
		assertEquals("数据加载完毕", toast());
		assertEquals("暂无未消费的订单|暂无已完成的订单|暂无退款的订单", empty(list(a, "payStates", "1")) + "|"
				+ empty(list(a, "payStates", "2")) + "|" + empty(list(a, "payStates", "3")));

		// paying opens the payment page; the billing page never pays, so the order stays unpaid
		String code = orders(id, "0").getJSONObject(0).getString("orderCode");
		row(unpaid, 0).findViewById(R.id.item_order_tv_oprate).performClick();
		assertTrue(payUrl().contains("orderCode=" + code + "&totalPrice=616.0&memberid=" + id + "&"));
		assertEquals(11, orders(id, "0").length());

		click(a, R.id.include_btn_title_right);
		started(IndexActivity.class);
		click(a, R.id.include_title_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void unusedOrderIsRefunded() {
		login("13800000000", "123456");
		MyOrderListActivity a = myOrders();
		ListView unused = list(a, "payStates", "1"), done = list(a, "payStates", "2"), refund = list(a, "payStates", "3");
		waitFor(() -> rows(unused) == 1 && rows(done) == 1 && rows(refund) == 1);
		assertEquals("中国三线建设博物馆 成人票|￥30*1", t(row(done, 0), R.id.item_order_tv_name, R.id.item_order_tv_price_count));
		assertEquals("审核中", t(row(refund, 0), R.id.item_order_tv_oprate));
		View r = row(unused, 0);
		assertEquals("二滩国家森林公园 成人票|￥120.0|退款", t(r, R.id.item_order_tv_name, R.id.item_order_tv_total, R.id.item_order_tv_oprate));
		r.findViewById(R.id.item_order_tv_oprate).performClick();
		confirm();
		assertEquals("暂无未消费的订单", empty(unused));
		assertEquals(0, rows(unused));
		ListView again = list(myOrders(), "payStates", "3");
		waitFor(() -> rows(again) == 2);
	}

	@Test
	public void collectionsListDeleteAndOpen() throws Exception {
		HelpMaps.setlntlat("", null);
		String id = member();
		for (String r : new String[] {"11", "12", "31"})
			api("shareCollect", "memberid", id, "action", "0", "dataid", r);
		api("shareCollect", "memberid", id, "action", "1", "dataid", "21");
		Table_my_Activity my = start(Table_my_Activity.class);
		click(my, R.id.my_button_store);
		MyListActivity a = follow(MyListActivity.class);
		assertEquals("我的收藏", t(a, R.id.include_tv_title_name));
		ListView scenery = list(a, "type", "scenery"), hotel = list(a, "type", "hotel");
		waitFor(() -> rows(scenery) == 2 && rows(hotel) == 1);
		View r = row(scenery, 0);
		assertEquals("苏铁国家级自然保护区|4.6分|西区格里坪镇", t(r, R.id.item_mylist_tv_name, R.id.item_mylist_score, R.id.item_mylist_tv_addr));
		assertTrue(t(r, R.id.item_mylist_tv_distance).matches("1\\d\\.\\d\\dkm"));
		for (String type : new String[] {"dining", "shopping", "recreation"})
			assertEquals("暂无此类收藏数据", empty(list(a, "type", type)));
		scrollToEnd(scenery);
		assertEquals("数据加载完毕", toast());

		scenery.performItemClick(r, scenery.getHeaderViewsCount(), 0);
		Intent open = started(CommonDetailActivity.class);
		assertEquals("12 scenery", open.getStringExtra("resource_id_for_detail") + " " + open.getStringExtra("resource_type_for_detail"));

		r.findViewById(R.id.item_mylist_tv_delete).performClick();
		confirm();
		waitFor(() -> rows(scenery) == 1);
		assertEquals("二滩国家森林公园", t(row(scenery, 0), R.id.item_mylist_tv_name));

		click(my, R.id.my_button_share);
		MyListActivity shares = follow(MyListActivity.class);
		ListView dining = list(shares, "type", "dining");
		waitFor(() -> rows(dining) == 1);
		assertEquals("我的分享|攀西人家川菜馆", t(shares, R.id.include_tv_title_name) + "|" + t(row(dining, 0), R.id.item_mylist_tv_name));
	}
}
