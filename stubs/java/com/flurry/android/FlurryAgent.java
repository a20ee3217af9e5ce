/*
 * Stand-in for the Flurry analytics SDK, which no registry serves: sessions start and end here and
 * nothing is sent.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
