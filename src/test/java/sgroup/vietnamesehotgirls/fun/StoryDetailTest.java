/*
 * Follows a story from the list to its detail pages: a tap on position 2 of the story list must
 * start StoryDetailActivity with the whole list, and the pager must open at that index with each
 * page's WebView loading the story's content. After a swipe, the feedback menu must start
 * FeedbackActivity naming the story shown.
 */
package sgroup.vietnamesehotgirls.fun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import sgroup.vietnamesehotgirls.AppTestCase;
import sgroup.vietnamesehotgirls.objects.StoryObject;

public class StoryDetailTest extends AppTestCase {

	/** The HTML the page of the story with this id shows, or null while it has none. */
	private static String shown(StoryDetailActivity detail, int id) {
		// Pages are matched by the id in their STORY argument; pages whose view is not created yet
		// are skipped, and the last loadData call is what counts.
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f instanceof StoryDetailFragment && f.getView() != null
					&& ((StoryObject) f.getArguments().getSerializable("STORY")).getId() == id) {
				ShadowWebView.LoadData data = shadowOf((WebView) f.getView().findViewById(R.id.webMain)).getLastLoadData();
				return data == null ? null : data.data;
			}
		}
		return null;
	}

	@Test
	public void tappedStoryOpensLoadsByIdSwipesAndFeedbackNamesTheShownStory() throws Exception {
		PostListActivity posts = Robolectric.buildActivity(PostListActivity.class).setup().get();
		ListView stories = posts.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StoryListFragment)
				.findFirst().get().getView().findViewById(R.id.lstMainList);
		// More than 3 items are needed because the story after the tapped one, index 3, is used
		// too.
		waitFor("the story list", () -> stories.getAdapter().getCount() > 3);
		stories.performItemClick(null, 2, 2);
		Intent tap = shadowOf(posts).getNextStartedActivity();
		assertEquals(StoryDetailActivity.class.getName(), tap.getComponent().getClassName());
		ArrayList<StoryObject> passed = (ArrayList<StoryObject>) tap.getSerializableExtra("STORIES");

		StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, tap).setup().get();
		ViewPager pager = detail.findViewById(R.id.pager);
		// The pager index equals the list position tapped, since the intent carries the whole
		// list.
		assertEquals(2, pager.getCurrentItem());
		ViewGroup strip = detail.findViewById(R.id.pagerTitle);
		// The middle child of the strip is taken as the current page's title; it is read now,
		// before the swipe.
		String opened = ((TextView) strip.getChildAt(1)).getText().toString();
		StoryObject tapped = passed.get(2), next = passed.get(3);
		waitFor("the tapped story", () -> tapped.getContent().equals(shown(detail, tapped.getId())));

		pager.setCurrentItem(3);
		waitFor("the next story", () -> next.getContent().equals(shown(detail, next.getId())));
		assertEquals(tapped.getTitle() + " " + next.getTitle(), opened + " " + ((TextView) strip.getChildAt(1)).getText());
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_feedback));
		Intent feedback = shadowOf(detail).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		// FEEDBACK must be 2; a missing extra would give 0.
		assertEquals(2, feedback.getIntExtra("FEEDBACK", 0));
		assertEquals(detail.getString(R.string.story_value) + " " + next.getId(), feedback.getStringExtra("CONTENT"));
	}
}
