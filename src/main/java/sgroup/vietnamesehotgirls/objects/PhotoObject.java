/*
 * Serializable pair of a photo's id and image url, read from each entry of the photos answer.
 */
package sgroup.vietnamesehotgirls.objects;

import java.io.Serializable;

public class PhotoObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _id;
	private String _url;

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) {
		_url = url;
	}
}
