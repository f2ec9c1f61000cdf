// Stand-in for the AMap SDK's UiSettings: the zoom controls setting is ignored.
package com.amap.api.maps;

public class UiSettings {
	UiSettings() {
	}

	/**
	 * Has no effect, while the SDK shows or hides its zoom buttons.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
