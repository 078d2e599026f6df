/*
 * Keeps received push messages per merchant in one SQLite table and reads them back as PushModel
 * objects. Every public method creates a fresh SqliteHelper through open(), stores the database it
 * takes in the shared sqLiteDatabase field, runs one statement and ends with close(). The
 * PUSH_READ column drives the unread count: updateDelete changes it, count looks only for the
 * value 0, and selectListByType returns rows whatever their read state.
 */
package invent.rtmart.merchant.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import invent.rtmart.merchant.models.PushModel;
import invent.rtmart.merchant.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class PushData {

    public static final String TABLE                  = "PUSH_RTMART_MERCHANT";
    public static final String _ID                    = "_ID";
    public static final String MERCHANT_ID                 = "MERCHANT_ID";
    public static final String PUSH_ID                 = "PUSH_ID";
    public static final String PUSH_TITLE             = "PUSH_TITLE";
    public static final String PUSH_CONTENT           = "PUSH_CONTENT";
    public static final String PUSH_READ              = "PUSH_READ";
    public static final String PUSH_DATE              = "PUSH_DATE";

    /**
     * Every column except _ID is TEXT, including PUSH_READ and PUSH_DATE, so dates compare and
     * sort as strings.
     */
    public static final String CREATE_TABLE           = " CREATE TABLE " + TABLE + " (" +
            _ID + " INTEGER PRIMARY KEY, " +
            MERCHANT_ID + " TEXT, " +
            PUSH_ID + " TEXT, " +
            PUSH_TITLE + " TEXT, " +
            PUSH_CONTENT + " TEXT, " +
            PUSH_READ + " TEXT, " +
            PUSH_DATE + " TEXT" + "); ";


    public static final String DROP_TABLE             = "DROP TABLE IF EXISTS " + TABLE;

    private final Context context;

    private SqliteHelper sqliteHelper;
    private SQLiteDatabase sqLiteDatabase;


    public PushData(Context c){
        context = c;
    }
    /**
     * Builds a new helper on each call; no database is opened until a method asks for one.
     */
    private PushData open() throws SQLException {
        sqliteHelper = new SqliteHelper(context, Constant.DB_NAME, Constant.DB_VERSION);
        return this;
    }
    private void close() {
        if(sqLiteDatabase != null && sqLiteDatabase.isOpen()){
            sqLiteDatabase.close();
        }
    }

    /**
     * Inserts when the model has no id and copies the new rowid back into it; otherwise it
     * rewrites all six fields of the row with that _ID. The content column is filled from the
     * model's body field and read back into it by selectListByType.
     */
    public PushModel save(PushModel pushModel){
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(PUSH_ID, pushModel.getPushID());
        contentValues.put(MERCHANT_ID, pushModel.getMerchantID());
        contentValues.put(PUSH_TITLE, pushModel.getPushTitle());
        contentValues.put(PUSH_CONTENT, pushModel.getPushBody());
        contentValues.put(PUSH_READ, pushModel.getPushRead());
        contentValues.put(PUSH_DATE, pushModel.getPushDate());

        if(pushModel.getId() == null){
            pushModel.setId(sqLiteDatabase.insert(TABLE, null, contentValues));
        } else {
            sqLiteDatabase.update(TABLE, contentValues, _ID + "=?", new String[]{String.valueOf(pushModel.getId())});
        }

        close();

        return pushModel;

    }

    /**
     * Removes no row: it only writes pushRead into PUSH_READ. Any value other than "0" takes the
     * row out of count, while selectListByType still returns it.
     */
    public void updateDelete(Long id, String pushRead){
        open();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PUSH_READ, pushRead);
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.update(TABLE, contentValues, _ID + "=?", new String[]{String.valueOf(id)});
        close();

    }

    /**
     * Deletes one row by _ID; a null id becomes the text "null", which never equals an integer
     * key, so nothing is removed.
     */
    public void delete(Long id){
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.delete(TABLE, _ID + "=?", new String[]{String.valueOf(id)});
        close();

    }

    public void deleteAll(){
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + TABLE);
        close();
    }

    /**
     * PUSH_READ has TEXT affinity, so the literal 0 is compared as the text '0' and only rows
     * stored as "0" count; a null merchantID counts unread rows of all merchants. Example: rows
     * read "0", "0" and "1" for one merchant give 2.
     */
    public int count(String merchantID){
        String sql = "SELECT * FROM " + TABLE + " WHERE 1=1 AND "+PUSH_READ+" = 0";
        String[] args = null;
        if(merchantID != null) {
            sql = "SELECT * FROM " + TABLE + " WHERE 1=1 AND " + PUSH_READ + " = 0 AND " + MERCHANT_ID + "=?";
            args = new String[]{merchantID};
        }
        open();
        int count = 0;
        sqLiteDatabase =sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
        count =  cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    public List<PushModel> selectListByType(String merchantID){
        String sql = "SELECT * FROM " + TABLE + " WHERE 1=1";
        String[] args = null;
        if(merchantID != null) {
            // ORDER BY _ID DESC, which puts the latest insert first, is added only together with
            // the merchant filter; with null the whole table comes back in no set order.
            sql += " AND " + MERCHANT_ID + "=? ORDER BY " + _ID + " DESC";
            args = new String[]{merchantID};
        }

        List<PushModel> listModel = new ArrayList<>();

        open();
        sqLiteDatabase =sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
        // An empty result skips the loop and returns an empty list, not null.
        if(cursor.moveToFirst()){
            do {
                PushModel pushModel = new PushModel();
                pushModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                pushModel.setMerchantID(cursor.getString(cursor.getColumnIndex(MERCHANT_ID)));
                pushModel.setPushID(cursor.getString(cursor.getColumnIndex(PUSH_ID)));
                pushModel.setPushTitle(cursor.getString(cursor.getColumnIndex(PUSH_TITLE)));
                pushModel.setPushBody(cursor.getString(cursor.getColumnIndex(PUSH_CONTENT)));
                pushModel.setPushRead(cursor.getString(cursor.getColumnIndex(PUSH_READ)));
                pushModel.setPushDate(cursor.getString(cursor.getColumnIndex(PUSH_DATE)));
                listModel.add(pushModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        return listModel;
    }

}
