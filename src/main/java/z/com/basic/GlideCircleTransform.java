/*
 * Draws the image through GlideRoundTransform.draw as a square the size of its shorter side, with
 * half that side as the radius. That radius turns the rounded rect into a circle. The requested
 * output size is ignored.
 */
package z.com.basic;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Glide transformation: the center square of the image, cut to a circle. */
public class GlideCircleTransform extends BitmapTransformation {

	public GlideCircleTransform(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap src, int outWidth, int outHeight) {
		if (src == null) {
			return null;
		}
		int size = Math.min(src.getWidth(), src.getHeight());
		return GlideRoundTransform.draw(pool, src, size, size, size / 2f);
	}

	@Override
	public String getId() {
		// The id is constant, so Glide's cache treats every instance as one transformation.
		return getClass().getName();
	}
}
