/*
 * Keeps one merchant registration form in the SQLite table REGISTER_RTMART_MERCHANT, with each
 * RegisterModel field stored in a TEXT column. Every public method runs the same steps: open()
 * builds a SqliteHelper, the method puts a readable or writable database into the shared
 * sqLiteDatabase field, does one piece of work, then close() shuts that handle. save inserts or
 * updates depending on whether the model already has a row id. selectByHp reads a row back by
 * phone number, and deleteAll empties the table. The schema strings are public so the helper can
 * create, drop or extend the table.
 */
package invent.rtmart.merchant.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import invent.rtmart.merchant.models.RegisterModel;
import invent.rtmart.merchant.utils.Constant;

public class RegisterData {

    public static final String TABLE = "REGISTER_RTMART_MERCHANT";

    public static final String _ID = "_ID";
    public static final String FULLNAME = "FULLNAME";
    public static final String FULLNAME_KTP = "FULLNAME_KTP";
    public static final String EMAIL = "EMAIL";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String PASSWORD = "PASSWORD";
    public static final String ADDRESS = "ADDRESS";
    public static final String ADDRESS_NOTE = "ADDRESS_NOTE";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String KELURAHAN = "KELURAHAN";
    public static final String GENDER = "GENDER";
    public static final String OWNER_BIRTHDATE = "OWNER_BIRTHDATE";
    public static final String NAMA_TOKO = "NAMA_TOKO";
    public static final String REFERENSI = "REFERENSI";
    public static final String POSTAL_CODE = "POSTAL_CODE";
    public static final String NO_KTP = "NO_KTP";
    public static final String FILE_KTP = "FILE_KTP";
    public static final String FILE_IMAGE = "FILE_IMAGE";


    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE;

    /**
     * Every column except _ID is TEXT, so latitude, longitude, postal code and birth date are
     * stored and read back as strings. _ID INTEGER PRIMARY KEY makes it the SQLite rowid, which is
     * the value insert returns in save.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE
            + " (_ID INTEGER PRIMARY KEY" +
            ", FULLNAME TEXT" +
            ", FULLNAME_KTP TEXT" +
            ", EMAIL TEXT" +
            ", PHONE_NUMBER TEXT" +
            ", PASSWORD TEXT" +
            ", ADDRESS TEXT" +
            ", ADDRESS_NOTE TEXT" +
            ", LATITUDE TEXT" +
            ", LONGITUDE TEXT" +
            ", KELURAHAN TEXT" +
            ", GENDER TEXT" +
            ", OWNER_BIRTHDATE TEXT" +
            ", NAMA_TOKO TEXT" +
            ", REFERENSI TEXT" +
            ", POSTAL_CODE TEXT" +
            ", NO_KTP TEXT" +
            ", FILE_KTP TEXT" +
            ", FILE_IMAGE TEXT" +
            "); ";

    /**
     * Each statement adds one column that CREATE_TABLE already declares, so it only applies to a
     * table built without that column. Run against a table created from CREATE_TABLE, SQLite
     * rejects it as a duplicate column.
     */
    public static final String ADD_NO_KTP = "ALTER TABLE " + TABLE + " ADD COLUMN NO_KTP TEXT";
    public static final String ADD_FILE_KTP = "ALTER TABLE " + TABLE + " ADD COLUMN FILE_KTP TEXT";
    public static final String ADD_FULLNAME_KTP = "ALTER TABLE " + TABLE + " ADD COLUMN FULLNAME_KTP TEXT";

    /**
     * open() replaces sqliteHelper and the calling method replaces sqLiteDatabase on every call,
     * so both only mean something between an open() and the close() that follows it.
     */
    private SqliteHelper sqliteHelper;
    private SQLiteDatabase sqLiteDatabase;
    private final Context context;

    public RegisterData(Context context) {
        this.context = context;
    }

    /**
     * Must run before any getReadableDatabase or getWritableDatabase call, because sqliteHelper is
     * null until it is assigned here. A new helper is built on every call.
     */
    private RegisterData open() throws SQLException {
        sqliteHelper = new SqliteHelper(context, Constant.DB_NAME, Constant.DB_VERSION);
        return this;
    }

