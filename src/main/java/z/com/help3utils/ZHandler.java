/*
 * Runs on the main looper whichever thread posts to it. What a message holds does not matter.
 */
package z.com.help3utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import z.com.systemutils.InitMainApplication;

/**
 * Main-thread handler given to the multi-picture picker: any message means "done" and reaches
 * the listener, but only when the picker stored a list under tmp "Z_SELECTMUL_PICS".
 */
public class ZHandler extends Handler {
	private final SelectMulPicsListener listener;

	public ZHandler(SelectMulPicsListener listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		Object pics = InitMainApplication.getTmpMap("Z_SELECTMUL_PICS");
		// With nothing stored, the listener is not called.
		if (pics != null) {
			// put back for the listener (the tmp map is read once)
			InitMainApplication.setTmpMap("Z_SELECTMUL_PICS", pics);
			// listener must be non-null. It is called once for each message that finds pictures.
			listener.selectMulpicsuccess();
		}
	}
}
