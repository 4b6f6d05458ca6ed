/*
 * Shows one story's full HTML in a WebView. onCreate reads the StoryObject from the STORY
 * argument. Each onCreateView inflates the layout and starts a background fetch of that story by
 * id. The Handler then replaces _story with the fetched story and renders its content, while a
 * busy flag and the loading indicator cover the fetch.
 */
package sgroup.vietnamesehotgirls.fun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import sgroup.vietnamesehotgirls.customs.CustomFragment;
import sgroup.vietnamesehotgirls.objects.StoryObject;
import sgroup.vietnamesehotgirls.webservices.StoryWSObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetStoryByIdResponse;

public class StoryDetailFragment extends CustomFragment {

	private StoryObject _story;
	private WebView webMain;
	private boolean _isLoading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    initData();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_story_detail, container, false);
	    initComponents(view);
	    setListeners();
	    // Runs on every view creation, so a page whose view is rebuilt fetches again, unless a
	    // fetch is still running.
	    loadData();
	    return view;
	}
	
	@Override
	protected void initData() {
		// Only this object's id is read before the fetch; the whole object is replaced once the
		// response arrives.
		_story  = (StoryObject) getArguments().getSerializable("STORY");
		_isLoading = false;
	}

	@Override
	protected void initComponents(View v) {
		webMain = (WebView) v.findViewById(R.id.webMain);
		// Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
		webMain.getSettings().setBuiltInZoomControls(true);  
		webMain.getSettings().setDisplayZoomControls(false);   
	}

	@Override
	protected void setListeners() {
		
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; message 0 carries the
	 * fetched story, which is stored and rendered.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				GetStoryByIdResponse response = (GetStoryByIdResponse) msg.obj;
				_story = response.getStory();
				webMain.loadData(_story.getContent(), "text/html; charset=UTF-8", null);
				_isLoading = false;
				setLoading(false);
			}
			super.handleMessage(msg);
		};
	};

	private void loadData() {
		if (!_isLoading) {
			_isLoading = true;
			setLoading(true);
			new Thread(new Runnable() {
	
				@Override
				public void run() {
					CommonResponse response  = StoryWSObject.getStoryById(getActivity(), _story.getId());
					Message msg = mHandler.obtainMessage(0, response);
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}

}
