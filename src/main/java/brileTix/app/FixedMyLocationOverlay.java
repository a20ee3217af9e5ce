package brileTix.app;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The overlay that marks the user's own position on the breakdown map.
 */
public class FixedMyLocationOverlay extends MyLocationOverlay {

	/**
	 * Adds nothing to MyLocationOverlay; both arguments go straight to it.
	 */
	public FixedMyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}
}
