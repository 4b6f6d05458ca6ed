/*
 * Holds app-wide state in one lazily made instance. The terms agreement is read and written
 * through a private SharedPreferences file on each call. The screen size and the service base url
 * are kept only in memory, so they return to their defaults in a new process. getConfig must be
 * called first, since it supplies the context the preference methods use.
 */
package sgroup.vietnamesehotgirls.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings: the terms agreement (kept in SharedPreferences), the screen size and the web
 * services' base address.
 */
public class UserProfileSingleton {

	/** Sender id of the push project, handed to GCMRegistrar.register. */
	public static final String SENDER_ID = "123456789012";
	/** Name of the SQLite asset that DBAdapterSingleton copies. */
	public static final String DATABASE = "vnhotgirls.sqlite";

	private static final String PREFS_NAME = "user_profile";
	private static final String KEY_AGREE = "agree";

	private static UserProfileSingleton _instance;

	private Context _context;
	private int _screenWidth;
	private int _screenHeight;
	private String _serviceUrl;

	private UserProfileSingleton() {
		_serviceUrl = "http://127.0.0.1:8080/";
	}

	/**
	 * Gives the one instance, which keeps the newest application context for its preferences.
	 */
	public synchronized static UserProfileSingleton getConfig(Context context) {
		if (_instance == null) {
			_instance = new UserProfileSingleton();
		}
		// The application context is stored rather than the caller's, so an activity passed in is
		// not held by this static instance.
		_instance._context = context.getApplicationContext();
		return _instance;
	}

	private SharedPreferences getPreferences() {
		return _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isAgree() {
		return getPreferences().getBoolean(KEY_AGREE, false);
	}

	public void setAgree(boolean agree) {
		// commit writes synchronously, so the value is stored before this returns.
		getPreferences().edit().putBoolean(KEY_AGREE, agree).commit();
	}

	public int getScreenWidth() {
		return _screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		_screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return _screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		_screenHeight = screenHeight;
	}

	/** Base address of the web services, ending with a slash. */
	public String getServiceUrl() {
		return _serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		_serviceUrl = serviceUrl;
	}
}
