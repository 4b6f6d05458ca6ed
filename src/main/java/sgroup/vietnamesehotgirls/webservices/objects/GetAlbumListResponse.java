/*
 * A page of albums on top of PageResponse's page numbers; the list starts empty and is replaced
 * whole by the reader's setAlbums after a complete read.
 */
package sgroup.vietnamesehotgirls.webservices.objects;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.objects.AlbumObject;

/**
 * One page of the album list. On error the list is empty and both page numbers are 0.
 */
public class GetAlbumListResponse extends PageResponse {
	private ArrayList<AlbumObject> _albums = new ArrayList<AlbumObject>();

	/** The albums of this page, never null. */
	public ArrayList<AlbumObject> getAlbums() {
		return _albums;
	}

	public void setAlbums(ArrayList<AlbumObject> albums) {
		_albums = albums;
	}
}
