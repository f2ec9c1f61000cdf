// Stand-in for the Tencent QQ Connect SDK's Tencent: login succeeds at once with a stand-in openid and token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Answers on the main Looper with {"openid", "access_token", "ret": 0}; returns 0. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject o = new JSONObject();
		try {
			o.put("openid", token.getOpenId()).put("access_token", token.getAccessToken()).put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(o);
			}
		});
		return 0;
	}

	public QQToken getQQToken() {
		return token;
	}
}
