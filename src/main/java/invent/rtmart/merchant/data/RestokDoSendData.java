/*
 * Stores restock parent records in one SQLite table and maps them to and from RestokDoParentModel
 * objects. Every public method follows the same sequence: open() builds a fresh SqliteHelper, the
 * method takes a writable or readable database from it, runs one statement or query, and close()
 * shuts that database before returning. The VALID column works as a flag: updateToValid sets it on
 * all rows, and count and selectListValid see only rows where it equals 1. save chooses between
 * insert and update by whether the model already has an id, and after an insert it writes the new
 * row id back into the model.
 */
package invent.rtmart.merchant.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import invent.rtmart.merchant.models.RestokDoParentModel;
import invent.rtmart.merchant.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class RestokDoSendData {
    public static final String TABLE = "RESTOK_DATA_DS_RTMART_MERCHANT";
    //field table
    public static final String _ID = "_ID";
    public static final String ITEM_DS_DATE = "ITEM_DS_DATE";
    public static final String ITEM_MAX_DO = "ITEM_MAX_DO";
    public static final String TYPE_DO = "TYPE_DO";
    public static final String DO_PRODUCT_LIST = "DO_PRODUCT_LIST";
    /**
     * Declared INTEGER, so the text '1' written by updateToValid is stored as the number 1, and
     * the ='1' filters in count and selectListValid still match it under SQLite's numeric affinity
     * for this column.
     */
    public static final String VALID = "VALID";

    //End field table

    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE + " (" +
        _ID + " INTEGER PRIMARY KEY, " +
        ITEM_MAX_DO + " INTEGER, " +
        VALID + " INTEGER, " +
        TYPE_DO + " TEXT, " +
        DO_PRODUCT_LIST + " TEXT, " +
        ITEM_DS_DATE + " TEXT); ";

    /**
     * Replaced on every open() call, so no helper is kept from one operation to the next.
     */
    private SqliteHelper sqliteHelper;
    /**
     * Set by each public method right after open() and checked by close(), so close() only acts on
     * the database taken by the latest operation.
     */
    private SQLiteDatabase sqLiteDatabase;
    private final Context context;

    public RestokDoSendData(Context c) {
        context = c;
    }

    /**
     * Must run before any getWritableDatabase or getReadableDatabase call, because sqliteHelper is
     * null until the first open().
     */
    private RestokDoSendData open() throws SQLException {sqliteHelper = new SqliteHelper(context, Constant.DB_NAME,Constant.DB_VERSION);
        return this;}
    /**
     * The null and isOpen checks turn close() into a no-op when no database has been taken yet or
     * it is already closed.
     */
    private void close() {
        if(sqLiteDatabase != null) {
            if(sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * The same model instance is returned. After an insert it carries the new row id, or -1 if
     * SQLiteDatabase.insert failed.
     */
    public RestokDoParentModel save(RestokDoParentModel o) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ITEM_DS_DATE, o.getDate());
        values.put(ITEM_MAX_DO, o.getMaxDo());
        values.put(TYPE_DO, o.getTypeDo());
        values.put(VALID, o.getValid());
        if(o.getId() == null) {
            o.setId(sqLiteDatabase.insert(TABLE, null, values));
        }else {
            // When no row has this id, the update matches nothing and nothing is inserted, so the
            // model comes back unchanged.
            sqLiteDatabase.update(TABLE, values, "_ID=?",new String[] {String.valueOf(o.getId())});
        }
        close();
        return o;
    }

    public void deleteAll() {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        // Removes every row but keeps the table.
        sqLiteDatabase.execSQL("DELETE FROM " + TABLE);
        close();
    }

    public void deleteFromId(Long id) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        // The id is joined into the SQL text. A null id gives "_ID =null", which matches no row.
        sqLiteDatabase.execSQL("DELETE FROM " + TABLE + " WHERE " + _ID + " =" + id);
        close();
    }

    public void updateDate(Long id, String taggal) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        // The date is bound as a parameter, while the id is joined into the WHERE clause.
        sqLiteDatabase.execSQL("UPDATE " + TABLE  + " SET " + ITEM_DS_DATE + "=? "  + "WHERE " + _ID + " =" + id, new Object[] {taggal});
        close();
    }

    public void updateMaxDo(Long id, int max) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        // Example: id 5 and max 3 build UPDATE ... SET ITEM_MAX_DO=3 WHERE _ID =5.
        sqLiteDatabase.execSQL("UPDATE " + TABLE  + " SET " + ITEM_MAX_DO + "=" + max  + " WHERE " + _ID + " =" + id);
        close();
    }

    public void updateToValid() {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        // There is no WHERE clause, so every row in the table gets VALID set, including rows that
        // were already valid.
        sqLiteDatabase.execSQL("UPDATE " + TABLE  + " SET " + VALID + " =" + "'1'");
        close();
    }

    /**
     * Counts only rows whose VALID is 1, and returns 0 on an empty table.
     */
    public int count() {
        int Count = 0;
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        String whereq = "WHERE " + VALID + " ='1'";
        String query = "SELECT * FROM " + TABLE+ " " + whereq;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        Count = cursor.getCount();
        cursor.close();
        close();
        return  Count;
    }

    /**
     * Returns an empty list when no row is valid, never null.
     */
    public List<RestokDoParentModel> selectListValid() {
        List<RestokDoParentModel> ferntaraModels = new ArrayList<>();
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        String whereq = "WHERE " + VALID + " ='1'";
        String query = "SELECT * FROM " + TABLE+ " " + whereq;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        // moveToFirst returns false on an empty result, which skips the loop and leaves the list
        // empty.
        if (cursor.moveToFirst()) {
            do {
                RestokDoParentModel fernitaraModel = new RestokDoParentModel();
                // Columns are found by name, so their order in CREATE_TABLE does not affect this
                // mapping.
                fernitaraModel.setId(cursor.getLong(cursor.getColumnIndex(RestokDoSendData._ID)));
                fernitaraModel.setDate(cursor.getString(cursor.getColumnIndex(RestokDoSendData.ITEM_DS_DATE)));
                fernitaraModel.setMaxDo(cursor.getInt(cursor.getColumnIndex(RestokDoSendData.ITEM_MAX_DO)));
                fernitaraModel.setTypeDo(cursor.getString(cursor.getColumnIndex(RestokDoSendData.TYPE_DO)));
                fernitaraModel.setValid(cursor.getInt(cursor.getColumnIndex(RestokDoSendData.VALID)));
                ferntaraModels.add(fernitaraModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return ferntaraModels;
    }

    /**
     * Uses the same mapping as selectListValid but without the VALID filter, so rows not yet
     * marked valid are included.
     */
    public List<RestokDoParentModel> selectList() {
        List<RestokDoParentModel> ferntaraModels = new ArrayList<>();
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                RestokDoParentModel fernitaraModel = new RestokDoParentModel();
                fernitaraModel.setId(cursor.getLong(cursor.getColumnIndex(RestokDoSendData._ID)));
                fernitaraModel.setDate(cursor.getString(cursor.getColumnIndex(RestokDoSendData.ITEM_DS_DATE)));
                fernitaraModel.setMaxDo(cursor.getInt(cursor.getColumnIndex(RestokDoSendData.ITEM_MAX_DO)));
                fernitaraModel.setTypeDo(cursor.getString(cursor.getColumnIndex(RestokDoSendData.TYPE_DO)));
                fernitaraModel.setValid(cursor.getInt(cursor.getColumnIndex(RestokDoSendData.VALID)));
                ferntaraModels.add(fernitaraModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return ferntaraModels;
    }

    /**
     * Returns null when no row has this id. Because _ID is the primary key, at most one row
     * matches and the loop runs at most once.
     */
    public RestokDoParentModel selectData1(long id) {
        RestokDoParentModel fernitaraModel = null;
        String query = "SELECT * FROM " + TABLE +" WHERE 1=1 "  +" AND " + RestokDoSendData._ID +"=" +id;
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                fernitaraModel = new RestokDoParentModel();
                fernitaraModel.setId(cursor.getLong(cursor.getColumnIndex(RestokDoSendData._ID)));
                fernitaraModel.setDate(cursor.getString(cursor.getColumnIndex(RestokDoSendData.ITEM_DS_DATE)));
                fernitaraModel.setMaxDo(cursor.getInt(cursor.getColumnIndex(RestokDoSendData.ITEM_MAX_DO)));
                fernitaraModel.setTypeDo(cursor.getString(cursor.getColumnIndex(RestokDoSendData.TYPE_DO)));
                fernitaraModel.setValid(cursor.getInt(cursor.getColumnIndex(RestokDoSendData.VALID)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return fernitaraModel;
    }
}
