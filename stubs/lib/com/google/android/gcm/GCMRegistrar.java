/*
 * Stand-in for the push client library and the push service, which are not served here. register
 * makes a registration id itself, keeps it, and hands it to the app's GCMIntentService as a
 * registration intent, as the real service answers.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Every device has the stand-in service. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in needs no manifest entries beyond the app's service. */
	public static void checkManifest(Context context) {
	}

	/** The kept registration id, or "" until registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void unregister(Context context) {
		// Only the kept id goes; the real library also asks the service to unregister.
		getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = "standin-" + UUID.randomUUID();
		// Kept at once; the real library keeps the id only after the service replies.
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
