/*
 * At startup, this Application subclass builds a cached Me from the stored USER_MESSAGE_INFO JSON
 * when a user id is stored. getMe rebuilds it on each call.
 */
package com.dravevel.android.panzhihua;

import com.dravevel.android.common.Me;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class MyApplication extends InitMainApplication{
	private static Me me;
	@Override
	public void onCreate() {
		super.onCreate();
		initMe();
	}
	/**
	 * When no user is logged in this leaves me untouched, which is why getMe clears it first. If
	 * any of the thirteen keys is missing, getString throws and me is left null.
	 */
	private static void initMe(){
		if (isLoggedIn()) {
			String user_info = PhoneUtils.sharepreDoget("USER_MESSAGE_INFO");
			if(HelpUtils.isnotNull(user_info))
			{
				try {
					JSONObject obj = new JSONObject(user_info);
					me = new Me(obj.getString("id"),obj.getString("sex"),obj.getString("address"),obj.getString("truename"),
							obj.getString("email"),obj.getString("name"),obj.getString("sfzh"),obj.getString("longitude"),obj.getString("latitude"),
							obj.getString("type"),obj.getString("photo"),obj.getString("password"),obj.getString("mobile"));
				} catch (JSONException e) {
					me = null;
					e.printStackTrace();
				}
				
			}
			else {
				me = null;
			}
		}
	}
	public static boolean isLoggedIn()
	{
		boolean resultboolean = false;
		// Same non-empty USER_MESSAGE_ID test as HelpThis.checkLogin, but without opening the
		// login screen.
		if (HelpUtils.isnotNull(PhoneUtils.sharepreDoget("USER_MESSAGE_ID"))) {
			resultboolean = true;
		}
		return resultboolean;
	}
	/**
	 * Every call parses storage again, so a logout or another login is seen at once. The result can
	 * be null.
	 */
	public static Me getMe(){
		me = null;
		initMe();
		return me;
	}
}
