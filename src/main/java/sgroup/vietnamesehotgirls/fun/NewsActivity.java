/*
 * Loads an HTML page from the info web service and shows it in a WebView. loadData sets a busy
 * flag and the loading indicator, fetches info id 2 on a background thread, and posts the response
 * to a Handler. The Handler renders the page and clears both the flag and the indicator.
 */
package sgroup.vietnamesehotgirls.fun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import sgroup.vietnamesehotgirls.customs.CustomActivity;
import sgroup.vietnamesehotgirls.webservices.InfoWSObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetInfoByIdResponse;

public class NewsActivity extends CustomActivity {

	private WebView webMain;
	private boolean _isLoading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_news);
	    
	    initData();
	    initComponents();
	    
	    loadData();
	}
	
	@Override
	public void initData() {
		_isLoading = false;
	}

	@Override
	public void initComponents() {
		webMain = (WebView) findViewById(R.id.webMain);
	}

	@Override
	protected void setListeners() {
		
	}
	
	/**
	 * Created with the activity, so it is bound to the main thread's looper, where touching the
	 * WebView is allowed; what 0 marks a finished fetch.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				GetInfoByIdResponse response = (GetInfoByIdResponse) msg.obj;
				// The MIME type carries the charset, so the encoding argument is left null.
				webMain.loadData(response.getValue(), "text/html; charset=UTF-8", null);
				_isLoading = false;
				setLoading(false);
			}
			super.handleMessage(msg);
		};
	};

	private void loadData() {
		// _isLoading blocks a second fetch while one is still running.
		if (!_isLoading) {
			_isLoading = true;
			setLoading(true);
			new Thread(new Runnable() {
	
				@Override
				public void run() {
					CommonResponse response  = InfoWSObject.getInfoById(getApplicationContext(), 2);
					Message msg = mHandler.obtainMessage(0, response);
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}
}
