/*
 * Starts a new instance of target's class; target itself is only used for its class.
 */
package z.com.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PageHelper {

	/** Starts the class of target from from, with extras as the intent's extras. */
	public static void startActivity(Activity from, Activity target, Bundle extras) {
		Intent intent = new Intent(from, target.getClass());
		// With null extras the activity starts with none.
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}
}
