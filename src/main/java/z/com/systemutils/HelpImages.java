/*
 * Encodes bitmaps as text so picture data can travel as a string.
 */
package z.com.systemutils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Picture helpers. */
public class HelpImages {
	/** Base64 (one line) of the bitmap as PNG; "" for null. */
	public static String bitmaptoString(Bitmap bmp) {
		if (bmp == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP leaves out line breaks, so the result is a single line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
