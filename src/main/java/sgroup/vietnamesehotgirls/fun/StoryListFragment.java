/*
 * Shows a list of stories that is filled one page at a time: for the normal type each page comes
 * from the story web service, and otherwise the whole list is read once from the local story
 * store. onCreateView builds the list, hooks up the click, multi-choice and scroll listeners and
 * starts the first load. loadData fetches on a background thread and posts the result to mHandler,
 * which appends it to the adapter on the handler's thread. These steps share _isLoading,
 * _currentPage and _totalPage: the flag keeps only one fetch running, and the page pair decides
 * when scrolling asks for more.
 */
package sgroup.vietnamesehotgirls.fun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.adapters.StoriesAdapter;
import sgroup.vietnamesehotgirls.customs.HomePageFragment;
import sgroup.vietnamesehotgirls.customs.listeners.StoryListChoiceListener;
import sgroup.vietnamesehotgirls.dao.StoryDAO;
import sgroup.vietnamesehotgirls.webservices.StoryWSObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetStoryListResponse;

public class StoryListFragment extends HomePageFragment implements OnItemClickListener,OnScrollListener{

	private ListView _lstMainList;
	private StoriesAdapter _adapter;
	private int _currentPage;
	private int _currentType;
	private int _totalPage;
	/**
	 * Set before a fetch starts and cleared only when mHandler gets its reply, so requests never
	 * overlap.
	 */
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
		View view = inflater.inflate(R.layout.fragment_storylist, container, false);
		initComponents(view);
		setListeners();
		
		loadData();
		return view;
	}
	

	@Override
	protected void initData() {
		Bundle args = getArguments();
		// Without a TYPE argument the fragment behaves as the normal, web-paged list.
		_currentType = args.getInt("TYPE", PostListActivity.TYPE.NORMAL.ordinal());
		_currentPage = 0;
		_totalPage = 0;
		_isLoading = false;				
	}

	@Override
	protected void initComponents(View v) {
		_lstMainList = (ListView)v.findViewById(R.id.lstMainList);
		_adapter = new StoriesAdapter(getActivity());
		// A new view starts with an empty list, so paging starts again from page 1.
		_currentPage = 0;
		_totalPage = 0;
		_lstMainList.setAdapter(_adapter);		
	}

	@Override
	protected void setListeners() {
		_lstMainList.setOnItemClickListener(this);
		
		_lstMainList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		_lstMainList.setMultiChoiceModeListener(new StoryListChoiceListener(getActivity(), _adapter, _currentType));
		_lstMainList.setOnScrollListener(this);
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
		// The detail screen gets every loaded story plus the tapped index, so it can move between
		// them.
		intent.putExtra("STORIES", _adapter.getData());
		intent.putExtra("STORY_POS", position);
		startActivity(intent);
		
	}
	
	private void loadData(){
		if (!_isLoading)
		{
			_isLoading = true;
			setLoading(true);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(_currentType == PostListActivity.TYPE.NORMAL.ordinal()){
						// The page asked for is one past the last page received, so the first call
						// asks for page 1.
						CommonResponse response = StoryWSObject.getStoryList(getActivity(), _currentPage+1);
						Message msg = mHandler.obtainMessage(0, response);
						mHandler.sendMessage(msg);
					}else{
						StoryDAO dao = new StoryDAO(getActivity());
						Message msg = mHandler.obtainMessage(1, dao.getStories());
						mHandler.sendMessage(msg);
					}
				}
			}).start();				
		}		
	}
	
	@Override
	public void refreshData() {
		// No refresh while a page is loading, as its reply would land in the cleared list.
		if (_isLoading)
			return;
		_adapter.clear();
		initData();
		loadData();		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//Fetch next data		
		boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
		
		// For the local list both page counters stay 0, so scrolling never reloads it; for the web
		// list paging stops once the last received page equals the total.
		if (loadMore && _currentPage != _totalPage){
			loadData();
		}		
	}
	
	/**
	 * Created with the fragment, so replies run on the thread that built it and adapter changes
	 * happen there; what 0 carries a web response and what 1 a local list.
	 */
	private final Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) // DOWNLOAD INFO
			{
				GetStoryListResponse response = (GetStoryListResponse)msg.obj;
				_currentPage = response.getCurrentPage();
				_totalPage = response.getTotalPage();
				_adapter.addData(response.getStories());
				_isLoading = false;
				setLoading(false);
			}
			else if (msg.what == 1)
			{
				_adapter.addData((ArrayList)msg.obj);
				_isLoading = false;
				setLoading(false);
			}
			super.handleMessage(msg);
		}
	};
}
