/*
 * Serializable holder of an album's id, title and description. Being Serializable lets it travel
 * as an Intent extra, as the ALBUM result of the album detail screen does.
 */
package sgroup.vietnamesehotgirls.objects;

import java.io.Serializable;

public class AlbumObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _id;
	private String _title;
	private String _description;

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

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}
}
