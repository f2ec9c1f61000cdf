/*
 * Robolectric tests of the shared detail page for each resource type, built on the AppTest base
 * helpers. A page is opened from a type, an id and a name, and the tests then check its views, the
 * intents it starts, its toasts and what the server stores. Several tests tap a gated action
 * twice: the first tap leads to the login screen, a new member logs in, and the same tap then goes
 * through. Server records are read back through mine, which needs the member id saved at login.
 * Loads are asynchronous, so tests poll with waitFor instead of assuming an order.
 */
package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import basic.amaputil.zRouteActivity;

import com.dravevel.android.common.Constant;
import com.dravevel.android.panzhihua.commonList.CommonDetailActivity;
import com.dravevel.android.panzhihua.commonList.EditCommentActivity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.share.Share_Activity;
import com.dravevel.android.panzhihua.uploadorderhotel.Uploadorderhotel_Activity;
import com.dravevel.android.service.MusicService;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import z.com.basic.SpFile;
import z.com.systemutils.PhoneUtils;

public class DetailTest extends AppTest {
	/** The member's shares (1) or collections (0) on the server. */
	static String mine(String action, String type) {
		// Only page 0 is fetched. The member id comes from shared preferences, so this is only
		// useful after a login. Callers search the returned text for a "\"dataid\":\"<id>\""
		// fragment instead of parsing it.
		return http(MEMBER_API, "method", "shareCollectList", "page", "0", "action", action, "type", type,
				"memberid", PhoneUtils.sharepreDoget("USER_MESSAGE_ID"));
	}

	@Test
	public void detailOfEachType() {
		// Each row holds the type, the resource id, the expected name, the score text, the
		// category, the hours line and the address. A null hours line means the row must be
		// hidden, as for shopping.
		String[][] cases = {{"dining", "21", "攀西人家川菜馆", "4.5分", "川菜", "营业时间：10:00-22:00", "东区炳草岗大街8号"},
				{"hotel", "33", "攀枝花宾馆", "4.6分", "高档型", "营业时间：全天", "东区枣子坪路"},
				{"recreation", "44", "竹湖园茶楼", "4.3分", "茶楼", "营业时间：09:00-22:00", "东区竹湖园内"},
				{"shopping", "53", "攀枝花芒果特产店", "4.5分", "特产", null, "东区新华街30号"},
				{"scenery", "13", "中国三线建设博物馆", "4.7分", "AAAA景区", "开放时间：09:00-17:00", "东区攀枝花大道"}};
		for (String[] c : cases) {
			CommonDetailActivity d = detail(c[0], c[1], c[2]);
			assertEquals(c[2], text(d, R.id.tv_title_banner));
			// The image area's first child is a ViewPager, and every type is expected to have 3
			// pictures.
			assertEquals(3, ((ViewPager) ((ViewGroup) d.findViewById(R.id.resource_detail_images)).getChildAt(0)).getAdapter().getCount());
			assertEquals(c[3], text(d, R.id.tv_score_banner));
			// The score text minus its unit gives the number, so "4.5分" becomes 4.5. Both star
			// bars must lie within 0.5 of it, which allows for rounding to half stars.
			for (int stars : new int[] {R.id.rateBar_banner, R.id.include_discuss_ratingBar_score}) // every type, not only scenery
				assertEquals(Float.parseFloat(c[3].replace("分", "")), ((RatingBar) d.findViewById(stars)).getRating(), 0.5f);
			assertEquals(c[6], text(d, R.id.include_ap_tv_addr));
			// The distance depends on the device location, so only its form is checked: digits,
			// two decimals, then m or km, as in "1.25km".
			assertTrue(text(d, R.id.include_ap_tv_distance).matches("\\d+\\.\\d\\d(m|km)"));
			assertEquals("file:///android_asset/web/ArticleDetail.html", shadowOf((WebView) d.findViewById(R.id.include_introduce_webview)).getLastLoadedUrl());
			// The intro is a bundled HTML page, and the article text reaches it through the
			// "articleContent" preference. The test only checks that this text starts the
			// description with the place name.
			assertTrue(SpFile.getString("articleContent").contains(c[2] + "位于"));
			assertEquals("类型：" + c[4], text(d, R.id.include_introduce_tv_type));
			// When the hours row is hidden the actual value becomes null, so a null row passes
			// only if the row is hidden.
			assertEquals(c[5], d.findViewById(R.id.include_introduce_tv_time).isShown() ? text(d, R.id.include_introduce_tv_time) : null);
			// The music bar must appear for scenery and for no other type.
			assertEquals(c[0].equals("scenery"), d.findViewById(R.id.tl_music_main).isShown());
		}
	}

