/*
 * Checks push handling: a first HomeActivity start registers and sends the id to the server, a
 * second start does not register again, and message intents run through GCMIntentService notify
 * only while the process ranks as background and pref_notify is not off. The helpers fake that
 * state through Robolectric shadows of ActivityManager, the default preferences and
 * NotificationManager, and handle uses a fresh service for each message.
 */
package sgroup.vietnamesehotgirls.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.google.android.gcm.GCMRegistrar;

import sgroup.vietnamesehotgirls.AppTestCase;

public class PushTest extends AppTestCase {

	private static Application app() {
		return (Application) context();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private static void setImportance(int importance) {
		// Alone in the list, this entry is the whole process table ActivityManager reports.
		RunningAppProcessInfo info = new RunningAppProcessInfo(context().getPackageName(), 1, null);
		info.importance = importance;
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	private static void setNotify(boolean on) {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("pref_notify", on).commit();
	}

	private static Intent message(String json) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", json);
	}

	/** Sends the message to a new service and waits until its worker has handled it. */
	private static void handle(String json) throws InterruptedException {
		// IntentService calls stopSelf after its worker has handled the intent, so the stop flag
		// marks finished handling, not just a returned startCommand.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, message(json))
				.create().startCommand(0, 1).get();
		waitFor("message handled", () -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void firstStartSendsTheRegistrationIdToTheServerOnce() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The array lets the lambda keep what it polled; getNextStartedService removes each intent
		// it returns.
		Intent[] started = new Intent[1];
		waitFor("registration intent", () -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
		assertEquals(GCMIntentService.class.getName(), started[0].getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, started[0]).create().startCommand(0, 1);
		String id = GCMRegistrar.getRegistrationId(context());
		assertTrue(id.length() > 0);
		waitFor("token on server", () -> server.getDeviceTokens().contains(id));

		// With an id already kept, the second start must start no service and leave the id
		// unchanged.
		Robolectric.buildActivity(HomeActivity.class).setup();
		settle();
		assertNull(shadowOf(app()).getNextStartedService());
		assertEquals(id, GCMRegistrar.getRegistrationId(context()));
	}

	@Test
	public void inTheBackgroundEachTypeOfMessageIsNotifiedAndOpensHome() throws Exception {
		setImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
		String[] messages = { "{\"type\":1,\"data\":\"X\"}", "{\"type\":2,\"data\":\"X\"}", "{\"type\":7,\"data\":\"X\"}" };
		// Types 1 and 2 fill the data into notify_album and notify_story at ###, and type 7 shows
		// the data as it is.
		String[] texts = { context().getString(R.string.notify_album).replace("###", "X"),
				context().getString(R.string.notify_story).replace("###", "X"), "X" };
		for (int i = 0; i < messages.length; i++) {
			handle(messages[i]);
			// Exactly one each pass, since cancelAll at the end of the loop clears the previous
			// notification.
			assertEquals(1, notifications().size());
			Notification n = notifications().get(0);
			assertEquals(texts[i], String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			assertEquals(context().getString(R.string.app_name),
					String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
			assertEquals(HomeActivity.class.getName(),
					shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
	}

	@Test
	public void nothingIsNotifiedWithAScreenInFrontOrNotificationsOff() throws Exception {
		String json = "{\"type\":1,\"data\":\"X\"}";
		// This first run keeps the starting importance; the one check at the end covers both runs,
		// so neither may notify.
		handle(json);
		setImportance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		setNotify(false);
		handle(json);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void aMessageThatIsNotJsonIsDroppedAndTheServiceGoesOn() throws Exception {
		setImportance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		// One service instance takes both intents, with start ids 1 and 2, so a notification for
		// the second shows the bad first message did not stop it; with no type, the data "Y" is
		// the whole text.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, message("not json"))
				.create().startCommand(0, 1);
		service.withIntent(message("{\"data\":\"Y\"}")).startCommand(0, 2);
		waitFor("notification", () -> !notifications().isEmpty());
		assertEquals(1, notifications().size());
		assertEquals("Y", String.valueOf(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
