/*
 * Stand-in for the Google Maps add-on's MyLocationOverlay. There is no device to follow, so
 * enabling it only says that it is on.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}
}