	/** Rooms with dates from the calendar; their order buttons pass the login gate and open the hotel order form with the dates (tickets: OrderTest). */
	@Test
	public void roomsWithCalendarDatesOpenHotelOrderForm() {
		CommonDetailActivity h = detail("hotel", "32", "金海商务酒店");
		// The helper is asked for the hotel's room list with 3 rows.
		ListView rooms = products(h, 3);
		click(h, R.id.include_price_ll_hotel);
		LocalDate in = LocalDate.now(), end = in.plusDays(3);
		// Picks today and three days later, which the total shows as 3 nights.
		pickDates(h, in, end);
		assertEquals("共3晚", text(h, R.id.include_price_tv_hotel_total));
		// The first order tap, made without a member, leads to the login screen. The tap is
		// repeated after the login.
		clickOrder(rooms, 1);
		logInNewMember(follow(Mylogin_Activity.class));
		clickOrder(rooms, 1);
		Intent o = started(Uploadorderhotel_Activity.class);
		// The stay is passed as the two ISO dates from LocalDate.toString joined by a comma, for
		// example "2024-05-01,2024-05-04".
		assertEquals(in + "," + end, o.getStringExtra("pzh_qixian"));
		assertEquals("3", o.getStringExtra("pzh_usetime"));
		assertEquals("大床房", o.getStringExtra("pzh_whichroom"));
		assertEquals("322", o.getStringExtra("pzh_productID"));
		// Starting the form with the captured intent checks that it opens with these extras.
		start(Uploadorderhotel_Activity.class, o);
	}

	/** Comments (two, then all); writing and collecting ask for a login; a new comment reloads the list. */
	@Test
	public void commentsAndCollect() {
		CommonDetailActivity d = detail("dining", "22", "金沙江老火锅");
		ListView lv = d.findViewById(R.id.include_discuss_lv);
		// This dining place begins with no comments, so the empty-list tip shows.
		assertEquals("暂无评论，快来发表第一条评论吧", text(d, R.id.include_discuss_tv_tip));
		// Writing a comment without a member leads to login. Collecting is checked the same way
		// next.
		click(d, R.id.include_discuss_ib_write);
		started(Mylogin_Activity.class);
		clickText(d, "收藏");
		logInNewMember(follow(Mylogin_Activity.class));
		clickText(d, "收藏");
		waitFor(() -> "收藏成功".equals(toast()));
		// Collections are action "0" in mine, so the collected id must now be listed for this
		// member.
		assertTrue(mine("0", "dining").contains("\"dataid\":\"22\""));

		for (String text : new String[] {"锅底很香", "服务周到", "还会再来"}) {
			click(d, R.id.include_discuss_ib_write);
			EditCommentActivity e = follow(EditCommentActivity.class);
			// Committing with no text is refused with a toast and the page stays open.
			click(e, R.id.btn_commit);
			assertEquals("大侠请先留点感言哦", toast());
			((RatingBar) e.findViewById(R.id.rate_bar)).setRating(4);
			assertEquals("评分4.0", text(e, R.id.tv_score));
			type(e, R.id.et_content, text);
			click(e, R.id.btn_commit);
			// The edit page finishes only after the server accepts the comment. The detail list
			// then reloads with the newest comment in row 0.
			waitFor(e::isFinishing);
			assertEquals("评论成功", toast());
			waitFor(() -> rows(lv) > 0 && text.equals(((TextView) row(lv, 0).findViewById(R.id.tv_content)).getText().toString()));
		}
		// After three comments the list still shows just 2, plus a "more" tip; tapping the tip
		// shows all 3.
		assertEquals(2, rows(lv));
		assertEquals(4f, ((RatingBar) row(lv, 0).findViewById(R.id.rateBar)).getRating(), 0);
		assertEquals("查看更多评论", text(d, R.id.include_discuss_tv_tip));
		click(d, R.id.include_discuss_tv_tip);
		assertEquals(3, rows(lv));
	}

