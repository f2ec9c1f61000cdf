/*
 * Single-method callback that delivers a photo both as a bitmap and as a file path.
 */
package z.com.systemutils.Thread;

import android.graphics.Bitmap;

/** Callback with a picked or taken photo and its local file path. */
public interface CompleteFuncPhotoImage {
	void success(Bitmap bitmap, String path);
}
