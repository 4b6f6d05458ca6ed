/*
 * Serializable story with id, title and content; StoriesAdapter.delete matches stories by id alone
 * and ignores title and content.
 */
package sgroup.vietnamesehotgirls.objects;

import java.io.Serializable;

public class StoryObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _id;
	private String _title;
	private String _content;

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getContent() {
		return _content;
	}

	public void setContent(String content) {
		_content = content;
	}
}
