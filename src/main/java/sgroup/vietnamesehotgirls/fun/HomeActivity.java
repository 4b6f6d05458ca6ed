/*
 * Main menu screen: six buttons open the app's other screens, the installed version name is shown,
 * and the back key needs two presses to leave. onCreate wires the views, then sends a user who has
 * not agreed to the terms to TermOfUseActivity, starts push registration on a worker thread and
 * fetches the server's version value on another. When that value differs from the installed
 * version name, the news button gets a wobble animation, both when the reply arrives through
 * mHandler and on each later onResume. initData also stores the screen size in
 * UserProfileSingleton's config.
 */
package sgroup.vietnamesehotgirls.fun;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;

import sgroup.vietnamesehotgirls.customs.CustomActivity;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;
import sgroup.vietnamesehotgirls.webservices.InfoWSObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetInfoByIdResponse;

public class HomeActivity extends CustomActivity implements
		View.OnClickListener {

	// Define UI
	private TextView lblVersion;
	private Button btnPosts;
	private Button btnFavourite;
	private Button btnFeedback;
	private Button btnSettings;
	private Button btnInfo;
	private Button btnNews;
	// other variables
	private boolean mWishExit;
	private String _versionName;
	/**
	 * Starts equal to the installed version, so no animation shows until the server reports a
	 * different value.
	 */
	private String _versionNameServer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Init data
		initData();
		// Init UI
		initComponents();
		// Set listeners
		setListeners();

		checkAgreeTerm();
		// gcm
		registerPushNotification();
		checkVersion();
	}

	private void registerPushNotification() {
		Thread servicesThread = new Thread(new Runnable() {

			@Override
			public void run() {
				GCMRegistrar.checkDevice(getApplicationContext());
				GCMRegistrar.checkManifest(getApplicationContext());

				String regId = GCMRegistrar.getRegistrationId(getApplicationContext());

				// An empty id means no registration is stored; the device is unregistered and then
				// registered with SENDER_ID, and the new id arrives later through
				// GCMIntentService.onRegistered.
				if (regId.equals("")) {
					// Automatically registers application on startup.
					GCMRegistrar.unregister(getApplicationContext());
					GCMRegistrar.register(getApplicationContext(),
							UserProfileSingleton.SENDER_ID);
				}

			}
		});
		servicesThread.start();
	}

	@Override
	protected void initData() {
		mWishExit = false;
		// set screen's width and height
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen width and height in pixels are saved on the shared config object.
		UserProfileSingleton.getConfig(this).setScreenWidth(
				displaymetrics.widthPixels);
		UserProfileSingleton.getConfig(this).setScreenHeight(
				displaymetrics.heightPixels);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			_versionName = pInfo.versionName;
			_versionNameServer = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initComponents() {
		lblVersion = (TextView) findViewById(R.id.txtVersion);
		btnPosts = (Button) findViewById(R.id.btnPosts);
		btnFavourite = (Button) findViewById(R.id.btnFavourite);
		btnFeedback = (Button) findViewById(R.id.btnFeedback);
		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnInfo = (Button) findViewById(R.id.btnInfo);
		btnNews = (Button) findViewById(R.id.btnNews);

		lblVersion.setText(_versionName);
	}

	@Override
	protected void setListeners() {
		btnPosts.setOnClickListener(this);
		btnFavourite.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnInfo.setOnClickListener(this);
		btnNews.setOnClickListener(this);
	}

	/** Called when the user touches the button */
	@Override
	public void onClick(View v) {
		mWishExit = false;
		if (v.getId() == R.id.btnPosts) {
			Intent intent = new Intent(this, PostListActivity.class);
			// TYPE carries the enum's ordinal, so the Posts and Favourite buttons open the same
			// activity with different values.
			intent.putExtra("TYPE", PostListActivity.TYPE.NORMAL.ordinal());
			startActivity(intent);
		} else if (v.getId() == R.id.btnFavourite) {
			Intent intent = new Intent(this, PostListActivity.class);
			intent.putExtra("TYPE", PostListActivity.TYPE.FAVOURITE.ordinal());
			startActivity(intent);
		} else if (v.getId() == R.id.btnFeedback) {
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btnSettings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btnInfo) {
			Intent intent = new Intent(this, InfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btnNews) {
			Intent intent = new Intent(this, NewsActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_id));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the wobble each time this screen returns to the foreground while the server
		// version still differs.
		if (!_versionNameServer.equals(_versionName)) {
			setAnimationNotify(btnNews);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first back press only shows a hint; the second finishes. Other keys go to the
		// default handling, and back always reports the key as consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWishExit) {
				finish();
			} else {
				mWishExit = true;
				Toast.makeText(this, getString(R.string.alert_press_more_to_exit), Toast.LENGTH_SHORT).show();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void checkAgreeTerm() {

		if (UserProfileSingleton.getConfig(this).isAgree() != true) {
			Intent mi = new Intent(this, TermOfUseActivity.class);

			// 9999 is the request code that onActivityResult matches to recognise this screen's
			// result.
			startActivityForResult(mi, 9999);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// leave the app when the terms of use were not accepted
		if ((requestCode == 9999
				& resultCode != RESULT_OK)) {
			// With booleans, & gives the same result as && but evaluates both sides; any result
			// other than RESULT_OK from the terms screen, including leaving it with back, which
			// gives RESULT_CANCELED, closes this screen.
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void checkVersion() {
		Thread servicesThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Asks for info record 1, whose value the handler treats as the latest version
				// name.
				CommonResponse response = InfoWSObject.getInfoById(
						getApplicationContext(), 1);
				Message msg = mHandler.obtainMessage(0, response);
				mHandler.sendMessage(msg);
			}
		});
		servicesThread.start();
	}
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				GetInfoByIdResponse response = (GetInfoByIdResponse) msg.obj;

				// A null value keeps the earlier name, so a reply without a value cannot start the
				// animation.
				if (response.getValue() != null) {
					_versionNameServer = response.getValue();
				}
				if (!_versionNameServer.equals(_versionName)) {
					setAnimationNotify(btnNews);
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Builds one AnimationSet of 50 short rotations about the view's centre and attaches it to v.
	 */
	private void setAnimationNotify(View v){
		AnimationSet as = new AnimationSet(true);
		// i runs 0, 2, … 48, making 25 pairs of 100 ms swings (+20° then -20°) about the view's
		// centre. The pairs start 200 ms apart, so the wobble lasts 5000 ms.
		for (int i = 0; i < 50; i = i + 2) { 
		RotateAnimation rotate1 = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		rotate1.setStartOffset(i * 100); 
		rotate1.setDuration(100); 

		RotateAnimation rotate2 = new RotateAnimation(0, -20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		rotate2.setStartOffset(i * 100 + 100); 
		rotate2.setDuration(100); 

		as.addAnimation(rotate1); 
		as.addAnimation(rotate2); 
		}
		 // setAnimation only attaches the set; the following visibility change makes the view
		 // redraw so the set starts.
		 v.setAnimation(as);
		 v.setVisibility(View.GONE);
		 v.setVisibility(View.VISIBLE);
	}
	
}
