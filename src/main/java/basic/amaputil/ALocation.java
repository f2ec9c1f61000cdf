/*
 * Bridges the HelpMaps position callback to an Android Handler. initLocation stores the handler
 * and registers a callback that parses each "lat,lng" string into an AMapLocation message.
 * deActivate clears the field, so later callbacks send nothing.
 */
package basic.amaputil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.dravevel.android.helps_gdmap.HelpMaps;

import z.com.systemutils.Thread.CompleteFuncData;

/**
 * Locates the device (through HelpMaps) and reports to a Handler: what 963 with an AMapLocation
 * as obj, or -963 when no fix is known yet (a later fix is still reported as 963).
 */
public class ALocation {
	/**
	 * The callback reads this on each fix, and it is null after deActivate.
	 */
	private Handler mHandler;

	public ALocation(Context context, MapView mapView) {
	}

	public void initLocation(Handler handler) {
		mHandler = handler;
		HelpMaps.setlntlat("", new CompleteFuncData() {
			@Override
			public void success(String latlng) {
				if (mHandler != null) {
					String[] ll = latlng.split(",");
					// The string is split on the comma into latitude then longitude.
					Message.obtain(mHandler, 963, new AMapLocation(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]))).sendToTarget();
				}
			}
		});
		if (HelpMaps.getLastlatlng().equals("0.0,0.0")) {
			Message.obtain(handler, -963).sendToTarget();
		}
	}

	/** Stops reporting. */
	public void deActivate() {
		mHandler = null;
	}
}
