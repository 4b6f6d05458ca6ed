/*
 * Reads, adds and deletes rows of the local albums table through the shared DBAdapterSingleton,
 * calling openDataBase before each operation. Each method fetches that handle itself, so an
 * instance keeps nothing between calls except the context it was given.
 */
package sgroup.vietnamesehotgirls.dao;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.helpers.DBAdapterSingleton;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;
import sgroup.vietnamesehotgirls.objects.AlbumObject;

public class AlbumDAO {
	Context mContext = null;
	public AlbumDAO(Context context) {
		mContext = context;
	}
	
	public ArrayList<AlbumObject> getAlbums() {
		DBAdapterSingleton database = DBAdapterSingleton.getInstance(UserProfileSingleton.DATABASE, mContext);
		database.openDataBase();
		ArrayList<AlbumObject> templist =new ArrayList<AlbumObject>();
		String sql="select "+ 
				"id,"+
				"title,"+
				"description "+
			"from albums order by id desc";
		// Each row comes back as strings in select order: index 0 is id, 1 is title and 2 is
		// description. Rows are sorted newest id first, and an empty table gives an empty list.
		ArrayList<ArrayList<String>> results =
				database.select(sql,null );
		for(int i=0;i<results.size();++i){
			ArrayList<String> temp = results.get(i);
			AlbumObject album = new AlbumObject();
			album.setId(Integer.parseInt( temp.get(0)));
			album.setTitle(temp.get(1));
			album.setDescription(temp.get(2));		
			templist.add(album);
		}
		return templist;
	} 
	
	public void deleteAlbum(int albumId) {
		DBAdapterSingleton database = DBAdapterSingleton.getInstance(UserProfileSingleton.DATABASE, mContext);
		database.openDataBase();
		// The id is bound as a ? argument rather than pasted into the where clause.
		database.delete("albums", "id = ?",
				new String[]{String.valueOf(albumId)});
	}
	
	public int addAlbum(AlbumObject album){
		ContentValues insertValues = new ContentValues();		
		// The album keeps its own id as the row key rather than receiving a generated one.
		insertValues.put("id", album.getId());
		insertValues.put("title", album.getTitle());
		insertValues.put("description", album.getDescription());
		DBAdapterSingleton database = DBAdapterSingleton.getInstance(UserProfileSingleton.DATABASE, mContext);
		database.openDataBase();
		// The long insert result is narrowed to int, and callers treat -1 as failure.
		int resultId = (int) database.insert("albums", null, insertValues);
		return resultId;
	}
	
}
