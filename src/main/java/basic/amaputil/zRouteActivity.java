/*
 * Builds its whole layout in code: a padded text header over a MapView that fills the rest of the
 * screen. The destination marker is always shown and the camera centres on it. The
 * current-position marker and the distance appear only when HelpMaps has a last fix. The lifecycle
 * overrides pass each event on to the MapView.
 */
package basic.amaputil;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dravevel.android.common.Utils;
import com.dravevel.android.helps_gdmap.HelpMaps;

/**
 * Route from the current place to the destination in the extras "endPoints" ("lat,lng") and
 * "endAddr": both places on a map and the straight-line distance between them.
 */
public class zRouteActivity extends Activity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String endAddr = getIntent().getStringExtra("endAddr");
		// endPoints is split into latitude then longitude, so a value without a comma throws here.
		String[] e = getIntent().getStringExtra("endPoints").split(",");
		LatLng end = new LatLng(Double.parseDouble(e[0]), Double.parseDouble(e[1]));
		setTitle(endAddr);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		int p = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(p, p, p, p);
		root.addView(tv);
		mMapView = new MapView(this);
		// Height 0 with weight 1 lets the map take all the height left under the header.
		root.addView(mMapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// The MapView gets the saved state before its map is used below.
		mMapView.onCreate(savedInstanceState);
		AMap map = mMapView.getMap();
		map.addMarker(new MarkerOptions().position(end).title(endAddr));
		String last = HelpMaps.getLastlatlng();
		// This value is treated as no fix yet, as in ALocation, so no start marker or distance is
		// shown.
		if (last.equals("0.0,0.0")) {
			tv.setText("终点：" + endAddr + "\n暂未获取到当前位置");
		} else {
			String[] s = last.split(",");
			map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(s[0]), Double.parseDouble(s[1]))).title("我的位置"));
			// Utils.getDistance measures from the same last fix to the destination's raw latitude
			// and longitude strings.
			tv.setText("起点：我的位置\n终点：" + endAddr + "\n直线距离：" + Utils.getDistance(false, e[0], e[1]));
		}
		// Zoom level 13 around the destination, whether or not a start marker is shown.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(end, 13));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
