/*
 * Stand-in for the Google Maps add-on's MapActivity, which no registry serves: a plain Activity
 * with the one method that map screens must answer.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
