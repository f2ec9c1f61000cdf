/*
 * Gives the fragment screens the same lifecycle bookkeeping as BaseActivity: register on create,
 * become the running context on resume, unregister on destroy. There is no header bar.
 */
package z.com.systemutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** Base of the screens with support fragments: keeps InitMainApplication.allACTIVITY / RUNNINGContext. */
public class BaseActivityFragmentBase extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitMainApplication.zEnter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		InitMainApplication.RUNNINGContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InitMainApplication.zLeave(this);
	}
}
