/*
 * Has no screen of its own. onCreate starts the camera app's video capture, and onActivityResult
 * stores the recorded file's path and then finishes.
 */
package z.activity.commons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * Records a video with the camera app. Done: the local file path goes to tmp "Z_VIDEO_KELU_NOW"
 * (MainActivity sends its thumbnail to the page on resume). Cancelled: nothing is set.
 */
public class Zlushiping_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts capture only on a fresh start. After recreation the earlier request is still
		// pending and its result still arrives.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1);
			} catch (ActivityNotFoundException e) {
				ShowToast.showText("没有可用的相机");
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing result intent or uri counts as no video.
		Uri uri = data == null ? null : data.getData();
		if (resultCode == RESULT_OK && uri != null) {
			try {
				String path = uri.getPath();
				// A content uri is not a file path, so its stream is copied into the cache
				// directory under a time-stamped name. A failed copy leaves path null, and nothing
				// is stored.
				if (!"file".equals(uri.getScheme())) {
					// content: copy to a local file
					File f = new File(getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
					path = HelpUtils.zCopy(getContentResolver().openInputStream(uri), f) ? f.getAbsolutePath() : null;
				}
				if (path != null) {
					InitMainApplication.setTmpMap("Z_VIDEO_KELU_NOW", path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Finishes on every result, including cancel and exceptions.
		finish();
	}
}
