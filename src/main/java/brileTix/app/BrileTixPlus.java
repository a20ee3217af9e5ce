/*
 * Shows a map and, below it, one text row for each feed entry fetched in the background. When
 * needRoute is set, the rows are route steps and the itinerary button appears. onCreate first
 * takes route choices from the starting intent, then centres the map on the last known fix, then
 * loads the feed through LongRunningActionDispatcher. The dispatcher's callback clears and
 * rebuilds the rows. The flags are statics, so they outlive this activity: the intent extras and
 * RouteSummary change them, and onResume reloads once for each time resumeFromSummary is set. The
 * fix is also copied into Searching, and route steps into Itinerary.messages.
 */
package brileTix.app;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Traffic map. Lists the incidents of the feed below the map, or the steps of the route chosen in
 * RouteSummary when needRoute is set.
 */
public class BrileTixPlus extends MapActivity implements LongRunningActionCallback<List<Message>> {

	/**
	 * Set by RouteSummary before it returns here; onResume then loads the feed again.
	 */
	public static boolean resumeFromSummary = false;
	/**
	 * Passed to GetRSS as its quickest argument, with driving always true here. In the route test,
	 * true gives the step text "Start of the quickest route by car".
	 */
	public static boolean quickest = true;
	/**
	 * When true, GetRSS gets true for both its showLines and needRoute arguments, the dialog says
	 * "Loading your route...", and finished results are handed to Itinerary.
	 */
	public static boolean needRoute = false;

	private MapView mapView;
	private LinearLayout incidentLayout;
	private Button showItinerary;
	/**
	 * Reported to MapActivity through isRouteDisplayed; the callback sets it true only after route
	 * steps arrive.
	 */
	private boolean routeDisplayed = false;
	/**
	 * Null until a fix is found, and then passed to GetRSS as null.
	 */
	private Double currentLat;
	private Double currentLon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mapView = (MapView) findViewById(R.id.mapview);
		incidentLayout = (LinearLayout) findViewById(R.id.incidentlayout);
		showItinerary = (Button) findViewById(R.id.showItinerary);
		showItinerary.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Itinerary reads the steps that the callback stored in Itinerary.messages.
				startActivity(new Intent(BrileTixPlus.this, Itinerary.class));
			}
		});

		// RouteSummary passes its choices as extras when it started this map itself.
		Bundle bundle = getIntent().getExtras();
		// Extras are applied only when isFromRoute is true; a missing key keeps the current static
		// value through the default argument.
		if (bundle != null && bundle.getBoolean("isFromRoute")) {
			quickest = bundle.getBoolean("quickest", quickest);
			needRoute = bundle.getBoolean("needRoute", needRoute);
		}

		// The position comes first, because the feed request reads currentLat and currentLon.
		getCurrentPosition();
		loadFeed();
	}

	/**
	 * Takes the last known fix as Breakdown does, for the map centre and the search screen's
	 * current location.
	 */
	private void getCurrentPosition() {
		try {
			LocationManager locationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Criteria crit = new Criteria();
			// A coarse, low-power provider is asked for; getBestProvider with true returns only an
			// enabled one, or null when none is enabled.
			crit.setAccuracy(Criteria.ACCURACY_COARSE);
			crit.setPowerRequirement(Criteria.POWER_LOW);
			String prov = locationMgr.getBestProvider(crit, true);
			if (prov != null) {
				Location loc = locationMgr.getLastKnownLocation(prov);
				if (loc != null) {
					currentLat = loc.getLatitude();
					currentLon = loc.getLongitude();
					Searching.myLat = currentLat;
					Searching.myLon = currentLon;
					// GeoPoint takes microdegrees, so 53.8 becomes 53800000 and -1.55 becomes
					// -1550000; the int cast truncates toward zero.
					mapView.getController().setCenter(new GeoPoint((int) (currentLat * 1E6), (int) (currentLon * 1E6)));
				}
			}
		} catch (Exception e) {
		}
	}

	private void loadFeed() {
		// Locations are "lat,lon"; the padding gives empty parts when none is set.
		final String[] from = (RouteSummary.fromLocation + ",,").split(",", -1);
		final String[] to = (RouteSummary.toLocation + ",,").split(",", -1);
		// Read on the main thread into a final local so the callable can use it.
		final String uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The callable runs on a background thread behind a progress dialog; its result, or its
		// exception, comes back through onLongRunningActionFinished on the main thread.
		new LongRunningActionDispatcher<List<Message>>(this, this).startLongRunningAction(new Callable<List<Message>>() {
			public List<Message> call() throws Exception {
				return new GetRSS(getString(R.string.map_api), currentLat, currentLon, Build.MODEL, uid, "traffic",
						needRoute, quickest, true, needRoute, from[0], from[1], to[0], to[1]).parse();
			}
		}, "Please wait", needRoute ? "Loading your route..." : "Loading traffic...");
	}

	/**
	 * Old rows and route state are cleared before the error check, so a failed load leaves no rows
	 * and a hidden itinerary button.
	 */
	public void onLongRunningActionFinished(List<Message> result, Exception error) {
		incidentLayout.removeAllViews();
		routeDisplayed = false;
		showItinerary.setVisibility(View.GONE);
		if (error != null) {
			Utils.alert(this, "Traffic information is not available");
			return;
		}
		// Result is the list parse returned, since error is null only when the call completed;
		// each row holds the title and description on two lines.
		for (Message message : result) {
			TextView row = new TextView(this);
			row.setText(message.getTitle() + "\n" + message.getDescription());
			incidentLayout.addView(row);
		}
		if (needRoute) {
			// The same list object is shared, not copied.
			Itinerary.messages = result;
			routeDisplayed = true;
			showItinerary.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String mapType = PreferenceManager.getDefaultSharedPreferences(this).getString(
				getString(R.string.pref_key_map_type), getString(R.string.mapTypeDefault));
		// Any stored value other than "satellite" gives the street map.
		mapView.setSatellite("satellite".equals(mapType));
		if (resumeFromSummary) {
			// Cleared before loading, so one return from RouteSummary causes exactly one reload.
			resumeFromSummary = false;
			loadFeed();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return routeDisplayed;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean worked = true;
		switch (item.getItemId()) {
		case R.id.menu_map:
			Intent intent = new Intent(this, RouteSummary.class);
			intent.putExtra("isFromMap", true);
			// Request code 0, with isFromMap telling RouteSummary it was opened from the map.
			startActivityForResult(intent, 0);
			break;
		case R.id.menu_options:
			startActivity(new Intent(this, MapPrefs.class));
			break;
		case R.id.menu_home:
			finish();
			break;
		default:
			// Items not handled above go to the superclass, and its answer is returned.
			worked = super.onOptionsItemSelected(item);
		}
		return worked;
	}
}
