/*
 * Tests of the post list opened from the home buttons: album and story tabs kept in step with the
 * ViewPager, page-by-page loading as a list is scrolled, refresh of the shown tab only, thumbnail
 * caching, and the album detail screen with its refresh and feedback. The static helpers open a
 * list from home, find a fragment's ListView and reduce rows to ids, and are package-visible so
 * other tests here can reuse them. One test sends the app through a local proxy that logs every
 * request path, to check which pages are asked for and in what order.
 */
package sgroup.vietnamesehotgirls.fun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import sgroup.vietnamesehotgirls.AppTestCase;
import sgroup.vietnamesehotgirls.adapters.PhotosAdapter;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;
import sgroup.vietnamesehotgirls.objects.AlbumObject;
import sgroup.vietnamesehotgirls.objects.StoryObject;

public class PostListTest extends AppTestCase {

	/** Home's btnPosts or btnFavourite, then the post list it starts. */
	static PostListActivity open(int button) {
		// The agreement flag is stored first so home starts no terms screen and the next recorded
		// intent is the post list.
		UserProfileSingleton.getConfig(context()).setAgree(true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(button).performClick();
		return Robolectric.buildActivity(PostListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static ListView list(PostListActivity posts, Class<?> type) {
		// The first fragment of the given class held by the support fragment manager is used, and
		// its view must already exist. When none matches, the test fails with the class as its
		// message.
		for (Fragment f : posts.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.lstMainList);
			}
		}
		throw new AssertionError(type);
	}

	static List<Integer> ids(List<?> items) {
		List<Integer> ids = new ArrayList<>();
		for (Object item : items) {
			// Any item that is not an AlbumObject is cast to StoryObject, so a list of other items
			// throws ClassCastException.
			ids.add(item instanceof AlbumObject ? ((AlbumObject) item).getId() : ((StoryObject) item).getId());
		}
		return ids;
	}

	static List<Integer> ids(ListView list) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			items.add(list.getItemAtPosition(i));
		}
		return ids(items);
	}

	private static List<Integer> range(int last) {
		// range(3) gives [1, 2, 3], matching ids that start at 1.
		return IntStream.rangeClosed(1, last).boxed().collect(Collectors.toList());
	}

	private static void scrollToEnd(ListView list, int expected) throws InterruptedException {
		// Selecting the last row is what asks for the next page. Waiting for an exact count ties
		// each call to one page: 10 rows, then 20 after page 2, then 23 after page 3, which holds
		// 3.
		list.setSelection(list.getCount() - 1);
		waitFor(expected + " rows", () -> list.getCount() == expected);
	}

	private static List<String> only(List<String> requests, String path) {
		// Paths are logged without their leading slash, so a prefix such as "albums" matches
		// "albums?page=2".
		return requests.stream().filter(r -> r.startsWith(path)).collect(Collectors.toList());
	}

	@Test
	public void tabsFollowThePagerListsPageOnScrollAndRefreshTheShownTab() throws Exception {
		// the app asks the stand-in server through a proxy that notes each request
		List<String> requests = new CopyOnWriteArrayList<>();
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", x -> {
			// substring(1) drops the leading slash because the server's base url already ends with
			// "/".
			String path = x.getRequestURI().toString().substring(1);
			requests.add(path);
			HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
			// For status codes of 300 and above the error stream is read, so error bodies and
			// codes reach the app unchanged.
			byte[] body = (c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
			x.sendResponseHeaders(c.getResponseCode(), body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		proxy.start();
		// From here on the app sends every service request to the proxy.
		UserProfileSingleton.getConfig(context()).setServiceUrl("http://127.0.0.1:" + proxy.getAddress().getPort() + "/");

		PostListActivity posts = open(R.id.btnPosts);
		ActionBar bar = posts.getActionBar();
		ViewPager pager = (ViewPager) posts.findViewById(R.id.pager);
		assertEquals(2, bar.getTabCount());
		assertEquals(posts.getString(R.string.album_title), bar.getTabAt(0).getText());
		assertEquals(posts.getString(R.string.story_title), bar.getTabAt(1).getText());
		// Picking tab 1 must move the pager, and moving the pager back must select tab 0.
		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, bar.getSelectedNavigationIndex());

		ListView albums = list(posts, AlbumListFragment.class);
		ListView stories = list(posts, StoryListFragment.class);
		// Each tab loads its own page 1 of 10 items.
		waitFor("page 1 of both", () -> albums.getCount() == 10 && stories.getCount() == 10);
		assertEquals(range(10), ids(stories));
		ImageView thumb = (ImageView) albums.getChildAt(0).findViewById(R.id.imgThumb);
		// the server's images are 64 pixels wide, the placeholder 48
		waitFor("thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 64);
		// Album 1's thumbnail is cached in a file named "H_1".
		assertTrue(context().getFileStreamPath("H_1").exists());

		scrollToEnd(albums, 20);
		scrollToEnd(albums, 23);
		scrollToEnd(stories, 20);
		assertEquals(range(23), ids(albums));
		// Selecting the last of the 23 albums again must ask for no fourth page, as the request
		// log below confirms.
		albums.setSelection(22);
		settle();
		albums.setSelection(0);
		stories.setSelection(0);
		settle();

		// Refresh reloads only the shown tab: albums drop back to page 1 with 10 rows, while
		// stories keep their 20.
		posts.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		waitFor("albums reloaded", () -> albums.getCount() == 10);
		assertEquals(range(10), ids(albums));
		assertEquals(20, stories.getCount());
		pager.setCurrentItem(1);
		posts.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		waitFor("stories reloaded", () -> stories.getCount() == 10);
		assertEquals(range(10), ids(stories));
		// Waiting before stopping the proxy lets requests still running finish and be logged.
		settle();
		proxy.stop(0);
		assertEquals(asList("albums?page=1", "albums?page=2", "albums?page=3", "albums?page=1"),
				only(requests, "albums"));
		assertEquals(asList("stories?page=1", "stories?page=2", "stories?page=1"), only(requests, "stories"));
	}

	@Test
	public void tappingAnAlbumShowsItsPhotosToRefreshAndGiveFeedbackOn() throws Exception {
		PostListActivity posts = open(R.id.btnPosts);
		ListView albums = list(posts, AlbumListFragment.class);
		waitFor("page 1", () -> albums.getCount() == 10);
		// This taps the third album row, which is album 3.
		albums.performItemClick(albums.getChildAt(2), 2, 2);
		IntentForResult started = shadowOf(posts).getNextStartedActivityForResult();
		// A request started from a fragment carries the fragment's index in its upper 16 bits, so
		// only the lower 16 bits hold 1111.
		assertEquals(1111, started.requestCode & 0xffff); // through the fragment
		assertEquals(AlbumDetailActivity.class.getName(), started.intent.getComponent().getClassName());

		AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, started.intent).setup().get();
		assertEquals("Vịnh Hạ Long", detail.getActionBar().getTitle());
		PhotosAdapter photos = (PhotosAdapter) ((GridView) detail.findViewById(R.id.grvPhoto)).getAdapter();
		waitFor("photos", () -> photos.getCount() == 4);
		assertEquals(112, photos.getData().get(0).getId());
		// The list object is kept because the refresh still shows 4 photos; a new list object is
		// how the reload is detected.
		Object shown = photos.getData();
		assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh)));
		waitFor("photos reloaded", () -> photos.getData() != shown);
		assertEquals(4, photos.getCount());

		detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_feedback));
		Intent feedback = shadowOf(detail).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals(1, feedback.getIntExtra("FEEDBACK", 0));
		// The content is album_value followed by the album's id, 3.
		assertEquals(detail.getString(R.string.album_value) + " 3", feedback.getStringExtra("CONTENT"));
	}
}
