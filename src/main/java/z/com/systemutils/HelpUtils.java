/*
 * Groups unrelated static helpers for text checks, ids, files in the app's cache directory, bitmap
 * decoding, rounding and dates. The file helpers share zDir and zCopy. zCopy always closes both
 * streams and reports failure as false, which its callers turn into null or a fallback file.
 */
package z.com.systemutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Small helpers. */
public class HelpUtils {
	/**
	 * Starts from the current second modulo 100000000, so each launch begins at a different value
	 * and getIntOnlyOne counts up from there.
	 */
	private static final AtomicInteger ONLY = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000000));

	/** False for null, blank text and the text "null". */
	public static boolean isnotNull(Object o) {
		if (o == null) {
			return false;
		}
		String s = o.toString().trim();
		// The text is trimmed before the checks, so " null " and an object whose toString is blank
		// also count as empty.
		return s.length() > 0 && !s.equals("null");
	}

	/** A fixed int id for any text. */
	public static int getSfromI(String s) {
		// Equal texts always give the same id, different texts may share one, and null gives 0.
		return s == null ? 0 : s.hashCode();
	}

	/** Debug log. */
	public static void p(Object msg) {
		Log.i("HelpUtils", String.valueOf(msg));
	}

	public static void hideInputBoard(View v) {
		((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** A new int on each call. */
	public static int getIntOnlyOne() {
		return ONLY.incrementAndGet();
	}

	/** Directory for the app's own files (external cache when there is one). */
	static File zDir() {
		Context c = InitMainApplication.getAppContext();
		File d = c.getExternalCacheDir();
		return d != null ? d : c.getCacheDir();
	}

	/** Copies in to f and closes in; false on failure. */
	public static boolean zCopy(InputStream in, File f) {
		// try-with-resources closes both streams even when the copy fails, so the caller's stream
		// is always closed.
		try (InputStream i = in; OutputStream out = new FileOutputStream(f)) {
			i.transferTo(out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Writes the bitmap to a new JPEG file (kind unused). */
	public static File saveMyBitmaptoFile(Bitmap bmp, int kind) {
		File f = new File(zDir(), "z_pic_" + System.currentTimeMillis() + ".jpg");
		// An IO error is only logged and the File is returned anyway, so the result does not show
		// whether the write succeeded.
		try (OutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/** Decodes a thumbnail: scaled down by powers of two while it stays at least w x h. */
	public static Bitmap getBitmapbyFilePathgood(String path, int w, int h) throws FileNotFoundException {
		// Checks the path first, so a missing file throws instead of decoding to null.
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int s = 1;
		// Doubles the sample size while the next halving still covers w x h: a 4000 x 3000 picture
		// with w = 800 and h = 600 stops at s = 4, which decodes to 1000 x 750.
		while (o.outWidth / (s * 2) >= w && o.outHeight / (s * 2) >= h) {
			s *= 2;
		}
		// New options drop inJustDecodeBounds, so this pass returns pixels.
		o = new BitmapFactory.Options();
		o.inSampleSize = s;
		return BitmapFactory.decodeFile(path, o);
	}

	/** Decodes a local file; throws when it is no picture. */
	public static Bitmap getBitmapbyFilePath(String path) {
		Bitmap b = BitmapFactory.decodeFile(path);
		if (b == null) {
			throw new IllegalArgumentException("no picture: " + path);
		}
		return b;
	}

	/** Copies the file into the app's external files; the original when copying fails. */
	public static File copyOnefiletOSdcard(File f) {
		// The millisecond prefix keeps copies of files with the same name apart.
		File to = new File(zDir(), System.currentTimeMillis() + "_" + f.getName());
		try {
			// Returns the original when the copy fails, so callers get a File either way and
			// cannot tell which one it is.
			return zCopy(new FileInputStream(f), to) ? to : f;
		} catch (FileNotFoundException e) {
			return f;
		}
	}

	/** Opens the system network settings (a is unused). */
	public static void skipToSetting(Activity a) {
		PhoneUtils.href2Setting();
	}

	public static void setSocketnotifytozero(String url) {
		PhoneUtils.clearSocketcount(getSfromI(url));
	}

	public static float getFloatbyFloat(float v, int digits) {
		// Going through Float.toString keeps the short decimal form: 2.675f becomes "2.675" and
		// rounds HALF_UP to 2.68 at two digits.
		return new BigDecimal(Float.toString(v)).setScale(digits, RoundingMode.HALF_UP).floatValue();
	}

	/** Today plus days, as yyyy-MM-dd. */
	public static String getDateOfDistanceToday(int days) {
		Calendar c = Calendar.getInstance();
		// Negative days go back in time, and Calendar carries into months and years, so 3 days
		// after the 30th of a 31-day month gives the 2nd of the next month.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}
}
