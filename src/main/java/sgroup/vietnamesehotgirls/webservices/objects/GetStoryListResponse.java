package sgroup.vietnamesehotgirls.webservices.objects;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.objects.StoryObject;

/**
 * One page of the story list. On error the list is empty and both page numbers are 0.
 */
public class GetStoryListResponse extends CommonResponse {
	private int _currentPage;
	private int _totalPage;
	private ArrayList<StoryObject> _stories = new ArrayList<StoryObject>();

	/** The page this answer holds, counted from 1. */
	public int getCurrentPage() {
		return _currentPage;
	}

	public void setCurrentPage(int currentPage) {
		_currentPage = currentPage;
	}

	/** How many pages the whole list has. */
	public int getTotalPage() {
		return _totalPage;
	}

	public void setTotalPage(int totalPage) {
		_totalPage = totalPage;
	}

	/** The stories of this page, with their content, never null. */
	public ArrayList<StoryObject> getStories() {
		return _stories;
	}

	public void setStories(ArrayList<StoryObject> stories) {
		_stories = stories != null ? stories : new ArrayList<StoryObject>();
	}
}
