// Stand-in for the AMap search SDK's GeocodeSearch: answers locally on the main Looper with rCode 0 (no network).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.Locale;

/**
 * Reverse geocoding gives "攀枝花市 (lat, lng) 附近" for the point. Geocoding gives one address named after the
 * query, always at the fixed centre of Panzhihua (26.5823, 101.7186).
 */
public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
		listener = l;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		final RegeocodeResult r = new RegeocodeResult(query, new RegeocodeAddress(
				String.format(Locale.US, "攀枝花市 (%.2f, %.2f) 附近", p.getLatitude(), p.getLongitude())));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onRegeocodeSearched(r, 0);
			}
		});
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		final GeocodeResult r = new GeocodeResult(Collections.singletonList(
				new GeocodeAddress(query.getLocationName(), new LatLonPoint(26.5823, 101.7186))));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGeocodeSearched(r, 0);
			}
		});
	}
}
