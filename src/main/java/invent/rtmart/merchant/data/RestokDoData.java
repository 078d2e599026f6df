/*
 * Stores a second restock list in RESTOK_DATA_DO_RTMART_MERCHANT, with fewer columns than
 * RestokData: item id, name, image, a current quantity and a maximum quantity. It follows the same
 * pattern: each public method builds a SqliteHelper through open(), puts a handle into the shared
 * sqLiteDatabase field, runs one statement and closes the handle. Besides insert-or-update through
 * save, updateDataAmmountleft overwrites the quantity of all rows for an item in place. The read
 * methods rebuild RestokModel objects, reading the maximum quantity back as a string.
 */
package invent.rtmart.merchant.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import invent.rtmart.merchant.models.RestokModel;
import invent.rtmart.merchant.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class RestokDoData {

    public static final String TABLE = "RESTOK_DATA_DO_RTMART_MERCHANT";

    public static final String _ID = "_ID";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_AMMOUNT = "ITEM_AMMOUNT";
    public static final String ITEM_AMMOUNT_MAX = "ITEM_AMMOUNT_MAX";
    public static final String ITEM_IMAGE = "ITEM_IMAGE";

    /**
     * ITEM_AMMOUNT_MAX is TEXT while ITEM_AMMOUNT is INTEGER, so only the current quantity takes
     * part in the SUM below, and the maximum is written and read as a string.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE
            + " (_ID INTEGER PRIMARY KEY" +
            ", ITEM_NAME TEXT" +
            ", ITEM_ID TEXT" +
            ", ITEM_AMMOUNT INTEGER" +
            ", ITEM_AMMOUNT_MAX TEXT" +
            ", ITEM_IMAGE TEXT" +
            "); ";
    /**
     * Adds a column that CREATE_TABLE already declares, so it only applies to a table built
     * without it. On a table created from CREATE_TABLE, SQLite rejects it as a duplicate column.
     */
    public static final String ADD_ITEM_AMMOUNT_MAX = "ALTER TABLE " + TABLE + " ADD COLUMN ITEM_AMMOUNT_MAX TEXT";

    private SqliteHelper sqliteHelper;
    private SQLiteDatabase sqLiteDatabase;
    private final Context context;

    public RestokDoData(Context context) {
        this.context = context;
    }

    /**
     * Must run before any database handle is requested, because sqliteHelper stays null until it
     * is set here.
     */
    private RestokDoData open() throws SQLException {
        sqliteHelper = new SqliteHelper(context, Constant.DB_NAME, Constant.DB_VERSION);
        return this;
    }

    private void close() {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    /**
     * Writes only five columns. Price, type and tiering values on the model are not stored in this
     * table, and an update replaces all five columns.
     */
    public RestokModel save(RestokModel restokModel) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ITEM_ID, restokModel.getItemId());
        values.put(ITEM_NAME, restokModel.getItemName());
        values.put(ITEM_AMMOUNT, restokModel.getItemAmount());
        values.put(ITEM_AMMOUNT_MAX, restokModel.getItemMaxAmount());
        values.put(ITEM_IMAGE, restokModel.getItemImage());


        // A null id inserts and puts the new rowid, or -1 on failure, on the model. A set id
        // updates the row with that _ID, and nothing happens if no such row exists.
        if (restokModel.getId() == null) {
            restokModel.setId(sqLiteDatabase.insert(TABLE, null, values));
        } else {
            sqLiteDatabase.update(TABLE, values, _ID + "=?", new String[]{String.valueOf(restokModel.getId())});
        }

        close();
        return restokModel;
    }

    /**
     * A null id becomes the text "null" through String.valueOf and matches no integer _ID, so no
     * row is removed.
     */
    public void delete(Long id) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();

        sqLiteDatabase.delete(TABLE, _ID + "=?", new String[]{String.valueOf(id)});
        close();
    }

    /**
     * Sets ITEM_AMMOUNT to ammountLeft in every row whose ITEM_ID equals idItem, leaving
     * ITEM_AMMOUNT_MAX and the other columns unchanged. A null idItem becomes the text "null"
     * through String.valueOf. No count of changed rows is returned.
     */
    public void updateDataAmmountleft(String idItem, Long ammountLeft) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();

        String sql = "UPDATE " + TABLE + " SET " + ITEM_AMMOUNT + "=? WHERE " + ITEM_ID + " =?";
        sqLiteDatabase.execSQL(sql, new Object[]{ammountLeft, String.valueOf(idItem)});
        close();
    }

    /**
     * Deletes every row carrying this ITEM_ID.
     */
    public void deleteFromItemId(String id) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.delete(TABLE, ITEM_ID + "=?", new String[]{id});
        close();
    }

    public void deleteAll() {

        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        String sql = "DELETE FROM " + TABLE;
        sqLiteDatabase.execSQL(sql);
        close();

    }

    /**
     * Sums ITEM_AMMOUNT across the whole table, not per item. For example, rows of 4 and 6 give
     * 10. The single aggregate row means -1 is kept only if no row comes back.
     */
    public int selectAmountPerItem() {

        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        String query = "SELECT SUM(ITEM_AMMOUNT) FROM " + TABLE + " WHERE 1=1 ";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        int amount = -1;
        if (cursor.moveToFirst()) {
            amount = cursor.getInt(0);
        }
        cursor.close();
        close();
        return amount;
    }

    public int count() {
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE + " ";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * A null itemId leaves only 1=1, so every row is counted, as count() does.
     */
    public int count(String itemId) {
        String query = "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        String[] args = null;
        if (itemId != null) {
            query += " AND " + ITEM_ID + "=?";
            args = new String[]{itemId};
        }

        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, args);
        int count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * Returns rows in SQLite's order, with no ORDER BY. An empty table yields an empty list.
     */
    public List<RestokModel> selectList() {
        List<RestokModel> list = new ArrayList<>();
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase
                .rawQuery("SELECT * FROM " + TABLE, null);
        if (cursor.moveToFirst()) {
            do {
                RestokModel restokModel = new RestokModel();
                restokModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                restokModel.setItemAmount(cursor.getLong(cursor.getColumnIndex(ITEM_AMMOUNT)));
                restokModel.setItemMaxAmount(cursor.getString(cursor.getColumnIndex(ITEM_AMMOUNT_MAX)));
                restokModel.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                restokModel.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                restokModel.setItemImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));

                list.add(restokModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return list;
    }

    /**
     * Unlike the RestokData method of the same name, this one always filters. A null itemId
     * becomes the text "null" through String.valueOf and matches only rows holding that text. The
     * last matching row wins, and no match returns null.
     */
    public RestokModel selectByItemIdAndType(String itemId) {
        RestokModel restokModel = null;
        String query = "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        query += " AND " + ITEM_ID + "=?";

        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(itemId)});
        if (cursor != null && cursor.moveToFirst()) {
            do {

                restokModel = new RestokModel();
                restokModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                restokModel.setItemAmount(cursor.getLong(cursor.getColumnIndex(ITEM_AMMOUNT)));
                restokModel.setItemMaxAmount(cursor.getString(cursor.getColumnIndex(ITEM_AMMOUNT_MAX)));
                restokModel.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                restokModel.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                restokModel.setItemImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));

            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return restokModel;
    }
}
