/*
 * Hosts one WebView page and acts as the native end of a message bridge. doInit picks the start
 * URL, sets up the top search box and pull-to-refresh from flags in that URL, then loads the page.
 * setInitHandle builds a Handler and publishes it in InitMainApplication.STATICMAP under
 * "handlersetS"; other code sends it Bundles whose "msg" code selects an action such as setting
 * the title, picking or uploading pictures, measuring a map distance, scanning, recording video or
 * opening another activity. Results go back to the page as "javascript:" URLs loaded into wv.
 * Picked files are parked in STATICMAP under generated keys, which later upload messages name.
 */
package com.dravevel.android.panzhihua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dravevel.android.ProjectHelp;
import com.dravevel.android.common.PayJavaScript;
import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.resultpage.Resultpage_Activity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.dtr.zxing.activity.CaptureActivity;
import z.com.dtr.zxing.activity.CaptureActivityNoClose;
import z.com.help3utils.SelectMulPicsListener;
import z.com.help3utils.ZHandler;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.jsfun.JsMain;
import z.com.systemutils.BasePhotosActivity;
import z.com.systemutils.HelpImages;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncPhotoImage;
import z.ui.extend.CustomSwipeToRefresh;

/**
 * Also listens to the accelerometer, but only on pages whose start URL turned on shake support in
 * doInit.
 */
