/*
 * Holds the process-wide state every screen shares: the application context, the front context,
 * the list of live activities, two scratch maps and the settings read once from
 * assets/config.properties. onCreate sets both contexts, empties the activity list and loads the
 * settings. After that, zEnter and zLeave keep allACTIVITY and RUNNINGContext in step as base
 * activities are created and destroyed. getValbyKey reads through getProperties, so settings are
 * available as soon as onCreate has run.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Application base: process-wide state, the activity list and the settings of assets/config.properties.
 */
public class InitMainApplication extends Application {
	/** Process-wide scratch map (accepts null values). */
	public static Map<String, Object> STATICMAP = new HashMap<String, Object>();
	/**
	 * Holds values handed from one screen to the next; getTmpMap removes what it returns, so each
	 * value is read once, and both accessors lock on the map itself.
	 */
	private static final Map<String, Object> TMPMAP = new HashMap<String, Object>();
	public static String nowactivity = "";
	/** The activity in front (the application context before any exists). */
	public static Context RUNNINGContext;
	/** Live activities, oldest first. */
	public static List<Activity> allACTIVITY = new ArrayList<Activity>();
	public static WebView NOWWebView, WAPWEBView, UPWebView;
	private static Context appContext;
	private static Properties props;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		RUNNINGContext = appContext;
		allACTIVITY.clear();
		// Loading here, after appContext is set, caches the settings; a call made before that
		// point gets an empty Properties that is not kept, so a later call still reads the file.
		getProperties();
	}

	public static Context getAppContext() {
		return appContext;
	}

	/** The settings; loaded on first use. */
	public static synchronized Properties getProperties() {
		if (props == null) {
			Context c = getAppContext();
			if (c == null) {
				return new Properties();
			}
			props = new Properties();
			// If the open or the read fails, props keeps whatever was read (nothing if the open
			// fails) and stays non-null, so the failure is logged once and missing keys then read
			// as absent.
			try (InputStream in = c.getAssets().open("config.properties")) {
				props.load(new InputStreamReader(in, "UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	/** A setting, "" when absent. */
	public static String getValbyKey(String key) {
		return getProperties().getProperty(key, "");
	}

	/** One-shot: returns the value and removes it. */
	public static Object getTmpMap(String key) {
		synchronized (TMPMAP) {
			return TMPMAP.remove(key);
		}
	}

	public static void setTmpMap(String key, Object value) {
		synchronized (TMPMAP) {
			TMPMAP.put(key, value);
		}
	}

	public static boolean gethaveNet(Context ctx) {
		NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/** Bookkeeping of the base activities: onCreate. */
	static void zEnter(Activity a) {
		allACTIVITY.add(a);
		RUNNINGContext = a;
	}

	/** Bookkeeping of the base activities: onDestroy. */
	static void zLeave(Activity a) {
		allACTIVITY.remove(a);
		if (RUNNINGContext == a) {
			// When the front activity leaves, the most recently added survivor takes its place, or
			// the application context once the list is empty; e.g. with list [A, B, C] and C in
			// front, C leaving makes B the front.
			RUNNINGContext = allACTIVITY.isEmpty() ? getAppContext() : allACTIVITY.get(allACTIVITY.size() - 1);
		}
	}
}
