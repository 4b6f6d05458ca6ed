/*
 * Robolectric tests of the home screen and the screens it opens: the terms-of-use gate on first
 * start, the version label and where each button leads, the double back press that exits, and the
 * settings, info and post-list ad screens. startHome builds a fresh HomeActivity through setup(),
 * so create, start and resume have all run before any assertion. startAgreedHome first stores the
 * agreement flag so the terms screen is not requested. Tests that check a launch read the intent
 * Robolectric recorded instead of running the target screen.
 */
package sgroup.vietnamesehotgirls.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import sgroup.vietnamesehotgirls.AppTestCase;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;

public class HomeActivityTest extends AppTestCase {

	private HomeActivity startHome() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private HomeActivity startAgreedHome() {
		// The flag must be stored before the activity is built, because home looks for the
		// agreement during setup; firstStartAsksForTermsOnceAgreed sees the terms intent right
		// after setup.
		UserProfileSingleton.getConfig(context()).setAgree(true);
		return startHome();
	}

	@Test
	public void firstStartAsksForTermsOnceAgreed() {
		HomeActivity home = startHome();
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// recorded launch, or null when there is none.
		Intent terms = shadowOf(home).getNextStartedActivity();
		assertEquals(TermOfUseActivity.class.getName(), terms.getComponent().getClassName());

		TermOfUseActivity term = Robolectric.buildActivity(TermOfUseActivity.class, terms).setup().get();
		term.findViewById(R.id.chkAgree).performClick();
		assertTrue(term.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(term).getResultCode());
		// Robolectric does not pass the finished terms screen's result back to its caller, so the
		// OK result is handed to home here; home must stay open on OK.
		shadowOf(home).receiveResult(terms, Activity.RESULT_OK, null);
		assertFalse(home.isFinishing());

		// A second fresh home records no launch, which shows that the checkbox click saved the
		// agreement.
		assertNull(shadowOf(startHome()).getNextStartedActivity());
	}

	@Test
	public void leavingTermsWithoutAgreeingClosesTheApp() {
		HomeActivity home = startHome();
		// On RESULT_CANCELED home finishes and the stored flag stays false.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(home.isFinishing());
		assertFalse(UserProfileSingleton.getConfig(context()).isAgree());
	}

	@Test
	public void showsVersionAndEachButtonOpensItsScreen() {
		HomeActivity home = startAgreedHome();
		assertEquals("1.0", ((TextView) home.findViewById(R.id.txtVersion)).getText().toString());
		// buttons and screens are parallel arrays, so index i of one must match index i of the
		// other when either changes.
		int[] buttons = { R.id.btnPosts, R.id.btnFavourite, R.id.btnFeedback, R.id.btnSettings, R.id.btnInfo, R.id.btnNews };
		Class<?>[] screens = { PostListActivity.class, PostListActivity.class, FeedbackActivity.class,
				SettingsActivity.class, InfoActivity.class, NewsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only the first two buttons open the same PostListActivity. The int extra "TYPE"
			// tells them apart by enum ordinal: NORMAL for btnPosts at i 0 and FAVOURITE for
			// btnFavourite at i 1. The -1 default makes a missing extra fail.
			if (i < 2) {
				assertEquals(i == 0 ? PostListActivity.TYPE.NORMAL.ordinal() : PostListActivity.TYPE.FAVOURITE.ordinal(),
						started.getIntExtra("TYPE", -1));
			}
		}
	}

	@Test
	public void backTwiceClosesHomeAndAButtonInBetweenStartsOver() {
		HomeActivity home = startAgreedHome();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(home.getString(R.string.alert_press_more_to_exit), lastToast());
		assertFalse(home.isFinishing());
		// A button click between two back presses clears the pending exit, so the next back press
		// only warns again and a third one is needed to finish.
		home.findViewById(R.id.btnInfo).performClick();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsShowBothPreferencesAndKeepWhatIsSet() {
		PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBoxPreference notify = (CheckBoxPreference) settings.findPreference("pref_notify");
		ListPreference quality = (ListPreference) settings.findPreference("pref_quality_photo_detail");
		assertTrue(notify.isChecked());
		// "1" is the quality value shown before anything has been set.
		assertEquals("1", quality.getValue());
		notify.setChecked(false);
		// The second entry value is read from the list itself, so the test follows the resource
		// array rather than a fixed string.
		quality.setValue(quality.getEntryValues()[1].toString());

		// A second, fresh SettingsActivity reads the preferences again, so matching values prove
		// the changes were stored and were not only held by the first screen's objects.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((CheckBoxPreference) settings.findPreference("pref_notify")).isChecked());
		assertEquals(quality.getEntryValues()[1],
				((ListPreference) settings.findPreference("pref_quality_photo_detail")).getValue());
	}

	@Test
	public void infoShowsTheAboutText() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals(info.getString(R.string.info_content),
				((TextView) info.findViewById(R.id.txtInfo)).getText().toString());
	}

	@Test
	public void adGroupShowsAndCloseHidesIt() {
		PostListActivity posts = Robolectric.buildActivity(PostListActivity.class).setup().get();
		View ads = posts.findViewById(R.id.grpAds);
		assertEquals(View.VISIBLE, ads.getVisibility());
		// The ad view is a TextView here and must show some text while the group is visible.
		assertFalse(((TextView) posts.findViewById(R.id.adView)).getText().toString().isEmpty());
		posts.findViewById(R.id.btnCloseAds).performClick();
		assertEquals(View.GONE, ads.getVisibility());
	}
}
