/*
 * Both overloads lead to one Runnable that cancels the previous toast and shows a new one. It runs
 * at once on the main thread and is posted there otherwise, so last is only touched on the main
 * thread.
 */
package z.com.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import z.com.systemutils.InitMainApplication;

/** Short toasts from any thread; a new toast replaces the one still showing. */
public class ShowToast {
	private static Toast last;

	public static void showText(String text) {
		showText(InitMainApplication.getAppContext(), text);
	}

	public static void showText(final Context ctx, final String text) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				if (last != null) {
					last.cancel();
				}
				// The application context means the toast does not hold on to an activity.
				last = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT);
				last.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
