package com.dravevel.android.panzhihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.caldroid.ui.CaldroidActivity;
import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.panzhihua.commonList.CommonDetailActivity;
import com.dravevel.android.panzhihua.commonList.CommonListActivity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.PhoneUtils;

/**
 * Base of the app's tests: starts the server replacement once (stubs/server on 127.0.0.1:18765),
 * gives the device a location fix and offers the moves a user makes and the calls that set up server data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The one port shared by the stub server process, the listening probe and every address below;
	 * listening() only checks that something accepts connections on it.
	 */
	static final int PORT = 18765;
	static final String SERVER = "http://127.0.0.1:" + PORT, WEB = SERVER + "/wap/", MEMBER_API = SERVER + "/universal",
			RESOURCE_API = SERVER + "/resource";
	/**
	 * Static, so one process serves every test class in the JVM; it is started at most once and
	 * destroyed by a shutdown hook.
	 */
	private static Process server;
	/**
	 * Counter mixed into newPhone so that calls within the same millisecond still give different
	 * numbers.
	 */
	private static int phones;

	/**
	 * Runs before every test and reuses any server already listening; otherwise it polls for up to
	 * 300 × 100 ms = 30 s and does not fail by itself if nothing comes up, so later requests fail
	 * instead.
	 */
	@Before
	public void startServer() throws Exception {
		if (!listening()) {
			// The null check keeps a second process from being launched when an earlier test
			// already started one that is still coming up.
			if (server == null) {
				// Server output and errors go together into this log, which is rewritten on each
				// start.
				File log = new File("target/server.log");
				// Runs the single-file Java source straight through the java launcher, with the
				// port as its only argument.
				server = new ProcessBuilder("java", "stubs/server/PzhServer.java", "" + PORT)
						.redirectErrorStream(true).redirectOutput(log).start();
				Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			}
			for (int i = 0; i < 300 && !listening(); i++) Thread.sleep(100);
		}
		// The fix has to be in place before HelpMaps reads it, so every test starts from the same
		// point.
		locate(26.5823, 101.7186);
		HelpMaps.setlntlat("", null); // the app takes the fix, as its splash screen does
	}

	/**
	 * True when a TCP connection succeeds within 200 ms; any failure, a timeout included, counts
	 * as not listening.
	 */
	static boolean listening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Gives both location providers this fix. */
	static void locate(double lat, double lng) {
		// Both GPS and network providers are enabled and get the same fix, stamped with the
		// current time, so the app sees it whichever provider it asks.
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location l = new Location(p);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setProviderEnabled(p, true);
			shadowOf(lm).simulateLocation(l);
		}
	}

	// ---- time ----

	/** Runs the main looper until the condition holds (server replies arrive on other threads). */
	static void waitFor(BooleanSupplier done) {
		// Checks up to 500 times with 20 ms sleeps, about 10 s of real time plus looper work,
		// draining the main looper before each check so callbacks posted from worker threads run;
		// throws AssertionError if the condition never holds.
		for (int i = 0; i < 500; i++) {
			idle();
			if (done.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("condition not met in time");
	}

	/** Runs what the main looper has due now. */
	static void idle() {
		// Runs only tasks due at the current looper clock and does not move the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets this much time pass on the main looper. */
	static void idle(long ms) {
		// Moves the main looper clock forward by ms and runs everything that falls due in that
		// span, such as delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// ---- screens ----

	static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// when it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity the app started last, checked for its class. */
	static Intent started(Class<?> cls) {
		// Pops the next started intent from the shadow application's queue, so a second call sees
		// the one after it; fails when nothing was started or the class differs.
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Opens the activity the app started last, as Android would. */
	static <T extends Activity> T follow(Class<T> cls) {
		// Starts the intent the app sent, extras included, as the system would after
		// startActivity.
		return start(cls, started(cls));
	}

	/** Clicks the view and checks what it opened: a screen (Class), a web page (String, page of the web server) or a list type (Integer). */
	static Intent opens(Activity a, int id, Object to) {
		click(a, id);
		return opened(to);
	}

	static Intent opened(Object to) {
		// Chooses by the target's type: a Class checks the screen, an Integer checks a
		// CommonListActivity whose "type" extra equals it (0 when missing), and anything else is
		// cast to String and checked as a web page, the only case that returns null.
		if (to instanceof Class) return started((Class<?>) to);
		if (to instanceof Integer) {
			Intent i = started(CommonListActivity.class);
			assertEquals(to, i.getIntExtra("type", 0));
			return i;
		}
		openedPage((String) to);
		return null;
	}

	/** The address of the web page the app opened last in its web shell, checked to start with this page of the web server. */
	static String openedPage(String page) {
		// The web shell is MainActivity; the value PhoneUtils.getIntentParams reads from its
		// intent must start with WEB + page and also serves as the failure message.
		String url = PhoneUtils.getIntentParams(started(MainActivity.class));
		assertTrue(url, url.startsWith(WEB + page));
		return url;
	}

	/** The detail page with the extras the lists give it, once its place is loaded. */
	static CommonDetailActivity detail(String type, String id, String name) {
		// Passes id, name and type under the keys the lists use; the address field fills only
		// after the server answers for this place, so waitFor holds until it is not empty.
		CommonDetailActivity d = start(CommonDetailActivity.class, new Intent(app(), CommonDetailActivity.class)
				.putExtra("resource_id_for_detail", id).putExtra("resource_name_for_detail", name).putExtra("resource_type_for_detail", type));
		waitFor(() -> !text(d, R.id.include_ap_tv_addr).isEmpty());
		return d;
	}

	/** The ticket or room list of a detail page, once it has n rows. */
	static ListView products(CommonDetailActivity d, int n) {
		ListView l = d.findViewById(R.id.include_price_lv);
		// Waits for an exact count, so a list that settles with more or fewer rows times out
		// instead of passing.
		waitFor(() -> rows(l) == n);
		return l;
	}

	/** Clicks the order button of product row i. */
	static void clickOrder(ListView products, int i) {
		// The row comes from the adapter via row(), with no recycled view passed in, and its order
		// button is clicked there.
		row(products, i).findViewById(R.id.btn_order).performClick();
	}

	/** Picks the check-in and check-out days on the date picker the screen opened, and hands them back to the screen. */
	static void pickDates(Activity screen, LocalDate in, LocalDate out) {
		// The screen must just have started CaldroidActivity; that intent both builds the picker
		// and is the request matched in receiveResult.
		Intent pick = started(CaldroidActivity.class);
		CaldroidActivity cal = start(CaldroidActivity.class, pick);
		List<View> all = views(cal.getWindow().getDecorView());
		// Relies on at least two DatePickers in tree order: the first takes check-in, the second
		// check-out.
		List<DatePicker> days = all.stream().filter(v -> v instanceof DatePicker).map(v -> (DatePicker) v).collect(Collectors.toList());
		// DatePicker months start at 0 and LocalDate's at 1, so month value 3 is passed as 2.
		days.get(0).updateDate(in.getYear(), in.getMonthValue() - 1, in.getDayOfMonth());
		days.get(1).updateDate(out.getYear(), out.getMonthValue() - 1, out.getDayOfMonth());
		// The first Button in the tree is taken as the confirm button that sets the picker's
		// result.
		all.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
		// Hands the picker's result code and intent back to the screen's onActivityResult, as
		// Android would after the picker finishes.
		shadowOf(screen).receiveResult(pick, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
	}

	// ---- views ----

	static void click(Activity a, int id) {
		// Fails with the id when the view is missing; after the click, the main looper is drained
		// so work posted by the click runs.
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Types each text into its field (id, text, ...) and clicks the button; the toast shown last. */
	static String submit(Activity a, int button, Object... fieldsAndTexts) {
		// Arguments alternate field id and text; an odd count throws on the missing text, and a
		// swapped pair throws ClassCastException.
		for (int i = 0; i < fieldsAndTexts.length; i += 2) type(a, (Integer) fieldsAndTexts[i], (String) fieldsAndTexts[i + 1]);
		click(a, button);
		// Gives the latest toast, which may come from an earlier action if this click showed none.
		return toast();
	}

	/** Types the keyword into the search box and presses Enter. */
	static void search(TextView box, String keyword) {
		box.setText(keyword);
		// Only a key-down event is sent, with no key-up.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Texts of the views (in an Activity or a View), joined by "|". */
	static String text(Object in, int... ids) {
		// A root that is neither an Activity nor a View throws ClassCastException; each id must
		// name a TextView under it.
		View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		return b.toString();
	}

	/** The view and all views below it. */
	static List<View> views(View v) {
		// Depth first, parent before children, in child order; the root always comes first.
		List<View> out = new ArrayList<>(List.of(v));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Whether the view is a shown text view with exactly this text. */
	static boolean shows(View v, String text) {
		// isShown needs this view and all its ancestors visible and attached; the text must match
		// exactly, not just be contained.
		return v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString());
	}

	/** The shown text view under root with exactly this text, or null. */
	static View withText(View root, String text) {
		return views(root).stream().filter(v -> shows(v, text)).findFirst().orElse(null);
	}

	/** Clicks the one shown view with exactly this text (e.g. a header button). */
	static void clickText(Activity a, String text) {
		List<View> found = views(a.getWindow().getDecorView()).stream().filter(v -> shows(v, text)).collect(Collectors.toList());
		// Exactly one match is required, so a label shown twice, or not shown, fails instead of
		// clicking the wrong view; idle(10) then lets 10 ms pass so short delayed posts run.
		assertEquals("views showing " + text, 1, found.size());
		found.get(0).performClick();
		idle(10);
	}

	static String toast() {
		// Null when no toast has been shown since ShadowToast was last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Presses the positive button of the dialog shown last. */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the looper so work posted by the button's handler runs.
		idle();
	}

	/** Picks an entry of the list dialog shown last. */
	static void chooseInDialog(int item) {
		// Fires the dialog's item listener for index item; unlike confirm, no looper idle follows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Chooses the gallery (entry 0) in the photo dialog the screen showed and picks this picture there. */
	static void pickFromGallery(Activity screen, File picture) {
		// Entry 0 is taken as the gallery; the dialog must then have started an ACTION_PICK for
		// result, or the assertion fails.
		chooseInDialog(0);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers RESULT_OK with a file Uri of the picture, matched to the request by its intent.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** A photo of one colour in the app's cache. */
	static File picture(String name, int color) {
		// A 320 × 240 ARGB bitmap filled with one colour and written as JPEG at quality 90; the
		// same name overwrites the earlier file.
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return f;
	}

	// ---- lists ----

	/** Data rows of a list (without its headers, such as a pull-to-refresh header, and footers). */
	static int rows(ListView l) {
		// With one pull-to-refresh header, no footer and an adapter count of 11, this gives 10; no
		// adapter counts as 0 rows.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Data row i of a list. */
	static View row(ListView l, int i) {
		// The ListView's adapter counts headers, so with one header, data row 0 is adapter
		// position 1.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** Taps data row i of a list. */
	static void openRow(ListView l, int i) {
		// Position and id are adapter positions including headers, as the app's item listener gets
		// them from a real tap.
		int at = i + l.getHeaderViewsCount();
		l.performItemClick(row(l, i), at, l.getAdapter().getItemId(at));
	}

	// ---- server and members ----

	/** A request straight to the server replacement (set-up data and checks): the form (name, value, ...) posted, or a GET when there is none; the reply. */
	static String http(String url, String... form) {
		try {
			// URI.create followed by toASCIIString percent-encodes non-ASCII characters, such as
			// Chinese query text, before URL takes the address.
			HttpURLConnection c = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
			if (form.length > 0) {
				StringBuilder b = new StringBuilder();
				// Builds name=value pairs joined by &, encoding only the values as UTF-8; names go
				// in as given, so "a", "x y" becomes a=x+y.
				for (int i = 0; i < form.length; i += 2)
					b.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
				// setDoOutput turns the request into a POST; without a form it stays a GET.
				c.setDoOutput(true);
				c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Reading the input stream sends the request; a status of 400 or more throws there and
			// comes out as RuntimeException.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A call to the member API; the reply's root. */
	static JSONObject api(String... form) {
		try {
			// The payload of a reply sits under "root"; a reply without it throws.
			return new JSONObject(http(MEMBER_API, form)).getJSONObject("root");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A phone number no member has yet. */
	static String newPhone() {
		// Takes ms × 100 plus the counter, keeps the last nine digits and puts 15 in front for 11
		// digits: ms ending in 1234567 with counter 3 gives 15123456703.
		return String.format("15%09d", (System.currentTimeMillis() * 100 + phones++) % 1000000000L);
	}

	/** A fresh member registered on the server, with these profile fields (name, value, ...); its phone. */
	static String registerMember(String password, String... profile) {
		String phone = newPhone();
		// The phone serves as both username and phone; when the reply lacks "member",
		// optJSONObject gives null and the chained call throws NullPointerException.
		String id = api("method", "regist", "username", phone, "phone", phone, "password", password, "type", "huiyuan")
				.optJSONObject("member").optString("id");
		// The profile is set by a second call, modifyMember on the new id, with the given name and
		// value pairs appended.
		List<String> form = new ArrayList<>(List.of("method", "modifyMember", "id", id));
		form.addAll(List.of(profile));
		api(form.toArray(new String[0]));
		return phone;
	}

	/** Types the account and password on the login screen and submits them; the toast shown last. */
	static String submitLogin(Mylogin_Activity a, String account, String password) {
		// Fills login_name and login_password, then clicks login_submit.
		return submit(a, R.id.login_submit, R.id.login_name, account, R.id.login_password, password);
	}

	/** Logs in on a new login screen; returns the member id the app stored. */
	static String logIn(String account, String password) {
		return logIn(start(Mylogin_Activity.class), account, password);
	}

	/** Logs in on this login screen (e.g. the one a gate opened); returns the member id the app stored. */
	static String logIn(Mylogin_Activity a, String account, String password) {
		submitLogin(a, account, password);
		// A successful login finishes the screen, so a failed one times out here; the id is then
		// read from shared preferences under USER_MESSAGE_ID.
		waitFor(a::isFinishing);
		return PhoneUtils.sharepreDoget("USER_MESSAGE_ID");
	}

	/** A fresh member logs in on this login screen (a new one, or the one a gate opened); its id. */
	static String logInNewMember(Mylogin_Activity a) {
		// Registers with password 123456, then logs in with the phone that comes back and the same
		// password.
		return logIn(a, registerMember("123456"), "123456");
	}
}
