/*
 * Stand-in for the Google Maps add-on's MyLocationOverlay. While enabled it listens to the
 * device's enabled location providers; it draws no position.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager manager;

	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void enableMyLocation() {
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 0, 0, this);
		}
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	/**
	 * Fixes are dropped here; the real overlay keeps the latest and draws it.
	 */
	public void onLocationChanged(Location location) {
	}
}
