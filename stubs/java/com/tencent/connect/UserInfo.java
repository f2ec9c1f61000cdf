// Stand-in for the Tencent QQ Connect SDK's UserInfo: answers with a fixed stand-in profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	/** Answers on the main Looper with nickname, gender, figureurl_qq_2 (empty), province and city. */
	public void getUserInfo(final IUiListener listener) {
		final JSONObject o = new JSONObject();
		try {
			// QQ itself puts the user's avatar URL in figureurl_qq_2, but here it stays empty.
			o.put("ret", 0).put("nickname", "QQ用户").put("gender", "男").put("figureurl_qq_2", "")
					.put("province", "四川").put("city", "攀枝花");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(o);
			}
		});
	}
}
