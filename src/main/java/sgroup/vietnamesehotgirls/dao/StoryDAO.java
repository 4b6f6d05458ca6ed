/*
 * Provides the same table access for the local stories table: list all rows, insert one, and
 * delete one by id. Each call fetches the shared DBAdapterSingleton and calls openDataBase first.
 * Only the context is kept between calls.
 */
package sgroup.vietnamesehotgirls.dao;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.helpers.DBAdapterSingleton;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;
import sgroup.vietnamesehotgirls.objects.StoryObject;

public class StoryDAO {
	Context mContext = null;
	public StoryDAO(Context context) {
		mContext = context;
	}
	
	public ArrayList<StoryObject> getStories() {
		DBAdapterSingleton database = DBAdapterSingleton.getInstance(UserProfileSingleton.DATABASE, mContext);
		database.openDataBase();
		ArrayList<StoryObject> templist =new ArrayList<StoryObject>();
		String sql="select "+ 
				"id,"+
				"title,"+
				"content "+
			"from stories order by id desc";
		// Rows arrive as string lists in column order id, title, content, sorted by descending id.
		// The id text is parsed back to an int.
		ArrayList<ArrayList<String>> results =
				database.select(sql,null );
		for(int i=0;i<results.size();++i){
			ArrayList<String> temp = results.get(i);
			StoryObject story = new StoryObject();
			story.setId(Integer.parseInt( temp.get(0)));
			story.setTitle(temp.get(1));
			story.setContent(temp.get(2));		
			templist.add(story);
		}
		return templist;
	} 
	
	public void deleteStory(int storyId) {
		DBAdapterSingleton database = DBAdapterSingleton.getInstance(UserProfileSingleton.DATABASE, mContext);
		database.openDataBase();
		// Deletes by the story's own id, bound as a ? argument.
		database.delete("stories", "id = ?",
				new String[]{String.valueOf(storyId)});
	}
	
	public int addStory(StoryObject story){
		ContentValues insertValues = new ContentValues();		
		insertValues.put("id", story.getId());
		insertValues.put("title", story.getTitle());
		insertValues.put("content", story.getContent());
		DBAdapterSingleton database = DBAdapterSingleton.getInstance(UserProfileSingleton.DATABASE, mContext);
		database.openDataBase();
		// The long returned by insert is cast to int here. StoryListChoiceListener shows its
		// success toast only when this is not -1.
		int resultId = (int) database.insert("stories", null, insertValues);
		return resultId;
	}

}
