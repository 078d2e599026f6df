/*
 * Keeps a local list of restock items in RESTOK_DATA_RTMART_MERCHANT, one row per stored
 * RestokModel with name, item id, quantity, image, type, tiering and price fields. Each public
 * method opens a new SqliteHelper, puts a database handle into the shared sqLiteDatabase field,
 * runs one insert, update, delete or query, and closes the handle before returning. Rows are
 * addressed either by their own _ID or by ITEM_ID. save puts the generated _ID on the model, so
 * later saves of the same object update its row. Reads rebuild RestokModel objects column by
 * column, and selectAmountPerItem and the count methods return totals over the table.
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

public class RestokData {

    public static final String TABLE = "RESTOK_DATA_RTMART_MERCHANT";

    public static final String _ID = "_ID";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_AMMOUNT = "ITEM_AMMOUNT";
    public static final String ITEM_IMAGE = "ITEM_IMAGE";
    public static final String ITEM_TYPE = "ITEM_TYPE";
    public static final String ITEM_SPESIAL_PRICE = "ITEM_SPESIAL_PRICE";
    public static final String ITEM_DEFAULT_PRICE = "ITEM_DEFAULT_PRICE";
    public static final String ITEM_PRICE = "ITEM_PRICE";
    public static final String ITEM_TIERING = "ITEM_TIERING";

    /**
     * ITEM_AMMOUNT is the only INTEGER column besides _ID, which lets the SUM in
     * selectAmountPerItem add quantities as numbers. All price and tiering values are kept as
     * TEXT.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE
            + " (_ID INTEGER PRIMARY KEY" +
            ", ITEM_NAME TEXT" +
            ", ITEM_ID TEXT" +
            ", ITEM_AMMOUNT INTEGER" +
            ", ITEM_IMAGE TEXT" +
            ", ITEM_TYPE TEXT" +
            ", ITEM_SPESIAL_PRICE TEXT" +
            ", ITEM_DEFAULT_PRICE TEXT" +
            ", ITEM_TIERING TEXT" +
            ", ITEM_PRICE TEXT" +
            "); ";

    /**
     * Both fields are reassigned on every call: sqliteHelper by open() and sqLiteDatabase by the
     * calling method.
     */
    private SqliteHelper sqliteHelper;
    private SQLiteDatabase sqLiteDatabase;
    private final Context context;

    public RestokData(Context context) {
        this.context = context;
    }

    /**
     * Must come before any getReadableDatabase or getWritableDatabase call, because sqliteHelper
     * is null until it is set here.
     */
    private RestokData open() throws SQLException {
        sqliteHelper = new SqliteHelper(context, Constant.DB_NAME, Constant.DB_VERSION);
        return this;
    }

    private void close() {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    /**
     * All nine data columns are written on both insert and update, so an update replaces every
     * field with the model's current values.
     */
    public RestokModel save(RestokModel restokModel) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ITEM_ID, restokModel.getItemId());
        values.put(ITEM_NAME, restokModel.getItemName());
        values.put(ITEM_PRICE, restokModel.getItemPrice());
        values.put(ITEM_AMMOUNT, restokModel.getItemAmount());
        values.put(ITEM_TYPE, restokModel.getItemType());
        values.put(ITEM_IMAGE, restokModel.getItemImage());
        values.put(ITEM_TIERING, restokModel.getTiering());
        values.put(ITEM_SPESIAL_PRICE, restokModel.getItemSpesialPrice());
        values.put(ITEM_DEFAULT_PRICE, restokModel.getItemDefaultPrice());

        // A null id takes the insert branch. The returned rowid, or -1 on failure, is stored on
        // the model, so saving the same object again updates that row instead of adding a
        // duplicate.
        if (restokModel.getId() == null) {
            restokModel.setId(sqLiteDatabase.insert(TABLE, null, values));
        } else {
            sqLiteDatabase.update(TABLE, values, _ID + "=?", new String[]{String.valueOf(restokModel.getId())});
        }

        close();
        return restokModel;
    }

    /**
     * String.valueOf on a null id gives the text "null", which matches no integer _ID, so nothing
     * is deleted.
     */
    public void delete(Long id) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();

        sqLiteDatabase.delete(TABLE, _ID + "=?", new String[]{String.valueOf(id)});
        close();
    }

    /**
     * Deletes every row with this ITEM_ID, not just the first one.
     */
    public void deleteFromItemId(String id) {

        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();

        sqLiteDatabase.delete(TABLE, ITEM_ID + "=?", new String[]{id});
        close();

    }

    /**
     * Empties the table while leaving its columns in place.
     */
    public void deleteAll() {

        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        String sql = "DELETE FROM " + TABLE;
        sqLiteDatabase.execSQL(sql);
        close();

    }

    /**
     * Sums ITEM_AMMOUNT over every row of the table, with no per-item filter or grouping. An
     * aggregate without GROUP BY always yields one row, so -1 is kept only if that row is missing.
     * For example, rows with amounts 2 and 3 give 5.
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

    /**
     * Counts rows by loading all of them and reading the cursor size.
     */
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
     * A null itemId leaves the WHERE clause at 1=1, so the result equals count(). Otherwise only
     * rows with that ITEM_ID are counted.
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
     * There is no ORDER BY, so the list follows the order in which SQLite returns rows. An empty
     * table gives an empty list, not null.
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
                restokModel.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                restokModel.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                restokModel.setItemPrice(cursor.getString(cursor.getColumnIndex(ITEM_PRICE)));
                restokModel.setItemType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
                restokModel.setItemImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
                restokModel.setTiering(cursor.getString(cursor.getColumnIndex(ITEM_TIERING)));
                restokModel.setItemSpesialPrice(cursor.getString(cursor.getColumnIndex(ITEM_SPESIAL_PRICE)));
                restokModel.setItemDefaultPrice(cursor.getString(cursor.getColumnIndex(ITEM_DEFAULT_PRICE)));
                list.add(restokModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return list;

    }

    /**
     * Filters on ITEM_ID only. A null itemId drops the filter, and the method then returns the
     * last row of the whole table. When several rows share the id, the last one read wins, and no
     * match returns null.
     */
    public RestokModel selectByItemIdAndType(String itemId) {
        RestokModel restokModel = null;
        String query = "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        String[] args = null;
        if (itemId != null) {
            query += " AND " + ITEM_ID + "=?";
            args = new String[]{itemId};
        }

        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, args);
        if (cursor != null && cursor.moveToFirst()) {
            do {

                restokModel = new RestokModel();
                restokModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                restokModel.setItemAmount(cursor.getLong(cursor.getColumnIndex(ITEM_AMMOUNT)));
                restokModel.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                restokModel.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                restokModel.setItemPrice(cursor.getString(cursor.getColumnIndex(ITEM_PRICE)));
                restokModel.setItemType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
                restokModel.setItemImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
                restokModel.setTiering(cursor.getString(cursor.getColumnIndex(ITEM_TIERING)));
                restokModel.setItemSpesialPrice(cursor.getString(cursor.getColumnIndex(ITEM_SPESIAL_PRICE)));
                restokModel.setItemDefaultPrice(cursor.getString(cursor.getColumnIndex(ITEM_DEFAULT_PRICE)));
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return restokModel;
    }
}
