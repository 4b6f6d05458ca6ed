/*
 * Tests of the News screen, the News button's animation after the version check,
 * FeedbackActivity's check, send, failure and per-kind reasons, and the error results of the
 * web-service calls. NOBODY is a local url on port 1, where requests are expected to fail with a
 * connection error. Feedback sent to the server from AppTestCase is read back through getFeedbacks
 * as {content, reason} arrays. Every path to home stores the agreement flag first so no terms
 * screen gets in the way.
 */
package sgroup.vietnamesehotgirls.fun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;

import sgroup.vietnamesehotgirls.AppTestCase;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;
import sgroup.vietnamesehotgirls.webservices.AlbumWSObject;
import sgroup.vietnamesehotgirls.webservices.StoryWSObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetAlbumListResponse;
import standin.StandInServer;

public class NewsAndFeedbackTest extends AppTestCase {

	private static final String NOBODY = "http://127.0.0.1:1/";

	private HomeActivity startHome() {
		UserProfileSingleton.getConfig(context()).setAgree(true);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private FeedbackActivity openFeedbackFromHome() {
		HomeActivity home = startHome();
		home.findViewById(R.id.btnFeedback).performClick();
		// The feedback screen is built from the intent home recorded, so it gets exactly the
		// extras the button sets.
		return Robolectric.buildActivity(FeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static void send(FeedbackActivity feedback, String content) {
		((EditText) feedback.findViewById(R.id.txtContent)).setText(content);
		// Sending goes through the options menu item menu_send, not a button.
		shadowOf(feedback).clickMenuItem(R.id.menu_send);
	}

	@Test
	public void newsShowsTheServersNewsHtml() throws Exception {
		HomeActivity home = startHome();
		home.findViewById(R.id.btnNews).performClick();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		WebView webMain = news.findViewById(R.id.webMain);
		waitFor("news", () -> shadowOf(webMain).getLastLoadData() != null);
		assertTrue(shadowOf(webMain).getLastLoadData().data.contains("<h2>Tin mới</h2>"));
	}

	/** Whether the News button is given its wobble within 2 seconds of the start. */
	private boolean wobblesAfterTheVersionCheck() throws Exception {
		// A fresh home is built on every call, so each call makes its own version check against
		// the service url set at that moment.
		UserProfileSingleton.getConfig(context()).setAgree(true);
		View news = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.btnNews);
		// This polls up to 200 times with a 10 ms sleep, about two seconds, idling the main looper
		// each time so the check's reply can be handled. It stops as soon as an animation has been
		// started on btnNews.
		for (int i = 0; i < 200 && shadowOf(news).getAnimations().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return !shadowOf(news).getAnimations().isEmpty();
	}

	@Test
	public void newsButtonWobblesOnlyWhenTheServerHasAnotherVersion() throws Exception {
		// Against the default server the version differs from the app's, so the button wobbles.
		assertTrue(wobblesAfterTheVersionCheck());

		Path data = Files.createTempDirectory("same-version");
		// A one-line data file ending in 1.0, the same version home shows in txtVersion, must
		// produce no wobble.
		Files.writeString(data.resolve("data.txt"), "info|1|1.0\n");
		// Port 0 lets the system pick a free port, and getBaseUrl returns the url that uses it.
		StandInServer same = StandInServer.start(0, data);
		try {
			UserProfileSingleton.getConfig(context()).setServiceUrl(same.getBaseUrl());
			assertFalse(wobblesAfterTheVersionCheck());
		} finally {
			same.stop();
		}
	}

	@Test
	public void feedbackIsCheckedThenSentWithTheReason() throws Exception {
		FeedbackActivity feedback = openFeedbackFromHome();
		ListView reasons = (ListView) feedback.findViewById(R.id.lstMainList);
		String[] appReasons = feedback.getResources().getStringArray(R.array.array_app_feedback);
		assertEquals(appReasons.length, reasons.getCount());
		// The last reason is checked when the screen opens.
		assertEquals(appReasons.length - 1, reasons.getCheckedItemPosition());
		// The count is taken first so that only feedback sent from here on is compared.
		int sent = server.getFeedbacks().size();

		// The content is trimmed before its length is checked, so "  abc  " is refused with the
		// length alert and nothing reaches the server.
		send(feedback, "  abc  ");
		settle();
		assertEquals(feedback.getString(R.string.validation_alert_content_leng), lastToast());
		assertEquals(sent, server.getFeedbacks().size());

		reasons.setItemChecked(0, true);
		send(feedback, " Ảnh bị mờ ");
		waitFor("sent", feedback::isFinishing);
		assertEquals(feedback.getString(R.string.alert_send_feedback_success), lastToast());
		// The stored content is the trimmed text, and the reason is the text of the checked item,
		// here the first one.
		assertArrayEquals(new String[] { "Ảnh bị mờ", appReasons[0] }, server.getFeedbacks().get(sent));
	}

	@Test
	public void feedbackShowsTheErrorAndStaysWhenTheServerIsAway() throws Exception {
		FeedbackActivity feedback = openFeedbackFromHome();
		// The url is changed after the screen opened, and the send still fails, so the send reads
		// the service url at send time.
		UserProfileSingleton.getConfig(context()).setServiceUrl(NOBODY);
		send(feedback, "Không tải được ảnh");
		String error = feedback.getString(R.string.error_connection);
		waitFor("error toast", () -> error.equals(lastToast()));
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void feedbackKindPicksTheReasonsAndContentFillsTheText() {
		int[] arrays = { R.array.array_album_feedback, R.array.array_story_feedback };
		// Kinds 1 and 2 index arrays by kind - 1, giving the album and story reason lists. For
		// both, the last reason starts checked and "CONTENT" fills the text box.
		for (int kind = 1; kind <= 2; kind++) {
			Intent intent = new Intent(context(), FeedbackActivity.class).putExtra("FEEDBACK", kind).putExtra("CONTENT", "Album 7");
			FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
			ListView reasons = (ListView) feedback.findViewById(R.id.lstMainList);
			String[] expected = feedback.getResources().getStringArray(arrays[kind - 1]);
			assertEquals(expected.length, reasons.getCount());
			assertEquals(expected[expected.length - 1], reasons.getItemAtPosition(reasons.getCheckedItemPosition()));
			assertEquals("Album 7", ((EditText) feedback.findViewById(R.id.txtContent)).getText().toString());
		}
	}

	@Test
	public void webServiceErrorsCarryAMessageAndEmptyLists() {
		// The server knows no story 9999, so an error with a non-empty message must come back.
		CommonResponse unknownStory = StoryWSObject.getStoryById(context(), 9999);
		assertTrue(unknownStory.hasError());
		assertFalse(unknownStory.getErrorCode().getErrMsg().isEmpty());

		// Page 99 is past the last page. The response reports an error, and its album list is
		// empty rather than null.
		GetAlbumListResponse pastLastPage = (GetAlbumListResponse) AlbumWSObject.getAbumList(context(), 99);
		assertTrue(pastLastPage.hasError());
		assertTrue(pastLastPage.getAlbums().isEmpty());

		UserProfileSingleton.getConfig(context()).setServiceUrl(NOBODY);
		// A failed connection carries the app's error_connection text and still an empty, non-null
		// album list.
		GetAlbumListResponse away = (GetAlbumListResponse) AlbumWSObject.getAbumList(context(), 1);
		assertEquals(context().getString(R.string.error_connection), away.getErrorCode().getErrMsg());
		assertNotNull(away.getAlbums());
	}
}
