/*
 * Stand-in for the Google Maps add-on's MapController: moves the centre of its MapView. The plain
 * area that MapView draws has no zoom.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/**
	 * Only echoes the argument here; the real MapController clamps the level and zooms the map.
	 */
	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}
}
