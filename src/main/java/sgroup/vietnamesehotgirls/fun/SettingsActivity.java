/*
 * Builds the settings screen from the R.xml.settings preference resource through the deprecated
 * activity-based call, which is why the deprecation warning is suppressed.
 */
package sgroup.vietnamesehotgirls.fun;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Push notices on or off (pref_notify) and the photo detail quality (pref_quality_photo_detail).
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
