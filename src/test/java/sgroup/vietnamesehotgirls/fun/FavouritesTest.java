/*
 * Exercises favourites end to end on album and story lists. The tests mark rows from the post
 * list, see them newest first on the favourites screen, remove them from the detail screen and the
 * list, and fetch again a thumbnail whose download broke off. They also check the storage and
 * adapter rules beneath.
 */
package sgroup.vietnamesehotgirls.fun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sgroup.vietnamesehotgirls.fun.PostListTest.ids;
import static sgroup.vietnamesehotgirls.fun.PostListTest.list;
import static sgroup.vietnamesehotgirls.fun.PostListTest.open;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sgroup.vietnamesehotgirls.AppTestCase;
import sgroup.vietnamesehotgirls.adapters.AlbumsAdapter;
import sgroup.vietnamesehotgirls.adapters.StoriesAdapter;
import sgroup.vietnamesehotgirls.dao.AlbumDAO;
import sgroup.vietnamesehotgirls.dao.StoryDAO;
import sgroup.vietnamesehotgirls.helpers.DBAdapterSingleton;
import sgroup.vietnamesehotgirls.objects.AlbumObject;
import sgroup.vietnamesehotgirls.objects.StoryObject;

public class FavouritesTest extends AppTestCase {

	/** Long-press selection of the row, then the action mode's favourite button. */
	private static void favouriteAction(ListView list, int position) {
		// Checking the row starts the list's action mode, which the test reaches through the
		// private mChoiceActionMode field; the assert fails unless the favourite action was
		// handled.
		list.setItemChecked(position, true);
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		assertTrue(mode.getMenu().performIdentifierAction(R.id.menu_favorite, 0));
	}

	private static List<Integer> keptAlbums() {
		return ids(new AlbumDAO(context()).getAlbums());
	}

	private static AlbumObject album(int id, String title) {
		AlbumObject album = new AlbumObject();
		album.setId(id);
		album.setTitle(title);
		return album;
	}

	private static StoryObject story(int id, String title) {
		StoryObject story = new StoryObject();
		story.setId(id);
		story.setTitle(title);
		return story;
	}

