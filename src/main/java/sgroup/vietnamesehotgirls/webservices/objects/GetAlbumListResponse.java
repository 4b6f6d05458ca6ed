package sgroup.vietnamesehotgirls.webservices.objects;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.objects.AlbumObject;

/**
 * One page of the album list. On error the list is empty and both page numbers are 0.
 */
public class GetAlbumListResponse extends CommonResponse {
	private int _currentPage;
	private int _totalPage;
	private ArrayList<AlbumObject> _albums = new ArrayList<AlbumObject>();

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

	/** The albums of this page, never null. */
	public ArrayList<AlbumObject> getAlbums() {
		return _albums;
	}

	public void setAlbums(ArrayList<AlbumObject> albums) {
		_albums = albums != null ? albums : new ArrayList<AlbumObject>();
	}
}
