/*
 * Copies latitude and longitude field for field between the map's LatLng and the search service's
 * LatLonPoint, in either direction, with no other change.
 */
package basic.amaputil;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/** Conversions between the map's and the search service's coordinates. */
public class AMapUtil {

	public static LatLonPoint convertToLatLonPoint(LatLng p) {
		return new LatLonPoint(p.latitude, p.longitude);
	}

	public static LatLng convertToLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