	/** Sharing asks for a login; share page: title, text, picture; each button hands the share to its platform's app and records the share. */
	@Test
	public void shareToFourPlatforms() {
		CommonDetailActivity d = detail("recreation", "42", "欢唱KTV");
		// Sharing without a member goes to login first.
		clickText(d, "分享");
		logInNewMember(follow(Mylogin_Activity.class));
		clickText(d, "分享");
		Share_Activity s = follow(Share_Activity.class);
		// The picture URL is the image base plus "res/<id>.png".
		assertEquals(Constant.ZXWIMAGESURL + "res/42.png", s.getIntent().getStringExtra("imageUrl"));
		assertEquals("欢唱KTV", text(s, R.id.tv_share_title));
		assertEquals("东区华山街5号", text(s, R.id.tv_share_content));
		waitFor(() -> ((ImageView) s.findViewById(R.id.wiv_share_image)).getDrawable() != null);
		int[] buttons = {R.id.btn_share_sina, R.id.btn_share_qzone, R.id.btn_share_wechat, R.id.btn_share_wechatmoments};
		String[] apps = {"com.sina.weibo", "com.tencent.mobileqq", "com.tencent.mm", "com.tencent.mm"};
		// No app is registered yet, so the first button only shows the not-installed toast.
		click(s, buttons[0]);
		assertEquals("未安装该分享应用", toast());
		// Each pass registers a handler for a text/plain ACTION_SEND limited to that platform's
		// package. The matching button must then start an intent for that package. The last two
		// buttons share one package.
		for (int i = 0; i < 4; i++) {
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = new ActivityInfo();
			ri.activityInfo.packageName = apps[i];
			ri.activityInfo.name = "Share";
			shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(apps[i]), ri);
			click(s, buttons[i]);
			Intent sent = shadowOf(app()).getNextStartedActivity();
			assertEquals(apps[i], sent.getPackage());
			// The shared text is the title, the address and then a link, separated by newlines.
			assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("欢唱KTV\n东区华山街5号\nhttp"));
		}
		// Lets the share records reach the server before checking the toast and the member's
		// shares (action "1").
		idle(1600);
		waitFor(() -> "已分享过".equals(toast()));
		assertTrue(mine("1", "recreation").contains("\"dataid\":\"42\""));
	}

	/** Call and the route page (the nearby map: MapTest). */
	@Test
	public void callAndRoute() {
		CommonDetailActivity d = detail("shopping", "52", "炳草岗商业步行街");
		click(d, R.id.include_ap_ib_call);
		// The call button starts an intent whose data is the place's tel: URI.
		assertEquals("tel:0812-5555102", shadowOf(app()).getNextStartedActivity().getData().toString());
		click(d, R.id.include_ap_ll_addr);
		zRouteActivity r = follow(zRouteActivity.class);
		// The route page receives the place as "latitude,longitude" and uses its name as the
		// title.
		assertEquals("26.588,101.724", r.getIntent().getStringExtra("endPoints"));
		assertEquals("炳草岗商业步行街", r.getTitle().toString());
	}

	/** Scenery music: play, pause, play again and seek through MusicService (Robolectric's MediaPlayer). */
	@Test
	public void sceneryMusic() {
		// Built with a controller so the test can destroy the page later and check the cleanup.
		ActivityController<CommonDetailActivity> dc = Robolectric.buildActivity(CommonDetailActivity.class, new Intent(app(), CommonDetailActivity.class)
				.putExtra("resource_id_for_detail", "15").putExtra("resource_name_for_detail", "米易龙潭溶洞").putExtra("resource_type_for_detail", "scenery")).setup();
		CommonDetailActivity d = dc.get();
		// Waits until the page has loaded its data, shown by a non-empty address.
		waitFor(() -> !text(d, R.id.include_ap_tv_addr).isEmpty());
		String url = Constant.ZXWIMAGESURL + "audio/15.wav";
		// Registers a 60000 ms clip for the audio URL so the shadow MediaPlayer can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent bind = new Intent(d, MusicService.class).putExtra("MUSIC_URL", url);
		MusicService svc = Robolectric.buildService(MusicService.class, bind).create().get();
		// Any bindService call with this intent now connects to this service instance's binder.
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(d, MusicService.class), svc.new MyBinder());
		click(d, R.id.iv_player_control);
		svc.onBind(bind); // as the system would: the player prepares the URL (here after connecting, as for a slow stream)
		waitFor(svc::isPlaying);
		SeekBar bar = d.findViewById(R.id.sb_music);
		// The seek bar's maximum follows the clip length, 60000 ms.
		waitFor(() -> bar.getMax() == 60000);
		click(d, R.id.iv_player_control);
		assertFalse(svc.isPlaying());
		click(d, R.id.iv_player_control);
		assertTrue(svc.isPlaying());
		// 30000 is halfway. setProgress alone does not end a touch, so the listener's
		// stop-tracking callback is called directly to trigger the seek.
		bar.setProgress(30000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle(100);
		// The check uses at least, not equal, because playback may have moved on since the seek.
		assertTrue(svc.mediaPlayer.getCurrentPosition() >= 30000);
		// closing the page ends the music, unbinds it and stops listening for new comments
		dc.destroy();
		// Destroying the page must release the player, leave exactly one unbound connection and
		// remove the comment receiver.
		assertNull(svc.mediaPlayer);
		assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
		assertFalse(shadowOf(app()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof CommonDetailActivity.MyReceiver));
	}
}
