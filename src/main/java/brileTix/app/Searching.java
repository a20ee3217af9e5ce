/*
 * Lets the user pick a departure or destination for RouteSummary, either from address search
 * results, from saved history, or from the current GPS position held in the static myLat and
 * myLon. Pressing Enter or the search button runs GetSearchResults through a
 * LongRunningActionDispatcher. When it finishes, onLongRunningActionFinished rebuilds one button
 * per "<br />"-separated entry of the static searchResults. Each entry is normally
 * "location:label"; picking one writes both halves into RouteSummary's from or to fields, chosen
 * by RouteSummary.searchingFromAddress, adds it to history in the "settings" preferences and
 * finishes with RESULT_OK. onResume reloads the history and shows it as the first list.
 */
package brileTix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Callable;

public class Searching extends Activity implements LongRunningActionCallback<Void>, View.OnClickListener
{
	/**
	 * Static, so it is shared across instances; holds "<br />"-joined entries, and loadHistory
	 * overwrites it with the saved history before each display.
	 */
	public static String searchResults = "";
	private LinearLayout resultsLayout;
	private EditText searchBox;
	private TextView lblTitle;
	private ImageButton btnSearch;
	private ImageButton btnUseCurrentLocation;
	/**
	 * A value of -1 in either coordinate means no known position; onCreate and onResume test both
	 * before enabling the current-location choice.
	 */
	public static double myLat = -1;
	public static double myLon = -1;
	public SharedPreferences myPreferences;
	public SharedPreferences.Editor myEditor;
	/**
	 * Same "<br />"-joined format as searchResults, newest entry first, persisted under the key
	 * "search_history".
	 */
	private String history = "";
	private boolean myLocationEnabled = false;
	private LongRunningActionDispatcher<Void> dispatcher;
	/**
	 * Filled by ShowSearchResults; each result button's id is its index here, which is how onClick
	 * recovers the chosen entry.
	 */
	private String[] results;
	public GetRSS getRSS;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);
		resultsLayout = (LinearLayout) findViewById(R.id.resultslayout);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		btnUseCurrentLocation = (ImageButton) findViewById(R.id.btnUseCurrentLocation);
		btnUseCurrentLocation.setOnClickListener(this);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		if(myLat!=-1 && myLon != -1)
		{
			btnUseCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.satgreen));
			myLocationEnabled = true;
		}
		else
		{
			btnUseCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.sat));
			myLocationEnabled = false;
		}
			
		myPreferences = this.getSharedPreferences("settings", MODE_PRIVATE);
		myEditor = myPreferences.edit();
		// The same screen serves both ends of the route, so the title follows the static flag set
		// by RouteSummary.
		if(RouteSummary.searchingFromAddress)
			lblTitle.setText("Enter departure address");
		else
			lblTitle.setText("Enter destination address");
		
		searchBox = (EditText) findViewById(R.id.searchBox); 
		searchBox.setOnKeyListener(new View.OnKeyListener() 
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		        // Only ACTION_DOWN starts a search, so the matching key-up does not start a second
		        // one; returning true consumes the Enter key.
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) 
		        {
		        	doSearch();
		        	return true;
		        }
		        return false;
		    }
		});
		
		
	
		}
	
	public void doSearch()
	{
        startLongRunningOperation();
	}
	
	public void onResume()
	{
		super.onResume();
		loadHistory();
		// The static coordinates can change while this activity is paused, so the icon and flag
		// are recomputed on every resume.
		if(myLat!=-1 && myLon != -1)
		{
			btnUseCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.satgreen));
			myLocationEnabled = true;
		}
		else
		{
			btnUseCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.sat));
			myLocationEnabled = false;
		}
		
	}
	
	private void loadHistory()
	{
		// Defaults to an empty string when nothing is saved, in which case ShowSearchResults adds
		// only the spacer.
		history = myPreferences.getString("search_history", "");
		searchResults = history;
		ShowSearchResults(true);
	}
	
	private void saveHistory()
	{
		myEditor.putString("search_history", history);
		myEditor.commit();
		
	}
	
	private void clearHistory()
	{
		// Reloading after the clear redraws the list as empty.
		myEditor.putString("search_history", "");
		myEditor.commit();
		loadHistory();
	}
	
	private void startLongRunningOperation() 
	{
		try
		{		
			// A new dispatcher per search, with this activity as both context and completion
			// callback.
			dispatcher = new LongRunningActionDispatcher<Void>(this, this);
			dispatcher.startLongRunningAction(new Callable<Void> (){

				@Override
				public Void call() throws Exception {
					GetSearchResults getSearch = new GetSearchResults();
					// The box is read when the callable runs, so its text at that moment is the
					// search term.
					getSearch.searchValue =  searchBox.getText().toString();
					Log.i("Info","Search term is : " + getSearch.searchValue);
					getSearch.doSearch();
					return null;
				}
				
			}, "Please wait", "Searching for your address...");
		}
		catch(Exception e)
		{}
	}
	
	public void showToast()
	{
	    Toast toast = Toast.makeText(this, "Have some Toast", Toast.LENGTH_LONG);
	    toast.show();
	}
	
	@Override
	public void onLongRunningActionFinished(Void result, Exception error) {
		try
		{
			// On failure the current list stays as it was and only a short toast is shown.
			if(error != null)
			{
				Utils.alert(this, "Address search is not available");
				return;
			}
			ShowSearchResults(false);
		}
		catch(Exception e)
		{}
	}
	
	private void ShowSearchResults(boolean showingHistory)
	{
		Button btnResult;
		resultsLayout.removeAllViews();
			// Skipping the empty case avoids a single blank button, since splitting "" yields one
			// empty entry.
			if(!"".equals(searchResults))
			{
 	 		// For example "12,34:Main St<br />56:Park Rd" splits into two entries and gives two
 	 		// buttons.
 	 		results = searchResults.split("<br />");
			 Log.i("Info","Search results is : " + searchResults);
			 Log.i("Info","Results size is : " + String.valueOf(results.length));
			 
	 		for(int i=0;i<results.length;i++)
	 		{
	 			btnResult = new Button(this);
	 			btnResult.setId(i);
	 			btnResult.setTag(String.valueOf(i));
	 			btnResult.setGravity(70);
	 			btnResult.setTextSize(16);
	 			// Shows the text after the first colon, so "56:Park Rd" reads "Park Rd"; with no
	 			// colon indexOf is -1 and the whole entry shows.
	 			btnResult.setText(results[i].substring(results[i].indexOf(":") + 1));
	 			btnResult.setOnClickListener(this);
	 			// Even indexes are white and odd ones light gray, giving alternating rows.
	 			if(i%2==0)
	 				btnResult.setBackgroundColor(Color.WHITE);
	 			else
	 				btnResult.setBackgroundColor(Color.LTGRAY);
	 			btnResult.setTextColor(Color.BLACK);
	 			resultsLayout.addView(btnResult);
	 		}
			}
			TextView txtSpacer = new TextView(this);
			txtSpacer.setHeight(10);
 			resultsLayout.addView(txtSpacer);
			Button btnClearHistory = new Button(this);
			btnClearHistory.setOnClickListener(this);
			btnClearHistory.setText("Clear history");
			btnClearHistory.setTag("clear_history");
			// The clear button appears only for a non-empty history list, never under fresh search
			// results.
			if(!"".equals(history) && showingHistory)
 			resultsLayout.addView(btnClearHistory);
	}

	

	@Override
	public void onClick(View v) {
		
		// Result buttons and the clear button carry tags, while the two layout image buttons do
		// not and fall through to the switch by id.
		if(v.getTag() != null)
		{
			if(v.getTag().toString() == "clear_history")// if clicked on clear History button
			{
				clearHistory();
			}
			else // clicked on one of the search results
			{
				ResetButtons();
				v.setBackgroundColor(Color.parseColor("#d16e00"));
				if(RouteSummary.searchingFromAddress)
				{
					// For "123:Main St" this stores location "123" and text "Main St"; an entry
					// without a colon has no location part, so a prompt is stored instead.
					if(results[v.getId()].indexOf(":")!=-1)
					{
						RouteSummary.fromLocationText = results[v.getId()].substring(results[v.getId()].indexOf(":") + 1);
						RouteSummary.fromLocation = results[v.getId()].substring(0,results[v.getId()].indexOf(":"));
					}
					else
					{
						RouteSummary.fromLocation = "";
						RouteSummary.fromLocationText = "Please enter your start address";
					}
				}
				else
				{
					if(results[v.getId()].indexOf(":")!=-1)
					{
						RouteSummary.toLocationText = results[v.getId()].substring(results[v.getId()].indexOf(":") + 1);
						RouteSummary.toLocation = results[v.getId()].substring(0,results[v.getId()].indexOf(":"));
					}
					else
					{
						RouteSummary.toLocation = "";
						RouteSummary.toLocationText = "Please enter your destination";
					}
				}
				
				// save this result to history
				if(history.indexOf(results[v.getId()])==-1 && results[v.getId()].indexOf(":")!=-1)
				{
					// New picks go to the front, so "b:Y" added to "a:X" gives "b:Y<br />a:X";
					// entries already contained in the history are not added again.
					history = results[v.getId()] + "<br />" + history;
					saveHistory();
				}
				
				Intent intent = new Intent();
				// The intent carries no data; the caller reads the chosen location from
				// RouteSummary's static fields.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		else
		{
		 	switch(v.getId())
			 {
		 	case R.id.btnSearch:
		 		try {
			        InputMethodManager imm = (InputMethodManager)getSystemService(
			        	      Context.INPUT_METHOD_SERVICE);
			        	    // The keyboard is hidden before searching so it does not cover the
			        	    // result list.
			        	    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		 		}
		 		catch(Exception e)
		 		{}
	        	doSearch();
		 		break;
		 	case R.id.btnUseCurrentLocation:
		 		if(RouteSummary.searchingFromAddress)
		 		{
		 			if(myLocationEnabled == true)
		 			{
		 			RouteSummary.fromLocationText = "Your current location";
		 			// Coordinates are joined as "lat,lon", for example 51.5 and -0.1 give
		 			// "51.5,-0.1".
		 			RouteSummary.fromLocation = String.valueOf(myLat) + "," + String.valueOf(myLon);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
		 			}
		 			else
		 			{
		 				Toast toast = Toast.makeText(this, "No GPS position available", Toast.LENGTH_SHORT);
		 			    toast.show();
		 			}
		 		}
		 		else
		 		{
		 			if(myLocationEnabled == true)
		 			{
		 			RouteSummary.toLocationText = "Your current location";
		 			RouteSummary.toLocation = String.valueOf(myLat) + "," + String.valueOf(myLon);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
		 			}
		 			else
		 			{
		 				Toast toast = Toast.makeText(this, "No GPS position available", Toast.LENGTH_SHORT);
		 			    toast.show();
		 			}
		 		}
		 		break;
			 }
		}
	}
	
	public void ResetButtons()
	{
		 int i;
		 try {
			 // Recolors by position parity, like ShowSearchResults, but only children whose tag
			 // starts with "IID".
			 for(i = 0; i < resultsLayout.getChildCount(); ++i) {
			        View nextChild = resultsLayout.getChildAt(i);
			        if(nextChild.getTag() != null) 
			        {
				        if(nextChild.getTag().toString().indexOf("IID") == 0)
				        {
				        	if(i%2==0)
				        		resultsLayout.getChildAt(i).setBackgroundColor(Color.WHITE);
				        	else
				        		resultsLayout.getChildAt(i).setBackgroundColor(Color.LTGRAY);
				        	((Button) resultsLayout.getChildAt(i)).setTextColor(Color.BLACK);
				        }
			        }
			    }
		 }
		 catch(Exception e)
		 {}
	}
}
