/*
 * Stand-in for the Flurry analytics client, which is not served here. It sends nothing: it only
 * logs the sessions the app opens and closes.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	/**
	 * apiKey is ignored; the real agent uses it.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d("FlurryAgent", "session start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d("FlurryAgent", "session end " + context.getClass().getSimpleName());
	}
}
