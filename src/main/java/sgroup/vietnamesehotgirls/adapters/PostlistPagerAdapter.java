/*
 * Fragment pager over a fixed array of home page fragments supplied by the caller; page count and
 * titles come from that array, and refreshData forwards to the fragment at an index.
 */
package sgroup.vietnamesehotgirls.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import sgroup.vietnamesehotgirls.customs.HomePageFragment;

public class PostlistPagerAdapter extends FragmentPagerAdapter {
	HomePageFragment[] _fragments;

	public PostlistPagerAdapter(FragmentManager fm, HomePageFragment[] fragments) {
		super(fm);
		_fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the caller's existing instance rather than creating one.
		return _fragments[position];
	}

	@Override
	public int getCount() {
		return _fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return _fragments[position].getTitle();
	}

	public void refreshData(int index) {
		_fragments[index].refreshData();
	}

}
