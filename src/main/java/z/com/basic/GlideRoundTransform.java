/*
 * The constructor turns the corner radius from dp into pixels. transform passes the requested size
 * and that radius to draw, which GlideCircleTransform also uses. draw scales the source to cover
 * the target, centers it, and paints it through a shader inside a rounded rectangle.
 */
package z.com.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Glide transformation: center crop with rounded corners (radius in dp). */
public class GlideRoundTransform extends BitmapTransformation {
	private final float radius;

	public GlideRoundTransform(Context context, int radiusDp) {
		super(context);
		radius = radiusDp * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap src, int outWidth, int outHeight) {
		return draw(pool, src, outWidth, outHeight, radius);
	}

	/** Draws src center-cropped into a w x h bitmap through a rounded rect of radius r. */
	static Bitmap draw(BitmapPool pool, Bitmap src, int w, int h, float r) {
		if (src == null) {
			return null;
		}
		// Reuses a pooled bitmap of this size when Glide has one; otherwise it allocates a new
		// one.
		Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (out == null) {
			out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// Cover scale. Example: a 200x100 source into 100x100 gives max(0.5, 1.0) = 1.0. The width
		// then overflows, and the translate shifts it by (100-200)/2 = -50 to keep the center.
		float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate((w - src.getWidth() * scale) / 2f, (h - src.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setShader(shader);
		// Only the rounded rect is painted; the area outside its corners gets no paint.
		new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), r, r, p);
		return out;
	}

	@Override
	public String getId() {
		// The radius is part of the id, so caches keep results with different radii apart.
		return getClass().getName() + radius;
	}
}
