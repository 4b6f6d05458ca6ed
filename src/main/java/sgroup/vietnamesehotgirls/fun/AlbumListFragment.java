/*
 * Lists albums either page by page from the web service, for the NORMAL type, or all at once from
 * the local favourites table, for any other type. Each load runs on a plain thread that posts its
 * result to a Handler. The Handler updates the adapter and the page counters and clears the
 * loading flag. Scrolling to the bottom asks for the next page until the current page equals the
 * total. Tapping an album opens AlbumDetailActivity for a result, so an unfavourited album can be
 * removed from this list.
 */
package sgroup.vietnamesehotgirls.fun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.adapters.AlbumsAdapter;
import sgroup.vietnamesehotgirls.customs.HomePageFragment;
import sgroup.vietnamesehotgirls.customs.listeners.AlbumListChoiceListener;
import sgroup.vietnamesehotgirls.dao.AlbumDAO;
import sgroup.vietnamesehotgirls.helpers.StackImageLoaderSingleton;
import sgroup.vietnamesehotgirls.objects.AlbumObject;
import sgroup.vietnamesehotgirls.webservices.AlbumWSObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetAlbumListResponse;

public class AlbumListFragment extends HomePageFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private ListView _lstMainList;
	private AlbumsAdapter _adapter;
	private int _currentType;
	/**
	 * True from the start of a load until the Handler gets its reply. While it is set, loadData
	 * does nothing and refreshData returns early.
	 */
	private boolean _isLoading;
	private int _totalPage;
	private int _currentPage;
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
		View view = inflater.inflate(R.layout.fragment_albumlist, container,false);
		initComponents(view);
		setListeners();
		loadData();
		return view;
	}
	@Override
	protected void initData() {
		Bundle intent = getArguments();
		// Arguments must be set before onCreate; a missing TYPE key falls back to NORMAL.
		_currentType = intent.getInt("TYPE", PostListActivity.TYPE.NORMAL.ordinal());
		_currentPage = 0;
		_totalPage = 0;
		_isLoading = false;
	}

	@Override
	protected void initComponents(View v) {
		_lstMainList = (ListView) v.findViewById(R.id.lstMainList) ;
		_adapter = new AlbumsAdapter(getActivity());
		// A new view starts with an empty list, so paging starts again from page 1.
		_currentPage = 0;
		_totalPage = 0;
		_lstMainList.setAdapter(_adapter);
	}

	@Override
	protected void setListeners() {
		_lstMainList.setOnItemClickListener(this);
		_lstMainList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		_lstMainList.setMultiChoiceModeListener(new AlbumListChoiceListener(getActivity(), _adapter, _currentType));
		_lstMainList.setOnScrollListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		Intent i = new Intent(getActivity(), AlbumDetailActivity.class);
		i.putExtra("ALBUM", (AlbumObject) _adapter.getItem(position));
		i.putExtra("TYPE", _currentType);
		this.startActivityForResult(i, 1111);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AlbumDetailActivity sets RESULT_OK when it unfavourites an album. The album it returns
		// is then removed from the adapter, and 1111 matches the code used in onItemClick.
		if(resultCode == Activity.RESULT_OK && requestCode == 1111){
			_adapter.delete((AlbumObject)data.getSerializableExtra("ALBUM"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Receives the loader thread's reply on the thread whose looper this Handler was built with,
	 * so adapter changes happen there. A what of 0 carries a page response, and a what of 1
	 * carries a favourites list.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				GetAlbumListResponse response = (GetAlbumListResponse) msg.obj;
				// Page counters come from the server reply, so the next request asks for
				// currentPage + 1.
				_currentPage = response.getCurrentPage();
				_totalPage = response.getTotalPage();
				_adapter.addData(response.getAlbums());		
				_isLoading = false;
				setLoading(false);
			}else if(msg.what == 1){		
				// Favourites never change the page counters, which stay at 0 and 0, so onScroll
				// never asks for more.
				_adapter.addData((ArrayList<AlbumObject>)msg.obj);
				_isLoading = false;
				setLoading(false);
			}
			
			super.handleMessage(msg);
		}
	};
	private void loadData(){
		if(!_isLoading){
			_isLoading = true;
			setLoading(true);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(_currentType == PostListActivity.TYPE.NORMAL.ordinal()){
						// Requests the page after the last one shown, so after page 2 it asks for
						// page 3.
						CommonResponse response = AlbumWSObject.getAbumList(getActivity(), _currentPage + 1);
						Message msg = mHandler.obtainMessage(0,response);
						mHandler.sendMessage(msg);
					}else{
						// Reads every saved album in one query, with no paging.
						AlbumDAO dao = new AlbumDAO(getActivity());
						Message msg = mHandler.obtainMessage(1, dao.getAlbums());
						mHandler.sendMessage(msg);
					}
				}
			}).start();	
		}
	}
	@Override
	public void refreshData() {	
		// No refresh while a page is loading, as its reply would land in the cleared list.
		if(_isLoading){
			return;
		}
		if(_adapter != null){
			_adapter.clear();
		}
		// initData resets both page counters to 0, so the reload starts again at page 1.
		initData();
		loadData();
	}
	
	@Override
	public void onResume() {		
		_adapter.notifyDataSetChanged();
		super.onResume();
	}	
	@Override
	public void onPause() {
		StackImageLoaderSingleton.getInstance(getActivity()).clearDownloadQueue();
		super.onPause();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {	
		// True when the last row is on screen, for example first 7 + visible 3 = total 10. An
		// empty list gives 0 + 0 = 0, but the counters are then 0 and 0, so only the load from
		// onCreateView runs.
		boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
		if(loadMore && _currentPage != _totalPage){
			loadData( );					
		}
	}
	
}
