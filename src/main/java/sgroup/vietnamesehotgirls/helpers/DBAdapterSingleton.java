/*
 * Keeps one shared SQLite helper for a database that ships prebuilt in the app's assets. The first
 * getInstance copies the asset file to the app's database path when no file is there yet, and
 * later runs reuse that file. Callers must call openDataBase before insert, update, delete or any
 * select, since those all use the database field it sets. onCreate and onUpgrade do nothing, so
 * the schema is whatever the copied file holds.
 */
package sgroup.vietnamesehotgirls.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBAdapterSingleton extends SQLiteOpenHelper{
	
	/**
	 * Set by the first getInstance call; later calls return it whatever name or context they pass.
	 */
	private static DBAdapterSingleton dbAdapter = null;

	private SQLiteDatabase database;		
	private Context context;
	private String strFullPath;
	private String strDBName;
	

	// CONSTRUCTOR
	private DBAdapterSingleton(String dbName, Context context) {
		super(context, dbName, null, 1);
		this.context = context;
		strDBName = dbName;
		// Resolved through the context so the copy and openDataBase use the same file the helper
		// manages.
		strFullPath = context.getDatabasePath(dbName).getPath();
		try {
			createDataBase();
		} catch (IOException e) {
			throw new Error("Error create database");
		}
	}
	
	public synchronized static DBAdapterSingleton getInstance(String dbName, Context context){
		if (dbAdapter == null){
			dbAdapter = new DBAdapterSingleton(dbName, context);
		}
		
		return dbAdapter;		
	}

	/**
	 * Create database if not exists. Copy existing database from asset folder
	 * to database folder in internal storage
	 * 
	 * @throws IOException
	 */
	private void createDataBase() throws IOException {
		boolean dbExist = checkDataBaseExist();
		if (dbExist) {
			// If exist do nothing
		} else {
			// Call this to create database, callback for creating new database
			// below
			this.getReadableDatabase();
			try {
				// Copy existing db in asset to database
				readSqliteFile();
			} catch (IOException e) {
				throw new Error("Error copying database file");
			}
		}
	}

	/**
	 * Check if database exists
	 * 
	 * @return true if exists, otherwise return false
	 */
	private boolean checkDataBaseExist() {
		// Get database
		File dbFile = new File(strFullPath);
		return dbFile.exists();
	}

	private void readSqliteFile() throws IOException {
		// Open local db as the output stream
		OutputStream myOutput = new FileOutputStream(strFullPath);

		// Transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		InputStream myInput = context.getAssets().open(strDBName);

		// Copies in 1024-byte chunks until read returns 0 or -1 at the end of the asset.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myInput.close();
		myOutput.flush();
		myOutput.close();

	}

	public void openDataBase() throws SQLException {
		// Open database
		try {
			database = SQLiteDatabase.openDatabase(strFullPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			// A failed open is only logged and leaves database unchanged, so later queries still
			// use the previous handle, or null on a first open.
			Log.d("SAN", e.getMessage());
		}

	}

	@Override
	public synchronized void close() {
		if (database != null)
			database.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public long insert(String tableName, String nullColumnHack, ContentValues initialValues) {
		return database.insert(tableName, nullColumnHack, initialValues);
	}	

	public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
	    return database.update(tableName, values, whereClause, whereArgs);
	}		

	public int delete(String table, String whereClause, String[] whereArgs) {
		return database.delete(table, whereClause, whereArgs);
	}	

	public ArrayList<ArrayList<String>> select(String query, String[] selectionArgs) {
		ArrayList<ArrayList<String>> resultSet = new ArrayList<ArrayList<String>>();
		Cursor mCursor = database.rawQuery(query, selectionArgs);

		// Each row becomes a list of its columns read as strings, in cursor order; no rows gives
		// an empty list.
		if (mCursor.moveToFirst()) {
			do {
				ArrayList<String> record = new ArrayList<String>();

				for (int column = 0; column < mCursor.getColumnCount(); column++)
					record.add(mCursor.getString(column));
				resultSet.add(record);
			} while (mCursor.moveToNext());
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}

		return resultSet;
	}
	
	public int count(String table, String whereClause){
		// whereClause is pasted in as SQL text with no bound arguments, so it must be a complete
		// condition such as "id = 3".
		String query = "select COUNT(0) from " + table + " where " + whereClause;
		Cursor mCursor = database.rawQuery(query, null);
		mCursor.moveToFirst();
		String value = mCursor.getString(0);
		
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		
		// COUNT always returns one row, read here as a string and turned back into an int.
		return Integer.parseInt(value);
	}
	
	public Cursor selectByCursor(String query, String[] selectionArgs) {
		return database.rawQuery(query, selectionArgs);
	}	
	
	public String selectField(String table_name, String field,
			String whereClause) {
		String query = "select " + field + " from " + table_name + " where "
				+ whereClause + " limit 1";

		Cursor mCursor = database.rawQuery(query, null);
		String value = null;
		// Reads the first column of the first matching row; with no such row the value is null.
		if (mCursor.moveToFirst())
			value = mCursor.getString(0);

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}

		return value;
	}	
	
}
