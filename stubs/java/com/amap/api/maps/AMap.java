// Stand-in for the AMap SDK's AMap: keeps markers, listeners, the info window adapter and the camera of a MapView.
package com.amap.api.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** The camera starts on Panzhihua. Screen offsets use a flat projection around the camera target. */
public class AMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	/** The camera's target and zoom. */
	private LatLng target = new LatLng(26.5823, 101.7186);
	private float zoom = 12;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker shown;
	private View shownView;

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClickListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public List<Marker> getMapScreenMarkers() {
		// Returns every marker, even ones off screen, while the SDK returns only those in the
		// visible area.
		return new ArrayList<Marker>(markers);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		view.invalidate();
		return m;
	}

	/** moveToCenter moves the camera to the mean position of the options. */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		double lat = 0, lng = 0;
		int n = 0;
		for (MarkerOptions o : options) {
			added.add(addMarker(o));
			if (o.getPosition() != null) {
				lat += o.getPosition().latitude;
				lng += o.getPosition().longitude;
				n++;
			}
		}
		if (moveToCenter && n > 0)
			target = new LatLng(lat / n, lng / n);
		return added;
	}

	/** Removes every marker and the open info window. */
	public void clear() {
		hideInfoWindow(shown);
		markers.clear();
		view.invalidate();
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps to the new target and zoom at once, while the SDK animates the move.
		target = update.target;
		zoom = update.zoom;
		view.invalidate();
	}

	/** Called by Marker.showInfoWindow: shows the adapter's view at the bottom of the map. */
	public void showInfoWindow(final Marker m) {
		hideInfoWindow(shown);
		View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(m);
		if (v == null && infoWindowAdapter != null)
			v = infoWindowAdapter.getInfoContents(m);
		// Without an adapter view nothing opens, while the SDK shows a default window with the
		// marker's title and snippet.
		if (v == null)
			return;
		if (infoWindowClickListener != null && !v.hasOnClickListeners())
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View x) {
					infoWindowClickListener.onInfoWindowClick(m);
				}
			});
		shown = m;
		shownView = v;
		view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** Called by Marker.hideInfoWindow. */
	public void hideInfoWindow(Marker m) {
		if (m != null && m == shown) {
			view.removeView(shownView);
			shown = null;
			shownView = null;
		}
	}

	public void invalidate() {
		view.invalidate();
	}

	private float scale() {
		return (float) (256 * Math.pow(2, zoom) / 360) * view.getResources().getDisplayMetrics().density;
	}

	/** Pixel offset of p from the view centre, or null without a position. */
	float[] toScreen(LatLng p) {
		if (p == null)
			return null;
		float s = scale();
		// Latitude maps linearly like longitude, so markers far from the target stray from the
		// SDK's Mercator placement.
		return new float[] { (float) (p.longitude - target.longitude) * s, (float) (target.latitude - p.latitude) * s };
	}

	void tap(float dx, float dy) {
		float r = 24 * view.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			float[] p = toScreen(m.getPosition());
			if (p != null && Math.hypot(p[0] - dx, p[1] - dy) < r) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(m))
					m.showInfoWindow();
				return;
			}
		}
		hideInfoWindow(shown);
		if (mapClickListener != null) {
			float s = scale();
			mapClickListener.onMapClick(new LatLng(target.latitude - dy / s, target.longitude + dx / s));
		}
	}
}
