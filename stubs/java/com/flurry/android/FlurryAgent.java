/*
 * Stand-in for the Flurry analytics SDK, which no registry serves: it counts open sessions and
 * sends nothing.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	private static int openSessions;

	public static void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static void onEndSession(Context context) {
		openSessions--;
	}
}
