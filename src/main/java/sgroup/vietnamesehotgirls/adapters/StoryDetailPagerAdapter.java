/*
 * State-saving fragment pager that creates a new story fragment for each position and passes it
 * the story as a serializable argument under the key STORY. Page titles come from each story.
 */
package sgroup.vietnamesehotgirls.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.fun.StoryDetailFragment;
import sgroup.vietnamesehotgirls.objects.StoryObject;

public class StoryDetailPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<StoryObject> _data;

	public StoryDetailPagerAdapter(FragmentManager fm) {
		super(fm);
		_data = new ArrayList<StoryObject>();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new StoryDetailFragment();
		Bundle args = new Bundle();
		// Storing the story in the arguments lets the fragment get it back when the framework
		// recreates it.
		args.putSerializable("STORY", _data.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return _data.get(position).getTitle();
	}

	public void setData(ArrayList<StoryObject> stories) {
		_data = stories;
		this.notifyDataSetChanged();
	}
}
