package brileTix.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen with a title and a text for each part of the app.
 */
public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All help text comes from the layout; this activity adds no logic.
		setContentView(R.layout.help);
	}
}
