/*
 * Drives the ticket, hotel, my-orders and collections screens under Robolectric against the
 * replacement server. It checks what each screen shows and, through orderList, what the server
 * stored. Tests seed data with MEMBER_API calls before opening screens, so a screen's first load
 * already sees that data. The static helpers find a pager page's list by its fragment argument,
 * wait for a page's no-data text, and fake a fling to a list's end so the next page loads. They
 * also confirm a submission by its toast and the payment address it opened.
 */
package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dravevel.android.panzhihua.commonList.CommonDetailActivity;
import com.dravevel.android.panzhihua.mylist.MyListActivity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.orderlist.MyOrderListActivity;
import com.dravevel.android.panzhihua.table_my.Table_my_Activity;
import com.dravevel.android.panzhihua.uploadorder.Uploadorder_Activity;
import com.dravevel.android.panzhihua.uploadorderhotel.Uploadorderhotel_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: ticket and hotel orders, payment, my orders, my collections and shares. */
public class OrderTest extends AppTest {

	/** The member's orders in a pay state, as the server holds them. */
	static JSONArray orders(String id, String state) throws Exception {
		// Page 0 of the member's orders as a JSON array, newest first; the tests read index 0 as
		// the order made last.
		return new JSONArray(http(MEMBER_API, "method", "orderList", "memberid", id, "payState", state, "page", "0"));
	}

