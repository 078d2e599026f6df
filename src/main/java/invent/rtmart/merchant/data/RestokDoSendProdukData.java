/*
 * Stores restock product rows in a SQLite table, each tied to a parent row through PARENT_ID, and
 * maps them to and from RestokDoProductModel. Every public method calls open() for a fresh
 * SqliteHelper, takes a database, runs a single statement or query, and closes it before
 * returning. The two quantity columns are updated separately, by item id or by row id. The
 * not-change column is written only by save and is left alone by both update methods. Products can
 * be read all at once, per parent, or one by id, and removed all at once or per parent.
 */
package invent.rtmart.merchant.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import invent.rtmart.merchant.models.RestokDoProductModel;
import invent.rtmart.merchant.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class RestokDoSendProdukData {

    public static final String TABLE = "RESTOK_DATA_DSP_RTMART_MERCHANT";
    //field table
    public static final String _ID = "_ID";
    /**
     * Holds the parent row id that deleteAllFromParentId and selectList(Long) filter on.
     */
    public static final String PARENT_ID = "PARENT_ID";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_IMAGE = "ITEM_IMAGE";
    /**
     * Declared TEXT, so the bare number written by updateDataAmmountleft is stored as text and
     * read back with getString.
     */
    public static final String ITEM_AMMOUNT_DO = "ITEM_AMMOUNT_DO";
    /**
     * Also TEXT: updateDataAmmountMaxleft writes a number here, and SQLite stores it as text.
     */
    public static final String ITEM_MAX_AMMOUNT_DO = "ITEM_MAX_AMMOUNT_DO";
    public static final String ITEM_MAX_AMMOUNT_DO_NOT_CHANGE = "ITEM_MAX_AMMOUNT_DO_NOT_CHANGE";
    /**
     * Text key used by updateDataAmmountMaxleft, which changes every row carrying the same item
     * id, whatever its parent.
     */
    public static final String ITEM_ID = "ITEM_ID";
    //End field table

    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE + " (" +
        _ID + " INTEGER PRIMARY KEY, " +
        PARENT_ID + " INTEGER, " +
        ITEM_NAME + " TEXT, " +
        ITEM_IMAGE + " TEXT, " +
        ITEM_AMMOUNT_DO + " TEXT, " +
        ITEM_MAX_AMMOUNT_DO + " TEXT, " +
        ITEM_MAX_AMMOUNT_DO_NOT_CHANGE + " TEXT, " +
        ITEM_ID + " TEXT); ";

    /**
     * Adds the not-change column to a table that lacks it. Running it on a table built from the
     * current CREATE_TABLE fails, because that table already has the column.
     */
    public static final String ADD_ITEM_MAX_AMMOUNT_DO_NOT_CHANGE = "ALTER TABLE " + TABLE + " ADD COLUMN " + ITEM_MAX_AMMOUNT_DO_NOT_CHANGE + " TEXT";

    private SqliteHelper sqliteHelper;
    /**
     * Set by each public method after open() and checked by close(), so only the database of the
     * latest operation is closed.
     */
    private SQLiteDatabase sqLiteDatabase;
    private final Context context;

    public RestokDoSendProdukData(Context c) {
        context = c;
    }

    /**
     * A new helper is built on each call. sqliteHelper stays null until the first open(), so
     * open() must come before any database is taken.
     */
    private RestokDoSendProdukData open() throws SQLException {sqliteHelper = new SqliteHelper(context, Constant.DB_NAME,Constant.DB_VERSION);
        return this;}
    /**
     * Does nothing when no database was taken or it is already closed.
     */
    private void close() {
        if(sqLiteDatabase != null) {
            if(sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Inserts when getId() is null and writes the new row id back into the model, or -1 if the
     * insert fails. Otherwise it rewrites every listed column of the row with that _ID, including
     * the not-change value.
     */
    public RestokDoProductModel save(RestokDoProductModel o) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PARENT_ID, o.getParentId());
        values.put(ITEM_NAME, o.getItemName());
        values.put(ITEM_IMAGE, o.getItemImage());
        values.put(ITEM_AMMOUNT_DO, o.getItemAmmountDo());
        values.put(ITEM_MAX_AMMOUNT_DO, o.getItemMaxAmmountDo());
        values.put(ITEM_ID, o.getItemId());
        values.put(ITEM_MAX_AMMOUNT_DO_NOT_CHANGE, o.getItemMaxNotChange());
        if(o.getId() == null) {
            o.setId(sqLiteDatabase.insert(TABLE, null, values));
        }else {
            // A missing _ID makes this update match no row, and nothing is inserted in its place.
            sqLiteDatabase.update(TABLE, values, "_ID=?",new String[] {String.valueOf(o.getId())});
        }
        close();
        return o;
    }

    public void deleteAll() {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + TABLE);
        close();
    }

    /**
     * Removes only products whose PARENT_ID equals parentId. A null parentId builds "=null", which
     * matches nothing.
     */
    public void deleteAllFromParentId(Long parentId) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + TABLE + " WHERE " + PARENT_ID + " =" + parentId);
        close();
    }

    /**
     * Example: idItem "A7" and max 10 give SET ITEM_MAX_AMMOUNT_DO=10 WHERE ITEM_ID =? with "A7"
     * bound. Every row of that item is changed, whatever its parent.
     */
    public void updateDataAmmountMaxleft(String idItem, Long max) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + TABLE  + " SET " + ITEM_MAX_AMMOUNT_DO + "=" + max  + " WHERE " + ITEM_ID + " =?", new Object[] {idItem});
        close();
    }

    /**
     * Writes the value passed as max into ITEM_AMMOUNT_DO of the single row with this _ID. The
     * maximum columns are not touched.
     */
    public void updateDataAmmountleft(Long id, Long max) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE " + TABLE  + " SET " + ITEM_AMMOUNT_DO + "=" + max  + " WHERE " + _ID + " =" + id);
        close();
    }

    /**
     * Counts the rows of all parents, with no filter, and returns 0 on an empty table.
     */
    public int count() {
        int Count = 0;
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE + " ";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        Count = cursor.getCount();
        cursor.close();
        close();
        return  Count;
    }

    /**
     * Returns every row regardless of parent. An empty table gives an empty list, never null.
     */
    public List<RestokDoProductModel> selectList() {
        List<RestokDoProductModel> ferntaraModels = new ArrayList<>();
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE+ " WHERE 1=1 ";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                RestokDoProductModel fernitaraModel = new RestokDoProductModel();
                fernitaraModel.setId(cursor.getLong(cursor.getColumnIndex(RestokDoSendProdukData._ID)));
                fernitaraModel.setParentId(cursor.getLong(cursor.getColumnIndex(RestokDoSendProdukData.PARENT_ID)));
                fernitaraModel.setItemId(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_ID)));
                fernitaraModel.setItemName(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_NAME)));
                fernitaraModel.setItemAmmountDo(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_AMMOUNT_DO)));
                fernitaraModel.setItemMaxAmmountDo(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_MAX_AMMOUNT_DO)));
                fernitaraModel.setItemMaxNotChange(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_MAX_AMMOUNT_DO_NOT_CHANGE)));
                fernitaraModel.setItemImage(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_IMAGE)));
                ferntaraModels.add(fernitaraModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return ferntaraModels;
    }

    /**
     * The filter is built before the database is opened. Example: distributorId 4 gives SELECT *
     * FROM table WHERE 1=1 AND PARENT_ID=4. A null distributorId throws NullPointerException when
     * it is unboxed for the comparison with 0.
     */
    public List<RestokDoProductModel> selectList(Long distributorId) {
        String parent = "";
        // 0 selects the products of every parent
        if(distributorId != 0){
            parent = " AND " + RestokDoSendProdukData.PARENT_ID +"=" + distributorId  ;
        }
        // WHERE 1=1 lets the optional AND clause be appended without checking whether a WHERE is
        // already present.
        String query = "SELECT * FROM " + TABLE +" WHERE 1=1 " + parent ;
        List<RestokDoProductModel> ferntaraModels = new ArrayList<>();
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                RestokDoProductModel fernitaraModel = new RestokDoProductModel();
                fernitaraModel.setId(cursor.getLong(cursor.getColumnIndex(RestokDoSendProdukData._ID)));
                fernitaraModel.setParentId(cursor.getLong(cursor.getColumnIndex(RestokDoSendProdukData.PARENT_ID)));
                fernitaraModel.setItemId(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_ID)));
                fernitaraModel.setItemName(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_NAME)));
                fernitaraModel.setItemAmmountDo(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_AMMOUNT_DO)));
                fernitaraModel.setItemMaxAmmountDo(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_MAX_AMMOUNT_DO)));
                fernitaraModel.setItemMaxNotChange(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_MAX_AMMOUNT_DO_NOT_CHANGE)));
                fernitaraModel.setItemImage(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_IMAGE)));
                ferntaraModels.add(fernitaraModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return ferntaraModels;
    }

    /**
     * Returns null when nothing matches. With a nonzero id, the primary key limits the result to
     * one row. A null id throws NullPointerException in the comparison with 0.
     */
    public RestokDoProductModel selectById(Long id) {
        // 0 matches every row; the last one read is returned
        String query = "SELECT * FROM " + TABLE +" WHERE 1=1 " + (id != 0 ? " AND " + RestokDoSendProdukData._ID +"=" +id : "") ;
        RestokDoProductModel ferntaraModel = null;
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                // Each pass builds a fresh model in place of the previous one instead of
                // collecting them.
                ferntaraModel = new RestokDoProductModel();
                ferntaraModel.setId(cursor.getLong(cursor.getColumnIndex(RestokDoSendProdukData._ID)));
                ferntaraModel.setParentId(cursor.getLong(cursor.getColumnIndex(RestokDoSendProdukData.PARENT_ID)));
                ferntaraModel.setItemId(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_ID)));
                ferntaraModel.setItemName(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_NAME)));
                ferntaraModel.setItemAmmountDo(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_AMMOUNT_DO)));
                ferntaraModel.setItemMaxAmmountDo(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_MAX_AMMOUNT_DO)));
                ferntaraModel.setItemMaxNotChange(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_MAX_AMMOUNT_DO_NOT_CHANGE)));
                ferntaraModel.setItemImage(cursor.getString(cursor.getColumnIndex(RestokDoSendProdukData.ITEM_IMAGE)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return ferntaraModel;
    }
}
