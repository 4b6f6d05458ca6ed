/*
 * Tests of the full-screen photo pager: opening the photo tapped in an album grid, the cached
 * download file named "H_" plus the photo id, the hidden action buttons and what each one does,
 * and swiping between pages. They also cover a download that broke off being fetched again, a
 * pager with swiping turned off, save and wallpaper failing without the cached file, and the
 * bitmap sample-size calculation. Pages are found by the id label each page shows rather than by
 * child position, because a ViewPager's children are not kept in page order. Photo lists come from
 * AlbumWSObject calls against the server set up by AppTestCase.
 */
package sgroup.vietnamesehotgirls.fun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;

import sgroup.vietnamesehotgirls.AppTestCase;
import sgroup.vietnamesehotgirls.customs.CustomViewPager;
import sgroup.vietnamesehotgirls.helpers.ImageHelper;
import sgroup.vietnamesehotgirls.objects.PhotoObject;
import sgroup.vietnamesehotgirls.webservices.AlbumWSObject;
import sgroup.vietnamesehotgirls.webservices.objects.GetAlbumListResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetPhotosByAlbumIdResponse;

public class ImageDetailTest extends AppTestCase {

	/** Opens the photos at pos as AlbumDetailActivity does; waits for that photo. */
	private static ImageDetailActivity open(ArrayList<PhotoObject> photos, int pos) throws Exception {
		// The extras "PHOTOS" and "PHOTO_POS" are the same ones the grid's tap sends, as
		// tappedPhotoLoadsIsKeptAndItsButtonsActOnIt reads them back.
		Intent intent = new Intent(context(), ImageDetailActivity.class).putExtra("PHOTOS", photos).putExtra("PHOTO_POS", pos);
		ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		// Waiting on the page's drawable means open returns only after the chosen photo has been
		// shown, not just after setup.
		waitFor("the photo", () -> image(detail, photos.get(pos).getId()).getDrawable() != null);
		return detail;
	}

	private static ArrayList<PhotoObject> photosOfAlbum(int albumId) {
		// The call returns a broader response type, so it is cast to reach getPhotos, which gives
		// the album's photos in server order.
		return ((GetPhotosByAlbumIdResponse) AlbumWSObject.getPhotosByAlbumId(context(), albumId)).getPhotos();
	}