	/** The list of the pager's fragment whose argument key has value. */
	static ListView list(FragmentActivity a, String key, String value) {
		// Matches on the fragment argument, so one helper serves both the orders pager (payStates
		// 0 to 3) and the collections pager (type names). Rows are counted on the inner ListView.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (value.equals(f.getArguments().getString(key)))
				return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_mylist)).getRefreshableView();
		// No loaded page carries the value, so the test fails with that value named instead of
		// returning null.
		throw new AssertionError("no page " + value);
	}

	/** The no-data text beside a list, once shown. */
	static String empty(ListView lv) {
		View page = lv;
		// The tip belongs to the page, not the ListView, so this climbs to the first ancestor that
		// holds it.
		while (page.findViewById(R.id.ll_tip_no_data) == null)
			page = (View) page.getParent();
		View p = page;
		// The tip shows only after the page's load answers empty, so the text is read only after
		// waiting for it.
		waitFor(() -> p.findViewById(R.id.ll_tip_no_data).getVisibility() == View.VISIBLE);
		return text(p, R.id.include_tip_no_data);
	}

	/** Scrolls a pull-to-refresh list to its end, as a fling that stops there. */
	static void scrollToEnd(ListView lv) {
		PullToRefreshListView p = (PullToRefreshListView) lv.getParent().getParent();
		// Reporting first row 0 with every row visible puts the last item on screen. The idle
		// state that follows completes the fling the list reacts to.
		p.onScroll(lv, 0, lv.getCount(), lv.getCount());
		p.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void submitted(String total) {
		waitFor(() -> "下单成功".equals(toast()));
		// The trailing & stops 120.00 from matching a longer value. The total is compared in the
		// form the screen shows, such as 60.0 or 120.00.
		assertTrue(openedPage("wapAlipay.jkb?").contains("&totalPrice=" + total + "&"));
	}

	@Test
	public void ticketOrderCountsChecksAndGoesToPayment() throws Exception {
		String phone = registerMember("123456"), id = logIn(phone, "123456");
		CommonDetailActivity place = detail("scenery", "11", "二滩国家森林公园");
		assertFalse(place.findViewById(R.id.include_price_ll_hotel).isShown()); // no dates for tickets
		ListView tickets = products(place, 2);
		clickOrder(tickets, 0);
		Uploadorder_Activity o = follow(Uploadorder_Activity.class);
		// A new form shows use from today to 90 days on, and the total for one ticket, 60.0元.
		assertEquals("二滩国家森林公园|60元|" + LocalDate.now() + "到" + LocalDate.now().plusDays(90) + "|60.0元",
				text(o, R.id.order_s_name, R.id.order_s_price, R.id.order_s_usetime, R.id.buy_s_order_all_money));
		assertEquals(phone, text(o, R.id.buy_s_user_phone));
		// Two adds take 1 ticket to 3, so the total is 3 × 60 = 180.00元, now shown with two
		// decimals.
		click(o, R.id.buy_add_button);
		click(o, R.id.buy_add_button);
		assertEquals("3|180.00元", text(o, R.id.pzh_ticket_nowcount, R.id.buy_s_order_all_money));
		// Deletes stop at 1 (3, 2, 1, 1), so the add after them gives 2 × 60 = 120.00元.
		for (int i = 0; i < 3; i++)
			click(o, R.id.buy_delete_button);
		click(o, R.id.buy_add_button);
		assertEquals("2|120.00元", text(o, R.id.pzh_ticket_nowcount, R.id.buy_s_order_all_money));

		// The name is checked before the phone. Fields set by one submit stay in the form for the
		// next, so the third submit passes with the earlier name.
		assertEquals("请输入正确有效的姓名", submit(o, R.id.go_upload_jq_button, R.id.buy_s_user_name, "a1"));
		assertEquals("请输入11位正确的电话号码", submit(o, R.id.go_upload_jq_button, R.id.buy_s_user_name, "张三", R.id.buy_s_user_phone, "1380000"));
		submit(o, R.id.go_upload_jq_button, R.id.buy_s_user_phone, "13912345678");
		submitted("120.00");

		// the contact is remembered for the next form
		clickOrder(tickets, 1);
		assertEquals("张三|13912345678", text(follow(Uploadorder_Activity.class), R.id.buy_s_user_name, R.id.buy_s_user_phone));

		// a group product (type 1) has no count and is ordered as one piece
		Uploadorder_Activity g = start(Uploadorder_Activity.class, new Intent(app(), Uploadorder_Activity.class)
				.putExtra("pzh_name", "二滩一日游").putExtra("pzh_price", "99").putExtra("type", "1").putExtra("pzh_productID", "111"));
		// Type 1 hides the count row, and the order below is stored with size 1 at the product
		// price.
		assertEquals(View.GONE, g.findViewById(R.id.ll_order_count).getVisibility());
		ShadowToast.reset(); // the first order's toast
		click(g, R.id.go_upload_jq_button);
		submitted("99");
		// Both orders are unpaid (payState 0) and listed newest first. Index 0 is the group order,
		// and index 1 is the ticket order with the form's count and total.
		JSONArray saved = orders(id, "0");
		JSONObject group = saved.getJSONObject(0), ticketOrder = saved.getJSONObject(1);
		assertEquals("二滩一日游 1 99", group.get("name") + " " + group.get("size") + " " + group.get("totalPrice"));
		assertEquals("111 2 120.00", ticketOrder.get("pid") + " " + ticketOrder.get("size") + " " + ticketOrder.get("totalPrice"));

		// a form opened without a type or a validity period still orders
		Uploadorder_Activity plain = start(Uploadorder_Activity.class, new Intent(app(), Uploadorder_Activity.class)
				.putExtra("pzh_name", "二滩国家森林公园").putExtra("pzh_price", "60").putExtra("pzh_productID", "111"));
		ShadowToast.reset();
		click(plain, R.id.go_upload_jq_button);
		// With no type the form prices one ticket, and since the count never changed, the total
		// keeps the one-decimal 60.0.
		submitted("60.0");
	}

	@Test
	public void hotelOrderPicksDatesAndRooms() throws Exception {
		String id = logInNewMember(start(Mylogin_Activity.class));
		clickOrder(products(detail("hotel", "31", "炳草岗快捷酒店"), 3), 1);
		Uploadorderhotel_Activity h = follow(Uploadorderhotel_Activity.class);
		LocalDate in = LocalDate.now(), out = in.plusDays(1);
		int[] shown = {R.id.hotel_leave_day, R.id.order_s_hotel_usetime, R.id.nowcount_buyhotel, R.id.buy_order_hotel_all_money};
		assertEquals("炳草岗快捷酒店|大床房|198元", text(h, R.id.order_hotel_name, R.id.which_room_name, R.id.order_hotel_price));
		// The default stay is tonight to tomorrow: 1 night × 1 room × 198 = 198.0元.
		assertEquals(in + "入住\u3000" + out + "离店|共1晚|1|198.0元", text(h, shown));

		// Staying from 2 days on for 3 days gives 3 nights, so the total is 3 × 198 = 594.00元.
		click(h, R.id.hotel_order_time);
		in = in.plusDays(2);
		out = in.plusDays(3);
		pickDates(h, in, out);
		assertEquals(in + "入住\u3000" + out + "离店|共3晚|1|594.00元", text(h, shown));
		// Rooms multiply the stay total: 2 × 594.00 = 1188.00元. Two deletes from 2 stop at 1 room.
		click(h, R.id.buy_add_hotel_button);
		assertEquals("2|1188.00元", text(h, R.id.nowcount_buyhotel, R.id.buy_order_hotel_all_money));
		click(h, R.id.buy_delete_hotel_button);
		click(h, R.id.buy_delete_hotel_button);
		assertEquals("1|594.00元", text(h, R.id.nowcount_buyhotel, R.id.buy_order_hotel_all_money));

		// An empty form fails on the name first, then on the phone. The valid phone then passes
		// with the name still set.
		assertEquals("请输入正确有效的姓名", submit(h, R.id.go_upload_hotel_button));
		assertEquals("请输入11位正确的电话号码", submit(h, R.id.go_upload_hotel_button, R.id.buy_user_hotel_name, "李四"));
		submit(h, R.id.go_upload_hotel_button, R.id.buy_user_hotel_phone, "13912345678");
		submitted("594.00");
		// The stored order keeps the room, a size of one room and the picked dates.
		JSONObject o = orders(id, "0").getJSONObject(0);
		assertEquals("炳草岗快捷酒店 大床房 1 " + in + "~" + out, o.get("name") + " " + o.get("size") + " "
				+ o.get("hotelstarttime") + "~" + o.get("holettuitime"));

		// a form opened without a stay period still orders
		Uploadorderhotel_Activity plain = start(Uploadorderhotel_Activity.class, new Intent(app(), Uploadorderhotel_Activity.class)
				.putExtra("pzh_name", "炳草岗快捷酒店").putExtra("pzh_price", "198").putExtra("pzh_usetime", "1")
				.putExtra("pzh_whichroom", "大床房").putExtra("pzh_productID", "312"));
		ShadowToast.reset();
		click(plain, R.id.go_upload_hotel_button);
		submitted("198.0");
	}

	/** Opens My orders from the "my" tab. */
	static MyOrderListActivity myOrders() {
		// Starts a fresh my-tab screen on each call, so each returned My orders screen loads again
		// from the server.
		click(start(Table_my_Activity.class), R.id.my_button_myorder);
		return follow(MyOrderListActivity.class);
	}

	@Test
	public void myOrdersPageAndUnpaidGoesToPayment() throws Exception {
		String id = logInNewMember(start(Mylogin_Activity.class));
		LocalDate in = LocalDate.now().plusDays(1), out = in.plusDays(2);
		// Eleven orders are created, the hotel one last. The first page shows ten, which leaves
		// one for page 2.
		for (int i = 0; i < 10; i++)
			http(MEMBER_API, "method", "createOrder", "memberid", id, "productId", "121", "count", "1", "price", "40", "productName", "苏铁 成人票");
		http(MEMBER_API, "method", "createOrder", "memberid", id, "productId", "322", "count", "2", "price", "308", "productName", "金海商务酒店",
				"roomName", "大床房", "orderType", "HOTEL", "startDate", "" + in, "endDate", "" + out);
		MyOrderListActivity a = myOrders();
		assertEquals("我的订单", text(a, R.id.include_tv_title_name));
		assertTrue(((RadioButton) a.findViewById(R.id.rb_myorder_staypay)).isChecked()); // the first tab shows as selected
		ListView unpaid = list(a, "payStates", "0");
		waitFor(() -> rows(unpaid) == 10);
		// The hotel order, made last, is row 0. Its total is 308 × 2 = 616.0, and as an unpaid row
		// it shows the pay action.
		assertEquals("金海商务酒店 大床房|￥308*2|" + in + "~" + out + "|￥616.0|付款", text(row(unpaid, 0), R.id.item_order_tv_name,
				R.id.item_order_tv_price_count, R.id.item_order_tv_usetime, R.id.item_order_tv_total, R.id.item_order_tv_oprate));
		scrollToEnd(unpaid);
		scrollToEnd(unpaid); // a second fling before page 2 answers asks for no second copy
		waitFor(() -> rows(unpaid) == 11);
		// Gives any duplicate page 2 time to arrive and be drawn before the count is checked
		// again.
		Thread.sleep(300);
		idle();
		assertEquals(11, rows(unpaid));
		// Every order is already shown, so this fling loads nothing and only reports the end.
		scrollToEnd(unpaid);
		assertEquals("数据加载完毕", toast());
		assertEquals("暂无未消费的订单|暂无已完成的订单|暂无退款的订单", empty(list(a, "payStates", "1")) + "|"
				+ empty(list(a, "payStates", "2")) + "|" + empty(list(a, "payStates", "3")));

		// paying opens the payment page; the billing page never pays, so the order stays unpaid
		String code = orders(id, "0").getJSONObject(0).getString("orderCode");
		row(unpaid, 0).findViewById(R.id.item_order_tv_oprate).performClick();
		assertTrue(openedPage("wapAlipay.jkb?").contains("orderCode=" + code + "&totalPrice=616.0&memberid=" + id + "&"));
		assertEquals(11, orders(id, "0").length());

		// The title's right button opens home, and back closes the screen.
		click(a, R.id.include_btn_title_right);
		started(IndexActivity.class);
		click(a, R.id.include_title_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void unusedOrderIsRefunded() {
		// An existing member with one order in each of the unused, finished and refund tabs, so no
		// seeding is needed.
		logIn("13800000000", "123456");
		MyOrderListActivity a = myOrders();
		ListView unused = list(a, "payStates", "1"), done = list(a, "payStates", "2"), refund = list(a, "payStates", "3");
		waitFor(() -> rows(unused) == 1 && rows(done) == 1 && rows(refund) == 1);
		assertEquals("中国三线建设博物馆 成人票|￥30*1", text(row(done, 0), R.id.item_order_tv_name, R.id.item_order_tv_price_count));
		assertEquals("审核中", text(row(refund, 0), R.id.item_order_tv_oprate));
		View r = row(unused, 0);
		assertEquals("二滩国家森林公园 成人票|￥120.0|退款", text(r, R.id.item_order_tv_name, R.id.item_order_tv_total, R.id.item_order_tv_oprate));
		// Once confirmed, the refund empties the unused tab both on screen and in the adapter.
		r.findViewById(R.id.item_order_tv_oprate).performClick();
		confirm();
		assertEquals("暂无未消费的订单", empty(unused));
		assertEquals(0, rows(unused));
		// A new screen reloads from the server, where the refunded order joins the one already
		// under refund.
		ListView again = list(myOrders(), "payStates", "3");
		waitFor(() -> rows(again) == 2);
	}

	@Test
	public void collectionsListDeleteAndOpen() throws Exception {
		String id = logInNewMember(start(Mylogin_Activity.class));
		// Action 0 adds collections (two sceneries and one hotel). The action 1 id shows only on
		// the shares screen below.
		for (String r : new String[] {"11", "12", "31"})
			http(MEMBER_API, "method", "shareCollect", "memberid", id, "action", "0", "dataid", r);
		http(MEMBER_API, "method", "shareCollect", "memberid", id, "action", "1", "dataid", "21");
		Table_my_Activity my = start(Table_my_Activity.class);
		click(my, R.id.my_button_store);
		MyListActivity a = follow(MyListActivity.class);
		assertEquals("我的收藏", text(a, R.id.include_tv_title_name));
		assertTrue(((RadioButton) a.findViewById(R.id.rb_mylist_scenery)).isChecked());
		ListView scenery = list(a, "type", "scenery"), hotel = list(a, "type", "hotel");
		waitFor(() -> rows(scenery) == 2 && rows(hotel) == 1);
		View r = row(scenery, 0);
		assertEquals("苏铁国家级自然保护区|4.6分|西区格里坪镇", text(r, R.id.item_mylist_tv_name, R.id.item_mylist_score, R.id.item_mylist_tv_addr));
		// The distance depends on the device fix, so only its form is checked.
		assertTrue(text(r, R.id.item_mylist_tv_distance).matches("1\\d\\.\\d\\dkm"));
		for (String type : new String[] {"dining", "shopping", "recreation"})
			assertEquals("暂无此类收藏数据", empty(list(a, "type", type)));
		// Both rows came on page 1, so a fling to the end only reports that all data is loaded.
		scrollToEnd(scenery);
		assertEquals("数据加载完毕", toast());

		// List positions count headers, hence the offset. The detail opens id 12, so row 0 is the
		// collection made last.
		scenery.performItemClick(r, scenery.getHeaderViewsCount(), 0);
		Intent open = started(CommonDetailActivity.class);
		assertEquals("12 scenery", open.getStringExtra("resource_id_for_detail") + " " + open.getStringExtra("resource_type_for_detail"));

		r.findViewById(R.id.item_mylist_tv_delete).performClick();
		confirm();
		// After confirming, the row goes and the earlier collection is left.
		waitFor(() -> rows(scenery) == 1);
		assertEquals("二滩国家森林公园", text(row(scenery, 0), R.id.item_mylist_tv_name));
		// a delete the server refuses (the item went elsewhere) is told, and the row stays
		http(MEMBER_API, "method", "deleteShareCollect", "memberid", id, "action", "0", "dataid", "11");
		row(scenery, 0).findViewById(R.id.item_mylist_tv_delete).performClick();
		confirm();
		waitFor(() -> "删除失败，请稍后再试".equals(toast()));
		assertEquals(1, rows(scenery));

		// The share button opens the same list screen with its own title and the shared id under
		// dining.
		click(my, R.id.my_button_share);
		MyListActivity shares = follow(MyListActivity.class);
		ListView dining = list(shares, "type", "dining");
		waitFor(() -> rows(dining) == 1);
		assertEquals("我的分享|攀西人家川菜馆", text(shares, R.id.include_tv_title_name) + "|" + text(row(dining, 0), R.id.item_mylist_tv_name));
	}
}
