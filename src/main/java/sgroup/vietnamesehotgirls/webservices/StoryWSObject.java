/*
 * Fetches stories through WebServiceHelper: a paged list whose entries are read whole, and a
 * single story by id. getStoryById is the one method that patches its response after the call,
 * giving an error answer an empty story so callers always get a non-null story.
 */
package sgroup.vietnamesehotgirls.webservices;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sgroup.vietnamesehotgirls.objects.StoryObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetStoryByIdResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetStoryListResponse;

/**
 * Stories. Run off the main thread.
 */
public class StoryWSObject {

	/**
	 * GET stories?page=N. Returns a GetStoryListResponse whose stories carry their content, so
	 * one can be kept as a favourite straight from the list.
	 */
	public static CommonResponse getStoryList(Context context, int page) {
		return WebServiceHelper.get(context, "stories?page=" + page,
				new GetStoryListResponse(), new WebServiceHelper.Reader<GetStoryListResponse>() {

					@Override
					public void read(JSONObject json, GetStoryListResponse response) throws JSONException {
						JSONArray array = json.getJSONArray("stories");
						ArrayList<StoryObject> stories = new ArrayList<StoryObject>();
						for (int i = 0; i < array.length(); i++) {
							stories.add(readStory(array.getJSONObject(i)));
						}
						// Page numbers are read after the stories and before setStories, so a bad
						// page field leaves the list empty too.
						WebServiceHelper.readPage(json, response);
						response.setStories(stories);
					}
				});
	}

	/**
	 * GET story?id=N. Returns a GetStoryByIdResponse; on error its story keeps the asked id and
	 * has empty title and content.
	 */
	public static CommonResponse getStoryById(Context context, int id) {
		GetStoryByIdResponse response = WebServiceHelper.get(context, "story?id=" + id,
				new GetStoryByIdResponse(), new WebServiceHelper.Reader<GetStoryByIdResponse>() {

					@Override
					public void read(JSONObject json, GetStoryByIdResponse response) throws JSONException {
						response.setStory(readStory(json.getJSONObject("story")));
					}
				});
		// Covers failed requests and unreadable 2xx answers alike, since WebServiceHelper sets an
		// error for each; the error stays set, so callers still see hasError() true.
		if (response.hasError()) {
			StoryObject story = new StoryObject();
			story.setId(id);
			story.setTitle("");
			story.setContent("");
			response.setStory(story);
		}
		return response;
	}

	/**
	 * A missing id, title or content key throws, so every story read here has all three.
	 */
	private static StoryObject readStory(JSONObject item) throws JSONException {
		StoryObject story = new StoryObject();
		story.setId(item.getInt("id"));
		story.setTitle(item.getString("title"));
		story.setContent(item.getString("content"));
		return story;
	}
}
