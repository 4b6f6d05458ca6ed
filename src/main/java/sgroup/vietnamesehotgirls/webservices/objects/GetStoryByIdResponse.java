/*
 * Wraps one StoryObject that starts null; StoryWSObject.getStoryById sets it through the reader on
 * success and directly after an error.
 */
package sgroup.vietnamesehotgirls.webservices.objects;

import sgroup.vietnamesehotgirls.objects.StoryObject;

/**
 * One story with its HTML content. On error the story is a stand-in that keeps the asked id, with
 * empty title and content, so the screen can show a blank page and ask again.
 */
public class GetStoryByIdResponse extends CommonResponse {
	private StoryObject _story;

	/** The story, never null once the web service has returned. */
	public StoryObject getStory() {
		return _story;
	}

	public void setStory(StoryObject story) {
		_story = story;
	}
}
