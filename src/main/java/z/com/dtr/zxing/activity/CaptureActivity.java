/*
 * Has no screen of its own. onCreate asks the camera app for a photo, and onActivityResult decodes
 * the returned bitmap and always finishes. Subclasses change what happens to the decoded text by
 * overriding onScanned. When onScanned sets nothing, the result stays RESULT_CANCELED.
 */
package z.com.dtr.zxing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

import z.com.basic.ShowToast;

/**
 * QR/bar code scanner: takes a picture with the camera app and decodes it with ZXing. Found:
 * RESULT_OK with extra "result" = the text; otherwise RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the camera only on a fresh start, so recreation does not open a second one.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			} catch (ActivityNotFoundException e) {
				ShowToast.showText("没有可用的相机");
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// With no output uri, the camera returns a small thumbnail in extra "data", and that
			// is what gets decoded. A missing intent or bitmap counts as not found.
			String text = data == null ? null : decode((Bitmap) data.getParcelableExtra("data"));
			if (text == null) {
				ShowToast.showText("未识别到二维码");
			} else {
				onScanned(text);
			}
		}
		// The caller gets whatever result onScanned set, or cancel if none.
		finish();
	}

	/** Hands the decoded text back to the caller. */
	protected void onScanned(String text) {
		setResult(RESULT_OK, new Intent().putExtra("result", text));
	}

	private static String decode(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		// Copies the pixels row by row, with stride w, into the int array that ZXing's luminance
		// source reads.
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// TRY_HARDER spends more time searching. Any failure, including no code found, returns
			// null.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
