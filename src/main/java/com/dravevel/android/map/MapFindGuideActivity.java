/*
 * Opens MapActivity with a fixed type and title.
 */
package com.dravevel.android.map;

import android.os.Bundle;

/**
 * "找导游": the map opened for the resource type "guide".
 */
public class MapFindGuideActivity extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the extras are already on the intent when MapActivity's
		// onCreate runs.
		getIntent().putExtra("type", "guide").putExtra("title", "找导游");
		super.onCreate(savedInstanceState);
	}
}
