// Stand-in for the AMap SDK's Marker: a marker on an AMap, made by AMap.addMarker.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private LatLng position;
	private final String title, snippet;
	private final BitmapDescriptor icon;

	public Marker(AMap map, MarkerOptions o) {
		this.map = map;
		position = o.getPosition();
		title = o.getTitle();
		snippet = o.getSnippet();
		icon = o.getIcon();
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.invalidate();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}
}
