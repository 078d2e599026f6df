/*
 * Stores string settings as key/value rows in one SQLite table. Each public call builds a fresh
 * helper through open(), takes a readable or writable database, runs a single statement and closes
 * it, so no connection outlives a call. select() reads a row by key and save() inserts or updates
 * it by id. getString/getInteger and setString/setInteger are built on these two, giving an upsert
 * by key. Integers are kept as text and parsed back on read.
 */
package invent.rtmart.merchant.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import invent.rtmart.merchant.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class ActiveData {

	private static final String TABLE 				= "ACTIVE_RTMART_CUSTOMER";
    private static final String _ID                 = "_ID";
    private static final String ACTIVE_KEY          = "ACTIVE_KEY";
    private static final String ACTIVE_VALUE        = "ACTIVE_VALUE";

	private SQLiteDatabase sqLiteDatabase;
	private SqliteHelper databaseHelper;
	private final Context context;

    public static final String CREATE_TABLE = " CREATE TABLE "+TABLE+" (" +
		_ID +" INTEGER PRIMARY KEY, " +
        ACTIVE_KEY + " TEXT, "+
        ACTIVE_VALUE + " TEXT); "
		;
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE;

	public ActiveData(Context _context) {
		context = _context;
	}

	/**
	 * Only creates the helper; callers must fetch a database from it afterwards, and that handle
	 * is what close() releases.
	 */
	private ActiveData open() throws SQLException{
		databaseHelper = new SqliteHelper(context, Constant.DB_NAME, Constant.DB_VERSION);
		return this;
	}

	private void close() {
		if(sqLiteDatabase != null && sqLiteDatabase.isOpen())
			sqLiteDatabase.close();
	}

	public Active save(Active active) {
		open();
		sqLiteDatabase = databaseHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put(ACTIVE_KEY, active.getActiveKey());
		cv.put(ACTIVE_VALUE, active.getActiveValue());

		// A null id means a new row: the rowid returned by insert becomes the id, so a later save
		// of the same object updates instead of inserting again.
		if(active.getId() == null){
			active.setId(Long.valueOf(sqLiteDatabase.insert(TABLE, null, cv)).intValue());
		} else {
			sqLiteDatabase.update(TABLE, cv, _ID +"=?", new String[]{String.valueOf(active.getId())});
		}

		close();
		return active;
	}

	public void delete(Integer _id) {
		open();
		sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.delete(TABLE, _ID +"=?", new String[]{String.valueOf(_id)});
		close();
	}

	public Active select(String _key) {
		if(_key == null) return null;
		
		Active active = null;

		String sql = "SELECT * FROM " + TABLE + " WHERE "+ ACTIVE_KEY +"=? ";

		open();
		sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{_key});
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				// If several rows share the key, each iteration overwrites active, so the last row
				// returned wins.
				do {
					active = new Active();
					active.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
					active.setActiveKey(cursor.getString(cursor.getColumnIndex(ACTIVE_KEY)));
					active.setActiveValue(cursor.getString(cursor.getColumnIndex(ACTIVE_VALUE)));
				} while (cursor.moveToNext());
			}
		}

		cursor.close();
		close();
		return active;
	}

	public List<Active> selectList(String _key) {
		String sql = "";
		String[] args = null;

        if(_key != null) {
			// WHERE 1=1 lets the key filter be appended with AND; a null key leaves the query
			// unfiltered, returning every row.
			sql = "SELECT * FROM "+ TABLE + " WHERE 1=1 " + " AND "+ ACTIVE_KEY +"=? ";
			args = new String[]{_key};
		}
        else sql = "SELECT * FROM "+ TABLE + " WHERE 1=1 ";

		open();
		sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
		List<Active> list = new ArrayList<>();

		if (cursor.moveToFirst()) {
			do {
				Active active = new Active();
				active.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
				active.setActiveKey(cursor.getString(cursor.getColumnIndex(ACTIVE_KEY)));
				active.setActiveValue(cursor.getString(cursor.getColumnIndex(ACTIVE_VALUE)));

				list.add(active);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();
		return list;
	}

	public int count(String _key) {
		String sql = "";
		String[] args = null;
		if(_key != null) {
			sql = "SELECT * FROM "+ TABLE + " WHERE 1=1 " + " AND "+ ACTIVE_KEY +"=? ";
			args = new String[]{_key};
		}
		else sql = "SELECT * FROM "+ TABLE + " WHERE 1=1 ";

		open();
		sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
		// Rows are counted by loading the full result set and reading its size.
		int count = cursor.getCount();
		cursor.close();

		close();
		return count;
	}

	public String getString(String _key) {
		Active active = select(_key);
		if(active != null) return active.getActiveValue();
		return null;
	}

	public Integer getInteger(String _key) {
		Active active = select(_key);
		// Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
		if(active != null) return Integer.parseInt(active.getActiveValue());
		return null;
	}

	public void setString(String _key, String _value) {
		// Looking up by key first means an existing row keeps its id and is overwritten, while an
		// unknown key creates a new row.
		Active active = select(_key);
		if(active == null) {
			active = new Active();
			active.setActiveKey(_key);
		}
		active.setActiveValue(_value);
		save(active);
	}

	public void setInteger(String _key, Integer _value) {
		Active active = select(_key);
		if(active == null) {
			active = new Active();
			active.setActiveKey(_key);
		}
		// The value is stored as its decimal text; a null value becomes the text "null".
		active.setActiveValue(_value+"");
		save(active);
	}
}
