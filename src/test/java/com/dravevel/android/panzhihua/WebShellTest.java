/*
 * Exercises the web shell: the WebView screen MainActivity, the js bridge that a page calls with a
 * numeric code and a text, the picking result page, the wellness page and the pay bridge. The Web
 * shadow records every loadUrl, so the javascript: calls the app makes back into a page can be
 * read in order. send runs a bridge call off the main thread, as a page would, and then drains the
 * main looper.
 */
package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.common.PayJavaScript;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.routePlan.RoutePlanActivity;
import com.dravevel.android.resultpage.Resultpage_Activity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import cn.dravevel.ylh.frame.WebActivity;
import z.activity.commons.Zlushiping_Activity;
import z.com.dtr.zxing.activity.CaptureActivity;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/** The web shell: MainActivity and its bridge, the result page, the wellness page, the payment bridge. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WebShellTest.Web.class)
public class WebShellTest extends AppTest {

	/** Robolectric's WebView, also keeping every URL and script loaded. */
	@Implements(WebView.class)
	public static class Web extends ShadowWebView {
		/**
		 * Holds every URL passed to loadUrl in order, javascript: calls included, whereas
		 * getLastLoadedUrl gives only the latest.
		 */
		final List<String> loaded = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			loaded.add(url);
			// Still hands the URL on so that getLastLoadedUrl and history keep working.
			super.loadUrl(url);
		}
	}

	static List<String> loaded(WebView wv) {
		return ((Web) Shadow.extract(wv)).loaded;
	}

	static String last(WebView wv) {
		return shadowOf(wv).getLastLoadedUrl();
	}

	static WebView web(Activity a) {
		return a.findViewById(R.id.Mainactivity_page);
	}

	/** The header of a BaseActivity screen: back, middle (title), right 2, right 1. */
	static ViewGroup head(Activity a) {
		// The content frame's first child is the screen layout, and the layout's first child is
		// the header bar.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) root.getChildAt(0);
	}

	static String title(Activity a) {
		// The title is the first child of the header's middle slot.
		return ((TextView) ((ViewGroup) head(a).getChildAt(1)).getChildAt(0)).getText().toString();
	}

	/** A page's call to the app, run on another thread as the WebView's bridge runs it; then the main looper catches up. */
	static void fromPage(Runnable call) throws Exception {
		Thread t = new Thread(call);
		t.start();
		// Joining before idle ensures whatever the call posted to the main looper is queued before
		// the looper is drained.
		t.join();
		idle();
	}

	/** A page calls js.send(code, contents). */
	static void send(WebView wv, String code, String contents) throws Exception {
		// The page's bridge is registered under the name js.
		FunJavaScript js = (FunJavaScript) shadowOf(wv).getJavascriptInterface("js");
		fromPage(() -> js.send(code, contents));
	}

	@Test
	public void openPageSetsHeadFromItsAddressSearchesAndGoesBack() {
		HelpThis.goHref(4);
		MainActivity page = follow(MainActivity.class);
		WebView wv = web(page);
		// goHref(4) opens a page whose address carries z_isheadback and z_pagetitle, and the title
		// shown comes from that parameter.
		assertTrue(loaded(wv).contains(HelpThis.webUrl + "list_scence.aspx?z_isheadback=true&z_pagetitle=景区门票"));
		assertEquals("景区门票", title(page));
		assertEquals(View.VISIBLE, head(page).getChildAt(0).getVisibility());

		// back: first through the page's own history (the user followed a link), then it closes
		shadowOf(wv).pushEntryToHistory(WEB + "list_scence.aspx");
		shadowOf(wv).pushEntryToHistory(WEB + "scence.aspx?id=1");
		// With two history entries, back goes back once in the page instead of closing. With one
		// left, back closes the screen.
		head(page).getChildAt(0).performClick();
		idle();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertEquals(WEB + "list_scence.aspx", wv.getUrl());
		assertFalse(page.isFinishing());
		head(page).getChildAt(0).performClick();
		assertTrue(page.isFinishing());

		HelpThis.goHref(8);
		// goHref(8) opens a page with no header.
		assertEquals(View.GONE, head(follow(MainActivity.class)).getVisibility());

		int[] pos = {1, 3, 5, 6, 10, 14};
		String[] hints = {"酒店名/地名", "商家名/地名", "商家名/特产名", "活动/旅游资讯", "景区/景点名", "景点地名/酒店"};
		MainActivity search = null;
		for (int i = 0; i < pos.length; i++) {
			HelpThis.goHref(pos[i]);
			search = follow(MainActivity.class);
			// Each search page shows its own hint in the top box.
			assertEquals(hints[i], ((TextView) search.findViewById(R.id.top_editText_search)).getHint().toString());
		}
		AutoCompleteTextView box = search.findViewById(R.id.top_editText_search);
		search(box, "米易");
		// A search loads the page's Z_onTopchange with the word. A single quote is escaped so it
		// cannot end the script string, and an empty word is refused with a toast.
		assertEquals("javascript:Z_onTopchange('米易')", last(web(search)));
		search(box, "米易's");
		assertEquals("javascript:Z_onTopchange('米易\\'s')", last(web(search))); // the quote stays in the word
		search(box, "");
		assertEquals("请先输入关键字再进行搜索", toast());

		// the splash banner's page: back goes home
		PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
				HelpThis.webUrl + "expo.aspx?z_isheadback=true&back_to_home=true&z_pagetitle=博览会");
		MainActivity expo = follow(MainActivity.class);
		head(expo).getChildAt(0).performClick();
		// back_to_home=true makes back open home rather than just closing.
		started(IndexActivity.class);
	}

	@Test
	public void pageDrivesTheShellThroughTheBridge() throws Exception {
		HelpThis.goHref(7);
		// Built from the intent goHref started, so the controller can pause and resume the shell
		// later.
		ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
		MainActivity page = shell.get();
		WebView wv = web(page);
		ViewGroup head = head(page);

		// Each code below is paired with the effect the test asserts on the header, scroll bar,
		// to-top button or swipe refresh. The right buttons call the page's fun_z_RightClick
		// functions.
		send(wv, "999991", "新标题");
		assertEquals("新标题", title(page));
		send(wv, "999992", "false");
		assertEquals(View.GONE, head.getChildAt(0).getVisibility());
		send(wv, "999993", "1");
		assertEquals("分享", ((TextView) head.getChildAt(3)).getText().toString());
		head.getChildAt(3).performClick();
		assertEquals("javascript:fun_z_RightClick()", last(wv));
		send(wv, "9888993", "筛选");
		head.getChildAt(2).performClick();
		assertEquals("javascript:fun_z_RightClick2()", last(wv));
		send(wv, "999994", "true");
		assertTrue(wv.isVerticalScrollBarEnabled());
		send(wv, "999996", "true");
		assertEquals(View.GONE, head.getVisibility());
		send(wv, "999996", "false");
		assertEquals(View.VISIBLE, head.getVisibility());
		send(wv, "999901", "toTop()");
		// Code 999901 stores the script that the to-top button then loads.
		click(page, R.id.z_back_totop_rightbottom_button);
		assertEquals("javascript:toTop()", last(wv));
		send(wv, "999902", "false");
		assertEquals(View.GONE, page.findViewById(R.id.z_back_totop_rightbottom_button).getVisibility());
		send(wv, "999907", "true");
		assertTrue(page.findViewById(R.id.swipe_container).isEnabled());
		send(wv, "999907", "false");
		assertFalse(page.findViewById(R.id.swipe_container).isEnabled());

		// one photo from the gallery: the page gets its thumbnail and key, then uploads it
		ShadowActivity shadow = shadowOf(page);
		// 999995 opens the gallery. The picked photo comes back as a PNG data thumbnail, followed
		// by # and its key.
		send(wv, "999995", "");
		pickFromGallery(page, picture("gallery.jpg", Color.RED));
		String one = last(wv);
		assertTrue(one, one.startsWith("javascript:fun_z_returnOneofpic('data:image/png;base64,iVBOR"));
		// The key is the text after #, without the closing quote and parenthesis.
		String key = one.substring(one.indexOf('#') + 1, one.length() - 2);
		String upload = InitMainApplication.getValbyKey("uploadUrl");
		// The upload request is the key, the upload address and two more comma-separated fields.
		// The page is answered with the key and the server's JSON reply.
		send(wv, "999903", key + "," + upload + ",file,memberid=1");
		waitFor(() -> last(wv).startsWith("javascript:fun_z_returnUploadpic"));
		assertTrue(last(wv), last(wv).matches("javascript:fun_z_returnUploadpic\\('" + key + "#\\{\"url\":\"uploads/\\d+\\.jpg\"\\}'\\)"));

		// several photos, at most 2 kept
		idle(10);
		// Asks for several photos with a limit of 2, and the chooser intent allows multiple picks.
		send(wv, "999904", "2");
		Intent multi = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, multi.getAction());
		assertTrue(multi.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("a.jpg", Color.BLUE)));
		clip.addItem(new ClipData.Item(Uri.fromFile(picture("b.jpg", Color.GREEN))));
		clip.addItem(new ClipData.Item(Uri.fromFile(picture("c.jpg", Color.YELLOW))));
		Intent picked = new Intent();
		picked.setClipData(clip);
		int before = loaded(wv).size();
		shadow.receiveResult(multi, Activity.RESULT_OK, picked);
		idle();
		// Only the thumbnails loaded since the result count: three photos were picked and two
		// returned.
		List<String> thumbs = loaded(wv).subList(before, loaded(wv).size()).stream()
				.filter(u -> u.startsWith("javascript:fun_z_returnMulofpics('data:image/png;base64,iVBOR")).collect(Collectors.toList());
		assertEquals(2, thumbs.size());
		String key2 = thumbs.get(0).substring(thumbs.get(0).indexOf('#') + 1, thumbs.get(0).length() - 2);
		assertFalse(thumbs.get(1).endsWith("#" + key2 + "')")); // each photo of one pick has its own key
		int sent = loaded(wv).size();
		// Keys joined by $ upload together, and each is answered with its own uploads/ path.
		send(wv, "9999933", key + "$" + key2 + "," + upload + ",file,memberid=1");
		waitFor(() -> loaded(wv).subList(sent, loaded(wv).size()).stream().filter(u -> u.contains("uploads/")).count() == 2);

		// scan a QR code: the camera's picture is decoded for real
		String code = WEB + "scene.aspx?id=7";
		send(wv, "999911", "");
		Intent scan = shadow.getNextStartedActivityForResult().intent;
		// The scan intent the shell asked for starts the capture screen, which in turn asks the
		// camera for a picture.
		CaptureActivity capture = start(CaptureActivity.class, scan);
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Builds a real 240 × 240 QR bitmap, one pixel per matrix cell, so the decoder reads the
		// address back.
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qr));
		assertTrue(capture.isFinishing());
		// The capture's result is handed to the shell's pending request, which passes the decoded
		// text to the page.
		shadow.receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("javascript:sendShaomiandataTojs('" + code + "')", last(wv));

		// distance: between two points, and from the device's fix
		send(wv, "999912", "101.7186,26.5823$101.7186,26.5923");
		// 0.01° of latitude at the same longitude is about 111.2 km × 0.01 ≈ 1112 m. The regex
		// takes the number inside ('...').
		float d = Float.parseFloat(last(wv).replaceAll(".*\\('(.*)'\\)", "$1"));
		assertEquals(1112, d, 2);
		// After 999908, an empty first point is measured from the device fix, 0.02° away, which is
		// ≈ 2224 m.
		locate(26.5723, 101.7186);
		send(wv, "999908", "");
		send(wv, "999912", "$101.7186,26.5923");
		assertEquals(2224, Float.parseFloat(last(wv).replaceAll(".*\\('(.*)'\\)", "$1")), 3);

		// record a video
		send(wv, "999913", "");
		Zlushiping_Activity rec = follow(Zlushiping_Activity.class);
		Intent video = shadowOf(rec).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
		File mp4 = new File(app().getCacheDir(), "v.mp4");
		// Gives the recorder a small file to return as the video.
		Files.write(mp4.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		shadowOf(rec).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
		assertTrue(rec.isFinishing());
		// Pausing and resuming the shell is followed by the video's thumbnail and key being sent
		// to the page.
		shell.pause().resume();
		// The thumbnail call is the second-to-last load, not the last.
		String sent2 = loaded(wv).get(loaded(wv).size() - 2);
		assertTrue(sent2, sent2.matches("javascript:sendKeLuVideosData\\('data:image/png;base64,.*#Z_VIDEO_TEM_OLDVIDEO_\\d+'\\)"));
		String vkey = sent2.replaceAll(".*#(.*)'\\)", "$1");
		// The key's STATICMAP entry is the recorded file itself.
		assertEquals(mp4, InitMainApplication.STATICMAP.get(vkey));

		// open a screen by class name, with extras from the address
		String will = HelpThis.webUrl + "s_customs.aspx?z_isheadback=true";
		// The format is class name, $, a flag, $, then the address. The address's query becomes
		// extras, so day=3 builds three day rows and willurl arrives decoded.
		send(wv, "999914", RoutePlanActivity.class.getName() + "$1$" + HelpThis.webUrl
				+ "route.aspx?day=3&willurl=" + URLEncoder.encode(will, "UTF-8"));
		RoutePlanActivity plan = follow(RoutePlanActivity.class);
		assertEquals(3, ((LinearLayout) plan.findViewById(R.id.ll_day)).getChildCount());
		assertEquals(will, plan.getIntent().getStringExtra("willurl"));
		// Cleared first so that a leftover started activity cannot pass the null check.
		shadowOf(app()).clearNextStartedActivities();
		send(wv, "999914", "com.example.NoSuchActivity$1$" + will); // a screen the app does not have opens nothing
		assertEquals(null, shadowOf(app()).getNextStartedActivity());

		// The remaining codes open wireless settings and the login screen, return checkbox and
		// radio answers, make a custom call, and show the error page in place of the article's
		// to-top button.
		send(wv, "999916", "");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
		send(wv, "19999920", "");
		started(Mylogin_Activity.class);
		send(wv, "999940", "1,3");
		assertEquals("javascript:fun_z_returnCheckBoxfun('1,3')", last(wv));
		send(wv, "999942", "2");
		assertEquals("javascript:fun_z_returnCheckRadiofun('2')", last(wv));
		send(wv, "88888888", "x");
		assertEquals("javascript:z_custom_app_fun('x')", last(wv));
		send(wv, "999917", "");
		assertEquals(View.GONE, page.findViewById(R.id.fl_article_totop).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fl_article_errorpage).getVisibility());

		// the article page reads its text through the bridge (its script runs only in a real WebView)
		String article = new String(Files.readAllBytes(Paths.get("src/main/assets/web/ArticleDetail.html")), StandardCharsets.UTF_8);
		// The asset page must call js.getSpValue for its text, which is checked in its source.
		assertTrue(article.contains("js.getSpValue('articleContent')"));
	}

	@Test
	public void resultPageHandsTextBackToItsOpener() throws Exception {
		HelpThis.goHref(9);
		MainActivity page = follow(MainActivity.class);
		String url = HelpThis.webUrl + "pick.aspx?z_pagetitle=选择景点";
		// Opens the result page through the bridge like any other screen. It loads the address and
		// takes its title from z_pagetitle.
		send(web(page), "999914", Resultpage_Activity.class.getName() + "$1$" + url);
		Intent open = started(Resultpage_Activity.class);
		ActivityController<Resultpage_Activity> rc = Robolectric.buildActivity(Resultpage_Activity.class, open).setup();
		Resultpage_Activity result = rc.get();
		WebView rw = result.findViewById(R.id.resultpage_page);
		assertEquals(url, last(rw));
		assertEquals("选择景点", title(result));

		// 10000002 ends the result page with RESULT_OK and the text in the extra txt.
		send(rw, "10000002", "setScene('米易')");
		assertTrue(result.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
		assertEquals("setScene('米易')", shadowOf(result).getResultIntent().getStringExtra("txt"));
		// Once delivered to the opener, the text is run in its page as a javascript: URL.
		shadowOf(page).receiveResult(open, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		assertEquals("javascript:setScene('米易')", last(web(page)));
		rc.destroy();
		assertEquals(null, InitMainApplication.STATICMAP.get("handlersetO")); // the closed page is let go
	}

	@Test
	public void wellnessPageShowsItsTitleInItsColours() throws Exception {
		HelpThis.goHref(21);
		WebActivity w = follow(WebActivity.class);
		// The path goes content frame, then its layout, then the bar. The bar's second child is
		// the title, and the bar's next sibling is the WebView.
		ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		TextView t = (TextView) bar.getChildAt(1);
		assertEquals("康养在攀枝花", t.getText().toString());
		assertEquals(w.getColor(R.color.main), t.getCurrentTextColor());
		assertEquals(w.getColor(R.color.white), ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
		WebView wv = (WebView) ((ViewGroup) bar.getParent()).getChildAt(1);
		assertEquals("file:///android_asset/web/pzh_desc.html", last(wv));
		// The page must exist in the assets as well as being loaded.
		assertTrue(Files.exists(Paths.get("src/main/assets/web/pzh_desc.html")));
	}

	@Test
	public void payCallOpensTheUnpaidPaymentPage() throws Exception {
		HelpThis.goHref(18);
		ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
		WebView wv = web(shell.get());
		PayJavaScript pay = (PayJavaScript) shadowOf(wv).getJavascriptInterface("pay");
		// goPay opens a payment MainActivity whose first load is the pay address, with the order
		// in its query.
		fromPage(() -> pay.goPay("PZH20240001", "120.00", "二滩门票"));
		MainActivity payPage = follow(MainActivity.class);
		assertEquals("支付", title(payPage));
		String url = loaded(web(payPage)).get(0);
		assertTrue(url, url.startsWith(InitMainApplication.getValbyKey("payUrl") + "?"));
		// The page fetched from the server must name the order code, the amount and the unpaid
		// state.
		String html = http(url);
		assertTrue(html, html.contains("PZH20240001") && html.contains("120.00") && html.contains("未支付"));

		// back from the payment page: the page's callbacks reach the page in front again
		payPage.finish();
		// Pause and resume bring the shell back to the front, as a return to it would.
		shell.pause().resume();
		send(wv, "999940", "1,3");
		assertEquals("javascript:fun_z_returnCheckBoxfun('1,3')", last(wv));
	}
}
