/*
 * Bridges web pages to native code: the instance methods are exposed to JavaScript, and the static
 * helpers serve native callers. Every page request ends in post, which moves to the main thread
 * and hands a Bundle with msg and contents to a Handler kept in STATICMAP. The shape of the code
 * decides which of the two stored handlers receives it, and nothing happens when that handler is
 * absent.
 */
package z.com.jsfun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.util.Arrays;

import z.com.basic.SpFile;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * The page interface "js", plus static helpers for native code. Pages reach every native action
 * through {@link #send}: the code goes to the web shell's handler (see MainActivity and
 * Resultpage_Activity for the codes).
 */
public class FunJavaScript {

	/** Posts {msg: code, contents} to the web shell handler: 1000000x to "handlersetO", others to "handlersetS". */
	@JavascriptInterface
	public void send(String code, String contents) {
		post(code, contents);
	}

	/** A value saved with SpFile ("" when absent), e.g. "articleContent". */
	@JavascriptInterface
	public String getSpValue(String key) {
		return SpFile.getString(key);
	}

	/** Sets a STATICMAP value; Z_SET_THISPAGEISHOME_OFPAGE is stored as a Boolean. */
	@JavascriptInterface
	public void setStatic(String key, String value) {
		// Boolean.valueOf gives TRUE for "true" in any case and FALSE for anything else, including
		// null; every other key keeps the raw string.
		InitMainApplication.STATICMAP.put(key,
				"Z_SET_THISPAGEISHOME_OFPAGE".equals(key) ? (Object) Boolean.valueOf(value) : value);
	}

	/**
	 * Sends the message on the main thread, looking the handler up only then (so a page opened
	 * during onCreate reaches the activity that resumes).
	 */
	static void post(final String code, final String contents) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Exactly eight characters starting with 1000000 selects the result-page handler:
				// 10000001 does, while 1000000 and 100000012 do not.
				boolean toResultPage = code.length() == 8 && code.startsWith("1000000");
				// The handler is looked up when the Runnable runs, not when post is called.
				Handler h = (Handler) InitMainApplication.STATICMAP.get(toResultPage ? "handlersetO" : "handlersetS");
				if (h == null) {
					return;
				}
				Bundle b = new Bundle();
				b.putString("msg", code);
				// A null contents is sent as an empty string, so receivers can read it without a
				// null check.
				b.putString("contents", contents == null ? "" : contents);
				Message m = h.obtainMessage();
				m.setData(b);
				h.sendMessage(m);
			}
		});
	}

	/** Shows the loading dialog ("" = default text). */
	public static void openAndroidLoading(String message) {
		HelpLoadingUtils.openLoading(message);
	}

	public static void closeofAndroidofLoading() {
		HelpLoadingUtils.closeLoading();
	}

	/** Opens the picture viewer; spec = "url1#url2…$currentUrl$title1#title2…". */
	public static void lookOfpics(String spec) {
		// Limit 3 keeps any further $ inside the titles part; for "a#b$b$T1#T2" urls is [a, b],
		// the index is 1 and titles is [T1, T2].
		String[] parts = spec.split("\\$", 3);
		String[] urls = parts[0].split("#");
		Bundle b = new Bundle();
		b.putStringArray("urls", urls);
		b.putStringArray("titles", parts.length > 2 ? parts[2].split("#") : new String[0]);
		// An unknown current url gives indexOf -1, which max clamps to the first picture.
		b.putInt("index", parts.length > 1 ? Math.max(Arrays.asList(urls).indexOf(parts[1]), 0) : 0);
		PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new LookPicsActivity(), b, 0);
	}
}
