/*
 * Exposes a persistent key-value store to pages and offers native helpers for location, navigation
 * and closing activities. Page values are saved under a fixed prefix. getforeverMap reads the
 * prefixed key first and falls back to the bare key, so a value saved by a page shadows a native
 * value of the same name.
 */
package z.com.jsfun;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/** The page interface "phone" (the forever map), plus static device helpers for native code. */
public class FunJavaScriptfunction {
	private static final String FOREVER = "Z_WAP_MAP_EVERYKEY_";

	/** Saves a value in the forever map (kept across launches). */
	@JavascriptInterface
	public void setForeverMap(String key, String value) {
		PhoneUtils.sharepreDosave(FOREVER + key, value);
	}

	/** A forever-map value, else the natively saved value of key, else "". */
	public static String getforeverMap(String key) {
		String v = PhoneUtils.sharepreDoget(FOREVER + key);
		// isnotNull also treats blank text and "null" as missing, so such a prefixed value falls
		// through to the bare key.
		if (!HelpUtils.isnotNull(v)) {
			v = PhoneUtils.sharepreDoget(key);
		}
		return v == null ? "" : v;
	}

	/** The last location as "lng,lat" ("0.0,0.0" when unknown). */
	public static String getgaodemappath() {
		Object lat = InitMainApplication.STATICMAP.get("MAP_LAST_OF_LAT");
		Object lng = InitMainApplication.STATICMAP.get("MAP_LAST_OF_LNG");
		// Longitude comes first, the reverse of the order the two map entries are read in.
		return lat == null || lng == null ? "0.0,0.0" : lng + "," + lat;
	}

	/** Opens the app home (IndexActivity of the app package). */
	public static void toHome(String ignored) {
		try {
			// The class name is built from the running package name at call time; any failure to
			// find or create it is logged and ignored.
			PhoneUtils.hrefActivity((Activity) Class.forName(
					InitMainApplication.RUNNINGContext.getPackageName() + ".IndexActivity").newInstance(), 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Finishes the n most recent activities (one already finishing counts); any thread. */
	public static void closeUpactivity(final int n) {
		Runnable close = new Runnable() {
			@Override
			public void run() {
				// Works on a copy so later changes to allACTIVITY cannot disturb the loop; with 5
				// entries and n = 2 it finishes indexes 4 and 3, and n of 0 or less finishes
				// nothing.
				List<Activity> list = new ArrayList<Activity>(InitMainApplication.allACTIVITY);
				for (int i = list.size() - 1; i >= 0 && i >= list.size() - n; i--) {
					list.get(i).finish();
				}
			}
		};
		// On the main thread it closes at once, so the finish calls have happened before the
		// method returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			close.run();
		} else {
			new Handler(Looper.getMainLooper()).post(close);
		}
	}
}
