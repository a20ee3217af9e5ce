/*
 * Centres a map on the coordinates passed in the launching intent, shows them as text to six
 * decimals, and lets the user call the member or non-member number. The isMember extra picks the
 * number for DialogCall. The location overlay is created in initMap during onCreate, then enabled
 * and disabled with onResume and onPause.
 */
package brileTix.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.text.DecimalFormat;

/**
 * Map screen showing the user's location; result RESULT_FIRST_USER means go home,
 * RESULT_CANCELED means back to breakdown.
 */
public class BreakdownLocation extends MapActivity {

	private MyLocationOverlay myLocOverlay = null;
	AlertDialog alertDialog;
	AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);

		// getExtras must be non-null here; the screen expects the isMember, lat and lng extras as
		// set by Breakdown.
		final boolean isMember = getIntent().getExtras().getBoolean("isMember");

		Button btnCall = (Button) findViewById(R.id.btnCall);
		btnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showCallDialog(isMember);
			}
		});
		initMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already run initMap, so the overlay exists when this first runs.
		myLocOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		myLocOverlay.disableMyLocation();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void showCallDialog(boolean isMember) {
		DialogCall.show(this, isMember ? 1 : 2);
	}

	private void initMap() {
		MapView mapView = (MapView) findViewById(R.id.MapView);
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(13);
		Bundle extras = getIntent().getExtras();
		// GeoPoint takes integer microdegrees: a latitude of 51.5 becomes 51500000, and the cast
		// drops any fraction left after scaling.
		mapView.getController().setCenter(new GeoPoint((int) (extras.getDouble("lat") * 1E6), (int) (extras.getDouble("lng") * 1E6)));
		mapView.invalidate();

		myLocOverlay = new FixedMyLocationOverlay(this, mapView);
		myLocOverlay.enableMyLocation();
		mapView.getOverlays().add(myLocOverlay);

		// Read straight after setup, so the text shows the position Breakdown handed on.
		GeoPoint p = mapView.getMapCenter();
		// Dividing by 1E6 turns microdegrees back into degrees, so 51500000 becomes 51.5.
		double lat = p.getLatitudeE6() / 1E6;
		double lng = p.getLongitudeE6() / 1E6;

		TextView txtLocation = (TextView) findViewById(R.id.txtLocation);

		DecimalFormat sixPlaces = new DecimalFormat("0.000000");
		// The pattern pads to exactly six decimals, so 51.5 shows as 51.500000 and -0.1 as
		// -0.100000.
		txtLocation.setText(sixPlaces.format(lat) + " , " + sixPlaces.format(lng));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Build menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.location_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean worked = true;
		switch (item.getItemId()) {
		case R.id.menu_home:
			setResult(RESULT_FIRST_USER);
			finish();
			break;
		case R.id.menu_breakdown:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			worked = super.onOptionsItemSelected(item);
		}
		return worked;
	}
}
