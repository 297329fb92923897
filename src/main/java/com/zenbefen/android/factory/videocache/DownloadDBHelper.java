/*
 * Keeps each video's watch position in an SQLite table keyed by URL. updateWatchTime opens a fresh
 * helper on the application context for every call, saves one row and closes the helper.
 */
package com.zenbefen.android.factory.videocache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * The cached videos' database: how far each video, by its local cache URL, has been watched.
 */
public class DownloadDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "videocache.db";
	public static final String TABLE = "download";

	public DownloadDBHelper(Context context) {
		// Version 1: onCreate runs only when the database file is first made, and onUpgrade only
		// when this number rises. The empty onUpgrade would leave the table as it is.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, watch_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Keeps the position (ms) that the video at url was left at. */
	public static void updateWatchTime(String url, long watchTime) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("watch_time", watchTime);
		DownloadDBHelper helper = new DownloadDBHelper(BaseApplication.getInstance());
		try {
			// url is the primary key and CONFLICT_REPLACE is used, so a second save for the same
			// url replaces the row. Saving 30000 and then 45000 leaves only 45000.
			helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			// Closed in finally so the database is released even when the insert throws.
			helper.close();
		}
	}
}
