/*
 * Shows each entry of the shared static messages list as a stacked button, with row colours
 * alternating. The rows are rebuilt in onCreate and again in onResume, so changes to messages made
 * while this screen was hidden show when it comes back to the front.
 */
package brileTix.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Itinerary extends Activity implements View.OnClickListener {

	/**
	 * Public and static, so any class can fill it before this screen is shown.
	 */
	public static List<Message> messages = new ArrayList<Message>();
	
	private LinearLayout routeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itinerary);

		routeLayout = (LinearLayout) findViewById(R.id.routeLayout);
		
		ShowRouteItinerary();
		
	}	

	public void onClick(View v) {	
		
	}

	@Override
	public void onResume() {
		super.onResume();
		ShowRouteItinerary();
	}
	
	private void ShowRouteItinerary() {
		
		// Without this, onCreate followed by onResume would add every button twice.
		routeLayout.removeAllViews();
		
		int routeMessageCount = 0;
		
        for (Message routeMessage : messages) {
        	routeMessageCount += 1; 
        	 
        	// Create a dynamic button
        	Button btnResult = new Button(this);
	    	
        	// Every "R" is removed from the incident ID, so "R123" gives the id and tag 123; an ID
        	// that still holds other non-digits after that makes Integer.valueOf throw.
        	btnResult.setId(Integer.valueOf(routeMessage.getIncidentID().replace("R", "")));
	    	btnResult.setTag(routeMessage.getIncidentID().replace("R", ""));
	    	btnResult.setGravity(70);
	    	btnResult.setTextSize(16);
	    	btnResult.setText(routeMessage.getTitle() + "\n \n" + routeMessage.getDescription());
	    	btnResult.setOnClickListener(this);
	    	
	    	// Alternate background colour
	    	if (routeMessageCount % 2 == 0){
	    		btnResult.setBackgroundColor(Color.WHITE);
	    	} else {
	    		btnResult.setBackgroundColor(Color.LTGRAY);
	    	}
	    		    	
	    	// Set the text colour
	    	btnResult.setTextColor(Color.BLACK);
	    	
	    	routeLayout.addView(btnResult);
        }					
	}

}
