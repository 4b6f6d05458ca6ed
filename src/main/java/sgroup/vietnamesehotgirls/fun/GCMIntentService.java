/*
 * Handles push-service callbacks: on registration it uploads the registration id to the app's
 * server on a background thread, and on each incoming message it turns a JSON payload into
 * notification text. A message becomes a notification only when CommonHelper.checkBackgroundMode
 * returns true and the pref_notify preference is on, which is the default. Each notification opens
 * HomeActivity when tapped and then plays the default notification sound. Errors are only logged,
 * and recoverable errors return false to the base service.
 */
package sgroup.vietnamesehotgirls.fun;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONObject;

import sgroup.vietnamesehotgirls.helpers.CommonHelper;
import sgroup.vietnamesehotgirls.webservices.DevicetokenWSObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Keeps the latest id so the upload thread can read it after onRegistered has returned.
	 */
	private String _registrationId;

	/* Must override */
	@Override
	public void onRegistered(Context context, String registrationId) {
		Log.i("SAN",
				"C2DMReceiver-onRegistered" + registrationId);
		_registrationId = registrationId;
		// Sending the regId to your backend server here

		// using thread to run in background
		Thread servicesThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Registering with your own server
				DevicetokenWSObject
						.addDevicetoken(getApplicationContext(), _registrationId);

			}
		});
		servicesThread.start();
	}

	@Override
	public void onUnregistered(Context context, String regId) {
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e("SAN", "C2DMReceiver-onError" + errorId);
	}

	@Override
	public boolean onRecoverableError(Context context, String errorId) {
		Log.e("SAN", "C2DMReceiver-onRecoverableError" + errorId);
		return false;
	}

	@Override
	protected void onMessage(Context contxt, Intent intent) {
		// The payload is a JSON object with optional type and data fields, for example
		// {"type":1,"data":"X"}.
		String msg = intent.getStringExtra("message");

		try {
			JSONObject jO = new JSONObject(msg);
			int type = -1;
			String data = "";
			if(jO.has("type"))
				type = jO.getInt("type");
			if(jO.has("data"))
				data = jO.get("data").toString();
			String send = "";
			// Types 1 and 2 put data into a template string at its ### marker; any other type,
			// including -1 when type is missing, shows data as it is, which is empty when data is
			// missing.
			switch (type) {
			case 1:
				// album
				send = getString(R.string.notify_album).replace("###", data);
				break;
			case 2:
				// story
				send = getString(R.string.notify_story).replace("###", data);
				break;
			default:
				send = data;
				break;
			}

			boolean pushOn;
			if (CommonHelper.checkBackgroundMode(getApplicationContext())) {
				// catch event that push notification
				SharedPreferences mSharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				pushOn = mSharedPrefs.getBoolean("pref_notify", true);
				if (pushOn)
					showNotification(contxt, (int) System.currentTimeMillis(),
							getResources().getString(R.string.app_name), send);
			}

		} catch (Exception e) {
			// Any failure, such as a message that is not valid JSON, drops the message after this
			// log line.
			Log.e("SAN", e.getClass().getSimpleName() + e.getMessage());
		}
	}

	private void showNotification(Context context, int id, String title,
			String msg) {
		Intent notificationIntent = new Intent(context, HomeActivity.class);
         
		// Brings an existing HomeActivity to the top, finishing the activities above it in the
		// task, instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				id, notificationIntent, 16);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(
				title).setContentText(msg);
		// Set Notification actual event
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setAutoCancel(true);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(id, mBuilder.build());
		playSound(context);
	}

	private static void playSound(Context c) {
		// Runs after notify, and its exceptions are swallowed, so a sound failure never stops the
		// notification from being posted.
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(c, notification);
			r.play();
		} catch (Exception e) {

		}
	}
}