    /**
     * Closes only the handle taken by the most recent method. The null check covers a close()
     * reached before any handle was assigned.
     */
    private void close() {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    /**
     * All eighteen data columns are written on both insert and update, so an update replaces every
     * stored field with the model's current value, and a null field becomes NULL.
     */
    public RegisterModel save(RegisterModel registerModel) {
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FULLNAME, registerModel.getFullname());
        values.put(EMAIL, registerModel.getEmail());
        values.put(PHONE_NUMBER, registerModel.getPhoneNumber());
        values.put(PASSWORD, registerModel.getPassword());
        values.put(ADDRESS, registerModel.getAddress());
        values.put(LATITUDE, registerModel.getLatitude());
        values.put(LONGITUDE, registerModel.getLongitude());
        values.put(GENDER, registerModel.getGender());
        values.put(OWNER_BIRTHDATE, registerModel.getOwnerBirhtDate());
        values.put(NAMA_TOKO, registerModel.getNamaToko());
        values.put(KELURAHAN, registerModel.getKelurahan());
        values.put(POSTAL_CODE, registerModel.getPostalcode());
        values.put(FILE_IMAGE, registerModel.getFile());
        values.put(REFERENSI, registerModel.getReferensi());
        values.put(ADDRESS_NOTE, registerModel.getAddressNote());
        values.put(FULLNAME_KTP, registerModel.getFullnamektp());
        values.put(NO_KTP, registerModel.getNoKtp());
        values.put(FILE_KTP, registerModel.getFileKtp());

        // A null id means the form has not been stored yet. insert returns the new rowid, or -1 if
        // it fails, and that value is set on the model so the next save of the same object takes
        // the update branch. For example, a first save gets id 1 and a second save updates the row
        // where _ID = 1.
        if (registerModel.getId() == null) {
            registerModel.setId(sqLiteDatabase.insert(TABLE, null, values));
        } else {
            // Only the row whose _ID matches is changed. If no row matches, nothing is written and
            // no new row is inserted.
            sqLiteDatabase.update(TABLE, values, _ID + "=?", new String[]{String.valueOf(registerModel.getId())});
        }

        close();
        return registerModel;
    }

    /**
     * Removes every row but keeps the table and its columns.
     */
    public void deleteAll() {

        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        String sql = "DELETE FROM " + TABLE;
        sqLiteDatabase.execSQL(sql);
        close();

    }

    public RegisterModel selectByHp(String hp) {
        // The 1=1 condition lets the phone filter be appended with " AND ...".
        String query = "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        query += " AND " + PHONE_NUMBER + "=?";
        Log.e("ini query apa", query);
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(hp)});
        RegisterModel registerModel = null;
        // Each matching row replaces registerModel, so when several rows share the phone number,
        // the last one the cursor returns wins. With no match the method returns null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                registerModel = new RegisterModel();
                registerModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                registerModel.setNamaToko(cursor.getString(cursor.getColumnIndex(NAMA_TOKO)));
                registerModel.setFullname(cursor.getString(cursor.getColumnIndex(FULLNAME)));
                registerModel.setPassword(cursor.getString(cursor.getColumnIndex(PASSWORD)));
                registerModel.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
                registerModel.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONE_NUMBER)));
                registerModel.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                registerModel.setGender(cursor.getString(cursor.getColumnIndex(GENDER)));
                registerModel.setKelurahan(cursor.getString(cursor.getColumnIndex(KELURAHAN)));
                registerModel.setLatitude(cursor.getString(cursor.getColumnIndex(LATITUDE)));
                registerModel.setLongitude(cursor.getString(cursor.getColumnIndex(LONGITUDE)));
                registerModel.setOwnerBirhtDate(cursor.getString(cursor.getColumnIndex(OWNER_BIRTHDATE)));
                registerModel.setPostalcode(cursor.getString(cursor.getColumnIndex(POSTAL_CODE)));
                registerModel.setFile(cursor.getString(cursor.getColumnIndex(FILE_IMAGE)));
                registerModel.setReferensi(cursor.getString(cursor.getColumnIndex(REFERENSI)));
                registerModel.setAddressNote(cursor.getString(cursor.getColumnIndex(ADDRESS_NOTE)));
                registerModel.setFullnamektp(cursor.getString(cursor.getColumnIndex(FULLNAME_KTP)));
                registerModel.setNoKtp(cursor.getString(cursor.getColumnIndex(NO_KTP)));
                registerModel.setFileKtp(cursor.getString(cursor.getColumnIndex(FILE_KTP)));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database handle it reads from.
        cursor.close();
        close();
        return registerModel;
    }
}
