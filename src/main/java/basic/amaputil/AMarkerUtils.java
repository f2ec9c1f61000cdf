/*
 * Places one titled marker on an AMap, with an icon decoded from a drawable resource through the
 * application context, so callers need no Context of their own.
 */
package basic.amaputil;

import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import z.com.systemutils.InitMainApplication;

public class AMarkerUtils {

	/** Adds a marker at pos with the drawable iconResId as its icon. */
	public static Marker addCustomMarker(AMap map, LatLng pos, String title, String snippet, int iconResId) {
		// The marker is added and returned in one call, and the bitmap is decoded again on every
		// call.
		return map.addMarker(new MarkerOptions().position(pos).title(title).snippet(snippet)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
						InitMainApplication.getAppContext().getResources(), iconResId))));
	}
}
