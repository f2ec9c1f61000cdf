/*
 * Changes only what a successful scan does; the activity still finishes afterwards.
 */
package z.com.dtr.zxing.activity;

import z.com.basic.ShowToast;
import z.com.systemutils.PhoneUtils;

/** Scans and opens a scanned http address in the app's web page (MainActivity); other text is shown. */
public class CaptureActivityNoClose extends CaptureActivity {

	@Override
	protected void onScanned(String text) {
		// Text containing "http" anywhere counts as an address.
		if (!text.contains("http")) {
			ShowToast.showText(text);
			return;
		}
		try {
			// Finds MainActivity by name in the app's package and passes a new instance to
			// hrefActivityOfWeb. Any failure is only logged.
			PhoneUtils.hrefActivityOfWeb(Class.forName(getPackageName() + ".MainActivity").newInstance(), 1, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
