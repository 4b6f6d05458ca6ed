/*
 * Shows the photos of one album in a grid, taking the album and list type from the launching
 * intent. Photos are fetched from the web service on a background AsyncTask. Tapping a photo opens
 * ImageDetailActivity with the whole photo list and the tapped index. The options menu offers
 * refresh, feedback and a favourite toggle: for NORMAL it saves the album locally, and for any
 * other type it deletes the album and finishes with RESULT_OK, carrying the album back so the
 * album list can drop its row.
 */
package sgroup.vietnamesehotgirls.fun;

import android.app.ActionBar;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import sgroup.vietnamesehotgirls.adapters.PhotosAdapter;
import sgroup.vietnamesehotgirls.customs.CustomActivity;
import sgroup.vietnamesehotgirls.dao.AlbumDAO;
import sgroup.vietnamesehotgirls.helpers.StackImageLoaderSingleton;
import sgroup.vietnamesehotgirls.objects.AlbumObject;
import sgroup.vietnamesehotgirls.webservices.AlbumWSObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetPhotosByAlbumIdResponse;

public class AlbumDetailActivity extends CustomActivity  implements
		AdapterView.OnItemClickListener{

	private ActionBar _actionBar ;
	private GridView _grvPhoto;
	private PhotosAdapter _adapter;
	private AlbumObject _album;
	private LoadDataTask _loadDataTask ;
	private int _currentType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_album_detail);
		_actionBar = getActionBar();
		_actionBar.setDisplayHomeAsUpEnabled(true);
		// initData must run before initComponents, which reads the album title. The adapter must
		// also exist before loadData, so the task's result has somewhere to go.
		initData();
		initComponents();
		setListeners();
		loadData();
		initAds();
	}
	@Override
	protected void initData() {
		Intent i = this.getIntent();
		_album = (AlbumObject) i.getSerializableExtra("ALBUM");
		// Without a TYPE extra the screen behaves as a normal album rather than a favourite.
		_currentType = i.getIntExtra("TYPE", PostListActivity.TYPE.NORMAL.ordinal());
		_loadDataTask = new LoadDataTask();
	}

	@Override
	protected void initComponents() {
		_grvPhoto = (GridView) findViewById(R.id.grvPhoto) ;
		_adapter = new PhotosAdapter(this);
		_grvPhoto.setAdapter(_adapter);
		_actionBar.setTitle(_album.getTitle());
	}

	@Override
	protected void setListeners() {
		_grvPhoto.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		_adapter.notifyDataSetChanged();
		super.onResume();
	}
	@Override
	public void onPause() {
		// Pending image downloads are dropped whenever the screen leaves the foreground. Cached
		// images in the PhotosAdapter group are freed only on stop.
		StackImageLoaderSingleton.getInstance(this).clearDownloadQueue();
		super.onPause();
	}
	@Override
	public void onStop() {
		StackImageLoaderSingleton.getInstance(this).clearCacheByGroup("PhotosAdapter");
		super.onStop();
	}
	private void loadData(){
		try {
			setLoading(true);
			// an AsyncTask can only run once, so each load needs a fresh task
			_loadDataTask = new LoadDataTask();
			_loadDataTask.execute(_album.getId());
		} catch (Exception e) {
			// If starting the task throws, the loading indicator is turned off so it does not stay
			// on.
			setLoading(false);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, ImageDetailActivity.class);
		i.putExtra("PHOTOS", _adapter.getData());
		i.putExtra("PHOTO_POS", position);
		this.startActivity(i);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(_currentType==PostListActivity.TYPE.NORMAL.ordinal()){	
			getMenuInflater().inflate(R.menu.acitivity_albumdetail, menu);
		}else{
			getMenuInflater().inflate(R.menu.acitivity_albumdetail_fav, menu);
			
		}
		
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.menu_feedback:
			Intent i = new Intent(this, FeedbackActivity.class);
			i.putExtra("FEEDBACK", 1);
			i.putExtra("CONTENT", getString(R.string.album_value)+" " + _album.getId());
			this.startActivity(i);
			break;
		case R.id.menu_refresh:
			loadData();
			break;
		case R.id.menu_favorite:
			if(_currentType==PostListActivity.TYPE.NORMAL.ordinal()){
				setFavourite();
			}else{
				setUnfavourite();
			}
			break;
		default:
	        returnValue = super.onOptionsItemSelected(item);
	        break;
	    }
	    return returnValue;
	}
	private void setFavourite(){
		AlbumDAO dao = new AlbumDAO(this);
		long result = dao.addAlbum(_album);
		if(result != -1){
			Toast.makeText(this, getString(R.string.alert_save_favourite_success), Toast.LENGTH_SHORT).show();
		}
	}
	private void setUnfavourite(){
		AlbumDAO dao = new AlbumDAO(this);
		dao.deleteAlbum(_album.getId());
		// The result carries the removed album back to AlbumListFragment.onActivityResult, which
		// deletes it from its adapter.
		Intent r = new Intent();
		r.putExtra("ALBUM", _album);
		this.setResult(RESULT_OK, r);
		finish();
	}
	private class LoadDataTask extends AsyncTask<Integer, Object, CommonResponse>{
		
		@Override
		protected CommonResponse doInBackground(Integer... params) {			
			// Runs off the UI thread; params[0] is the album id passed to execute.
			return AlbumWSObject.getPhotosByAlbumId(getApplicationContext(), params[0]);
		}
		
		@Override
		protected void onPostExecute(CommonResponse result) {
			super.onPostExecute(result);
			setLoading(false);
			GetPhotosByAlbumIdResponse response = (GetPhotosByAlbumIdResponse) result;
			// Runs on the UI thread. The photo list replaces the grid's data through setData
			// rather than being appended.
			_adapter.setData(response.getPhotos());
		}
	}
}
