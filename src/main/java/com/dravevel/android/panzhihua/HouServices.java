/*
 * Once started, this service repeatedly posts the logged-in member's id and current map
 * coordinates to a shared server. onStartCommand schedules a self-reposting Runnable on a Handler
 * bound to the creating thread. The Runnable reads the member id from the stored user JSON and the
 * coordinates from the map helper. onDestroy cancels the chain.
 */
package com.dravevel.android.panzhihua;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/*
 * 上报位置信息（少于60秒）
 */
public class HouServices extends Service {

	private static final String TAG = "HouServices";
	/**
	 * Built with the creating thread's Looper, so every run and every repost happens on that
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Guards against starting a second chain when the service receives further start calls;
	 * onDestroy clears it.
	 */
	private boolean posting;

	@SuppressLint("ResourceAsColor")
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reposting first keeps the 30 s schedule going even when the rest of this run throws
			// or skips the report.
			handler.postDelayed(this, 30000);
			// 这里调用上传数据的方法
			String user_message;
			String user_ofid = "";
			String lng = ""; //经度 
			String lat = ""; //纬度
			try {
				if (PhoneUtils.sharepreDoget("USER_MESSAGE") != null) {
					user_message = PhoneUtils.sharepreDoget("USER_MESSAGE")+"";
					JSONObject objroot = new JSONObject(user_message);
					JSONObject objmember = new JSONObject(objroot.get("root")+"");
					JSONObject obj = new JSONObject(objmember.get("member")+"");
					user_ofid = obj.get("id")+"";
					// The coordinate string is split on its comma into longitude then latitude;
					// for example, "101.7,26.5" gives lng "101.7" and lat "26.5". Any exception in
					// this block is caught, and the run continues with whatever values were
					// already set.
					String lnglat = FunJavaScriptfunction.getgaodemappath();
					lng = lnglat.split(",")[0];
					lat = lnglat.split(",")[1];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(user_ofid+"---------------------------------------------------------------------------------"+lng+","+lat);
			// A report is sent only when there is a member id and both coordinates, and never when
			// longitude is exactly "0.0". The reply is ignored.
			if (HelpUtils.isnotNull(user_ofid)&&HelpUtils.isnotNull(lng)&&HelpUtils.isnotNull(lat)&&!lng.equals("0.0")) {
				Map<String, String> paramsmap = new HashMap<String, String>();
				paramsmap.put("interfaceId", "38");
				paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
				paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
				paramsmap.put("TimeStamp", System.currentTimeMillis()+"");
				paramsmap.put("method", "myLocation");
				paramsmap.put("memberid", user_ofid);
				paramsmap.put("longitude",lng);
				paramsmap.put("latitude",lat);
				new AsynPost(InitMainApplication.getValbyKey("universalServerUrl"), paramsmap, 0, new CompleteFuncData() {
					@Override
					public void success(String result) {
					}
				}).execute();
			}
		}
	};

	@Override
	public void onCreate() {
		Log.i(TAG, "ExampleService-onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first start call posts the runnable, which keeps reposting itself; later start calls
		// leave that one 30 s chain as it is.
		if (!posting) {
			posting = true;
			handler.postDelayed(runnable, 100);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		posting = false;
	}

}
