/*
 * Shows two tabbed pages, albums and stories, in a pager. The TYPE extra (the ordinal of NORMAL or
 * FAVOURITE) is passed to both fragments, and FAVOURITE also sets the action bar title. Action-bar
 * tabs and the pager are kept in step in both directions, and the refresh menu item reloads only
 * the page on screen. onCreate must fetch the action bar before initData, because initData may set
 * its title.
 */
package sgroup.vietnamesehotgirls.fun;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import sgroup.vietnamesehotgirls.adapters.PostlistPagerAdapter;
import sgroup.vietnamesehotgirls.customs.CustomActivity;
import sgroup.vietnamesehotgirls.customs.HomePageFragment;

public class PostListActivity extends CustomActivity {

	/**
	 * Passed between screens as its ordinal int, not as the enum itself.
	 */
	public static enum TYPE {
		NORMAL, FAVOURITE
	};
	
	private ActionBar _actionBar;
	private int _currentType;
	private HomePageFragment[] _fragments;
	private String[] _titles;
	private ViewPager _pager;
	private PostlistPagerAdapter _pagerAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postlist);
		_actionBar = getActionBar();
		_actionBar.setDisplayHomeAsUpEnabled(true);
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		initData();
		initComponents();
		setListeners();
		initAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_postlist, menu);
		return true;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing extra defaults to NORMAL's ordinal, 0.
		_currentType = intent.getIntExtra("TYPE", TYPE.NORMAL.ordinal());
		_titles = new String[2];
		_titles[0] = getString(R.string.album_title);
		_titles[1] = getString(R.string.story_title);
		
		// A single Bundle is shared as the arguments of both fragments.
		Bundle type = new Bundle();
		type.putInt("TYPE", _currentType);
		_fragments = new HomePageFragment[2];
		_fragments[0] = new AlbumListFragment();
		_fragments[0].setTitle(_titles[0]);
		_fragments[0].setArguments(type);
		
		_fragments[1] = new StoryListFragment();
		_fragments[1].setTitle(_titles[1]);
		_fragments[1].setArguments(type);
		
		if (_currentType == TYPE.FAVOURITE.ordinal()){
			_actionBar.setTitle(getString(R.string.title_fav));
		}
	}

	@Override
	protected void initComponents() {
		_pager = (ViewPager) findViewById(R.id.pager);
        _pagerAdapter = new PostlistPagerAdapter(getSupportFragmentManager(),_fragments);
        _pager.setAdapter(_pagerAdapter);
        // Tabs are added in fragment order, so a tab's position equals its page index, and
        // selecting a tab moves the pager to that page.
        for(int i=0;i<_fragments.length;i++){
            _actionBar.addTab(_actionBar.newTab().setText(_titles[i]).setTabListener(new ActionBar.TabListener() {
				
				@Override
				public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
					
				}
				
				@Override
				public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
					_pager.setCurrentItem(tab.getPosition());
				}
				
				@Override
				public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
					
				}
			}));
        }
        // Swiping the pager selects the matching tab, which closes the loop with the tab listener.
        _pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        	@Override
        	public void onPageSelected(int position) {
        		_actionBar.setSelectedNavigationItem(position);
        	}
		});
	}

	@Override
	protected void setListeners() {

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Refreshes only the fragment at the current pager index.
			_pagerAdapter.refreshData(_pager.getCurrentItem());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


}
