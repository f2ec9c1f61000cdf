/*
 * Keeps at most one progress dialog in a static field and shows or closes it from any thread. Both
 * methods post to the main looper, so calls run in the order they were made and the field is
 * touched only there. openLoading reuses a dialog that is showing, and closeLoading clears the
 * field even when dismissing fails.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The loading overlay (one at a time) on the activity in front; both calls run on the main thread, in order. */
public class HelpLoadingUtils {
	private static ProgressDialog dialog;

	/** Shows the overlay with msg ("" = default text), or updates the one showing. */
	public static void openLoading(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String m = msg == null || msg.trim().length() == 0 ? "加载中..." : msg;
				if (dialog != null && dialog.isShowing()) {
					dialog.setMessage(m);
					return;
				}
				Context c = InitMainApplication.RUNNINGContext;
				if (!(c instanceof Activity)) {
					return;
				}
				Activity a = (Activity) c;
				// The dialog is built on the outermost parent when the front context is an
				// activity embedded in another.
				while (a.getParent() != null) {
					a = a.getParent();
				}
				// A finishing or destroyed activity has no window to show a dialog in, so the
				// request is dropped.
				if (a.isFinishing() || a.isDestroyed()) {
					return;
				}
				dialog = new ProgressDialog(a);
				dialog.setMessage(m);
				dialog.show();
			}
		});
	}

	/** Closes the overlay if one is showing. */
	public static void closeLoading() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					try {
						dialog.dismiss();
					} catch (RuntimeException e) {
						// its activity is gone already
					}
					dialog = null;
				}
			}
		});
	}
}
