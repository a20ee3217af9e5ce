package brileTix.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen with the version, copyright and a short text.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All text on this screen comes from the layout; this activity adds no logic.
		setContentView(R.layout.about);
	}
}
