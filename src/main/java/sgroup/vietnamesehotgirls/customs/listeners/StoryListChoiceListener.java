/*
 * Runs the contextual action bar for a list of stories, in the same way as the album version. The
 * most recently toggled row is the one story acted on. The list type chosen at construction
 * selects both the inflated menu and whether the favourite item saves or removes. Saving goes to
 * the local stories table via StoryDAO; removing deletes from that table and from the shared
 * adapter, so the list updates without a reload.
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

import sgroup.vietnamesehotgirls.adapters.StoriesAdapter;
import sgroup.vietnamesehotgirls.dao.StoryDAO;
import sgroup.vietnamesehotgirls.fun.FeedbackActivity;
import sgroup.vietnamesehotgirls.fun.PostListActivity;
import sgroup.vietnamesehotgirls.fun.R;
import sgroup.vietnamesehotgirls.objects.StoryObject;

public class StoryListChoiceListener implements AbsListView.MultiChoiceModeListener{

	private StoriesAdapter _adapter;
	private Context _context;
	/**
	 * Replaced on each check change, checked or unchecked, so only the last toggled story is acted
	 * on.
	 */
	private StoryObject _story;
	private int _currentType;
	
	public StoryListChoiceListener(Context context,
			StoriesAdapter ad,int currentType) {
		_context = context;
		_adapter = ad;
		_currentType=currentType;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
    		case R.id.menu_favorite:
    			if (_story != null){
    				if(_currentType==PostListActivity.TYPE.NORMAL.ordinal()){
    					setFavourite(_story);
    				}
    				else if(_currentType == PostListActivity.TYPE.FAVOURITE.ordinal()){
    					setUnfavourite(_story);
    				}
    			}
    			break;
    		case R.id.menu_feedback:
    			Intent i = new Intent(_context,FeedbackActivity.class);
    			// Feedback kind 2 marks a story; the album listener sends 1 for albums.
    			i.putExtra("FEEDBACK", 2);
    			i.putExtra("CONTENT", "story "+_story.getId());
    			_context.startActivity(i);
    			break;
    		default:
    			returnValue = false;
    			break;
		}
		return returnValue;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		final MenuInflater inflater = mode.getMenuInflater();
		if(_currentType==PostListActivity.TYPE.NORMAL.ordinal()){
			inflater.inflate(R.menu.fragment_storylist, menu);
		}
		else if(_currentType== PostListActivity.TYPE.FAVOURITE.ordinal()){
			inflater.inflate(R.menu.fragment_storylist_fav, menu);
		}
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false leaves the menu built in onCreateActionMode as it is.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		_story = (StoryObject) _adapter.getItem(position);
		// The title joins id and title, so story 42 titled Rain shows as 42-Rain.
		mode.setTitle(_story.getId()+"-"+_story.getTitle());
	}
	private void setFavourite(StoryObject story){
		StoryDAO dao = new StoryDAO(_context);
		long result = dao.addStory(story);
		if(result!=-1){
			Toast.makeText(_context, "Đã lưu vào mục ưa thích!", Toast.LENGTH_SHORT).show();
		}
	}
	private void setUnfavourite(StoryObject story){
		StoryDAO dao = new StoryDAO(_context);
		dao.deleteStory(story.getId());
		// Removing the story from the adapter as well keeps the favourites list in step with the
		// table without reloading it.
		_adapter.delete(story);
	}
}
