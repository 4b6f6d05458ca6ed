/*
 * Shows a single-choice list of feedback categories above a text box, and sends the typed text
 * with the checked category when the send menu item is tapped. onCreate picks the category array
 * from the launching intent's FEEDBACK extra before building the views, so initData must run
 * before initComponents, which reads the adapter it creates. Sending runs on a worker thread, and
 * its response comes back through mHandler on the main thread to show a toast and, on success,
 * close the screen. _isLoading is set before the thread starts and cleared in the handler, so only
 * one send is in flight at a time.
 */
package sgroup.vietnamesehotgirls.fun;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import sgroup.vietnamesehotgirls.customs.CustomActivity;
import sgroup.vietnamesehotgirls.webservices.FeedbackWSObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;

public class FeedbackActivity extends CustomActivity {
	// Define UI
	private ListView _lstMainList;
	private EditText _txtContent;
	// Define other
	private ArrayAdapter<String> _adapter;
	private String[] _feedbackItems;
	private String _feedbackContent;
	/**
	 * Category set from the FEEDBACK extra: 0, 1 and 2 select the app, album and story arrays, and
	 * a missing extra gives 0.
	 */
	private int _feedbackTypes;
	private ActionBar _actionBar;
	/**
	 * True from the moment a send starts until its response has been handled;
	 * onOptionsItemSelected ignores send taps while it is set.
	 */
	private volatile boolean _isLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		_actionBar = getActionBar();
		_actionBar.setDisplayHomeAsUpEnabled(true);
		initData();
		initComponents();
		setListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_feedback, menu);
		return true;
	}

	@Override
	protected void initData() {
		setLoading(false);
		Intent i = getIntent();
		_feedbackTypes = i.getIntExtra("FEEDBACK", 0);
		// Optional text used to prefill the content box.
		_feedbackContent = i.getStringExtra("CONTENT");
		switch (_feedbackTypes) {
		case 0:
			_feedbackItems = getResources().getStringArray(
					R.array.array_app_feedback);
			break;

		case 1:
			_feedbackItems = getResources().getStringArray(
					R.array.array_album_feedback);
			break;
		case 2:
			_feedbackItems = getResources().getStringArray(
					R.array.array_story_feedback);
			break;

		default:
			break;
		}
		_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice,
				_feedbackItems);
	}

	@Override
	protected void initComponents() {
		_lstMainList = (ListView) findViewById(R.id.lstMainList);
		_lstMainList.setAdapter(_adapter);
		_lstMainList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_lstMainList
				.setItemChecked((_adapter.getCount() - 1), true);
		_txtContent = (EditText) findViewById(R.id.txtContent);
		_txtContent.setText(_feedbackContent);
	}

	@Override
	protected void setListeners() {
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// msg.obj is the response the worker thread passed to obtainMessage.
			CommonResponse response = (CommonResponse) msg.obj;
			if (response.hasError()) {
				Toast.makeText(getApplicationContext(),
						response.getErrorCode().getErrMsg(), Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.alert_send_feedback_success),
						Toast.LENGTH_SHORT).show();
				// On error the screen stays open with the text intact so the user can try again;
				// either way the loading state is cleared below.
				finish();
			}
			_isLoading = false;
			setLoading(false);
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_send:
			// The trimmed text must have at least 5 characters; for example "  ab  " trims to 2
			// and is rejected with a toast, while "hello" passes.
			if (_txtContent.getText().toString().trim().isEmpty()
					|| (_txtContent.getText().toString().trim().length() < 5)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.validation_alert_content_leng),
						Toast.LENGTH_SHORT).show();
			} else if (!_isLoading) {
				// A tap while the feedback is being sent sends nothing more.
				_isLoading = true;
				setLoading(true);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs the network call off the main thread, reading the text box and the
						// checked category from this worker thread.
						CommonResponse response = FeedbackWSObject
								.addFeedback(
										getApplicationContext(),
										_txtContent.getText().toString().trim(),
										_adapter.getItem(_lstMainList
												.getCheckedItemPosition()));
						// Wraps the response with what 0; mHandler delivers it on the main thread
						// where it was created.
						Message msg = mHandler.obtainMessage(0, response);
						mHandler.sendMessage(msg);
					}
				}).start();

			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
