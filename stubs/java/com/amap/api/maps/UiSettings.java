// Stand-in for the AMap SDK's UiSettings: only records the zoom controls setting.
package com.amap.api.maps;

public class UiSettings {
	private boolean zoomControls = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControls;
	}
}
