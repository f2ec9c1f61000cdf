/*
 * Loads remote pictures through Glide bound to the application context, so loads are not tied to
 * any screen's lifecycle. set2 delegates to set2withDefault with the app-wide default picture. The
 * callback variant only downloads the file and uses the ImageView just for its context.
 */
package z.com.systemutils.Thread;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import z.com.systemutils.PhoneUtils;

/** Remote pictures (Glide). The long and int arguments of the callers are unused. */
public class SetImage {
	/** Loads url into iv, with the default picture of PhoneUtils.InitApplication meanwhile and on failure. */
	public static void set2(ImageView iv, String url, long x) {
		set2withDefault(iv, url, x, 0, PhoneUtils.defaultPicRes);
	}

	/** Like set2, with defaultResId as the picture meanwhile and on failure. */
	public static void set2withDefault(ImageView iv, String url, long x, int y, int defaultResId) {
		Glide.with(iv.getContext().getApplicationContext()).load(url).placeholder(defaultResId).error(defaultResId).into(iv);
	}

	/** Downloads url to a cache file; cb gets its path ("" on failure) on the main thread. */
	public static void set2(ImageView iv, String url, long x, int y, final CompleteFuncData cb) {
		Glide.with(iv.getContext().getApplicationContext()).load(url).downloadOnly(new SimpleTarget<File>() {
			@Override
			public void onResourceReady(File file, GlideAnimation<? super File> anim) {
				// Glide calls these target methods on the main thread, so cb runs there too; a
				// failure yields "" rather than null.
				cb.success(file.getPath());
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				cb.success("");
			}
		});
	}
}
