/*
 * Shows a pager of stories passed in by intent, opening at STORY_POS, with one page per story
 * built by the adapter. A page listener keeps _pos on the visible story. The feedback menu item
 * opens FeedbackActivity with type 2 and that story's id.
 */
package sgroup.vietnamesehotgirls.fun;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.adapters.StoryDetailPagerAdapter;
import sgroup.vietnamesehotgirls.customs.CustomActivity;
import sgroup.vietnamesehotgirls.objects.StoryObject;

public class StoryDetailActivity extends CustomActivity {

	private ArrayList<StoryObject> _stories;
	/**
	 * Starts from STORY_POS (0 if absent), then is updated on every page change.
	 */
	private int _pos;
	private StoryDetailPagerAdapter _pagerAdapter;
	private ViewPager _pager;
	private ActionBar _actionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_story_detail);
	    _actionBar = getActionBar();
		_actionBar.setDisplayHomeAsUpEnabled(true);
	    initData();
	    initComponents();
	    setListeners();
	    initAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_storydetail, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_feedback:
			Intent intent = new Intent(this, FeedbackActivity.class);
			intent.putExtra("FEEDBACK", 2);
			// The content is the story label, a space and the story's id; unlike photos, it has no
			// H_ prefix.
			intent.putExtra("CONTENT", getString(R.string.story_value) + " " + String.valueOf(_stories.get(_pos).getId()));
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	@Override
	protected void initData() {
		Intent i = getIntent();
		_stories = (ArrayList<StoryObject>) i.getSerializableExtra("STORIES");
		_pos = i.getIntExtra("STORY_POS", 0);
	}

	@Override
	protected void initComponents() {
		_pager = (ViewPager) findViewById(R.id.pager);
		_pagerAdapter = new StoryDetailPagerAdapter(getSupportFragmentManager());
		_pagerAdapter.setData(_stories);
		_pager.setAdapter(_pagerAdapter);
		_pager.setCurrentItem(_pos);
		// Keeps one story page on each side of the visible one alive.
		_pager.setOffscreenPageLimit(1);
	}

	@Override
	protected void setListeners() {
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps _pos on the visible story, so the feedback action targets it.
				_pos = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
}
