/*
 * Carries an album's photo list, created empty so callers can loop over it without a null check
 * even when the call failed before setPhotos ran.
 */
package sgroup.vietnamesehotgirls.webservices.objects;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.objects.PhotoObject;

/**
 * The photos of one album. On error the list is empty.
 */
public class GetPhotosByAlbumIdResponse extends CommonResponse {
	private ArrayList<PhotoObject> _photos = new ArrayList<PhotoObject>();

	/** The album's photos, never null. */
	public ArrayList<PhotoObject> getPhotos() {
		return _photos;
	}

	public void setPhotos(ArrayList<PhotoObject> photos) {
		_photos = photos;
	}
}
