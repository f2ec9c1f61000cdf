/*
 * Shows a result page in a WebView whose address is read from a shared static map, and
 * pull-to-refresh reloads it. A Handler registered in that map under "handlersetO" lets other code
 * send it messages. One message sets the title, and another stores text in the result intent and
 * closes the activity. The result intent is set with RESULT_OK at creation and filled in later. On
 * key events and on finish, the shared current WebView reference is switched back to the upper
 * one.
 */
package com.dravevel.android.resultpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dravevel.android.panzhihua.R;

import z.com.jsfun.JsMain;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.CustomSwipeToRefresh;

public class Resultpage_Activity extends BaseActivity {
	WebView wv;
	private String AID = "com.daqapp.zwebdemo.resultpage.Resultpage_Activity";
	Intent mIntent;
	private static String params = "";
	CustomSwipeToRefresh swipelayout;
	private Handler handlersetO = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message code "10000001" carries a title in "contents" and "10000002" carries text to
			// return to the caller; any other code is ignored.
			if (("" + (msg.getData().get("msg"))).trim().equals("10000001")) {
				String title_txt = "" + msg.getData().get("contents");
				setZTitle(title_txt);
				focusText();
				swipelayout.setRefreshing(false);
			} else if (("" + (msg.getData().get("msg"))).trim().equals(
					"10000002")) {
				String txt = "" + msg.getData().get("contents");
				ok_start_event_func(txt);

			}
		}
	};
	private static String activityname = "回传页面";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.resultpage_activity);
		params = PhoneUtils.getIntentParams(getIntent());
		doInit();

		setBaseInfo(" ", false, "", null);
		// Registered after doInit, so swipelayout is already found when a title message arrives;
		// onDestroy removes this entry.
		InitMainApplication.STATICMAP.put("handlersetO", handlersetO);
		mIntent = new Intent();
		// The same mIntent later gets the "txt" extra in ok_start_event_func just before finish.
		setResult(RESULT_OK, mIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InitMainApplication.STATICMAP.remove("handlersetO", handlersetO);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private final class Onclickaction implements View.OnClickListener {
		public void onClick(View view) {

		}
	};

	private void doInit() {
		swipelayout = (CustomSwipeToRefresh) findViewById(R.id.swipe_container_result);
		wv = (WebView) findViewById(R.id.resultpage_page);
		wv.setHorizontalScrollBarEnabled(false);// 水平不显示
		wv.setVerticalScrollBarEnabled(false); // 垂直不显示
		wv.requestFocus(View.FOCUS_DOWN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 获取要打开的页面地址
		String url = "" + InitMainApplication.STATICMAP
				.get("Z_OPENED_NEWPAGE_WEBVIEW_HREF");
		JsMain.loadPagePhone(wv, url, JsMain.RESULT_PAGE);
		setZTitle(wv.getTitle());
		// Refresh reloads the current URL and hides the spinner at once rather than waiting for
		// the load to end.
		swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				wv.loadUrl(wv.getUrl());
				setZTitle(wv.getTitle());
				swipelayout.setRefreshing(false);
			}
		});

		// 设置进度条颜色变化，最多可以设置四种颜色
		swipelayout.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event, Back included, points NOWWebView back at UPWebView before normal
		// dispatch.
		InitMainApplication.NOWWebView = InitMainApplication.UPWebView;
		return super.dispatchKeyEvent(event);
	}

	public void focusText() {
		setTitletextFocus();
	}

	/*
	 * 完成执行当前页面的完成方法
	 */
	public void ok_start_event_func(String txt) {
		// The text goes on the intent already passed to setResult, and NOWWebView is restored to
		// UPWebView before the activity closes.
		mIntent.putExtra("txt", txt);
		InitMainApplication.NOWWebView = InitMainApplication.UPWebView;
		finish();
	}

}
