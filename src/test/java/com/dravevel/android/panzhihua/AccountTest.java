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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class AccountTest extends AppTest {
	static int seq;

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
		login(login, "", "123456");
		assertEquals("请正确输入手机号/邮箱/昵称", toast());
		login(login, "13800000000", "12345");
		assertEquals("请正确输入登录密码", toast());
		ShadowToast.reset();
		login(login, "13800000000", "123 456");
		assertEquals("请正确输入登录密码", toast());
		login(login, "13800000000", "654321");
		waitFor(() -> "账号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		login(login, "13800000000", "123456");
		waitFor(login::isFinishing);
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
			Intent wx = started(WXEntryActivity.class);
			WXEntryActivity entry = start(WXEntryActivity.class, wx);
			String code = wx.getStringExtra("_wxapi_code");
			assertEquals(code, InitMainApplication.STATICMAP.get("PZH_WX_CODE"));
			assertTrue(entry.isFinishing());
			waitFor(() -> !failed.isEmpty());
			assertEquals("https://api.weixin.qq.com/sns/oauth2/access_token?appid=wx-pzh-appid&secret=wx-pzh-secret&code="
					+ code + "&grant_type=authorization_code", failed.get(0).toString());
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, failed.size());
			assertNull(PhoneUtils.sharepreDoget("USER_MESSAGE_ID"));
			assertFalse(login.isFinishing());
		} finally {
			ProxySelector.setDefault(old);
		}
	}

	@Test
	public void registerChecksCodeAndPasswordsThenOpensPrefilledLogin() throws Exception {
		Mylogin_Activity login = start(Mylogin_Activity.class);
		click(login, R.id.login_goregist_button);
		Myregist_Activity reg = follow(Myregist_Activity.class);
		type(reg, R.id.regist_phone, "1380000");
		click(reg, R.id.regist_getyzm);
		assertEquals("请正确输入个人手机号码", toast());
		String phone = newPhone();
		type(reg, R.id.regist_phone, phone);
		click(reg, R.id.regist_getyzm);
		String code = captcha(reg);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("58秒后重发", text(reg, R.id.regist_getyzm));
		type(reg, R.id.regist_yzm, wrong(code));
		type(reg, R.id.regist_password, "abcdef");
		type(reg, R.id.regist_password2, "abcdef");
		click(reg, R.id.regist_submit);
		assertEquals("请输入正确的验证码", toast());
		type(reg, R.id.regist_yzm, code);
		type(reg, R.id.regist_password2, "abcdeg");
		click(reg, R.id.regist_submit);
		assertEquals("请输入两次一样的密码", toast());
		type(reg, R.id.regist_password, "abc");
		type(reg, R.id.regist_password2, "abc");
		click(reg, R.id.regist_submit);
		assertEquals("请输入两次大于6位数的密码", toast());
		type(reg, R.id.regist_password, "abcdef");
		type(reg, R.id.regist_password2, "abcdef");
		click(reg, R.id.regist_submit);
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		Mylogin_Activity prefilled = follow(Mylogin_Activity.class);
		assertEquals(phone, text(prefilled, R.id.login_name));
		assertEquals("abcdef", text(prefilled, R.id.login_password));
		click(prefilled, R.id.login_submit);
		waitFor(prefilled::isFinishing);
		assertEquals(phone, storedMember().getString("mobile"));
	}

	@Test
	public void findPasswordReplacesOldPassword() throws Exception {
		String phone = member("oldpw1");
		Mylogin_Activity login = start(Mylogin_Activity.class);
		click(login, R.id.login_tofindpassword_button);
		Myfindpassword_Activity find = follow(Myfindpassword_Activity.class);
		type(find, R.id.find_phone, phone);
		click(find, R.id.find_get_yzm);
		String code = captcha(find);
		type(find, R.id.find_yzm, wrong(code));
		type(find, R.id.find_password, "newpw1");
		type(find, R.id.find_password2, "newpw1");
		click(find, R.id.submit_find_password);
		assertEquals("请输入正确的验证码", toast());
		type(find, R.id.find_yzm, code);
		click(find, R.id.submit_find_password);
		waitFor(find::isFinishing);
		assertEquals("修改成功，请重新登录", toast());
		login(login, phone, "oldpw1");
		waitFor(() -> "账号或密码错误".equals(toast()));
		login(login, phone, "newpw1");
		waitFor(login::isFinishing);
	}

	@Test
	public void changePasswordChecksOldOneThenSavesNew() throws Exception {
		String phone = member("first1");
		loggedIn(phone, "first1");
		click(settings().get(), R.id.et_person_password);
		Myeditpassword_Activity edit = follow(Myeditpassword_Activity.class);
		type(edit, R.id.old_pass, "wrong1");
		type(edit, R.id.new_pass, "second");
		type(edit, R.id.new_pass2, "second");
		click(edit, R.id.submit_edit_pass);
		assertEquals("请正确输入原始密码", toast());
		type(edit, R.id.old_pass, "first1");
		click(edit, R.id.submit_edit_pass);
		waitFor(edit::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("second", PhoneUtils.sharepreDoget("USER_LOGIN_PASSWORD"));
		assertEquals("true", api("method", "login", "account", phone, "password", "second").getString("success"));
		assertEquals("false", api("method", "login", "account", phone, "password", "first1").getString("success"));
	}

	@Test
	public void bindPhoneChangesMobileAndMyPageLogsInAgain() throws Exception {
		String phone = member("bind12");
		loggedIn(phone, "bind12");
		click(settings().get(), R.id.et_person_of_phone);
		Myeditphone_Activity edit = follow(Myeditphone_Activity.class);
		String fresh = newPhone();
		type(edit, R.id.ephone_phone, fresh);
		click(edit, R.id.editphoe_getyzm);
		String code = captcha(edit);
		type(edit, R.id.ephone_phone, newPhone());
		type(edit, R.id.ephone_yzm, code);
		click(edit, R.id.ephone_submit);
		assertEquals("电话号码和验证码不匹配", toast());
		type(edit, R.id.ephone_phone, fresh);
		click(edit, R.id.ephone_submit);
		waitFor(edit::isFinishing);
		assertEquals("绑定成功", toast());
		ShadowToast.reset();
		ShadowDialog.reset();
		Table_my_Activity my = start(Table_my_Activity.class);
		// the re-login's loading overlay closes with the reply, and no error is told
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(toast());
		assertEquals(fresh, text(my, R.id.pan_gologin_button));
		assertEquals(fresh, storedMember().getString("mobile"));
	}

	@Test
	public void myPageGatesRowsForVisitorAndOpensThemForMember() throws Exception {
		int[] rows = {R.id.my_button_store, R.id.my_button_share, R.id.my_button_say, R.id.my_button_myorder,
				R.id.my_self_ding, R.id.my_vedios, R.id.my_travel_notes, R.id.my_gosay, R.id.my_yu_yue, R.id.my_zu,
				R.id.my_timeof_buy};
		Table_my_Activity my = start(Table_my_Activity.class);
		assertEquals(View.INVISIBLE, my.findViewById(R.id.top_go_setting_button).getVisibility());
		for (int row : rows) {
			click(my, row);
			started(Mylogin_Activity.class);
		}
		String phone = member("mypage", "name", "小明", "photo", "avatar/mypage.png");
		loggedIn(phone, "mypage");
		my = start(Table_my_Activity.class);
		assertEquals("小明", text(my, R.id.pan_gologin_button));
		ImageView head = my.findViewById(R.id.pan_user_userhead);
		waitFor(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.detail_head);
		click(my, R.id.top_go_setting_button);
		started(Mysetting_Activity.class);
		click(my, R.id.pan_user_userhead);
		started(Mysetting_Activity.class);
		click(my, R.id.my_gomore_setting);
		started(Moreservices_Activity.class);
		click(my, R.id.my_button_store);
		assertEquals(0, started(MyListActivity.class).getIntExtra("typeInt", -1));
		click(my, R.id.my_button_share);
		assertEquals(1, started(MyListActivity.class).getIntExtra("typeInt", -1));
		click(my, R.id.my_button_myorder);
		started(MyOrderListActivity.class);
		String[] pages = {"my_comment.aspx", "s_mydz.aspx", "my_vedio.aspx", "my_youji.aspx", "my_complaint.aspx",
				"s_booking.aspx", "my_footprint.aspx"};
		int[] webRows = {R.id.my_button_say, R.id.my_self_ding, R.id.my_vedios, R.id.my_travel_notes, R.id.my_gosay,
				R.id.my_yu_yue, R.id.my_zu};
		for (int i = 0; i < pages.length; i++) {
			click(my, webRows[i]);
			String url = PhoneUtils.getIntentParams(started(MainActivity.class));
			assertTrue(url, url.startsWith("http://127.0.0.1:" + PORT + "/wap/" + pages[i]));
		}
		click(my, R.id.my_timeof_buy);
		assertEquals("暂未开放！", toast());
	}

	@Test
	public void settingsShowMemberSaveChangesAndLogOut() throws Exception {
		String phone = member("set123", "name", "小明", "sex", "1", "address", "攀枝花市仁和区", "photo", "avatar/set.png");
		loggedIn(phone, "set123");
		ActivityController<Mysetting_Activity> sc = settings();
		Mysetting_Activity set = sc.get();
		assertEquals("小明", text(set, R.id.et_person_info_nickname));
		assertEquals("女", text(set, R.id.et_person_info_gender));
		assertEquals("攀枝花市仁和区", text(set, R.id.et_person_info_address));
		assertEquals(phone.substring(0, 3) + "*****" + phone.substring(8), text(set, R.id.ed_user_of_phone_number));
		ImageView head = set.findViewById(R.id.iv_person_info_addpic);
		waitFor(() -> head.getDrawable() != null);
		// gender
		click(set, R.id.et_person_info_gender);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("男", text(set, R.id.et_person_info_gender));
		// avatar from the gallery
		click(set, R.id.iv_person_info_addpic);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(app().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// address picked on the map
		click(set, R.id.person_info_activity_todingweipage);
		ActivityController<Select4Map> mc = Robolectric.buildActivity(Select4Map.class, started(Select4Map.class)).setup();
		MapView map = mc.get().findViewById(R.id.mv_select4map);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() - 5, 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() - 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		String address = String.format(Locale.US, "攀枝花市 (%.2f, %.2f) 附近", Select4Map.mLatLng.latitude,
				Select4Map.mLatLng.longitude);
		assertEquals(address, Select4Map.addressName);
		assertNotEquals(26.5823, Select4Map.mLatLng.latitude, 1e-4);
		mc.get().onBackPressed();
		sc.pause().resume();
		assertEquals(address, text(set, R.id.et_person_info_address));
		// 完成
		clickText(set, "完成");
		waitFor(set::isFinishing);
		assertEquals("个人信息编辑成功", toast());
		JSONObject m = api("method", "getMember", "account", phone).getJSONObject("member");
		assertEquals("0", m.getString("sex"));
		assertEquals(address, m.getString("address"));
		assertTrue(m.getString("photo"), m.getString("photo").matches("uploads/\\d+\\.jpg"));
		assertEquals(m.getString("photo"), storedMember().getString("photo"));
		// logout
		set = settings().get();
		click(set, R.id.go_exit_sys);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(set.isFinishing());
		started(Mylogin_Activity.class);
		assertEquals("", PhoneUtils.sharepreDoget("USER_MESSAGE_ID"));
		assertNull(MyApplication.getMe());
	}

	// ---- helpers ----

	static String text(Activity a, int id) {
		return "" + ((TextView) a.findViewById(id)).getText();
	}

	static void clickText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("no view " + text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals("" + ((TextView) v).getText()) && v.isShown()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	static void login(Mylogin_Activity a, String account, String password) {
		type(a, R.id.login_name, account);
		type(a, R.id.login_password, password);
		click(a, R.id.login_submit);
	}

	/** Logs in on the login screen. */
	static void loggedIn(String account, String password) {
		Mylogin_Activity a = start(Mylogin_Activity.class);
		login(a, account, password);
		waitFor(a::isFinishing);
	}

	/** Opens the settings from the my page. */
	static ActivityController<Mysetting_Activity> settings() {
		click(start(Table_my_Activity.class), R.id.top_go_setting_button);
		return Robolectric.buildActivity(Mysetting_Activity.class, started(Mysetting_Activity.class)).setup();
	}

	static JSONObject storedMember() throws Exception {
		return new JSONObject(PhoneUtils.sharepreDoget("USER_MESSAGE")).getJSONObject("root").getJSONObject("member");
	}

	/** The captcha the screen received from the server (what the user reads in the SMS). */
	static String captcha(Activity a) throws Exception {
		waitFor(() -> "验证码已发送，请注意查收！".equals(toast()));
		Field f = a.getClass().getDeclaredField("getYZM");
		f.setAccessible(true);
		return (String) f.get(a);
	}

	static String wrong(String code) {
		return code.equals("123456") ? "654321" : "123456";
	}

	static String newPhone() {
		return String.format("15%09d", (System.currentTimeMillis() * 100 + seq++) % 1000000000L);
	}

	/** A fresh member registered on the server, with these profile fields; its phone. */
	static String member(String password, String... profile) throws Exception {
		String phone = newPhone();
		String id = api("method", "regist", "username", phone, "phone", phone, "password", password, "type", "huiyuan")
				.getJSONObject("member").getString("id");
		List<String> kv = new ArrayList<>(List.of("method", "modifyMember", "id", id));
		kv.addAll(List.of(profile));
		api(kv.toArray(new String[0]));
		return phone;
	}

	/** A call to the member API; the reply's root. */
	static JSONObject api(String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/universal").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("root");
	}
}
