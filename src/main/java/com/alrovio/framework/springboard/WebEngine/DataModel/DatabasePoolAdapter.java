/*
 * Keeps one shared SQLite database on external storage with two tables, downloads and favorites,
 * each keyed by an item id plus a user id. getInstance creates the adapter and opens the file, and
 * reopens it after close. open creates the folder, the file and both tables. insert and insertOBJ
 * write one row from a map, delete removes one row or a whole table, and getMyDownloadList reads
 * rows back as string maps.
 */
package com.alrovio.framework.springboard.WebEngine.DataModel;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.util.file.CacheObj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DatabasePoolAdapter {

	/**
	 * Cache helper whose id names the folder that holds the database; it is created in open.
	 */
	private CacheObj cache = null;
	/**
	 * Database directory, set in open to the external storage root, then the cache id, then
	 * cache/database.
	 */
	private String fObject_config_path = "";

	private static final int DATABASE_VERSION = 7;
	/**
	 * Download-table columns used by open, the inserts, delete and the query; id and userid
	 * together form the primary key.
	 */
	public static final String KEY_TBL_MYDOWNLOAD_ID = "id";
	public static final String KEY_TBL_MYDOWNLOAD_USER_ID = "userid";
	public static final String KEY_TBL_MYDOWNLOAD_TITLE = "title";
	public static final String KEY_TBL_MYDOWNLOAD_THUMB = "thumbnail";
	public static final String KEY_TBL_MYDOWNLOAD_TYPE = "type";
	public static final String KEY_TBL_MYDOWNLOAD_DOWNLOAD_URL = "download_url";
	public static final String KEY_TBL_MYDOWNLOAD_FILE_PATH = "file_path";

	public static final String TABLE_MYDOWNLOAD_NAME = "tbl_mydownload";
	public static final String DOWNLOAD_TYPE_AUDIO = "audio";
	public static final String DOWNLOAD_TYPE_VIDEO = "video";
	public static final String DOWNLOAD_TYPE_PHOTO = "photo";
	public static final String ORDER_BY_DESC = "DESC";
	public static final String ORDER_BY_ASC = "ASC";
	/**
	 * The favorite table's column names are written as literals in open, insert, insertOBJ, delete
	 * and getMyDownloadList, so renaming a column means changing every one of those places.
	 */
	public static final String TABLE_MYFAVORITE_NAME = "tbl_myfavorite";

	/**
	 * Open connection, null until open runs; close, isOpen and every read or write go through it.
	 */
	private SQLiteDatabase sqlconnection = null;
	private final Context ctx;
	private String DATABASE_LOCATION = "";
	private static DatabasePoolAdapter instance;

	/**
	 * Only stores the context; open, which only getInstance calls, creates the connection, so
	 * queries need an adapter obtained from getInstance.
	 */
	public DatabasePoolAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Returns the shared adapter, opening it on first use and reopening it after close; the
	 * context from the first call is kept and later ones are ignored.
	 */
	public static DatabasePoolAdapter getInstance(Context ctx) {
		if (instance == null) {
			instance = new DatabasePoolAdapter(ctx);
			instance.open();
		} else if (!instance.isOpen()) {
			instance.open();
		}

		return instance;
	}

	/**
	 * After this, the next getInstance call sees isOpen false and reopens the connection.
	 */
	public void close() {
		sqlconnection.close();
	}

	/**
	 * Builds the path from the cache id, creates missing folders, opens or creates the file and
	 * runs both CREATE TABLE IF NOT EXISTS statements, so a reopen keeps existing rows.
	 */
	private DatabasePoolAdapter open() throws SQLException {

		cache = new CacheObj(ctx, ctx.getString(R.string.cache_name));

		fObject_config_path = Environment.getExternalStorageDirectory() + "/" + cache.getcacheId() + "/cache/database";
		File f = new File(fObject_config_path);

		// Folders are created first so the database file has a parent directory to be opened in.
		if (!f.isDirectory()) {
			f.mkdirs();
		}

		DATABASE_LOCATION = fObject_config_path + File.separator + ctx.getString(R.string.database_name);

		sqlconnection = SQLiteDatabase.openOrCreateDatabase(new File(DATABASE_LOCATION), null);
		// Every column is text, and the (id, userid) key lets the same item be stored once per
		// user.
		String CREATE_TABLE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS " + TABLE_MYDOWNLOAD_NAME + " (" + KEY_TBL_MYDOWNLOAD_ID
				+ " varchar(20)," + KEY_TBL_MYDOWNLOAD_USER_ID + "" + " varchar(20)," + KEY_TBL_MYDOWNLOAD_TITLE + " text," + KEY_TBL_MYDOWNLOAD_THUMB + " text," + KEY_TBL_MYDOWNLOAD_TYPE + " text,"
				+ KEY_TBL_MYDOWNLOAD_DOWNLOAD_URL + " text," + KEY_TBL_MYDOWNLOAD_FILE_PATH + " text, PRIMARY KEY (" + KEY_TBL_MYDOWNLOAD_ID + ", " + KEY_TBL_MYDOWNLOAD_USER_ID + ")" + ");";
		sqlconnection.execSQL(CREATE_TABLE_DOWNLOAD);

		// create table tbl_myfavorite
		String key_tbl_conten_id = "content_id";
		String key_tbl_user_id = "user_id";
		String key_tbl_url = "url";
		String key_tbl_title = "title";
		String key_tbl_desc = "desc";
		String key_tbl_thumb = "thumbnail";
		String key_tbl_can_download = "can_download";
		String key_tbl_share_url = "share_url";
		String key_tbl_media_type = "media_type";
		String key_tbl_date = "date";

		// Same pattern keyed on (content_id, user_id); date is a text column, so sorting by it
		// compares text.
		String CREATE_TABLE_FAVORITE = "CREATE TABLE IF NOT EXISTS " + TABLE_MYFAVORITE_NAME + " (" + key_tbl_conten_id + " varchar(20)," + key_tbl_user_id + " varchar(20)," + key_tbl_url
				+ " text," + key_tbl_title + " text," + key_tbl_desc + " text," + key_tbl_thumb + " text," + key_tbl_can_download + " text," + key_tbl_share_url + " text," + key_tbl_media_type
				+ " text," + key_tbl_date + " text, PRIMARY KEY (" + key_tbl_conten_id + " , " + key_tbl_user_id + ")" + ");";
		sqlconnection.execSQL(CREATE_TABLE_FAVORITE);

		return this;
	}

	public boolean isOpen() {
		return sqlconnection.isOpen();
	}

	/**
	 * Copies the named table's fixed column set from the map and inserts one row; map keys outside
	 * that set are ignored. Returns false for an unknown table or a failed insert. A missing key
	 * becomes the text "null", not SQL NULL, because String.valueOf turns null into "null".
	 */
	public boolean insert(String table_name, HashMap<String, String> value) {
		boolean success = true;
		ContentValues initialValues = new ContentValues();
		// Insert mydownload
		if (table_name.equalsIgnoreCase(TABLE_MYDOWNLOAD_NAME)) {
			initialValues.put(KEY_TBL_MYDOWNLOAD_ID, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_ID)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_USER_ID, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_USER_ID)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_TITLE, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_TITLE)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_THUMB, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_THUMB)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_TYPE, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_TYPE)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_DOWNLOAD_URL, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_DOWNLOAD_URL)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_FILE_PATH, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_FILE_PATH)));

			// insert returns -1 on error, for example when a duplicate (id, userid) pair breaks
			// the primary key, which makes this false.
			if (sqlconnection.insert(TABLE_MYDOWNLOAD_NAME, null, initialValues) > 0)
				success = true;
			else
				success = false;

			// insert favorite
		} else if (table_name.equalsIgnoreCase(TABLE_MYFAVORITE_NAME)) {
			// The map must use exactly these key names, the same ones used in open.
			String key_tbl_conten_id = "content_id";
			String key_tbl_user_id = "user_id";
			String key_tbl_url = "url";
			String key_tbl_title = "title";
			String key_tbl_desc = "desc";
			String key_tbl_thumb = "thumbnail";
			String key_tbl_can_download = "can_download";
			String key_tbl_share_url = "share_url";
			String key_tbl_media_type = "media_type";
			String key_tbl_date = "date";
			initialValues.put(key_tbl_conten_id, String.valueOf(value.get(key_tbl_conten_id)));
			initialValues.put(key_tbl_user_id, String.valueOf(value.get(key_tbl_user_id)));
			initialValues.put(key_tbl_url, String.valueOf(value.get(key_tbl_url)));
			initialValues.put(key_tbl_title, String.valueOf(value.get(key_tbl_title)));
			initialValues.put(key_tbl_desc, String.valueOf(value.get(key_tbl_desc)));
			initialValues.put(key_tbl_thumb, String.valueOf(value.get(key_tbl_thumb)));
			initialValues.put(key_tbl_can_download, String.valueOf(value.get(key_tbl_can_download)));
			initialValues.put(key_tbl_share_url, String.valueOf(value.get(key_tbl_share_url)));
			initialValues.put(key_tbl_media_type, String.valueOf(value.get(key_tbl_media_type)));
			initialValues.put(key_tbl_date, String.valueOf(value.get(key_tbl_date)));

			if (sqlconnection.insert(TABLE_MYFAVORITE_NAME, null, initialValues) > 0)
				success = true;
			else
				success = false;

		} else {
			success = false;
		}

		return success;
	}

	/**
	 * Same as insert but takes Object values, each stored as its String.valueOf text: Integer 42
	 * becomes "42", and a missing key becomes "null".
	 */
	public boolean insertOBJ(String table_name, HashMap<String, Object> value) {
		boolean success = true;
		ContentValues initialValues = new ContentValues();
		// Insert mydownload
		if (table_name.equalsIgnoreCase(TABLE_MYDOWNLOAD_NAME)) {
			initialValues.put(KEY_TBL_MYDOWNLOAD_ID, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_ID)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_USER_ID, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_USER_ID)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_TITLE, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_TITLE)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_THUMB, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_THUMB)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_TYPE, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_TYPE)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_DOWNLOAD_URL, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_DOWNLOAD_URL)));
			initialValues.put(KEY_TBL_MYDOWNLOAD_FILE_PATH, String.valueOf(value.get(KEY_TBL_MYDOWNLOAD_FILE_PATH)));

			if (sqlconnection.insert(TABLE_MYDOWNLOAD_NAME, null, initialValues) > 0)
				success = true;
			else
				success = false;

			// insert favorite
		} else if (table_name.equalsIgnoreCase(TABLE_MYFAVORITE_NAME)) {
			String key_tbl_conten_id = "content_id";
			String key_tbl_user_id = "user_id";
			String key_tbl_url = "url";
			String key_tbl_title = "title";
			String key_tbl_desc = "desc";
			String key_tbl_thumb = "thumbnail";
			String key_tbl_can_download = "can_download";
			String key_tbl_share_url = "share_url";
			String key_tbl_media_type = "media_type";
			String key_tbl_date = "date";
			initialValues.put(key_tbl_conten_id, String.valueOf(value.get(key_tbl_conten_id)));
			initialValues.put(key_tbl_user_id, String.valueOf(value.get(key_tbl_user_id)));
			initialValues.put(key_tbl_url, String.valueOf(value.get(key_tbl_url)));
			initialValues.put(key_tbl_title, String.valueOf(value.get(key_tbl_title)));
			initialValues.put(key_tbl_desc, String.valueOf(value.get(key_tbl_desc)));
			initialValues.put(key_tbl_thumb, String.valueOf(value.get(key_tbl_thumb)));
			initialValues.put(key_tbl_can_download, String.valueOf(value.get(key_tbl_can_download)));
			initialValues.put(key_tbl_share_url, String.valueOf(value.get(key_tbl_share_url)));
			initialValues.put(key_tbl_media_type, String.valueOf(value.get(key_tbl_media_type)));
			initialValues.put(key_tbl_date, String.valueOf(value.get(key_tbl_date)));

			if (sqlconnection.insert(TABLE_MYFAVORITE_NAME, null, initialValues) > 0)
				success = true;
			else
				success = false;

		} else {
			success = false;
		}

		return success;
	}

	public boolean update(String table_name, HashMap<String, String> value) {

		ContentValues args = new ContentValues();
		return false;
	}

	/**
	 * With a key, deletes the row matching that key and userid; with a null key, deletes the whole
	 * table whatever the userid. An unknown table name returns false. A null userid is bound as
	 * the text "null", which matches only rows stored with that text.
	 */
	public boolean delete(String table_name, String userid, String key) {
		if (key != null) {
			if (table_name.equalsIgnoreCase(TABLE_MYDOWNLOAD_NAME)) {
				return sqlconnection.delete(table_name, KEY_TBL_MYDOWNLOAD_ID + "=?" + " AND " + KEY_TBL_MYDOWNLOAD_USER_ID + "=?", new String[] { key, String.valueOf(userid) }) > 0;
			} else if (table_name.equalsIgnoreCase(TABLE_MYFAVORITE_NAME)) {
				return sqlconnection.delete(table_name, "content_id" + "=?" + " AND " + "user_id" + "=?", new String[] { key, String.valueOf(userid) }) > 0;
			}

		} else {
			if (table_name.equalsIgnoreCase(TABLE_MYDOWNLOAD_NAME)) {
				return sqlconnection.delete(table_name, null, null) > 0;

			} else if (table_name.equalsIgnoreCase(TABLE_MYFAVORITE_NAME)) {
				boolean success = true;
				if (sqlconnection.delete(table_name, null, null) >0)
					success = true;
				else
					success = false;
				return success;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param userid
	 *            : user id
	 * @param type
	 *            : type of download
	 * @param table_name
	 *            : table name in database
	 * @param key
	 *            : key of favorite
	 * 
	 * @return value of favorite or my download list
	 */
	public List<HashMap<String, String>> getMyDownloadList(String userid, String type, String table_name, String key) {
		// Builds a user-filtered query: downloads are also filtered by type and sorted by
		// lowercased title, favorites are sorted by date.
		String SQL = "";
		String ORDER_BY = "";
		String[] args = null;

		// The table name is compared case-sensitively here, unlike in insert and delete.
		if (table_name.equals(TABLE_MYDOWNLOAD_NAME)) {
			SQL = "SELECT * FROM " + table_name + " WHERE " + KEY_TBL_MYDOWNLOAD_USER_ID + "=? AND " + KEY_TBL_MYDOWNLOAD_TYPE + "=? ORDER BY lower(" + KEY_TBL_MYDOWNLOAD_TITLE
					+ ") " + ORDER_BY;
			// Values are bound as arguments rather than spliced into the SQL; a null userid is
			// bound as "null".
			args = new String[] { String.valueOf(userid), String.valueOf(type) };
			LOG.d("SQL", "MYDOWNLOAD -> SQL : " + SQL);
		}

		if (table_name.equals(TABLE_MYFAVORITE_NAME)) {
			String key_tbl_user_id = "user_id";
			String key_tbl_date = "date";
			SQL = "SELECT * FROM " + table_name + " WHERE " + key_tbl_user_id + "=? ORDER BY " + key_tbl_date
					+ " " + ORDER_BY;
			args = new String[] { String.valueOf(userid) };
			LOG.d("SQL", "MYFAVORITE -> SQL : " + SQL);
		}

		// The cursor can be closed right away because the list already holds copies of every
		// value.
		Cursor c = sqlconnection.rawQuery(SQL, args);
		List<HashMap<String, String>> list = convertCursor2List(c);
		c.close();

		// Only a null cursor yields null, so this guarantees callers a list, empty when nothing
		// matched.
		if (list == null)
			list = new ArrayList<HashMap<String, String>>();

		return list;

	}

	/**
	 * Copies each cursor row into a map from column name to string value, keeping row order. A
	 * null cursor gives null, and a cursor with no rows gives an empty list. For example, a row
	 * with id "7" and title "Song" becomes {id=7, title=Song, ...}.
	 */
	private List<HashMap<String, String>> convertCursor2List(Cursor c) {
		List<HashMap<String, String>> result = null;

		if (c != null) {
			result = new ArrayList<HashMap<String, String>>();
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String[] columnName = c.getColumnNames();
					HashMap<String, String> hm = new HashMap<String, String>();
					for (int j = 0; j < columnName.length; j++)
						hm.put(columnName[j], c.getString(c.getColumnIndexOrThrow(columnName[j])));

					result.add(hm);
					c.moveToNext();
				}
			}
		}

		return result;
	}

}
