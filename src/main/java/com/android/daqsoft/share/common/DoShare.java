/*
 * Builds a plain-text ACTION_SEND intent aimed at one app package and starts it only if that
 * package can handle it, so no chooser appears. The callback learns only whether the app was
 * found, not whether the user finished sharing.
 */
package com.android.daqsoft.share.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.util.Properties;

/**
 * Shares a link through the platform's own app.
 */
public class DoShare {

	/**
	 * Sends title, text and link (ACTION_SEND) to the app of platform: 1 Weibo, 2 QZone / 3 QQ,
	 * 4 WeChat moments / 5 WeChat friends. cb gets true when that app took it, false when it is
	 * not installed. props, imageUrl and thumb are not needed by a text share.
	 */
	public static void onlyTextImage(Activity act, int platform, Properties props, String title, String content,
			String linkUrl, String imageUrl, Bitmap thumb, BackInterface cb) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + linkUrl);
		// Platform 1 picks the first package, 4 and above the second, and every other value (2, 3,
		// and also 0 or negatives) the third.
		intent.setPackage(platform == 1 ? "com.sina.weibo" : platform >= 4 ? "com.tencent.mm" : "com.tencent.mobileqq");
		boolean ok = intent.resolveActivity(act.getPackageManager()) != null;
		if (ok) {
			act.startActivity(intent);
		} else {
			Toast.makeText(act, "未安装该分享应用", Toast.LENGTH_SHORT).show();
		}
		// The callback runs right after startActivity returns or the toast shows, and a null
		// callback is skipped.
		if (cb != null) cb.returnData(ok);
	}
}