	private static ImageView image(ImageDetailActivity detail, int id) {
		ViewGroup pager = detail.findViewById(R.id.pager);
		// Only the pages the pager currently holds as children are searched. A photo whose page
		// has not been built or has been dropped fails with the AssertionError below.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView txtId = pager.getChildAt(i).findViewById(R.id.txtId);
			// The null check skips children that have no txtId. The label must read exactly "H_"
			// plus the id, for example "H_107" for photo 107.
			if (txtId != null && ("H_" + id).equals(txtId.getText().toString())) {
				return pager.getChildAt(i).findViewById(R.id.imgMainImage);
			}
		}
		throw new AssertionError("no page of photo " + id);
	}

	private static String click(ImageDetailActivity detail, int button) {
		detail.findViewById(button).performClick();
		return lastToast();
	}

	/** A right-to-left swipe over most of the pager's width. */
	private static MotionEvent[] swipe(View pager) {
		// All four events share the down time t, and their event times step by 20 ms. The finger
		// moves along the vertical middle from 90% to 10% of the width; for a width of 480 the x
		// values are 432, 240 and 48.
		long t = SystemClock.uptimeMillis();
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		return new MotionEvent[] { MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0),
				MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0),
				MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w * 0.1f, y, 0),
				MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.1f, y, 0) };
	}

	@Test
	public void tappedPhotoLoadsIsKeptAndItsButtonsActOnIt() throws Exception {
		// The first album of page 1 is opened in AlbumDetailActivity, so the photos and position
		// reach ImageDetailActivity just as a real tap sends them.
		Intent album = new Intent(context(), AlbumDetailActivity.class).putExtra("ALBUM",
				((GetAlbumListResponse) AlbumWSObject.getAbumList(context(), 1)).getAlbums().get(0));
		AlbumDetailActivity grid = Robolectric.buildActivity(AlbumDetailActivity.class, album).setup().get();
		GridView cells = grid.findViewById(R.id.grvPhoto);
		waitFor("the photo grid", () -> cells.getAdapter().getCount() > 3);
		// This taps the third cell, with position and id both 2, which is why the grid had to hold
		// more than 3 items first.
		cells.performItemClick(null, 2, 2);
		Intent tap = shadowOf(grid).getNextStartedActivity();
		ArrayList<PhotoObject> photos = (ArrayList<PhotoObject>) tap.getSerializableExtra("PHOTOS");
		int id = photos.get(2).getId();
		ImageDetailActivity detail = open(photos, tap.getIntExtra("PHOTO_POS", -1));
		CustomViewPager pager = detail.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		ViewGroup strip = detail.findViewById(R.id.pagerTitle);
		// Child 1 of the title strip holds the current page's title. It is read now and compared
		// with the title after the swipe at the end.
		String opened = ((TextView) strip.getChildAt(1)).getText().toString();
		File file = context().getFileStreamPath("H_" + id);
		byte[] png = Files.readAllBytes(Path.of("stubs/server/standin", photos.get(2).getUrl().substring(server.getBaseUrl().length()).replaceAll("\\?.*", "")));
		assertArrayEquals(png, Files.readAllBytes(file.toPath()));

		// Each btnFunction click toggles the five buttons. At shown 0 they are GONE, at 1 VISIBLE
		// and at 2 GONE, and the third click leaves them VISIBLE for the clicks below.
		for (int shown = 0; shown < 3; shown++) {
			for (int b : new int[] { R.id.btnFeedback, R.id.btnSave, R.id.btnShare, R.id.btnRefresh, R.id.btnWallpaper }) {
				assertEquals(shown % 2 == 0 ? View.GONE : View.VISIBLE, detail.findViewById(b).getVisibility());
			}
			detail.findViewById(R.id.btnFunction).performClick();
		}
		assertEquals(detail.getString(R.string.alert_save_image_success), click(detail, R.id.btnSave));
		// Saving must copy the cached bytes unchanged into the "VN Hot Girls" folder on external
		// storage, under the same "H_" name with ".jpg" added.
		assertArrayEquals(png, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "VN Hot Girls/H_" + id + ".jpg").toPath()));
		assertEquals(detail.getString(R.string.alert_set_wallpaper_success), click(detail, R.id.btnWallpaper));
		// 64 is the width of the server's images, so the wallpaper holds the photo at its full
		// size.
		assertEquals(64, shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

		click(detail, R.id.btnShare);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share goes through a chooser that wraps an ACTION_SEND. Its stream must be the
		// cached file itself, not the copy on external storage.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		click(detail, R.id.btnFeedback);
		Intent feedback = shadowOf(detail).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		// Photo feedback uses kind 1, and its content is picture_value followed by " H_" and the
		// id.
		assertEquals(1, feedback.getIntExtra("FEEDBACK", 0));
		assertEquals(detail.getString(R.string.picture_value) + " H_" + id, feedback.getStringExtra("CONTENT"));
		click(detail, R.id.btnRefresh);
		// settle lets the refresh's reload finish before the check that the photo is still drawn.
		settle();
		assertNotNull(image(detail, id).getDrawable());
		detail.findViewById(R.id.btnSave).performLongClick();
		// A long click shows the button's function name as a toast instead of saving.
		assertEquals(detail.getString(R.string.function_save), lastToast());

		// Swiping is turned off first. Sending ACTION_DOWN to the photo's image before the swipe
		// still lets the pager move one page, unlike disabledPagerTakesNoSwipe, where nothing
		// touches the image and the page stays.
		detail.enableFling(false);
		image(detail, id).dispatchTouchEvent(swipe(pager)[0]);
		for (MotionEvent e : swipe(pager)) {
			pager.dispatchTouchEvent(e);
		}
		assertEquals(3, pager.getCurrentItem());
		// Titles read position/count, so photo 3 of 5 before the swipe and 4 of 5 after it.
		assertEquals("3/5 4/5", opened + " " + ((TextView) strip.getChildAt(1)).getText());
	}

	@Test
	public void aPhotoWhoseDownloadBrokeOffIsDownloadedWholeWhenItsPageComesBack() throws Exception {
		ArrayList<PhotoObject> photos = photosOfAlbum(2);
		AtomicBoolean broken = new AtomicBoolean(true);
		// The first photo's url points at blue.png through the test-held switch. While broken is
		// true that download does not complete.
		photos.get(0).setUrl(imageUrl("blue.png", broken));
		Intent intent = new Intent(context(), ImageDetailActivity.class).putExtra("PHOTOS", photos);
		ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		CustomViewPager pager = detail.findViewById(R.id.pager);
		// the second photo is fetched once the first one's download has ended
		waitFor("the second photo", () -> image(detail, 107).getDrawable() != null);
		// Once the switch is reset, the pager moves two pages away and back so the first photo's
		// page is built again and its download retried. Ids 106, 107 and 108 are album 2's first
		// three photos in order.
		broken.set(false);
		pager.setCurrentItem(2, false);
		waitFor("the third photo", () -> image(detail, 108).getDrawable() != null);
		pager.setCurrentItem(0, false);
		waitFor("the first photo", () -> image(detail, 106).getDrawable() != null);
		// The cache must hold the whole file, with nothing left over from the download that broke
		// off.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/standin/img/blue.png")),
				Files.readAllBytes(context().getFileStreamPath("H_106").toPath()));
	}

	@Test
	public void disabledPagerTakesNoSwipe() throws Exception {
		ImageDetailActivity detail = open(photosOfAlbum(2), 1);
		CustomViewPager pager = detail.findViewById(R.id.pager);
		detail.enableFling(false);
		// With swiping off, the pager must neither intercept nor handle any of the four events, so
		// it stays on page 1.
		for (MotionEvent e : swipe(pager)) {
			assertFalse(pager.onInterceptTouchEvent(e));
			assertFalse(pager.onTouchEvent(e));
		}
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void saveAndWallpaperFailWhenThePhotoFileIsMissing() throws Exception {
		ArrayList<PhotoObject> photos = photosOfAlbum(3);
		ImageDetailActivity detail = open(photos, 0);
		// The cached file is deleted after the photo was shown, and both save and wallpaper then
		// fail because each reads that file.
		context().getFileStreamPath("H_" + photos.get(0).getId()).delete();
		assertEquals(detail.getString(R.string.alert_save_image_fail), click(detail, R.id.btnSave));
		assertEquals(detail.getString(R.string.alert_set_wallpaper_fail), click(detail, R.id.btnWallpaper));
	}

	@Test
	public void sampleSizeIsTheLargestPowerOfTwoKeepingTheSizeTimesQuality() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Each case is {width, height, quality, expected} for a 400x300 image. The values fit this
		// rule: take the largest power of two that keeps both sides at least the requested size,
		// then multiply by quality. For 100x75 that gives 4, since 8 would shrink the image to
		// 50x37, and quality 2 doubles it to 8. 100x76 and 101x10 allow only 2. 500x500 allows 1,
		// and quality 4 makes it 4.
		int[][] cases = { { 100, 75, 1, 4 }, { 100, 76, 1, 2 }, { 101, 10, 1, 2 }, { 100, 75, 2, 8 }, { 500, 500, 4, 4 } };
		for (int[] c : cases) {
			assertEquals(c[3], ImageHelper.calculateBitmapSize(new ByteArrayInputStream(png.toByteArray()), c[0], c[1], c[2]));
		}
	}
}
