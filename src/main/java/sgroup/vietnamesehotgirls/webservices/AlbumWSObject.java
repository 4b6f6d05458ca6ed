/*
 * Turns the server's album answers into response objects. Each method names a path and hands
 * WebServiceHelper a Reader that maps the JSON into AlbumObject or PhotoObject values. The readers
 * build the whole list before setting anything, so a malformed item leaves the response's empty
 * list and an error in place.
 */
package sgroup.vietnamesehotgirls.webservices;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sgroup.vietnamesehotgirls.objects.AlbumObject;
import sgroup.vietnamesehotgirls.objects.PhotoObject;
import sgroup.vietnamesehotgirls.webservices.objects.CommonResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetAlbumListResponse;
import sgroup.vietnamesehotgirls.webservices.objects.GetPhotosByAlbumIdResponse;

/**
 * Albums and their photos. Run off the main thread.
 */
public class AlbumWSObject {

	/**
	 * GET albums?page=N. Returns a GetAlbumListResponse; an album's description is its thumbnail
	 * url.
	 */
	public static CommonResponse getAbumList(Context context, int page) {
		// page is an int, so it goes into the query without encoding; the answer looks like
		// {"albums":[...],"currentPage":2,"totalPage":5}.
		return WebServiceHelper.get(context, "albums?page=" + page,
				new GetAlbumListResponse(), new WebServiceHelper.Reader<GetAlbumListResponse>() {

					@Override
					public void read(JSONObject json, GetAlbumListResponse response) throws JSONException {
						JSONArray array = json.getJSONArray("albums");
						ArrayList<AlbumObject> albums = new ArrayList<AlbumObject>();
						for (int i = 0; i < array.length(); i++) {
							albums.add(readAlbum(array.getJSONObject(i)));
						}
						// Read after the albums and before setAlbums, so a missing page number
						// also leaves the album list unset.
						WebServiceHelper.readPage(json, response);
						response.setAlbums(albums);
					}
				});
	}

	/**
	 * GET photos?albumId=N. Returns a GetPhotosByAlbumIdResponse.
	 */
	public static CommonResponse getPhotosByAlbumId(Context context, int albumId) {
		return WebServiceHelper.get(context, "photos?albumId=" + albumId,
				new GetPhotosByAlbumIdResponse(), new WebServiceHelper.Reader<GetPhotosByAlbumIdResponse>() {

					@Override
					public void read(JSONObject json, GetPhotosByAlbumIdResponse response) throws JSONException {
						JSONArray array = json.getJSONArray("photos");
						ArrayList<PhotoObject> photos = new ArrayList<PhotoObject>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							PhotoObject photo = new PhotoObject();
							// getInt and getString throw on a missing key, which fails the whole
							// call rather than adding a partial photo.
							photo.setId(item.getInt("id"));
							photo.setUrl(item.getString("url"));
							photos.add(photo);
						}
						response.setPhotos(photos);
					}
				});
	}

	/**
	 * Shared by the list reader; a missing id, title or description throws JSONException.
	 */
	private static AlbumObject readAlbum(JSONObject item) throws JSONException {
		AlbumObject album = new AlbumObject();
		album.setId(item.getInt("id"));
		album.setTitle(item.getString("title"));
		album.setDescription(item.getString("description"));
		return album;
	}
}
