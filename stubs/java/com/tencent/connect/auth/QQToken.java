// Stand-in for the Tencent QQ Connect SDK's QQToken: the app id with a stable stand-in openid and token derived from it.
package com.tencent.connect.auth;

import java.util.UUID;

public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	/**
	 * One openid for all users, unlike QQ's per-user ids.
	 */
	public String getOpenId() {
		return UUID.nameUUIDFromBytes(("openid:" + appId).getBytes()).toString().replace("-", "").toUpperCase();
	}

	public String getAccessToken() {
		return UUID.nameUUIDFromBytes(("token:" + appId).getBytes()).toString().replace("-", "").toUpperCase();
	}
}
