/*
 * Robolectric tests of the account flows: login with its input checks, QQ and WeChat login,
 * registration, password reset and change, phone binding, the my page and the settings screen.
 * Each test drives screens with the base class's helpers and waits for the asynchronous replies.
 * It then checks the latest toast, the stored preference strings and what api reports from the
 * server. Static state that outlives a test, such as STATICMAP keys and Select4Map.addressName, is
 * reset after each one, and fresh phones come from newPhone so tests do not collide.
 */
package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.dravevel.android.panzhihua.moreservices.Moreservices_Activity;
import com.dravevel.android.panzhihua.myeditpassword.Myeditpassword_Activity;
import com.dravevel.android.panzhihua.myeditphone.Myeditphone_Activity;
import com.dravevel.android.panzhihua.myfindpassword.Myfindpassword_Activity;
import com.dravevel.android.panzhihua.mylist.MyListActivity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.myregist.Myregist_Activity;
import com.dravevel.android.panzhihua.mysetting.Mysetting_Activity;
import com.dravevel.android.panzhihua.mysetting.Select4Map;
import com.dravevel.android.panzhihua.orderlist.MyOrderListActivity;
import com.dravevel.android.panzhihua.table_my.Table_my_Activity;
import com.dravevel.android.panzhihua.wxapi.WXEntryActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class AccountTest extends AppTest {
	@After
	public void forgetAccountState() {
		for (String k : new String[] {"R_regist_phone", "R_regist_passrod", "bind_user_phone", "PZH_WX_CODE"})
			InitMainApplication.STATICMAP.remove(k);
		Select4Map.addressName = null;
	}

	@Test
	public void loginChecksInputThenStoresMember() {
		Table_my_Activity my = start(Table_my_Activity.class);
		assertEquals("点击登录", text(my, R.id.pan_gologin_button));
		click(my, R.id.pan_gologin_button);
		Mylogin_Activity login = follow(Mylogin_Activity.class);
		assertEquals("请正确输入手机号/邮箱/昵称", submitLogin(login, "", "123456"));
		assertEquals("请正确输入登录密码", submitLogin(login, "13800000000", "12345"));
		// The next expected message equals the previous one, so resetting keeps the old toast from
		// satisfying the check.
		ShadowToast.reset();
		assertEquals("请正确输入登录密码", submitLogin(login, "13800000000", "123 456"));
		submitLogin(login, "13800000000", "654321");
		// The server refuses the wrong password and its reply arrives asynchronously, hence
		// waitFor; the screen stays open for another try.
		waitFor(() -> "账号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		logIn(login, "13800000000", "123456");
		assertEquals("登录成功", toast());
		assertEquals("1", PhoneUtils.sharepreDoget("USER_MESSAGE_ID"));
		assertNotNull(MyApplication.getMe());
	}

	@Test
	public void qqLoginStoresThirdPartyMember() throws Exception {
		Mylogin_Activity login = start(Mylogin_Activity.class);
		click(login, R.id.logn_by_qq);
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		JSONObject m = storedMember();
		assertEquals("QQ用户", m.getString("name"));
		assertEquals("四川攀枝花", m.getString("address"));
		String openid = PhoneUtils.sharepreDoget("USER_OPENID_3");
		// The stored member must be the one the server returns for thirdLogin with the openid kept
		// in preferences, so the login and the stored copy refer to the same account.
		assertEquals(m.getString("id"), api("method", "thirdLogin", "identifier", openid).getJSONObject("member").getString("id"));
		assertNotNull(MyApplication.getMe());
	}

	@Test
	public void weChatLoginGetsCodeThenStopsCleanlyWithoutWeChatServers() throws Exception {
		// WeChat's servers cannot be reached: every address but this machine's goes to a closed local port
		final List<URI> failed = new ArrayList<>();
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI u) {
				return List.of("127.0.0.1".equals(u.getHost()) ? Proxy.NO_PROXY
						: new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			@Override
			public void connectFailed(URI u, SocketAddress a, IOException e) {
				failed.add(u);
			}
		});
		try {
			Mylogin_Activity login = start(Mylogin_Activity.class);
			click(login, R.id.logn_by_wx);
			// The WeChat button records a start of WXEntryActivity, and the test starts that
			// screen with the same intent, which carries the code extra.
			Intent wx = started(WXEntryActivity.class);
			WXEntryActivity entry = start(WXEntryActivity.class, wx);
			String code = wx.getStringExtra("_wxapi_code");
			// The entry screen passes the code on through STATICMAP and finishes immediately.
			assertEquals(code, InitMainApplication.STATICMAP.get("PZH_WX_CODE"));
			assertTrue(entry.isFinishing());
			// The first blocked request is the token exchange, and it carries the received code.
			waitFor(() -> !failed.isEmpty());
			assertEquals("https://api.weixin.qq.com/sns/oauth2/access_token?appid=wx-pzh-appid&secret=wx-pzh-secret&code="
					+ code + "&grant_type=authorization_code", failed.get(0).toString());
			// Waiting and idling again shows that there was no retry, that no member was stored
			// and that the login screen is still open.
			Thread.sleep(300);
			idle();
			assertEquals(1, failed.size());
			assertNull(PhoneUtils.sharepreDoget("USER_MESSAGE_ID"));
			assertFalse(login.isFinishing());
		} finally {
			// Restoring the default selector keeps later tests' connections direct.
			ProxySelector.setDefault(old);
		}
	}

	@Test
	public void registerChecksCodeAndPasswordsThenOpensPrefilledLogin() throws Exception {
		Mylogin_Activity login = start(Mylogin_Activity.class);
		click(login, R.id.login_goregist_button);
		Myregist_Activity reg = follow(Myregist_Activity.class);
		// Each submit call sets only the fields it lists, and the other fields keep what earlier
		// calls typed, so later checks vary one input at a time.
		assertEquals("请正确输入个人手机号码", submit(reg, R.id.regist_getyzm, R.id.regist_phone, "1380000"));
		String phone = newPhone(), code = captcha(reg, R.id.regist_getyzm, R.id.regist_phone, phone);
		// After a little more than one second, the resend button is already counting down.
		idle(1100);
		assertEquals("58秒后重发", text(reg, R.id.regist_getyzm));
		// the code holds for the phone it was sent to, and no fixed code passes
		assertEquals("请输入正确的验证码", submit(reg, R.id.regist_submit, R.id.regist_phone, newPhone(), R.id.regist_yzm, code,
				R.id.regist_password, "abcdef", R.id.regist_password2, "abcdef"));
		ShadowToast.reset();
		// A fixed code and a wrong code are refused too. Then a mismatched confirmation and a
		// too-short password are refused, each with its own message.
		assertEquals("请输入正确的验证码", submit(reg, R.id.regist_submit, R.id.regist_phone, phone, R.id.regist_yzm, "000000"));
		assertEquals("请输入正确的验证码", submit(reg, R.id.regist_submit, R.id.regist_yzm, wrong(code)));
		assertEquals("请输入两次一样的密码", submit(reg, R.id.regist_submit, R.id.regist_yzm, code, R.id.regist_password2, "abcdeg"));
		assertEquals("请输入两次大于6位数的密码", submit(reg, R.id.regist_submit, R.id.regist_password, "abc", R.id.regist_password2, "abc"));
		// With every field valid, the account is created and the login screen opens already filled
		// with the phone and password.
		submit(reg, R.id.regist_submit, R.id.regist_password, "abcdef", R.id.regist_password2, "abcdef");
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		Mylogin_Activity prefilled = follow(Mylogin_Activity.class);
		assertEquals(phone, text(prefilled, R.id.login_name));
		assertEquals("abcdef", text(prefilled, R.id.login_password));
		click(prefilled, R.id.login_submit);
		waitFor(prefilled::isFinishing);
		// Logging in with the prefilled values stores the new member, which is matched here by
		// mobile.
		assertEquals(phone, storedMember().getString("mobile"));
	}

	@Test
	public void findPasswordReplacesOldPassword() throws Exception {
		// The phone starts with no member; the code is requested for it before the account exists.
		String phone = newPhone();
		Mylogin_Activity login = start(Mylogin_Activity.class);
		click(login, R.id.login_tofindpassword_button);
		Myfindpassword_Activity find = follow(Myfindpassword_Activity.class);
		String code = captcha(find, R.id.find_get_yzm, R.id.find_phone, phone);
		// the code resets no other member's password
		assertEquals("请输入正确的验证码", submit(find, R.id.submit_find_password, R.id.find_phone, registerMember("other1"), R.id.find_yzm,
				code, R.id.find_password, "newpw1", R.id.find_password2, "newpw1"));
		ShadowToast.reset();
		// The expected message is the same as before, so the reset makes sure a fresh toast is
		// checked.
		assertEquals("请输入正确的验证码", submit(find, R.id.submit_find_password, R.id.find_phone, phone, R.id.find_yzm, wrong(code)));
		// a phone with no member yet is told so
		submit(find, R.id.submit_find_password, R.id.find_yzm, code);
		waitFor(() -> "找回密码失败！".equals(toast()));
		// The member is registered only now, through api, so resending the same form succeeds; the
		// new password fields still hold newpw1 from the first submit.
		api("method", "regist", "username", phone, "phone", phone, "password", "oldpw1", "type", "huiyuan");
		click(find, R.id.submit_find_password);
		waitFor(find::isFinishing);
		assertEquals("修改成功，请重新登录", toast());
		// The old password must fail and the new one must succeed, which shows the reset replaced
		// it.
		submitLogin(login, phone, "oldpw1");
		waitFor(() -> "账号或密码错误".equals(toast()));
		logIn(login, phone, "newpw1");
	}

	@Test
	public void changePasswordChecksOldOneThenSavesNew() throws Exception {
		String phone = registerMember("first1");
		logIn(phone, "first1");
		click(settings().get(), R.id.et_person_password);
		Myeditpassword_Activity edit = follow(Myeditpassword_Activity.class);
		assertEquals("请正确输入原始密码", submit(edit, R.id.submit_edit_pass, R.id.old_pass, "wrong1", R.id.new_pass, "second",
				R.id.new_pass2, "second"));
		// Only the old password is corrected; the new ones stay as typed by the call above.
		submit(edit, R.id.submit_edit_pass, R.id.old_pass, "first1");
		waitFor(edit::isFinishing);
		assertEquals("修改成功", toast());
		// The saved login password follows the change, and the server accepts only the new one.
		assertEquals("second", PhoneUtils.sharepreDoget("USER_LOGIN_PASSWORD"));
		assertEquals("true", api("method", "login", "account", phone, "password", "second").getString("success"));
		assertEquals("false", api("method", "login", "account", phone, "password", "first1").getString("success"));
	}

	@Test
	public void bindPhoneChangesMobileAndMyPageLogsInAgain() throws Exception {
		String phone = registerMember("bind12");
		logIn(phone, "bind12");
		click(settings().get(), R.id.et_person_of_phone);
		// Robolectric records startActivity instead of running it, so the recorded intent is built
		// into a controller here; the controller is kept so the screen can be destroyed later.
		ActivityController<Myeditphone_Activity> ec = Robolectric.buildActivity(Myeditphone_Activity.class,
				started(Myeditphone_Activity.class)).setup();
		Myeditphone_Activity edit = ec.get();
		String fresh = newPhone(), code = captcha(edit, R.id.editphoe_getyzm, R.id.ephone_phone, fresh);
		// A code sent to one phone is refused when submitted with a different phone.
		assertEquals("电话号码和验证码不匹配", submit(edit, R.id.ephone_submit, R.id.ephone_phone, newPhone(), R.id.ephone_yzm, code));
		submit(edit, R.id.ephone_submit, R.id.ephone_phone, fresh);
		waitFor(edit::isFinishing);
		assertEquals("绑定成功", toast());
		String left = text(edit, R.id.editphoe_getyzm);
		ec.destroy();
		idle(2000);
		assertEquals(left, text(edit, R.id.editphoe_getyzm)); // the resend countdown ends with the screen
		// Cleared so the next checks see only the my page's own dialog and toasts.
		ShadowToast.reset();
		ShadowDialog.reset();
		Table_my_Activity my = start(Table_my_Activity.class);
		// the re-login's loading overlay closes with the reply, and no error is told
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(toast());
		// The re-login reflects the binding: the button and the stored member both show the new
		// phone.
		assertEquals(fresh, text(my, R.id.pan_gologin_button));
		assertEquals(fresh, storedMember().getString("mobile"));
	}

	@Test
	public void myPageGatesRowsForVisitorAndOpensThemForMember() throws Exception {
		int[] rows = {R.id.my_button_store, R.id.my_button_share, R.id.my_button_say, R.id.my_button_myorder,
				R.id.my_self_ding, R.id.my_vedios, R.id.my_travel_notes, R.id.my_gosay, R.id.my_yu_yue, R.id.my_zu,
				R.id.my_timeof_buy};
		Table_my_Activity my = start(Table_my_Activity.class);
		// As a visitor, the settings entry is hidden and every row in rows leads to the login
		// screen instead.
		assertEquals(View.INVISIBLE, my.findViewById(R.id.top_go_setting_button).getVisibility());
		for (int row : rows) opens(my, row, Mylogin_Activity.class);
		String phone = registerMember("mypage", "name", "小明", "photo", "avatar/mypage.png");
		logIn(phone, "mypage");
		my = start(Table_my_Activity.class);
		assertEquals("小明", text(my, R.id.pan_gologin_button));
		ImageView head = my.findViewById(R.id.pan_user_userhead);
		// The avatar counts as loaded once its drawable no longer comes from the detail_head
		// placeholder resource.
		waitFor(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.detail_head);
		// Each pair holds a row and what it must open: an activity class, or a page name for rows
		// that open a web page.
		Object[][] opened = {{R.id.top_go_setting_button, Mysetting_Activity.class}, {R.id.pan_user_userhead, Mysetting_Activity.class},
				{R.id.my_gomore_setting, Moreservices_Activity.class}, {R.id.my_button_myorder, MyOrderListActivity.class},
				{R.id.my_button_say, "my_comment.aspx"}, {R.id.my_self_ding, "s_mydz.aspx"}, {R.id.my_vedios, "my_vedio.aspx"},
				{R.id.my_travel_notes, "my_youji.aspx"}, {R.id.my_gosay, "my_complaint.aspx"}, {R.id.my_yu_yue, "s_booking.aspx"},
				{R.id.my_zu, "my_footprint.aspx"}};
		for (Object[] o : opened) opens(my, (Integer) o[0], o[1]);
		// The two list rows share one screen and differ only in the typeInt extra, 0 and 1.
		assertEquals(0, opens(my, R.id.my_button_store, MyListActivity.class).getIntExtra("typeInt", -1));
		assertEquals(1, opens(my, R.id.my_button_share, MyListActivity.class).getIntExtra("typeInt", -1));
		click(my, R.id.my_timeof_buy);
		assertEquals("暂未开放！", toast());
	}

	@Test
	public void settingsShowMemberSaveChangesAndLogOut() throws Exception {
		String phone = registerMember("set123", "name", "小明", "sex", "1", "address", "攀枝花市仁和区", "photo", "avatar/set.png");
		logIn(phone, "set123");
		ActivityController<Mysetting_Activity> sc = settings();
		Mysetting_Activity set = sc.get();
		assertEquals("小明", text(set, R.id.et_person_info_nickname));
		// The server's sex value "1" shows as 女 here; choosing entry 0 later is saved as "0".
		assertEquals("女", text(set, R.id.et_person_info_gender));
		assertEquals("攀枝花市仁和区", text(set, R.id.et_person_info_address));
		// The phone is masked down to its first three and last three digits; e.g. 13800000000
		// shows as 138*****000.
		assertEquals(phone.substring(0, 3) + "*****" + phone.substring(8), text(set, R.id.ed_user_of_phone_number));
		ImageView head = set.findViewById(R.id.iv_person_info_addpic);
		waitFor(() -> head.getDrawable() != null);
		// gender
		click(set, R.id.et_person_info_gender);
		chooseInDialog(0);
		assertEquals("男", text(set, R.id.et_person_info_gender));
		// avatar from the gallery
		click(set, R.id.iv_person_info_addpic);
		pickFromGallery(set, picture("picked.jpg", Color.GREEN));
		// address picked on the map
		click(set, R.id.person_info_activity_todingweipage);
		ActivityController<Select4Map> mc = Robolectric.buildActivity(Select4Map.class, started(Select4Map.class)).setup();
		MapView map = mc.get().findViewById(R.id.mv_select4map);
		long t = SystemClock.uptimeMillis();
		// A tap near the map's top-right corner selects a point, and the address text is built
		// from its coordinates, rounded to two decimals in US format.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() - 5, 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() - 5, 5, 0));
		idle();
		String address = String.format(Locale.US, "攀枝花市 (%.2f, %.2f) 附近", Select4Map.mLatLng.latitude,
				Select4Map.mLatLng.longitude);
		assertEquals(address, Select4Map.addressName);
		// The latitude must differ from 26.5823 by more than 1e-4, which shows the tap actually
		// moved the point.
		assertNotEquals(26.5823, Select4Map.mLatLng.latitude, 1e-4);
		mc.get().onBackPressed();
		// Pausing and resuming the settings screen makes it show the address chosen on the map.
		sc.pause().resume();
		assertEquals(address, text(set, R.id.et_person_info_address));
		// 完成
		clickText(set, "完成");
		waitFor(set::isFinishing);
		assertEquals("个人信息编辑成功", toast());
		JSONObject m = api("method", "getMember", "account", phone).getJSONObject("member");
		// The saved gender "0" is the entry picked above, and the uploaded avatar gets a numeric
		// file name under uploads.
		assertEquals("0", m.getString("sex"));
		assertEquals(address, m.getString("address"));
		assertTrue(m.getString("photo"), m.getString("photo").matches("uploads/\\d+\\.jpg"));
		assertEquals(m.getString("photo"), storedMember().getString("photo"));
		// logout
		set = settings().get();
		click(set, R.id.go_exit_sys);
		confirm();
		assertTrue(set.isFinishing());
		started(Mylogin_Activity.class);
		// Logging out leaves an empty stored id, not a missing one, and clears the in-memory
		// member.
		assertEquals("", PhoneUtils.sharepreDoget("USER_MESSAGE_ID"));
		assertNull(MyApplication.getMe());
	}

	// ---- helpers ----

	/** Opens the settings from the my page. */
	static ActivityController<Mysetting_Activity> settings() {
		// The settings screen is built from the intent the my page recorded, because Robolectric
		// does not launch it by itself.
		click(start(Table_my_Activity.class), R.id.top_go_setting_button);
		return Robolectric.buildActivity(Mysetting_Activity.class, started(Mysetting_Activity.class)).setup();
	}

	static JSONObject storedMember() throws Exception {
		// USER_MESSAGE holds the whole login reply, with the member under root.member; a missing
		// preference makes this call throw.
		return new JSONObject(PhoneUtils.sharepreDoget("USER_MESSAGE")).getJSONObject("root").getJSONObject("member");
	}

	/** Asks for a captcha sent to the phone; the code the screen received from the server (what the user reads in the SMS). */
	static String captcha(Activity a, int getButton, int phoneField, String phone) throws Exception {
		submit(a, getButton, phoneField, phone);
		waitFor(() -> "验证码已发送，请注意查收！".equals(toast()));
		// Needs the screen's class to declare a field named getYZM; reading it by reflection gives
		// the code without any SMS.
		Field f = a.getClass().getDeclaredField("getYZM");
		f.setAccessible(true);
		return (String) f.get(a);
	}

	static String wrong(String code) {
		// The result always differs from code: 123456 gives 654321, and anything else gives
		// 123456.
		return code.equals("123456") ? "654321" : "123456";
	}
}
