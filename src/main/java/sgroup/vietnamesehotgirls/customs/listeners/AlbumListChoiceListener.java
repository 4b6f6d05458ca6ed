/*
 * Drives the contextual action bar for a list of albums. The row whose check state changed most
 * recently becomes the one album the menu acts on. Depending on the list type fixed at
 * construction, the favourite item either saves that album to the local albums table through
 * AlbumDAO, or deletes it there and from the shared adapter so the row disappears at once. The
 * feedback item opens FeedbackActivity about that album.
 */
package sgroup.vietnamesehotgirls.customs.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import sgroup.vietnamesehotgirls.adapters.AlbumsAdapter;
import sgroup.vietnamesehotgirls.dao.AlbumDAO;
import sgroup.vietnamesehotgirls.fun.FeedbackActivity;
import sgroup.vietnamesehotgirls.fun.PostListActivity;
import sgroup.vietnamesehotgirls.fun.R;
import sgroup.vietnamesehotgirls.objects.AlbumObject;

public class AlbumListChoiceListener implements AbsListView.MultiChoiceModeListener{
	
	private AlbumsAdapter _adapter;
	private Context _context;
	/**
	 * Set on every check change, whether the row was checked or unchecked. With several rows
	 * checked, only the last one toggled is used. It stays null until the first toggle, and the
	 * favourite action checks for that.
	 */
	private AlbumObject _album;
	private int _currentType;
	
	public AlbumListChoiceListener(Context context,
			AlbumsAdapter ad,int currentType) {
		_context = context;
		_adapter = ad;
		_currentType=currentType;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {      		
    		case R.id.menu_favorite:
    			if (_album != null){
    				if(_currentType==PostListActivity.TYPE.NORMAL.ordinal()){
    					setFavourite(_album);
    				}
    				else if(_currentType == PostListActivity.TYPE.FAVOURITE.ordinal()){
    					setUnfavourite(_album);
    				}
    			}
    			break;
    		case R.id.menu_feedback:
    			Intent i = new Intent(_context, FeedbackActivity.class);
    			i.putExtra("FEEDBACK", 1);
    			i.putExtra("CONTENT", _context.getString(R.string.album_value)+" " + _album.getId());
    			_context.startActivity(i);
    			break;
    		default:
    			// Unknown ids return false, so the click is not reported as handled here.
    			returnValue = false;
    			break;
		}
		return returnValue;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		final MenuInflater inflater = mode.getMenuInflater();
		if(_currentType==PostListActivity.TYPE.NORMAL.ordinal()){
			inflater.inflate(R.menu.fragment_albumlist, menu);
		}
		else if(_currentType == PostListActivity.TYPE.FAVOURITE.ordinal()){
			inflater.inflate(R.menu.fragment_albumlist_fav, menu);
		}
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false means the menu built in onCreateActionMode is left unchanged when the
		// mode is refreshed.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
			boolean checked) {
		_album = (AlbumObject) _adapter.getItem(position);
		mode.setTitle(_album.getId()+"-"+_album.getTitle());
	}
	private void setFavourite(AlbumObject album){
		AlbumDAO dao = new AlbumDAO(_context);
		long result = dao.addAlbum(album);
		// Any result other than -1 counts as a saved row and shows a short toast. A result of -1
		// gives no feedback at all.
		if(result != -1){
			Toast.makeText(_context, "Đã lưu vào mục ưa thích!", Toast.LENGTH_SHORT).show();
		}
	}
	private void setUnfavourite(AlbumObject album){
		AlbumDAO dao = new AlbumDAO(_context);
		dao.deleteAlbum(album.getId());
		_adapter.delete(album);
	}
}