public class MainActivity extends BasePhotosActivity implements CompleteFuncPhotoImage
, SensorEventListener{

	/**
	 * Stays null unless the start URL contains "z_isyyy=true". onResume and onPause check for
	 * null, so other pages never register for sensor events.
	 */
	SensorManager sensorManager = null;// 传感器管理
	/**
	 * Assigned together with sensorManager in doInit. onSensorChanged uses it only when events
	 * arrive, and that requires sensorManager to be registered.
	 */
	Vibrator vibrator = null;// 震动
	/**
	 * Passed to setRefreshing in several places. While it is false, each of those calls stops the
	 * refresh spinner at once.
	 */
	boolean  CAN_SWIPELAYOUT = false;// 是否可用
	/**
	 * Used as the key for clearing socket counts and recorded as InitMainApplication.nowactivity
	 * in onResume.
	 */
	private String  AID = "com.dravevel.android.sxlake.MainActivity";
	AutoCompleteTextView top_editText_search = null;// 头部输入框
	/**
	 * Set when the start URL contains "back_to_home=true". Both the back key and goback then open
	 * IndexActivity instead of going back through history.
	 */
	boolean back_to_home = false;

	/**
	 * Time of the last back press on a home page. A second press within 2000 ms of it closes the
	 * app.
	 */
	long exitTime = 0;
	/**
	 * Cleared by goback, so title and refocus messages that arrive while the screen is finishing
	 * do nothing.
	 */
	private boolean Z_cansetTitle = true;// 是否改变title
	/**
	 * Cleared by goback, so message 999992 no longer shows or hides the back button once the
	 * screen is closing.
	 */
	private boolean Z_cansetBack = true;// 是否改变返回
	Handler handlersetS = null;// 处理类
	/**
	 * Set by message 999914 from the third '$' field. wv is stored under ACTIVITY_ID+"_AID", and
	 * onResume reads that key back to restore NOWWebView.
	 */
	public int ACTIVITY_ID = 0;// 要打开需要关闭封装上级信息的页面
	CustomSwipeToRefresh swipelayout = null;// 下拉刷新刷新控件
	String UPOfurl = "";// 记录进来的url
	ImageView backtotop = null;
	/**
	 * Updated by messages 999909 and 999910 from InitMainApplication.NOWWebView, which may be a
	 * different WebView than wv.
	 */
	String nowrunurl = "";// 当前url
	View frameWeb = null; // 容纳webview的view
	View   frameError = null; // 如果网络错误，加载的错误页面
	WebView wv; // 网页view
	/**
	 * The URL doInit finally loads. onSaveInstanceState saves it so a recreated activity receives
	 * it back as params.
	 */
	String Threadurl;

	/**
	 * Static, so every MainActivity instance shares it. doInit uses it as the URL only when it
	 * contains "http:".
	 */
	private static String params = "";

	// 多图选择完成后，把缩略图以base64返回给页面
	ZHandler handler = new ZHandler(new SelectMulPicsListener()
	{
		// Runs when the multi-picture picker opened by message 999904 finishes. It reads the
		// chosen paths from the temp map "Z_SELECTMUL_PICS" and sends one thumbnail per picture to
		// the page.
		@Override
		public void selectMulpicsuccess()
		{
			List<String> listpics = (List<String>) InitMainApplication.getTmpMap("Z_SELECTMUL_PICS");
			Bitmap bitmap = null;
			for (int i = 0; i < listpics.size(); i++)
			{
				String picpath = listpics.get(i);
				File file = new File(picpath);
				// The index suffix keeps keys distinct when several pictures are handled in the
				// same millisecond. For example, at time 1000 ms the pictures get keys
				// "Z_FILEKEY_1000_0", "Z_FILEKEY_1000_1" and so on.
				String picKey = "Z_FILEKEY_" + System.currentTimeMillis() + "_" + i;
				// The path goes in under key+"_PATHS" and the File under the key itself. Upload
				// messages 999903 and 9999933 look up the File first and fall back to the path.
				InitMainApplication.STATICMAP.put(picKey + "_PATHS", picpath);
				InitMainApplication.STATICMAP.put(picKey, file);
				try
				{
					// Both map entries are written before decoding, so a picture whose file cannot
					// be opened is skipped by continue but stays registered.
					bitmap = HelpUtils.getBitmapbyFilePathgood(picpath, 80, 60);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
					continue;
				}
				String picstr = HelpImages.bitmaptoString(bitmap);
				// The key follows '#', so the base64 image and the key the page must send back for
				// uploading travel in one string.
				wv.loadUrl("javascript:fun_z_returnMulofpics('data:image/png;base64," + picstr + "#" + picKey.trim() + "')");
			}
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_main);
		// On a fresh start the URL candidate comes from the launching intent.
		params = PhoneUtils.getIntentParams(getIntent());
		if (savedInstanceState != null) {
			// On recreation the URL saved in onSaveInstanceState replaces the intent params, so
			// doInit reloads the same page.
			params = savedInstanceState.getString("THE_WEB_VIEW_INSTANCESTATE");
		}
		// Registers this activity as the receiver, so single pictures from the photo dialog arrive
		// in success().
		setGetPhotosListener(this);
		// 初始化需要的值
		doInit();
		setBaseInfo(" ",false,"",null);
		// Must run before the next line. Otherwise "handlersetS" would be published as null.
		setInitHandle();
		InitMainApplication.STATICMAP.put("handlersetS", handlersetS);
		// Resets the shake block for the new page. onSensorChanged ignores events only while this
		// value is "true".
		InitMainApplication.STATICMAP.put("Z_CANNOT_YYY", "false");
		if (wv != null) {
			// Notifies the page through Z_onResume. onResume sends the same call again.
			wv.loadUrl("javascript:Z_onResume()");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves Threadurl rather than the WebView state. On recreation, only the URL is restored
		// and the page is loaded fresh.
		outState.putString("THE_WEB_VIEW_INSTANCESTATE", Threadurl);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		params = savedInstanceState.getString("THE_WEB_VIEW_INSTANCESTATE");
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes pauseTimers from onPause. Those timers apply to all WebViews in the process, not
		// only wv.
		wv.resumeTimers();
		wv.onResume();
		// The handler is rebuilt and published again because another instance may have replaced
		// "handlersetS" while this one was in the background. Messages always reach the activity
		// that resumed last.
		setInitHandle();
		InitMainApplication.STATICMAP.put("handlersetS", handlersetS);
		// 根据标志切换横竖屏
		Object oriobj = InitMainApplication.STATICMAP.get("Z_ISORIEN");
		boolean istoset =false;
		if (HelpUtils.isnotNull(oriobj))
		{
			// Any value other than "true" (in any letter case) leaves istoset false, which selects
			// portrait.
			istoset = Boolean.parseBoolean(""+oriobj);
		}
		if (istoset)
		{
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Switching to landscape may recreate the activity. The current URL is stored here
				// because doInit prefers this temp URL over the saved one, so the same page comes
				// back.
				InitMainApplication.setTmpMap("Z_WILL_LOADING_WEBVIEW_URL", wv.getUrl());
			}
		}else
		{
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		// 清除掉原来的
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		// 设值当前activity
		InitMainApplication.nowactivity = AID;
		// Reads "true" only while this screen is resumed. onPause and onDestroy set it back to an
		// empty string.
		InitMainApplication.STATICMAP.put("Z_IS_OPENDED_WAPWEBVIEW", "true");
		// 设置当前是否录制视频完成
		Object  videoobj = InitMainApplication.getTmpMap("Z_VIDEO_KELU_NOW");
		// A finished video recording leaves its path in "Z_VIDEO_KELU_NOW". A 400x400 thumbnail
		// plus a "Z_VIDEO_TEM_OLDVIDEO_<millis>" key for the File go to the page, in the same
		// "data#key" form used for pictures.
		if (HelpUtils.isnotNull(videoobj))
		{
			String videopath = ""+videoobj;
			File videofile = new File(videopath);
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videopath,MediaStore.Images.Thumbnails.MINI_KIND);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
			String picstr = HelpImages.bitmaptoString(bitmap);
			final String picKey = "Z_VIDEO_TEM_OLDVIDEO_" + System.currentTimeMillis();
			InitMainApplication.STATICMAP.put(picKey, videofile);
			wv.loadUrl("javascript:sendKeLuVideosData('data:image/png;base64," + picstr + "#" + picKey.trim()+"')");
		}

		// 禁用下拉刷新
		if (swipelayout != null)
		{
			// Pull-to-refresh starts disabled on every resume. The page turns it back on with
			// message 999907.
			swipelayout.setEnabled(false);
		}
		// 恢复当前的webview
		InitMainApplication.NOWWebView = wv;
		// NOWWebView defaults to wv. It is replaced when a WebView was stored under
		// ACTIVITY_ID+"_AID" by message 999914.
		Object wv_obj = InitMainApplication.STATICMAP.get(this.ACTIVITY_ID+"_AID");
		if (HelpUtils.isnotNull(wv_obj)) {
			InitMainApplication.NOWWebView =(WebView)wv_obj;
		}
		// 注册加速度传感器监听
		if (sensorManager != null) {
			// Registered here and unregistered in onPause, so shake events arrive only while the
			// screen is in the foreground.
			sensorManager.registerListener(this, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (wv != null)
		{
			wv.loadUrl("javascript:Z_onResume()");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		InitMainApplication.STATICMAP.put("Z_IS_OPENDED_WAPWEBVIEW", "");
		// super.onDestroy runs first, then the shared flag is cleared, then wv is destroyed.
		// Nothing may use wv after this.
		wv.destroy();	
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Listening stops before wv is paused, so no yyyResultOver call reaches a paused page.
		InitMainApplication.STATICMAP.put("Z_IS_OPENDED_WAPWEBVIEW", "");
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(this);
		}
		wv.onPause();
		wv.pauseTimers();
	}

	/**
	 * Later URL sources override earlier ones: the built-in default, then the "Z_SAVE_URL"
	 * preference, then the temp "Z_WILL_LOADING_WEBVIEW_URL", then params when it contains
	 * "http:". The flags inside the chosen URL decide shake support, the search header and back
	 * behaviour.
	 */
	private void doInit() {
		// 初始化webview
		frameWeb= findViewById(R.id.fl_article_totop);
		frameError = findViewById(R.id.fl_article_errorpage);
		swipelayout = (CustomSwipeToRefresh)findViewById(R.id.swipe_container);
		backtotop = (ImageView)findViewById(R.id.z_back_totop_rightbottom_button);
		wv = (WebView) findViewById(R.id.Mainactivity_page);
		// Exposes a PayJavaScript object to page scripts under the name "pay".
		wv.addJavascriptInterface(new PayJavaScript(), "pay");

		// 获取到webview的背景
		Object obj_wv_bg = InitMainApplication.getTmpMap("Z_DEFAULT_WEBVIEW_BG");
		if (HelpUtils.isnotNull(obj_wv_bg))
		{
			// The stored value must be a colour string that Color.parseColor accepts, such as
			// "#FFFFFF".
			wv.setBackgroundColor(Color.parseColor(""+obj_wv_bg));// 设置背景色
		}
		
		
		wv.setHorizontalScrollBarEnabled(false);// 水平不显示
		wv.setVerticalScrollBarEnabled(false); // 垂直不显示
		wv.requestFocus(View.FOCUS_DOWN);
		// Keeps the keyboard hidden when the screen opens and resizes the layout when the keyboard
		// appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 隐藏键盘并随键盘调整页面

		// 初始化访问的url
		String url = "http://192.168.0.101:81/game/index.html?rad="+System.currentTimeMillis();
		
		// 判断是否读取了地址URL
		if (HelpUtils.isnotNull(PhoneUtils.sharepreDoget("Z_SAVE_URL")))
		{
			// A saved preference URL replaces the built-in default.
			url =PhoneUtils.sharepreDoget("Z_SAVE_URL");
		}
		
		// 判断是否有临时的载入页面
		Object temurl = InitMainApplication.getTmpMap("Z_WILL_LOADING_WEBVIEW_URL");
		if (HelpUtils.isnotNull(temurl))
		{
			// A pending temp URL, such as the one stored before a rotation, beats the preference.
			url = ""+temurl;
		}
		
		// 判断是否有外部参数
		if (HelpUtils.isnotNull(params) && params.indexOf("http:") > -1)
		{
			// An external link passed in the intent wins over every other source.
			HelpUtils.p("外部点击进来的页面："+params);
			url = params;
			// 如果当前是点击进来的，就需要检查当前页面url与进来的url的问题
			if (InitMainApplication.NOWWebView != null)
			{
				String now_runningpage = InitMainApplication.NOWWebView.getUrl();
				String will_runningpage = url;
				// Queries are removed before comparing, so "page.html?id=1" and "page.html?id=2"
				// both become "page.html" and count as the same page.
				if (now_runningpage.indexOf("?") >0)
				{
					now_runningpage = now_runningpage.split("\\?")[0];
				}
				if (will_runningpage.indexOf("?") > 0)
				{
					will_runningpage = will_runningpage.split("\\?")[0];
				}
				if (now_runningpage.trim().equals(will_runningpage.trim()))
				{
					// When the incoming link is the page already shown, clearactivityLastofOne(2)
					// is called before the new copy loads.
					PhoneUtils.clearactivityLastofOne(2);
				}
			}
			// Socket notifications for the incoming URL are reset.
			HelpUtils.setSocketnotifytozero(url);
		}
		// The flag is found anywhere after the first character. The sensor and vibrator services
		// are fetched only for such pages.
		if (url.indexOf("z_isyyy=true") > 0)
		{
			// 摇一摇相关设置
			sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		}

		// 加载该页面
		Threadurl = url;

		// 设置顶部搜索
		if (Threadurl.contains("setnew_head_search=true"))
		{
			// Each search flag swaps the middle title for the search layout with its own hint. The
			// blocks run in order, so a URL carrying several flags keeps the last matching hint.
			// Each flag ends in "=true", so "setnew_head_search=true" does not match
			// "setnew_head_search_all=true".
			updateMiddleTitle(R.layout.div_search_title);
			// 点击弹出搜索条件
			top_editText_search = (AutoCompleteTextView) findViewById(R.id.top_editText_search);
			top_editText_search.setHint("酒店名/地名");
			top_editText_search.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
				}
			});
		}
		
		// 设置顶部搜索
		if (Threadurl.contains("setnew_head_search_shangjia=true"))
		{
			updateMiddleTitle(R.layout.div_search_title);
			// 点击弹出搜索条件
			top_editText_search = (AutoCompleteTextView) findViewById(R.id.top_editText_search);
			top_editText_search.setHint("商家名/地名");
			top_editText_search.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
				}
			});
		}
		
		// 设置顶部搜索
		if (Threadurl.contains("setnew_head_search_shangjiaandtechang=true"))
		{
			updateMiddleTitle(R.layout.div_search_title);
			// 点击弹出搜索条件
			top_editText_search = (AutoCompleteTextView) findViewById(R.id.top_editText_search);
			top_editText_search.setHint("商家名/特产名");
			top_editText_search.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
				}
			});
		}
		
		// 设置顶部搜索
		if (Threadurl.contains("setnew_head_search_zx=true"))
		{
			updateMiddleTitle(R.layout.div_search_title);
			// 点击弹出搜索条件
			top_editText_search = (AutoCompleteTextView) findViewById(R.id.top_editText_search);
			top_editText_search.setHint("活动/旅游资讯");
			top_editText_search.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
				}
			});
		}
		
		// 设置顶部搜索
		if (Threadurl.contains("setnew_head_search_jqandjd=true"))
		{
			updateMiddleTitle(R.layout.div_search_title);
			// 点击弹出搜索条件
			top_editText_search = (AutoCompleteTextView) findViewById(R.id.top_editText_search);
			top_editText_search.setHint("景区/景点名");
			top_editText_search.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
				}
			});
		}
		
		// 设置顶部搜索
		if (Threadurl.contains("setnew_head_search_all=true"))
		{
			// This hint comes from the last flag checked, so it wins when combined with any of the
			// other search flags.
			updateMiddleTitle(R.layout.div_search_title);
			// 点击弹出搜索条件
			top_editText_search = (AutoCompleteTextView) findViewById(R.id.top_editText_search);
			top_editText_search.setHint("景点地名/酒店");
			top_editText_search.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
				}
			});
			
		}
		// 设置如果点击返回,返回到首页
		if (Threadurl.contains("back_to_home=true"))
		{
			// Only the presence of the text matters. No other value switches this off again.
			back_to_home = true;
		}
		
		// 监听键盘按钮
		if (top_editText_search != null)
		{
			// 顶部搜索按钮点击事件
			top_editText_search.setOnKeyListener(new OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					
					// On Enter key-down with a non-blank trimmed text, the keyboard hides and
					// Z_onTopchange receives the text. Backslashes and single quotes are escaped
					// so the text stays inside the JS literal: it's becomes 'it\'s'.
					String strSearchKey = top_editText_search.getText().toString().trim();
				    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			    		if (HelpUtils.isnotNull(strSearchKey))
						{
				    		HelpUtils.hideInputBoard(v);
				    		// 搜索该关键字
				    		if (wv != null)
				    		{
				    			wv.loadUrl("javascript:Z_onTopchange('"+strSearchKey.replace("\\", "\\\\").replace("'", "\\'")+"')");
				    		}
				    		}else
				    		{
				    			ShowToast.showText("请先输入关键字再进行搜索");
				    		}
				    }
					// Returning false lets the key event continue to normal handling after the
					// search is sent.
					return false;
				}
			});
			
			top_editText_search.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count)
				{
					// Only a field that becomes blank triggers a call, sending Z_onTopchange('').
					// Non-blank edits send nothing until Enter is pressed.
					String strSearchKey = top_editText_search.getText().toString().trim();
					if (strSearchKey.length() == 0)
					{
						if (wv != null)
			    		{
			    			wv.loadUrl("javascript:Z_onTopchange('"+strSearchKey+"')");
			    		}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});	
	}

		// onCreate already runs on the UI thread, so the load happens right away through
		// JsMain.loadPagePhone.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				JsMain.loadPagePhone(wv, Threadurl);
			}
		});
		
		// 刷新
		swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh() {
				// Stops the spinner at once and reloads whatever URL wv currently shows, not
				// Threadurl.
				swipelayout.setRefreshing(CAN_SWIPELAYOUT);
				wv.loadUrl(wv.getUrl());
			}
		});
		// 设置样式
		swipelayout.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);

		
		// 测试按钮的跳转
		Button testbutton = (Button) findViewById(R.id.z_test_button);
		// Opens Resultpage_Activity through PhoneUtils with InitMainApplication.RUNNINGContext.
		testbutton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext,
						new Resultpage_Activity(), 1);
			}
		});

	}


	/**
	 * Runs for every key event, down and up alike, so the animation flag is set and loading is
	 * closed on each one. The back key is acted on only at ACTION_UP.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {

		InitMainApplication.setTmpMap("Z_BACK_TO_UPPAGE_ANI", "true");
		HelpUtils.p("当前的ＵＲＬ："+InitMainApplication.WAPWEBView.getUrl());
		// 强制关闭loading状态
		HelpLoadingUtils.closeLoading();
		// 其他返回情况，需要点击两次才能
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& e.getAction() == KeyEvent.ACTION_UP) {
			System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$"+back_to_home);
			// Pages with back_to_home go straight to IndexActivity and consume the key.
			if (back_to_home)
			{
				PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext,
						new IndexActivity(), 1);
				return true;
			}else if(InitMainApplication.STATICMAP.get("Z_SET_THISPAGEISHOME_OFPAGE") != null && ((Boolean)(InitMainApplication.STATICMAP.get("Z_SET_THISPAGEISHOME_OFPAGE"))))
			{
				// Requires the stored flag to be a Boolean object. Example: a first press at 10000
				// ms shows the toast and sets exitTime. A second press at 11500 ms (1500 ms later)
				// closes the app; one at 12500 ms shows the toast again.
				if (System.currentTimeMillis() - exitTime > 2000) {
					// 弹出提示
		            ShowToast.showText("再按一次退出!");
		            exitTime = System.currentTimeMillis();
				} else {
					PhoneUtils.closeApp();
				}
				return true;
			}else
			{
				// When history exists, the key is always consumed. On the root page, nothing
				// happens; elsewhere doofback posts 999909. With no history, the default handling
				// finishes the activity.
				if (wv.canGoBack())
				{
					if (isnotrootpage())
					{
						this.doofback();
					}
					return true;
				}else
				{
					return super.dispatchKeyEvent(e);
				}
			}
		}
		return super.dispatchKeyEvent(e);
		
	}
	/**
	 * 设置相关handler，在js可通过改变值调用
	 */
	private void setInitHandle()
	{
		// The Handler attaches to the looper of the thread that creates it, which is the UI thread
		// in onCreate and onResume. The "msg" value is turned into a trimmed string and compared
		// down the chain; unknown codes are ignored. "contents" carries the argument.
		handlersetS = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// 999991 sets the title from contents and refocuses the title, unless goback has
				// already cleared Z_cansetTitle.
				if (("" + msg.getData().get("msg")).trim().equals("999991"))
				{
					if (Z_cansetTitle)
					{
						String title_txt = ""+msg.getData().get("contents");
						setZTitle(title_txt);
						focusText();// 获取焦点
						swipelayout.setRefreshing(CAN_SWIPELAYOUT);
					}
				} else if (("" + msg.getData().get("msg")).trim().equals("999992"))
				{
					if (Z_cansetBack)
					{
						// Only an exact "true" after trimming shows the back button; any other
						// value hides it.
						String showorhid = ""+msg.getData().get("contents");
						if (showorhid.trim().equals("true"))
						{
							showBack();
						}else {
							hideBack();
						}
					}
				} else if (("" + msg.getData().get("msg")).trim()
						.equals("99999000"))
				{
					// 99999000 opens IndexActivity.
					PhoneUtils.hrefActivity(new IndexActivity(), 1);
				}  else if (("" + msg.getData().get("msg")).trim()
						.equals("999993"))
				{
					String righttxt = ""+msg.getData().get("contents");
					// 999993 and 9888993 set the text of the right button and second menu. Their
					// clicks call fun_z_RightClick and fun_z_RightClick2 on wv.
					setRights(righttxt, new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							wv.loadUrl("javascript:fun_z_RightClick()");
						}
					});
				}  else if (("" + msg.getData().get("msg")).trim()
						.equals("9888993"))
				{
					String righttxt = ""+msg.getData().get("contents");
					setRightsSecondMenu(righttxt, new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							wv.loadUrl("javascript:fun_z_RightClick2()");
						}
					});
				} else if (("" + msg.getData().get("msg")).trim().equals("999994"))
				{
					// 999994 turns the vertical scrollbar on only for "true".
					if ((""+msg.getData().get("contents")).trim().equals("true"))
					{
						wv.setVerticalScrollBarEnabled(true);
					}else {
						wv.setVerticalScrollBarEnabled(false);
					}
				}else if (("" + msg.getData().get("msg")).trim().equals("999995"))
				{
					String showormsg = ""+msg.getData().get("contents");
					z_openOnephone(showormsg);
				}
				else if (("" + msg.getData().get("msg")).trim().equals("1000000"))
				{
					// 此消息不做处理
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999996"))
				{
					String showorhid = ""+msg.getData().get("contents");
					hiddenofhead(showorhid);
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999997"))
				{
					focusText();// 获取焦点
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999901"))
				{
					sorhbacktotop("true");// 显示回到顶部按钮
					final String functionname = ""+msg.getData().get("contents");
					// 999901 shows the back-to-top button, and contents becomes the script it
					// runs: "scrollTo(0,0)" loads "javascript:scrollTo(0,0)". A later 999901
					// replaces the listener.
					backtotop.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							wv.loadUrl("javascript:"+functionname);
						}
					});
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999902"))
				{
					String isboolean = ""+msg.getData().get("contents");
					sorhbacktotop(isboolean.trim());// 显示回到顶部按钮
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999903"))
				{
					String showormsg =""+msg.getData().get("contents");
					// contents holds four comma fields: "key,uploadPath,fileParam,otherParams",
					// for example "Z_FILEKEY_1000_0,/up,pic,a=1". No field may contain a comma, or
					// the fields after it shift.
					String uppath = showormsg.split(",")[1];
					// 核实一下这个key是不是有了
					File file  = (File) InitMainApplication.STATICMAP.get(""+showormsg.split(",")[0]);
					if (file == null)
					{
						// 读取一下看看
						String fileofoldpath = ""+InitMainApplication.STATICMAP.get(""+showormsg.split(",")[0]+"_PATHS");
						HelpUtils.p(fileofoldpath+"－－－－图片地址是");
						file = new File(fileofoldpath);
					}
					// 复制一份到SD卡
				File filenew = HelpUtils.copyOnefiletOSdcard(file);
				String fileparam = showormsg.split(",")[2];
				String otherparams = showormsg.split(",")[3];

					ProjectHelp.uploadOnepic(uppath, filenew, fileparam, otherparams, wv, showormsg.split(",")[0]);
				}
				else if (("" + msg.getData().get("msg")).trim().equals("9999933"))
				{
					String showormsg =""+msg.getData().get("contents");
					// The first field may join several keys with '$'. "K1$K2,/up,pic,a=1" uploads
					// two files with the same path and parameters.
					String mulfileskeys = showormsg.split(",")[0];
					String[] muls = mulfileskeys.split("\\$");
					for (int g=0;g<muls.length;g++)
					{
						String before = muls[g];
						String uppath = showormsg.split(",")[1];
						// 核实一下这个key是不是有了
						File file  = (File) InitMainApplication.STATICMAP.get(""+before);
						if (file == null)
						{
							// 读取一下看看
							String fileofoldpath = ""+InitMainApplication.STATICMAP.get(""+before+"_PATHS");
							HelpUtils.p(fileofoldpath+"－－－－图片地址是");
							file = new File(fileofoldpath);
						}
						// 复制一份到SD卡
						File filenew = HelpUtils.copyOnefiletOSdcard(file);
						String fileparam = showormsg.split(",")[2];
						String otherparams = showormsg.split(",")[3];

						ProjectHelp.uploadOnepic(uppath, filenew, fileparam, otherparams, wv, before);
					}
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999904"))
				{
					if (HelpUtils.isnotNull(msg.getData().get("contents")))
					{
						// contents, when present, must be integer text. It becomes the picker's
						// maximum, and the picker reports back through selectMulpicsuccess.
						InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_MAXOF_COUNTS", Integer.parseInt("" + msg.getData().get("contents")));
					}
					PhoneUtils.openOfselectMulpics(MainActivity.this,handler);
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999905"))
				{
					if (HelpUtils.isnotNull(msg.getData().get("contents")))
					{
						String close_count = ""+msg.getData().get("contents");
						// Stored under the current URL of InitMainApplication.WAPWEBView plus
						// "WEB".
						InitMainApplication.setTmpMap(InitMainApplication.WAPWEBView.getUrl()+"WEB", close_count);
					}
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999906"))
				{
					goback();
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999907"))
				{
					if (HelpUtils.isnotNull(msg.getData().get("contents")))
					{
						String trueoffalse = ""+msg.getData().get("contents");
						if (trueoffalse.trim().equals("true"))
						{
							// Overrides the disabling done in onResume until the next resume.
							swipelayout.setEnabled(true);
						}else
						{
							swipelayout.setEnabled(false);
						}
					}
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999908"))
				{
					HelpMaps.setlntlat("", null);
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999909"))
				{
					// 999909 comes from doofback. nowrunurl takes whatever NOWWebView reports
					// right after goBack is called.
					wv.goBack();
					nowrunurl = InitMainApplication.NOWWebView.getUrl();
					HelpUtils.p("xxxxxxxxxxxxxx");
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999910"))
				{
					nowrunurl = InitMainApplication.NOWWebView.getUrl();
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999911"))
				{
					openshaomiao();
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999920"))
				{
					openshaomiaoandpage();
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999912"))//开始长度计算
				{
					// 初始化的distance为-1
					float distance  = -1;
					try
					{
						// 获取传过来的参数
						String allcontent  = ""+msg.getData().get("contents");
						String startconent = "";
						if (allcontent.split("\\$")[0] !=null)
						{
							startconent  = allcontent.split("\\$")[0];
						}else
						{
							startconent = FunJavaScriptfunction.getgaodemappath();
						}
						String endcontent  = allcontent.split("\\$")[1];
						LatLng start = null;
						// A blank start field, as in "$104.1,26.6", uses the last stored map
						// position, "MAP_LAST_OF_LAT" and "MAP_LAST_OF_LNG".
						if (HelpUtils.isnotNull(startconent))
						{
							start = new LatLng(Double.parseDouble(""+startconent.split(",")[1]),Double.parseDouble(""+startconent.split(",")[0]));
						}else
						{
							start = new LatLng(Double.parseDouble(""+InitMainApplication.STATICMAP.get("MAP_LAST_OF_LAT")),Double.parseDouble(""+InitMainApplication.STATICMAP.get("MAP_LAST_OF_LNG")));
						}
						LatLng end   = new LatLng(Double.parseDouble(""+endcontent.split(",")[1])  ,Double.parseDouble(""+endcontent.split(",")[0])  );
						distance = AMapUtils.calculateLineDistance(start, end);
						HelpUtils.p(distance+"##########################");
					} catch (Exception e)
					{
						// A failed parse still reaches the page, as "-1.0".
						e.printStackTrace();
					}
					// 发送到js
					wv.loadUrl("javascript:AndroidsendMapdistancetopage('"+distance+"')");
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999913"))
				{
					openlushiping();
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999888"))
				{
					// 999888 differs from 999913 only by setting "Z_IS_LU_SHIPING_2" before the
					// recording screen opens.
					openlushipingbefore();
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999914"))
				{
					// contents is "className$number$id". An unknown class name ends handling at
					// the return below, with nothing stored.
					String[] strs = (""+msg.getData().get("contents")).split("\\$");
					Class<?> c = null;
					try
					{
						c = Class.forName(strs[0]);
					} catch (ClassNotFoundException e1)
					{
						e1.printStackTrace();
						return;
					}
					try
					{
						ACTIVITY_ID = HelpUtils.getSfromI(strs[2]);
						// wv is stored under the id before the launch, so this activity's onResume
						// can restore NOWWebView to it later.
						InitMainApplication.STATICMAP.put(ACTIVITY_ID+"_AID", wv);
						PhoneUtils.hrefActivityOfWeb((Activity) c.newInstance(),Integer.parseInt(strs[1]),strs[2]);
						Object obj_isclosepage = InitMainApplication.getTmpMap("Z_ISCLOSE_NOWOPEND_PAGE");
						// The opener finishes only when the temp flag "Z_ISCLOSE_NOWOPEND_PAGE"
						// parses to true.
						if (HelpUtils.isnotNull(obj_isclosepage) && Boolean.parseBoolean(""+obj_isclosepage))
						{
							MainActivity.this.finish();
						}
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
					} catch (InstantiationException e)
					{
						e.printStackTrace();
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999915"))
				{
					// Clears the history of InitMainApplication.WAPWEBView, not wv.
					InitMainApplication.WAPWEBView.clearHistory();
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999916"))
				{
					HelpUtils.skipToSetting(MainActivity.this);
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999917"))
				{
					// Shows the error frame in place of the web frame. No message in this handler
					// switches back.
					frameWeb.setVisibility(View.GONE);
					frameError.setVisibility(View.VISIBLE);		
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999940"))
				{
					// 999940, 999941 and 999942 target NOWWebView, which may differ from wv.
					// 999941 runs contents directly as a script.
					InitMainApplication.NOWWebView.loadUrl("javascript:fun_z_returnCheckBoxfun('"
							+ msg.getData().get("contents") + "')");
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999941"))
				{
					InitMainApplication.NOWWebView.loadUrl("javascript:"
							+ msg.getData().get("contents") + "");
				}
				else if (("" + msg.getData().get("msg")).trim().equals("999942"))
				{
					InitMainApplication.NOWWebView.loadUrl("javascript:fun_z_returnCheckRadiofun('"
							+ msg.getData().get("contents") + "')");
				}else if (("" + msg.getData().get("msg")).trim().equals("19999920"))
				{
					PhoneUtils.hrefActivity(new Mylogin_Activity(), 0);
				}else if (("" + msg.getData().get("msg")).trim().equals("88888888"))
				{
					// 88888888 checks NOWWebView for null first, unlike the neighbouring branches.
					if (InitMainApplication.NOWWebView != null)
					{
						InitMainApplication.NOWWebView.loadUrl("javascript:z_custom_app_fun('"
								+ msg.getData().get("contents") + "')");
					}
				}
			}
		};
	}

	/**
	 * 当前点击回退按钮
	 */
	public void doofback() {
		// Posts 999909 through the published handler instead of calling goBack directly, so it
		// reaches the last resumed screen. With no handler published, nothing happens.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", "999909");
		msg.setData(bundle);
		Handler setMainactivityhandler = (Handler)InitMainApplication.STATICMAP.get("handlersetS");
		if (setMainactivityhandler != null)
		{
			setMainactivityhandler.sendMessage(msg);
		}
	}

	/**
	 * 获取到当前的新url
	 */
	public void dogetsetnewnowurl()
	{
		// Same route as doofback, asking the handler to record the current URL through 999910.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", "999910");
		msg.setData(bundle);
		Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
		if (setMainactivityhandler != null)
		{
			setMainactivityhandler.sendMessage(msg);
		}
	}
	/**
	 * 回退
	 */
	public void goback()
	{
		// With back_to_home the activity stays open and IndexActivity is launched. Otherwise the
		// screen finishes.
		if (back_to_home)
		{
			PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext,
					new IndexActivity(), 1);
		} else
		{
			// Cleared before finishing, so queued title and back messages become no-ops.
			Z_cansetTitle = false;
			Z_cansetBack = false;
			if (wv.canGoBack())
			{
				isnotrootpage();
			}
			// overridePendingTransition must follow finish to apply the slide-right animation to
			// this exit.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	/**
	 * 来判断当前页面是否为跟页面
	 */
	public boolean isnotrootpage()
	{
		// Returns true unless "Z_ROOTPAGE_PROJECT" is set and equals wv's URL after trimming.
		boolean isNotRoot = true;
		if (HelpUtils
				.isnotNull(InitMainApplication
						.STATICMAP
						.get("Z_ROOTPAGE_PROJECT"))) {
			String rooturl = ""
					+ InitMainApplication
					.STATICMAP
					.get("Z_ROOTPAGE_PROJECT");
			String now_url = wv.getUrl();
			// The comparison is exact, query included. Root "index.html" against current
			// "index.html?a=1" counts as not root.
			if (now_url.trim().equals(rooturl.trim()))
			{
				isNotRoot = false;
			}
		}
		return isNotRoot;
	}


	/**
	 * The dialog title falls back to the default when title is null or empty.
	 */
	private void z_openOnephone(final String title)
	{
		// 初始化list
		final String[] items = new String[]
		{ "本地照片", "立即拍照"};
		String dialogtitle = "选择单张图片";//dialog的title
		if (HelpUtils.isnotNull(title))
		{
			dialogtitle = title;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(dialogtitle)
				.setItems(items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
						// Item 0 picks a gallery photo and item 1 takes a camera photo. Either
						// result arrives in success().
						switch (which)
						{
							case 0:

								getSinglestaticphotoCuteZ();

								break;
							case 1:
								getSinglemericaphotoCuteZ();
								break;
						}
					}
				});
		builder.create().show();
	}

	@SuppressLint("NewApi")
	@Override
	public void success(Bitmap bitmap,String path)
	{
	//	变成base64返回
		File file = HelpUtils.saveMyBitmaptoFile(bitmap, 1);
		// The bitmap is first saved to a file, then a reduced copy is decoded from that file for
		// the thumbnail. The saved file is what gets registered for upload.
		try
		{
			bitmap = HelpUtils.getBitmapbyFilePathgood(file.getPath(),80,60);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		String picstr = HelpImages.bitmaptoString(bitmap);
		// No index suffix is added because only one picture is returned per call.
		final String picKey = "Z_FILEKEY_" + System.currentTimeMillis();
		InitMainApplication.STATICMAP.put(picKey, file);
		wv.loadUrl("javascript:fun_z_returnOneofpic('data:image/png;base64,"+picstr+"#"+picKey.trim()+"')");
	}

	/**
	 * 判断是否隐藏head并改变搜索结果的状态
	 */
	public void hiddenofhead(String booleanis)
	{
		// "true" hides the head. Any other value shows it and, unless goback has started,
		// refocuses the title and stops the spinner.
		if (booleanis.trim().equals("true"))
		{
			hiddenHead();
		}else
		{
			// 因为有可能有的页面会设置头，所以每次回来重新设置一下头与搜索大小
			if (Z_cansetTitle)
			{
				focusText();// 获取焦点
				swipelayout.setRefreshing(CAN_SWIPELAYOUT);
			}
			showHead();
		}
	}

	/**
	 * 获取焦点
	 */
	public void focusText()
	{
		setTitletextFocus();
	}

	/**
	 * 控制回到顶部按钮的显示与隐藏
	 * 
	 * @param booleanis
	 */
	public void sorhbacktotop(String booleanis)
	{
		// Only an exact "true" after trimming shows the button.
		if (booleanis.trim().equals("true"))
		{
			backtotop.setVisibility(View.VISIBLE);
		} else
		{
			backtotop.setVisibility(View.GONE);
		}
	}

	/**
	 * 扫描二维码
	 */
	private void openshaomiao()
	{
		// 9898989 is the request code that onActivityResult matches to read the scan result.
		PhoneUtils.hrefActivityResult(new CaptureActivity(), 9898989, 1);
	}

	/**
	 * 扫描并跳转页面
	 */
	private void openshaomiaoandpage()
	{
		// Started without a request code, so this screen receives no result.
		PhoneUtils.hrefActivity(new CaptureActivityNoClose(), 1);
	}

	/**
	 * 打开录制视频页面
	 */
	private void openlushiping()
	{
		Bundle bundle = new Bundle();
		Class classobj = null;
		try
		{
			// The class is loaded by name. The start below relies on
			// InitMainApplication.RUNNINGContext being an Activity for the cast and the
			// zero-duration transition.
			classobj = Class.forName("z.activity.commons.Zlushiping_Activity");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent(InitMainApplication.RUNNINGContext, classobj);
		intent.putExtras(bundle);
		InitMainApplication.RUNNINGContext.startActivity(intent);
		((Activity)InitMainApplication.RUNNINGContext).overridePendingTransition(0, 0);
	}

	/**
	 * 设置标志后打开录制视频页面
	 */
	private void openlushipingbefore()
	{
		// Set before launch so the recording screen can read it.
		InitMainApplication.setTmpMap("Z_IS_LU_SHIPING_2", "true");
		Bundle bundle = new Bundle();
		Class classobj = null;
		try
		{
			classobj = Class.forName("z.activity.commons.Zlushiping_Activity");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent(InitMainApplication.RUNNINGContext, classobj);
		intent.putExtras(bundle);
		InitMainApplication.RUNNINGContext.startActivity(intent);
		((Activity)InitMainApplication.RUNNINGContext).overridePendingTransition(0, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Data)
	{
		super.onActivityResult(requestCode, resultCode, Data);
		// Only RESULT_OK is handled. Cancelled or failed results are ignored.
		switch (resultCode)
		{
			case Activity.RESULT_OK:
				switch (requestCode)
				{
					case 9898989:// 扫描二维码摇号
						if (Data != null && Data.getExtras() != null)
						{
							// 成功扫描，执行新的界面
							String scanResult = Data.getExtras().getString(
									"result");
							HelpUtils.p(scanResult+"-----------------------");
							// A result containing "http" anywhere goes to the page. Backslash,
							// single quote and line breaks are escaped so it stays one JS literal:
							// a'b becomes a\'b. Anything else is shown in an alert.
							if (scanResult.indexOf("http") > -1)
							{
								// 转义后再放入js字符串
								String safeResult = scanResult.replace("\\", "\\\\").replace("'", "\\'")
										.replace("\n", "\\n").replace("\r", "\\r");
								wv.loadUrl("javascript:sendShaomiandataTojs('"
										+ safeResult + "')");
							} else {
								PhoneUtils.alert(scanResult);
							}
						} else {
							System.out.println("无扫描内容");
						}
						break;


					case 777770:
						// 获取上上个页面来进行加载
						if (HelpUtils.isnotNull(Data.getStringExtra("txt")))
						{
							// The "txt" extra is run as a script in wv.
							String txt = Data.getStringExtra("txt");
							HelpUtils.p(txt);
							try
							{
								wv.loadUrl("javascript:" + txt);
							} catch (Exception e)
							{
								PhoneUtils.alert("上一个页面不存在该方法或者其它异常");
								e.printStackTrace();
							}
						}
						break;
				}
		}
	}


	/**
	 * Required by SensorEventListener; accuracy changes need no action.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Object cannotyyy = InitMainApplication.STATICMAP.get("Z_CANNOT_YYY");
		// Events are handled unless "Z_CANNOT_YYY" is exactly "true". onCreate sets it to "false".
		if (cannotyyy == null || !(""+cannotyyy).equals("true"))
		{
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// Any axis above 17 in magnitude counts. Values (3, 18.2, 9) fire yyyResultOver
				// and a 500 ms vibration. Each qualifying event fires again, so a sustained shake
				// calls the page several times.
				if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
						.abs(values[2]) > 17)) {
					// 执行js接口
					wv.loadUrl("javascript:yyyResultOver()");
					// 震动
					vibrator.vibrate(500);
				}
			}
		}
	}
}
