/*
 * Offers three call buttons for a breakdown and, when a last known position exists, first shows
 * that position on a map. onCreate reads the position once through the LocationManager into static
 * fields. Each button then calls openCallDialog with an ID: 1 member, 2 non-member, 3 talk to
 * agent. IDs 1 and 2 with a position open BreakdownLocation for a result; otherwise, and always
 * for 3, the call dialog opens directly. A map result of RESULT_FIRST_USER closes this screen too.
 */
package brileTix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class Breakdown extends Activity {

	private LocationManager mLocationMgr;
	/**
	 * Static, so the position and the found flag outlive this activity; a later visit that finds
	 * no provider or location keeps the earlier values.
	 */
	private static double mCurrentLat = -1;
	private static double mCurrentLng = -1;
	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	private static boolean mIsPositionFound = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breakdown);

		getCurrentPosition();

		// Setup buttons
		Button buttonMember = (Button) findViewById(R.id.buttonMember);
		buttonMember.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openCallDialog(1);
			}
		});

		Button buttonNonMember = (Button) findViewById(R.id.buttonNonMember);
		buttonNonMember.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openCallDialog(2);
			}
		});

		Button buttonTalkToAgent = (Button) findViewById(R.id.buttonTalkToAgent);
		buttonTalkToAgent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openCallDialog(3);
			}
		});
	}

	private void openCallDialog(int numberID) {
		// With a position, members and non-members see it on the map before they call.
		if (mIsPositionFound && numberID != 3) {
			Intent intent = new Intent(this, BreakdownLocation.class);
			intent.putExtra("isMember", numberID == 1);
			intent.putExtra("lat", mCurrentLat);
			intent.putExtra("lng", mCurrentLng);
			startActivityForResult(intent, 1234);
		} else {
			DialogCall.show(this, numberID);
		}
	}

	private void getCurrentPosition() {
		// Get current location
		try {
			// Obtain a reference to the LocationManager
			mLocationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Criteria crit = new Criteria();
			// Coarse, low-power criteria; getBestProvider with true considers only enabled
			// providers, and a null result skips the lookup.
			crit.setAccuracy(Criteria.ACCURACY_COARSE);
			crit.setPowerRequirement(Criteria.POWER_LOW);
			String prov = mLocationMgr.getBestProvider(crit, true);
			if (prov != null) {
				// Only the cached last fix is read; no updates are requested, so the position can
				// be stale or absent.
				Location loc = mLocationMgr.getLastKnownLocation(prov);
				if (loc != null) {
					mCurrentLat = loc.getLatitude();
					mCurrentLng = loc.getLongitude();
					mIsPositionFound = true;
				}
			}
		} catch (Exception e) {
			// Any failure clears the flag, so every button falls back to the direct call dialog.
			mIsPositionFound = false;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Location screen asked to go home
		if ((requestCode == 1234) && (resultCode == RESULT_FIRST_USER)) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Build menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.breakdown_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean worked = true;
		switch (item.getItemId()) {
		case R.id.menu_home:
			finish();
			break;
		
		default:
			worked = super.onOptionsItemSelected(item);
		}
		return worked;
	}
}
