/*
 * Lets the user pick a start and a destination, then asks the map screen for a route. Chosen
 * locations live in public static fields that outlive this screen, and searchingFromAddress is set
 * before the search screen opens so it knows which end is being chosen. onResume copies those
 * fields into the labels and enables Calculate only when both ends are set. When opened from the
 * map, the choice goes back through BrileTixPlus static flags and this screen finishes; otherwise
 * a new BrileTixPlus is started, with the choice carried as intent extras.
 */
package brileTix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

public class RouteSummary extends Activity implements View.OnClickListener{

	/**
	 * fromLocation and toLocation decide whether Calculate is enabled; the Text pair fills the
	 * labels.
	 */
	public static String fromLocation = "";
	public static String toLocation = "";
	public static String fromLocationText = "";
	public static String toLocationText = "";
	/**
	 * True while the start is being searched and false for the destination.
	 */
	public static boolean searchingFromAddress = false;
	
	/**
	 * True when opened from the map with the "isFromMap" extra. In that case results go back
	 * through BrileTixPlus static flags instead of starting a new map.
	 */
	private boolean isFromMap = false;

	private Button btnCalcRoute;
	private Button btnCancel;
	private ImageButton btnFindStart;
	private ImageButton btnFindDest;
	private Button btnItinerary;

	private TextView lblFromLocationText;
	private TextView lblToLocationText;

	private RadioButton radFastest;

	
	public GetRSS getRSS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_summary);
		
		// Set a click listener for buttons
		btnCalcRoute = (Button) findViewById(R.id.btnCalcRoute);
		btnCalcRoute.setOnClickListener(this);
		
		btnFindStart = (ImageButton) findViewById(R.id.btnFindStart);
		btnFindStart.setOnClickListener(this);
		btnFindDest = (ImageButton) findViewById(R.id.btnFindDest);
		btnFindDest.setOnClickListener(this);		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);	
		btnItinerary = (Button) findViewById(R.id.btnShowItinerary);		
		btnItinerary.setOnClickListener(this);

		lblFromLocationText = (TextView) findViewById(R.id.lblStart);
		lblToLocationText = (TextView) findViewById(R.id.lblDestination);

		radFastest = (RadioButton) findViewById(R.id.radFastest);

		// Hide the Show Itinerary button by default
		btnItinerary.setVisibility(View.INVISIBLE);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// Falls back to the current false when the extra is missing.
			isFromMap = bundle.getBoolean("isFromMap", isFromMap);
		}
	}

	public void onClick(View v) {
		Intent myIntentSearch = new Intent(this, Searching.class);
		Intent myIntentItinerary = new Intent(this, Itinerary.class);
		// An empty intent, used only as the result data when returning to the map.
		Intent myIntentMain = new Intent();

		switch (v.getId()) {
		case R.id.btnFindStart:
			// Launch the searching class
			searchingFromAddress = true;
			// Request code 0 for the start and 1 for the destination; the labels are refreshed in
			// onResume once the search screen closes.
			startActivityForResult(myIntentSearch, 0);
			break;

		case R.id.btnFindDest:
			// Launch the searching class
			searchingFromAddress = false;
			startActivityForResult(myIntentSearch, 1);
			break;

		case R.id.btnCalcRoute:
			if(isFromMap) {
				// These static flags carry the choice back, since the map screen is being returned
				// to rather than started.
				BrileTixPlus.resumeFromSummary = true;
				if (radFastest.isChecked()){
					BrileTixPlus.quickest = true;				
				} else {
					BrileTixPlus.quickest = false;			
				}
				BrileTixPlus.needRoute = true;
				setResult(RESULT_OK, myIntentMain);
				finish();
			}
			else {
				Intent myIntent = new Intent();
	            String packageName = getPackageName();
	            // Gives packageName + ".BrileTixPlus", so this works only while BrileTixPlus sits
	            // in the package named by getPackageName.
	            myIntent.setClassName(packageName, packageName + "." + BrileTixPlus.class.getSimpleName());
	            // False here because a new map instance is started rather than resumed.
	            myIntent.putExtra("resumeFromSummary", false);
	            if (radFastest.isChecked()){
	            	myIntent.putExtra("quickest", true);	
				} else {
					myIntent.putExtra("quickest", false);
				}	             
	            myIntent.putExtra("needRoute", true);
	            
	            // Indicate that we came from the route summary screen
	            myIntent.putExtra("isFromRoute", true);

	            startActivity(myIntent);			
			}
			break;

		case R.id.btnShowItinerary:
			startActivityForResult(myIntentItinerary, 0);
			break;	
			
		// Cancel clears the route in both cases, but closes this screen only when it was opened
		// from the map; otherwise the user stays here with empty fields.
		case R.id.btnCancel:
			clearRoute();			
			if(isFromMap) {
				// needRoute false tells the map no route is wanted, while resumeFromSummary marks
				// the return from this screen.
				BrileTixPlus.needRoute = false;
				BrileTixPlus.resumeFromSummary = true;
				setResult(RESULT_OK, myIntentMain);
				finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Update the location labels
		if (fromLocationText != "" && lblFromLocationText != null){
			lblFromLocationText.setText(fromLocationText);
		}
		if (toLocationText != "" && lblToLocationText != null){
			lblToLocationText.setText(toLocationText);
		}

		// Calculate is enabled only when both ends have been chosen.
		if (toLocation != "" && fromLocation != ""){
			btnCalcRoute.setEnabled(true);
		} else {
			btnCalcRoute.setEnabled(false);
		}		
	}	

	/**
	 * Clears the start and destination with their texts and labels.
	 */
	private void clearRoute() {
		// When both texts are already empty nothing is reset, so the button keeps the state
		// onResume gave it.
		if (fromLocationText.length() > 0 || toLocationText.length() > 0){
			fromLocation = "";
			toLocation = "";
			fromLocationText = "";
			toLocationText = "";
			lblFromLocationText.setText("");
			lblToLocationText.setText("");
			btnCalcRoute.setEnabled(false);
		}
	}

}