	@Test
	public void albumsAreKeptListedNewestFirstAndDropped() throws Exception {
		PostListActivity posts = open(R.id.btnPosts);
		ListView albums = list(posts, AlbumListFragment.class);
		// Page 1 holds 10 albums; as the kept ids show, row 0 is album 1 and row 2 is album 3.
		waitFor("page 1", () -> albums.getCount() == 10);
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		Intent started = shadowOf(posts).getNextStartedActivity();
		AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, started).setup().get();
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favorite));
		assertEquals(detail.getString(R.string.alert_save_favourite_success), lastToast());
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favorite));
		// The second tap on the same album adds no toast, and the later kept ids hold it only
		// once, so a repeated favourite is refused quietly.
		assertEquals(1, ShadowToast.shownToastCount());
		favouriteAction(albums, 2);
		assertEquals(2, ShadowToast.shownToastCount());
		favouriteAction(albums, 2);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(asList(3, 1), keptAlbums());

		PostListActivity favs = open(R.id.btnFavourite);
		ListView favAlbums = list(favs, AlbumListFragment.class);
		waitFor("favourites", () -> favAlbums.getCount() == 2);
		assertEquals(asList(3, 1), ids(favAlbums));
		favAlbums.performItemClick(favAlbums.getChildAt(1), 1, 1);
		started = shadowOf(favs).getNextStartedActivity();
		// A detail screen opened from favourites carries the FAVOURITE type; the next tap of its
		// favourite item finishes the screen and returns the album instead of adding it.
		assertEquals(PostListActivity.TYPE.FAVOURITE.ordinal(), started.getIntExtra("TYPE", -1));
		detail = Robolectric.buildActivity(AlbumDetailActivity.class, started).setup().get();
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favorite));
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals(1, ((AlbumObject) result.getSerializableExtra("ALBUM")).getId());
		// Handing the result back to the favourites list removes album 1 from the shown list as
		// well as from storage.
		shadowOf(favs).receiveResult(started, Activity.RESULT_OK, result);
		assertEquals(asList(3), ids(favAlbums));
		assertEquals(asList(3), keptAlbums());

		// In the favourites list the same action removes the row at once, leaving both the list
		// and storage empty.
		favouriteAction(favAlbums, 0);
		assertEquals(0, favAlbums.getCount());
		assertEquals(0, keptAlbums().size());
	}

	@Test
	public void storiesAreKeptListedNewestFirstAndDropped() throws Exception {
		PostListActivity posts = open(R.id.btnPosts);
		ListView stories = list(posts, StoryListFragment.class);
		waitFor("page 1", () -> stories.getCount() == 10);
		favouriteAction(stories, 4);
		favouriteAction(stories, 7);
		assertEquals(2, ShadowToast.shownToastCount());
		// Rows 4 and 7 are stories 5 and 8; story 8, kept last, is listed first.
		assertEquals(asList(8, 5), ids(new StoryDAO(context()).getStories()));

		PostListActivity favs = open(R.id.btnFavourite);
		ListView favStories = list(favs, StoryListFragment.class);
		waitFor("favourites", () -> favStories.getCount() == 2);
		assertEquals(asList(8, 5), ids(favStories));
		favouriteAction(favStories, 0);
		assertEquals(asList(5), ids(favStories));
		assertEquals(asList(5), ids(new StoryDAO(context()).getStories()));
	}

	@Test
	public void aThumbnailWhoseDownloadBrokeOffIsDownloadedWholeOnRefresh() throws Exception {
		AtomicBoolean broken = new AtomicBoolean(true);
		AlbumObject album = album(50, "broken off");
		// The description is set to the breaking image url, so the first thumbnail download for
		// album 50 gets only 20 bytes.
		album.setDescription(imageUrl("red.png", broken));
		new AlbumDAO(context()).addAlbum(album);
		PostListActivity favs = open(R.id.btnFavourite);
		ListView albums = list(favs, AlbumListFragment.class);
		waitFor("the download", () -> albums.getCount() == 1
				&& albums.getChildAt(0).findViewById(R.id.prbLoading).getVisibility() == View.GONE);
		settle();
		broken.set(false);
		// Refresh must fetch the image again rather than keep what the broken download left; the
		// wait passes only once the row shows a bitmap 64 pixels wide.
		favs.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		waitFor("the thumbnail", () -> albums.getChildCount() == 1
				&& ((ImageView) albums.getChildAt(0).findViewById(R.id.imgThumb)).getDrawable() instanceof BitmapDrawable bitmap
				&& bitmap.getBitmap().getWidth() == 64);
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/standin/img/red.png")),
				Files.readAllBytes(context().getFileStreamPath("H_50").toPath()));
	}

	@Test
	public void aRepeatAddIsRefusedKeepingTheFirstAndFavouritesOutliveARestart() {
		assertEquals(9, new StoryDAO(context()).addStory(story(9, "first")));
		// The test expects the story's id, 9, from the first add and -1 from the repeat, whose
		// title is not saved.
		assertEquals(-1, new StoryDAO(context()).addStory(story(9, "second")));
		// Dropping the cached DBAdapterSingleton makes the next DAO open the database anew, so the
		// read can't come from the old adapter.
		ReflectionHelpers.setStaticField(DBAdapterSingleton.class, "dbAdapter", null);
		assertEquals("first", new StoryDAO(context()).getStories().get(0).getTitle());
	}

	@Test
	public void adaptersDeleteOnlyTheRowWithTheGivenId() {
		AlbumsAdapter albums = new AlbumsAdapter(context());
		StoriesAdapter stories = new StoriesAdapter(context());
		albums.addData(new ArrayList<>(asList(album(1, "a"), album(2, "b"), album(3, "c"))));
		stories.addData(new ArrayList<>(asList(story(1, "a"), story(2, "b"), story(3, "c"))));
		// The same id with a different title is removed, and an id not in the list (7) leaves it
		// unchanged, so matching is by id alone.
		albums.delete(album(2, "other title"));
		stories.delete(story(2, "other title"));
		albums.delete(album(7, "a"));
		stories.delete(story(7, "a"));
		assertEquals(asList(1, 3), ids(albums.getData()));
		assertEquals(asList(1, 3), ids(stories.getData()));
	}
}
