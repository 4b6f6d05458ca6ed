/*
 * A page of stories on top of PageResponse; the list starts empty and the story list reader swaps
 * it whole after every item and both page numbers were read.
 */
package sgroup.vietnamesehotgirls.webservices.objects;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.objects.StoryObject;

/**
 * One page of the story list. On error the list is empty and both page numbers are 0.
 */
public class GetStoryListResponse extends PageResponse {
	private ArrayList<StoryObject> _stories = new ArrayList<StoryObject>();

	/** The stories of this page, with their content, never null. */
	public ArrayList<StoryObject> getStories() {
		return _stories;
	}

	public void setStories(ArrayList<StoryObject> stories) {
		_stories = stories;
	}
}
