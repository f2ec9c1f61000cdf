/*
 * Two static helpers with no shared state.
 */
package z.com.basic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Bitmap conversions used for share thumbnails. */
public class BitmapHelper {

	public static Bitmap drawableToBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap object.
			return ((BitmapDrawable) d).getBitmap();
		}
		// Other drawables are drawn into a new ARGB bitmap at their intrinsic size. A size of -1
		// (none) becomes 1, giving at least a 1x1 bitmap.
		int w = Math.max(d.getIntrinsicWidth(), 1), h = Math.max(d.getIntrinsicHeight(), 1);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(b));
		return b;
	}

	/** Stretches src to width x height; null stays null. */
	public static Bitmap scaleImageTo(Bitmap src, int width, int height) {
		// The aspect ratio is not kept. The true filter flag smooths the scaled pixels.
		return src == null ? null : Bitmap.createScaledBitmap(src, width, height, true);
	}
}
