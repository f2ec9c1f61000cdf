/*
 * Configures a WebView as a page of the web shell and turns page events into handler messages.
 * loadPagePhone installs the two JavaScript interfaces and records the WebView in
 * InitMainApplication's static slots. It then sets clients that keep http and file navigation in
 * the view, hand other schemes to the system, and pass URL parameters, titles and main-frame
 * errors to FunJavaScript.post. readParams and sendTitle do the parameter work for both the first
 * load and later navigations.
 */
package z.com.jsfun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import z.com.systemutils.InitMainApplication;

/** Sets up a web page WebView of the shell (MainActivity, or Resultpage_Activity in mode 99). */
public class JsMain {
	public static final int RESULT_PAGE = 99;

	public static void loadPagePhone(WebView wv, String url) {
		loadPagePhone(wv, url, 0);
	}

	/**
	 * Enables JavaScript with the "js" and "phone" interfaces, keeps http navigation inside,
	 * turns the z_pagetitle, z_isheadback and z_ishidhead URL parameters and the page title into
	 * handler messages, reports a failed load (999917) and loads url. Mode 99 (result page)
	 * keeps WAPWEBView, remembers the page below as UPWebView and sends only the title (10000001).
	 */
	public static void loadPagePhone(WebView wv, String url, final int mode) {
		WebSettings s = wv.getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setAllowFileAccess(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		wv.addJavascriptInterface(new FunJavaScript(), "js");
		wv.addJavascriptInterface(new FunJavaScriptfunction(), "phone");
		if (mode == RESULT_PAGE) {
			// Must run before NOWWebView is overwritten below, so UPWebView gets the view that was
			// current before this result page.
			InitMainApplication.UPWebView = InitMainApplication.NOWWebView;
		} else {
			InitMainApplication.WAPWEBView = wv;
		}
		InitMainApplication.NOWWebView = wv;
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String u) {
				// Returning false lets the WebView load the URL itself; other schemes go to
				// whatever activity can view them, and a missing one is only logged.
				if (u.startsWith("http") || u.startsWith("file:")) {
					return false;
				}
				try {
					v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView v, String u, Bitmap favicon) {
				readParams(u, mode);
			}

			@Override
			public void onReceivedError(WebView v, WebResourceRequest r, WebResourceError e) {
				// Failures of sub-resources are ignored, and result pages never send 999917.
				if (r.isForMainFrame() && mode != RESULT_PAGE) {
					FunJavaScript.post("999917", "");
				}
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView v, String title) {
				// A z_pagetitle parameter takes precedence, so the document title is sent only
				// when the current URL lacks that parameter.
				if (param(v.getUrl(), "z_pagetitle") == null) {
					sendTitle(title, mode);
				}
			}
		});
		// Also read here: a host that never calls onPageStarted still gets the head set.
		readParams(url, mode);
		wv.loadUrl(url);
	}

	private static void readParams(String url, int mode) {
		String title = param(url, "z_pagetitle");
		if (title != null) {
			sendTitle(title, mode);
		}
		// Result pages get the title alone; the 999992 and 999996 codes are sent for the main
		// shell only.
		if (mode == RESULT_PAGE) {
			return;
		}
		String back = param(url, "z_isheadback");
		if (back != null) {
			FunJavaScript.post("999992", back);
		}
		String hide = param(url, "z_ishidhead");
		if (hide != null) {
			FunJavaScript.post("999996", hide);
		}
	}

	private static void sendTitle(String title, int mode) {
		FunJavaScript.post(mode == RESULT_PAGE ? "10000001" : "999991", title);
	}

	/** The URL-decoded query parameter, or null. */
	private static String param(String url, String name) {
		try {
			// An opaque URI such as mailto: makes getQueryParameter throw, which is read as no
			// parameter.
			return Uri.parse(url).getQueryParameter(name);
		} catch (Exception e) {
			return null;
		}
	}
}
