/*
 * Gives each pager page a title string kept in the fragment and makes subclasses reload their data
 * in refreshData.
 */
package sgroup.vietnamesehotgirls.customs;

/**
 * A titled page of the post list pager that can reload its data.
 */
public abstract class HomePageFragment extends CustomFragment {

	private String _title;

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public abstract void refreshData();
}
