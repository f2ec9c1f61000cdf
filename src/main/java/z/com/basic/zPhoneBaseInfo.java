/*
 * Reads and hides the soft keyboard through InitMainApplication.RUNNINGContext's
 * InputMethodManager and HelpUtils.
 */
package z.com.basic;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/** Soft keyboard state. */
public class zPhoneBaseInfo {

	private static InputMethodManager imm() {
		return (InputMethodManager) InitMainApplication.RUNNINGContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static boolean isShowInputMethod() {
		// Without a view, isActive tells whether any view is an active input target, not whether
		// the keyboard is on screen.
		return imm().isActive();
	}

	public static void hideInputMethod(View v) {
		HelpUtils.hideInputBoard(v);
	}
}
