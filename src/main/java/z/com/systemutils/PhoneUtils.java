/*
 * Static helpers the screens call instead of Android APIs. All navigation funnels into go, which
 * builds an explicit intent from the target's class and picks the starting context. The helpers
 * rely on InitMainApplication: RUNNINGContext for the sender, allACTIVITY for the finish helpers,
 * and the application context for preferences and notifications. InitApplication sets
 * defaultPicRes, which SetImage and the picture banner read, so it should run before any pictures
 * load.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import z.com.basic.ShowToast;

/**
 * Navigation, messages, stored strings and the activity list.
 * The Activity passed to hrefActivity* is used only for its class. Animation kinds: 1 and 2 fade,
 * others none.
 */
public class PhoneUtils {
	/** Extra that carries the string param of hrefActivityOfWeb. */
	private static final String PARAM = "Z_INTENT_PARAMS";
	/** Default picture for remote images (InitApplication). */
	public static int defaultPicRes;
	/** Header bar colour (InitApplication). */
	static int headColor = 0xff333333;

	/**
	 * Falls back to the application context while no activity has registered.
	 */
	private static Context ctx() {
		Context c = InitMainApplication.RUNNINGContext;
		return c != null ? c : InitMainApplication.getAppContext();
	}

	/**
	 * A requestCode below zero means a plain start; a null from means the front context.
	 */
	private static void go(Context from, Object target, Bundle extras, int anim, int requestCode) {
		if (from == null) {
			from = ctx();
		}
		Intent i = new Intent(from, target.getClass());
		if (extras != null) {
			i.putExtras(extras);
		}
		// A non-activity context can only start a screen in a new task, so this path starts no
		// result request and sets no transition.
		if (!(from instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			from.startActivity(i);
			return;
		}
		Activity a = (Activity) from;
		if (requestCode >= 0) {
			a.startActivityForResult(i, requestCode);
		} else {
			a.startActivity(i);
		}
		// The fade is set on the outermost parent activity, found by walking getParent up to the
		// root.
		while (a.getParent() != null) {
			a = a.getParent();
		}
		// Kinds other than 1 and 2 keep the system's default transition.
		if (anim == 1 || anim == 2) {
			a.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public static void hrefActivity(Activity target, int anim) {
		go(null, target, null, anim, -1);
	}

	public static void hrefActivity(Context from, Activity target, int anim) {
		go(from, target, null, anim, -1);
	}

	public static void hrefActivity(Context from, Activity target, Bundle extras, int anim) {
		go(from, target, extras, anim, -1);
	}

	/**
	 * Opens a web page screen: the url comes back from getIntentParams (and STATICMAP
	 * Z_OPENED_NEWPAGE_WEBVIEW_HREF). From a plain activity it is started for result 777770, so a
	 * result page can hand text back to the page that opened it (a FragmentActivity refuses codes
	 * above 16 bits). The address's query parameters also become string extras, for a native screen
	 * a page opens by class name (e.g. RoutePlanActivity's day, willurl).
	 */
	public static void hrefActivityOfWeb(Object target, int anim, String url) {
		InitMainApplication.STATICMAP.put("Z_OPENED_NEWPAGE_WEBVIEW_HREF", url);
		Bundle b = new Bundle();
		try {
			// Each query parameter becomes a string extra of the same name; e.g.
			// page.aspx?day=2&willurl=x gives day "2" and willurl "x". A repeated name keeps only
			// its first value, because getQueryParameter returns that one.
			Uri u = Uri.parse(url);
			for (String k : u.getQueryParameterNames()) {
				b.putString(k, u.getQueryParameter(k));
			}
		} catch (Exception e) {
			// not a hierarchical address: no extras
		}
		// Put after the query loop, so a query parameter named Z_INTENT_PARAMS cannot replace the
		// full address.
		b.putString(PARAM, url);
		go(null, target, b, anim, InitMainApplication.RUNNINGContext instanceof FragmentActivity ? -1 : 777770);
	}

	/** flag (always false) is unused. */
	public static void hrefActivityOfWeb(Activity target, int anim, boolean flag, String url) {
		hrefActivityOfWeb((Object) target, anim, url);
	}

	public static void hrefActivityResult(Activity target, int requestCode, int anim) {
		go(null, target, null, anim, requestCode);
	}

	/** The string param of hrefActivityOfWeb, "" when absent. */
	public static String getIntentParams(Intent intent) {
		// A null intent and a missing extra both give "", so callers only need to test for an
		// empty string.
		String s = intent == null ? null : intent.getStringExtra(PARAM);
		return s == null ? "" : s;
	}

	/** Short message (ShowToast). */
	public static void alert(String msg) {
		ShowToast.showText(msg);
	}

	/** A stored string; null when it was never saved. */
	public static String sharepreDoget(String key) {
		return prefs().getString(key, null);
	}

	public static void sharepreDosave(String key, String value) {
		// apply writes to disk in the background, but a read made right after already sees the new
		// value in memory.
		prefs().edit().putString(key, value).apply();
	}

	private static android.content.SharedPreferences prefs() {
		// Every call opens the same private preferences file by name, so reads and writes from any
		// screen share it.
		return InitMainApplication.getAppContext().getSharedPreferences("z_sharepre", Context.MODE_PRIVATE);
	}

	/** Clears the pushed-message notification of a screen. */
	public static void clearSocketcount(int id) {
		((NotificationManager) InitMainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	public static int dip2px(Context ctx, float dp) {
		// Rounds to the nearest pixel: 8 dp at density 2.0 gives 16.5, which becomes 16, and 3 dp
		// at density 1.5 gives exactly 5.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Opens the system network settings. */
	public static void href2Setting() {
		Context c = ctx();
		Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Same rule as go: only an activity may start the settings screen without a new task.
		if (!(c instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(i);
	}

	/** Finishes every listed activity but the last one. */
	public static void clearactivityBeforeThis() {
		// Works on a copy because finish removes entries from the live list; with [A, B, C] only A
		// and B finish, and C, the newest, stays.
		List<Activity> l = new ArrayList<Activity>(InitMainApplication.allACTIVITY);
		for (int i = 0; i < l.size() - 1; i++) {
			finish(l.get(i));
		}
	}

	/** Finishes every listed activity whose class name is not className. */
	public static void clearactivityAllbesidescontents(String className) {
		// Compares full class names, package included, so a simple class name never matches.
		for (Activity a : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
			if (!a.getClass().getName().equals(className)) {
				finish(a);
			}
		}
	}

	/** Finishes the n-th activity from the end of the list (1 = the last). */
	public static void clearactivityLastofOne(int n) {
		List<Activity> l = InitMainApplication.allACTIVITY;
		// An out-of-range n does nothing: with three activities, n = 1 finishes the third and n =
		// 4 is ignored.
		if (n > 0 && l.size() >= n) {
			finish(l.get(l.size() - n));
		}
	}

	/** Finishes all listed activities. */
	public static void closeApp() {
		for (Activity a : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
			finish(a);
		}
	}

	private static void finish(Activity a) {
		// The activity is removed from the list at once, not at onDestroy, so the finish helpers
		// see an up-to-date list right after the call.
		a.finish();
		InitMainApplication.allACTIVITY.remove(a);
	}

	/** App-wide defaults: the default picture and the header colour (logoRes and flag unused). */
	public static void InitApplication(int logoRes, int defaultPicRes, int color, int flag) {
		PhoneUtils.defaultPicRes = defaultPicRes;
		headColor = color;
	}

	/**
	 * Fills the banner: pictures of urls (null entries skipped), dots of dotW x dotH dp spaced by
	 * gap/2 dp, taps to click; auto = advance every few seconds. local, x and id are unused.
	 */
	public static void setImagesPageView2(PicsandcirclePageView view, String[] urls, boolean local, boolean auto,
			int dotNormalRes, int dotSelectRes, int dotW, int dotH, int gap, int x,
			ViewpageLookfunClickinterface click, int id) {
		view.zFill(urls, auto, dotNormalRes, dotSelectRes, dotW, dotH, gap, click);
	}

	/**
	 * Lets the user pick several pictures; BasePhotosActivity puts their paths in tmp Z_SELECTMUL_PICS
	 * and then sends a message to handler. act must be a BasePhotosActivity.
	 */
	public static void openOfselectMulpics(Activity act, Handler handler) {
		// Kept in a static field, so only one pending multi-pick handler exists; a second call
		// replaces the first.
		BasePhotosActivity.zMulHandler = handler;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		act.startActivityForResult(i, BasePhotosActivity.ZREQ_MULTI);
	}

	/** Opens the dialer with the number. */
	public static void callphone(Activity act, String phone) {
		// ACTION_DIAL only fills in the number; the user still has to start the call.
		act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void justCall(Activity act, String phone) {
		// Places no call of its own; it behaves exactly like callphone.
		callphone(act, phone);
	}
}
