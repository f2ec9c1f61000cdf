/*
 * Builds system AlertDialogs with fixed button labels and reports the user's answer through
 * callbacks. showDialog and getDialog use the given context or the view's context. showJsDialog
 * uses InitMainApplication.RUNNINGContext, which must then be an activity to host a dialog.
 */
package z.ui.extend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.CompleteFuncData;

/** Confirm and choice dialogs. */
public class ShowDialog {

	/** Answer of a confirm dialog: "1" = confirmed, "0" = cancelled. */
	public interface JsFun {
		String success(String result);
	}

	/** 确定 / 取消; only 确定 calls onConfirm (with "1"). */
	public static void showDialog(Context ctx, String title, String message, final CompleteFuncData onConfirm) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Cancel and back never reach onConfirm, so the caller hears nothing in
						// those cases.
						onConfirm.success("1");
					}
				}).setNegativeButton("取消", null).show();
	}

	/** A confirm dialog on the current activity; fun gets "1" on 确定, "0" on 取消 or back. */
	public static void showJsDialog(String title, String message, final JsFun fun) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// A button press dismisses the dialog without cancelling it, so fun gets exactly
				// one answer: from here for a button, from onCancel for back.
				fun.success(which == DialogInterface.BUTTON_POSITIVE ? "1" : "0");
			}
		};
		new AlertDialog.Builder(InitMainApplication.RUNNINGContext).setTitle(title).setMessage(message)
				.setPositiveButton("确定", click).setNegativeButton("取消", click)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						fun.success("0");
					}
				}).show();
	}

	/**
	 * Type 1: a single-choice list of items (each map holds one label -> value), the one whose
	 * value is current checked. A pick shows its label in target and gives its value to onSelect.
	 */
	public static void getDialog(int type, String title, final TextView target, List<Map<String, String>> items,
			String current, final CompleteFuncData onSelect) {
		final String[] labels = new String[items.size()];
		final String[] values = new String[items.size()];
		int checked = -1;
		for (int i = 0; i < labels.length; i++) {
			// Only the first entry of each map is read; e.g. items [{A: x}, {B: y}] with current y
			// shows A and B with B checked. A current that matches no value leaves checked at -1,
			// so nothing is selected.
			Map.Entry<String, String> e = items.get(i).entrySet().iterator().next();
			labels[i] = e.getKey();
			values[i] = e.getValue();
			if (values[i].equals(current)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(target.getContext()).setTitle(title)
				.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						target.setText(labels[which]);
						onSelect.success(values[which]);
						// Picking an item closes the dialog at once; there is no confirm button.
						d.dismiss();
					}
				}).show();
	}
}
