/*
 * Stores the merchant's profile as rows of one SQLite table and tracks which row is the signed-in
 * merchant by keeping that row's id in ActiveData under the key "C_ID". Each database method calls
 * open() to build a fresh SqliteHelper, takes a readable or writable database from it, does its
 * work and closes the database before returning. save() writes a UserModel, while select() and
 * selectBy() read a row back into one. The update and unregister helpers chain getActiveUser(),
 * save() or delete(), so each of them opens and closes the database more than once in sequence.
 */
package invent.rtmart.merchant.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import invent.rtmart.merchant.models.UserModel;
import invent.rtmart.merchant.utils.Constant;

/**
 * Table-level store for UserModel. Column names declared here must match CREATE_TABLE, the
 * ContentValues keys in save() and the getColumnIndex lookups in select() and selectBy(), or a
 * read returns the wrong field or fails.
 */
public class UserData {
    private final Context context;
    /**
     * Replaced with a new helper on every open() call and never closed here; only the database it
     * hands out is closed.
     */
    private SqliteHelper sqliteHelper;
    /**
     * Shared by all methods and overwritten on each call, so close() closes whichever database the
     * latest call obtained.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Created lazily by the active-user methods on first use, so a UserData that never touches the
     * active user never builds one.
     */
    private ActiveData activeData;

    // Table
    private static final String TABLE = "USER_DATA_RTMART_MERCHANT";

    // Kolom tabel
    private static final String _ID = "_ID";                                       // 00
    private static final String MERCHANT_ID = "MERCHANT_ID";                       // 01
    private static final String MERCHANT_NAME ="MERCHANT_NAME";                          // 02
    private static final String MERCHANT_EMAIL = "MERCHANT_EMAIL";                     // 03
    private static final String MERCHANT_BIRTHDATE = "MERCHANT_BIRTHDATE";             // 04
    private static final String MERCHANT_PHONE = "MERCHANT_PHONE";                     // 05
    private static final String MERCHANT_OWNER_PHONENUMBER = "MERCHANT_OWNER_PHONENUMBER";       // 06
    private static final String MERCHANT_STORE_IMAGE = "MERCHANT_STORE_IMAGE";         // 07
    private static final String MERCHANT_STORE_PHONENUMBER = "MERCHANT_STORE_PHONENUMBER";     // 08
    private static final String MERCHANT_CREATED_DATE = "MERCHANT_CREATED_DATE";       // 09
    private static final String MERCHANT_AVERAGE_RATING = "MERCHANT_AVERAGE_RATING";   // 10
    private static final String MERCHANT_STATUS_ETALASE = "MERCHANT_STATUS_ETALASE";   // 11
    private static final String MERCHANT_AREAID = "MERCHANT_AREAID";                   // 12
    private static final String MERCHANT_STORE_NAME = "MERCHANT_STORE_NAME";           // 13
    private static final String MERCHANT_STORE_ADDRESS = "MERCHANT_STORE_ADDRESS";     // 14
    private static final String MERCHANT_STORE_ADDRESS_NOTE = "MERCHANT_STORE_ADDRESS_NOTE";                   // 15
    private static final String MERCHANT_DISTRIBUTOR_ID = "MERCHANT_DISTRIBUTOR_ID";   // 16
    private static final String MERCHANT_GENDER = "MERCHANT_GENDER";                   // 17
    private static final String MERCHANT_OPERATIONAL_HOUR = "MERCHANT_OPERATIONAL_HOUR";                     // 18
    private static final String MERCHANT_BANK_ACC_NAME = "MERCHANT_BANK_ACC_NAME";                           // 19
    private static final String MERCHANT_BANK_ACC_NUMBER = "MERCHANT_BANK_ACC_NUMBER";                             // 20
    private static final String MERCHANT_BANK_NAME = "MERCHANT_BANK_NAME";         // 21
    private static final String MERCHANT_BANK_CODE = "MERCHANT_BANK_CODE";                   // 22
    private static final String MERCHANT_VERIFIED = "MERCHANT_VERIFIED";
    private static final String IS_POWER_MERCHANT = "IS_POWER_MERCHANT";
    private static final String IS_ID_CARD = "IS_ID_CARD";
    private static final String FULLNAME_KTP = "FULLNAME_KTP";
    private static final String FOTO_KTP = "FOTO_KTP";
    private static final String NO_KTP = "NO_KTP";
    private static final String NO_NPWP = "NO_NPWP";
    private static final String IS_NPWP_CARD = "IS_NPWP_CARD";
    private static final String FOTO_NPWP = "FOTO_NPWP";

    /**
     * Latitude and longitude are kept as TEXT like every other column, and the setters receive
     * them as strings.
     */
    private static final String MERCHANT_LAT = "MERCHANT_LAT";
    private static final String MERCHANT_LOT = "MERCHANT_LOT";

    /**
     * Every column except _ID is TEXT. _ID is INTEGER PRIMARY KEY, so SQLite assigns it on insert,
     * and save() relies on that to fill in the model's id.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " +
            TABLE + " (" +
            _ID + " INTEGER PRIMARY KEY, " +                   // 00
            MERCHANT_ID + " TEXT, " +                          // 01
            MERCHANT_NAME + " TEXT, " +                               // 02
            MERCHANT_EMAIL + " TEXT, " +                              // 03
            MERCHANT_BIRTHDATE + " TEXT, " +                          // 04
            MERCHANT_PHONE + " TEXT, " +                             // 05
            MERCHANT_OWNER_PHONENUMBER + " TEXT, " +                           // 06
            MERCHANT_STORE_IMAGE + " TEXT, " +                       // 07
            MERCHANT_STORE_PHONENUMBER + " TEXT, " +                          // 08
            MERCHANT_CREATED_DATE + " TEXT, " +                      // 09
            MERCHANT_AVERAGE_RATING + " TEXT, " +                    // 10
            MERCHANT_STATUS_ETALASE + " TEXT, " +                    // 11
            MERCHANT_AREAID + " TEXT, " +                            // 12
            MERCHANT_STORE_NAME + " TEXT, " +                            // 13
            MERCHANT_STORE_ADDRESS + " TEXT, " +                      // 14
            MERCHANT_STORE_ADDRESS_NOTE + " TEXT, " +                             // 15
            MERCHANT_DISTRIBUTOR_ID + " TEXT, " +                    // 16
            MERCHANT_GENDER + " TEXT, " +                                // 17
            MERCHANT_OPERATIONAL_HOUR + " TEXT, " +                                  // 18
            MERCHANT_BANK_ACC_NAME + " TEXT, " +                                           // 19
            MERCHANT_BANK_ACC_NUMBER + " TEXT, " +                                         // 20
            MERCHANT_BANK_NAME + " TEXT, " +                       // 21
            MERCHANT_BANK_CODE + " TEXT, " +                                 // 22
            MERCHANT_VERIFIED + " TEXT, " +
            IS_POWER_MERCHANT + " TEXT, " +
            IS_ID_CARD + " TEXT, " +
            FULLNAME_KTP + " TEXT, " +
            FOTO_KTP + " TEXT, " +
            NO_KTP + " TEXT, " +
            NO_NPWP + " TEXT, " +
            IS_NPWP_CARD + " TEXT, " +
            FOTO_NPWP + " TEXT, " +
            MERCHANT_LAT + " TEXT, " +
            MERCHANT_LOT + " TEXT); ";



    public UserData(Context context) {
        this.context = context;
    }

    /**
     * Builds a new helper with the shared database name and version but does not open a database
     * itself. Callers must follow it with getReadableDatabase or getWritableDatabase before
     * touching sqLiteDatabase.
     */
    private UserData open () throws SQLException {
        sqliteHelper = new SqliteHelper (context, Constant.DB_NAME, Constant.DB_VERSION);
        return this;
    }

    /**
     * Skips the call when no database was obtained yet or it is already closed, so calling it
     * twice does no harm.
     */
    private void close() {
        if (sqLiteDatabase != null) {
            if (sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Inserts or updates based on whether the model already has an id, and returns the same object
     * it received. After an insert, that object carries the new id.
     */
    public UserModel save (UserModel u){
        open ();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        // Every column except _ID is written on each save. A field left null in the model
        // overwrites the stored value with NULL on update.
        ContentValues values = new ContentValues();
        values.put(MERCHANT_ID, u.getMerchantID());
        values.put(MERCHANT_NAME, u.getMerchantOwnerFullName());
        values.put(MERCHANT_EMAIL, u.getMerchantEmail());
        values.put(MERCHANT_BIRTHDATE, u.getMerchantOwnerBirthdate());
        values.put(MERCHANT_PHONE, u.getMerchantPhoneNumber());
        values.put(MERCHANT_OWNER_PHONENUMBER, u.getMerchantOwnerPhoneNumber());
        values.put(MERCHANT_STORE_IMAGE, u.getMerchantStoreImage());
        values.put(MERCHANT_STORE_PHONENUMBER, u.getMerchantStorePhoneNumber());
        values.put(MERCHANT_CREATED_DATE, u.getMerchantCreatedDate());
        values.put(MERCHANT_AVERAGE_RATING, u.getMerchantRating());
        values.put(MERCHANT_STATUS_ETALASE, u.getMerchantStatusEtalase());
        values.put(MERCHANT_AREAID, u.getMerchantAreaID());
        values.put(MERCHANT_STORE_NAME, u.getMerchantStorename());
        values.put(MERCHANT_STORE_ADDRESS, u.getMerchantStoreAddress());
        values.put(MERCHANT_LAT, u.getMerchantLatitude());
        values.put(MERCHANT_LOT, u.getMerchantLongitude());
        values.put(MERCHANT_DISTRIBUTOR_ID, u.getMerchantDistributorID());
        values.put(MERCHANT_GENDER, u.getMerchantGender());
        values.put(MERCHANT_OPERATIONAL_HOUR, u.getMerchantStatusOperasionalHour());
        values.put(MERCHANT_VERIFIED, u.getMerchantIsVerified());
        values.put(MERCHANT_STORE_ADDRESS_NOTE, u.getMerchantAddressNote());
        values.put(MERCHANT_BANK_ACC_NAME, u.getMerchantNamaRek());
        values.put(MERCHANT_BANK_ACC_NUMBER, u.getMerchantNoRek());
        values.put(MERCHANT_BANK_NAME, u.getMerchantBankRek());
        values.put(MERCHANT_BANK_CODE, u.getMerchantBankCodeRek());
        values.put(IS_POWER_MERCHANT, u.getIsPowerMerchant());
        values.put(IS_ID_CARD, u.getIsKtpId());
        values.put(FOTO_KTP, u.getFotoKtp());
        values.put(FULLNAME_KTP, u.getFullnameKtp());
        values.put(NO_KTP, u.getNoKtp());
        values.put(FOTO_NPWP, u.getPhotoNpwp()); // PHOTO NPWP
        values.put(NO_NPWP, u.getNpwpNumber());
        values.put(IS_NPWP_CARD, u.getIsHasNpwp());
        // A null id means the model has never been stored. A model read back through select() or
        // selectBy() always has an id, so saving it updates its row in place.
        if (u.getId () == null) {
            // insert returns the new row id as a long, which is narrowed to int. When the insert
            // fails, insert returns -1, so the model's id becomes -1.
            u.setId((int) sqLiteDatabase.insert(TABLE,null, values));
        } else {
            // Updates only the row whose _ID matches. If no such row exists, nothing is written
            // and no new row is created.
            sqLiteDatabase.update(TABLE,values,_ID+"=?", new String[]{String.valueOf(u.getId())});
        }
        close ();
        return u;
    }

    /**
     * Removes the row with this _ID. A null id becomes the string "null", which matches no integer
     * key, so nothing is deleted.
     */
    public void delete (Integer id){
        open ();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.delete(TABLE, _ID+"=?", new String[]{String.valueOf(id)});
        close ();
    }

    /**
     * Loads the active user's row, replaces the owner name only when a value is given, then saves.
     * Because the loaded model has an id, the save is an update.
     */
    public void updateName(String name){
        UserModel user = getActiveUser();
        if (name != null){
            user.setMerchantOwnerFullName(name);
        }
        // Saves even when the name is null, which rewrites the row with the same values it already
        // had.
        save(user);
    }
    /**
     * Changes the active user's merchant id, store name, store address and phone together, then
     * saves the row back through save().
     */
    public void updateMerchant(String merchantID, String storeName, String storeAddress, String merchantPhone){
        UserModel user = getActiveUser();
        // All four fields are applied only when merchantID is non-null. With a non-null
        // merchantID, a null storeName, storeAddress or merchantPhone still overwrites its stored
        // value.
        if (merchantID != null){
            user.setMerchantID(merchantID);
            user.setMerchantPhoneNumber(merchantPhone);
            user.setMerchantStoreAddress(storeAddress);
            user.setMerchantStorename(storeName);
        }
        save(user);
    }

    /**
     * Returns the row whose _ID equals the given id, or null when no row matches.
     */
    public UserModel select (Integer id) {
        // Returning before open() means a null id, such as an unset active-user key, never touches
        // the database.
        if (id == null){
            return null;
        }
        // The id is concatenated into the SQL rather than bound. Because the parameter is an
        // Integer, only digits and a minus sign can appear in the query.
        String dbQuery = "SELECT * FROM " +
                TABLE + " WHERE "+
                _ID+"="+id;
        open ();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        UserModel u = null;

        Cursor c = sqLiteDatabase.rawQuery(dbQuery, null);
        // moveToFirst returns false on an empty result, so u stays null. Since _ID is the primary
        // key, the loop body runs at most once.
        if (c != null && c.moveToFirst()) {
            do {
                u = new UserModel();
                // Each value is found by column name, so the order of columns in CREATE_TABLE does
                // not matter here.
                u.setId(c.getInt(c.getColumnIndex(_ID)));
                u.setMerchantID(c.getString(c.getColumnIndex(MERCHANT_ID)));
                u.setMerchantOwnerFullName(c.getString(c.getColumnIndex(MERCHANT_NAME)));
                u.setMerchantEmail(c.getString(c.getColumnIndex(MERCHANT_EMAIL)));
                u.setMerchantOwnerBirthdate(c.getString(c.getColumnIndex(MERCHANT_BIRTHDATE)));
                u.setMerchantStorePhoneNumber(c.getString(c.getColumnIndex(MERCHANT_STORE_PHONENUMBER)));
                u.setMerchantStoreImage(c.getString(c.getColumnIndex(MERCHANT_STORE_IMAGE)));
                u.setMerchantOwnerPhoneNumber(c.getString(c.getColumnIndex(MERCHANT_OWNER_PHONENUMBER)));
                u.setMerchantStoreAddress(c.getString(c.getColumnIndex(MERCHANT_STORE_ADDRESS)));
                u.setMerchantAddressNote(c.getString(c.getColumnIndex(MERCHANT_STORE_ADDRESS_NOTE)));
                u.setMerchantCreatedDate(c.getString(c.getColumnIndex(MERCHANT_CREATED_DATE)));
                u.setMerchantStorename(c.getString(c.getColumnIndex(MERCHANT_STORE_NAME)));
                u.setMerchantLatitude(c.getString(c.getColumnIndex(MERCHANT_LAT)));
                u.setMerchantPhoneNumber(c.getString(c.getColumnIndex(MERCHANT_PHONE)));
                u.setMerchantLongitude(c.getString(c.getColumnIndex(MERCHANT_LOT)));
                u.setMerchantStatusEtalase(c.getString(c.getColumnIndex(MERCHANT_STATUS_ETALASE)));
                u.setMerchantRating(c.getString(c.getColumnIndex(MERCHANT_AVERAGE_RATING)));
                u.setMerchantAreaID(c.getString(c.getColumnIndex(MERCHANT_AREAID)));
                u.setMerchantDistributorID(c.getString(c.getColumnIndex(MERCHANT_DISTRIBUTOR_ID)));
                u.setMerchantGender(c.getString(c.getColumnIndex(MERCHANT_GENDER)));
                u.setMerchantStatusOperasionalHour(c.getString(c.getColumnIndex(MERCHANT_OPERATIONAL_HOUR)));
                u.setMerchantIsVerified(c.getString(c.getColumnIndex(MERCHANT_VERIFIED)));
                u.setMerchantNamaRek(c.getString(c.getColumnIndex(MERCHANT_BANK_ACC_NAME)));
                u.setMerchantBankRek(c.getString(c.getColumnIndex(MERCHANT_BANK_NAME)));
                u.setMerchantNoRek(c.getString(c.getColumnIndex(MERCHANT_BANK_ACC_NUMBER)));
                u.setMerchantBankCodeRek(c.getString(c.getColumnIndex(MERCHANT_BANK_CODE)));
                // power merchant
                u.setIsPowerMerchant(c.getString(c.getColumnIndex(IS_POWER_MERCHANT)));
                u.setFotoKtp(c.getString(c.getColumnIndex(FOTO_KTP)));
                u.setFullnameKtp(c.getString(c.getColumnIndex(FULLNAME_KTP)));
                u.setIsKtpId(c.getString(c.getColumnIndex(IS_ID_CARD)));
                u.setNoKtp(c.getString(c.getColumnIndex(NO_KTP)));
                u.setIsHasNpwp(c.getString(c.getColumnIndex(IS_NPWP_CARD)));
                u.setPhotoNpwp(c.getString(c.getColumnIndex(FOTO_NPWP)));
                u.setNpwpNumber(c.getString(c.getColumnIndex(NO_NPWP)));
            } while(c.moveToNext());
        }
        // The cursor is closed before the database it reads from.
        c.close();
        close ();
        return u;
    }

    /**
     * Looks up a row by the merchant id column rather than the local _ID. MERCHANT_ID has no
     * uniqueness constraint, so several rows can match.
     */
    public UserModel selectBy (String merchant_id) {
        String dbQuery = "SELECT * FROM " +
                TABLE + " WHERE "+
                MERCHANT_ID+"=? ";
        open ();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();
        UserModel u = null;

        // The merchant id is bound as a parameter. String.valueOf turns a null argument into the
        // text "null", so a null lookup only matches rows whose stored value is that literal text.
        Cursor c = sqLiteDatabase.rawQuery(dbQuery, new String[]{String.valueOf(merchant_id)});
        // When several rows share the merchant id, each pass replaces u, so the method returns the
        // last row in the cursor's order.
        if (c != null && c.moveToFirst()) {
            do {
                u = new UserModel();
                u.setId(c.getInt(c.getColumnIndex(_ID)));
                u.setMerchantID(c.getString(c.getColumnIndex(MERCHANT_ID)));
                u.setMerchantOwnerFullName(c.getString(c.getColumnIndex(MERCHANT_NAME)));
                u.setMerchantEmail(c.getString(c.getColumnIndex(MERCHANT_EMAIL)));
                u.setMerchantOwnerBirthdate(c.getString(c.getColumnIndex(MERCHANT_BIRTHDATE)));
                u.setMerchantStorePhoneNumber(c.getString(c.getColumnIndex(MERCHANT_STORE_PHONENUMBER)));
                u.setMerchantStoreImage(c.getString(c.getColumnIndex(MERCHANT_STORE_IMAGE)));
                u.setMerchantOwnerPhoneNumber(c.getString(c.getColumnIndex(MERCHANT_OWNER_PHONENUMBER)));
                u.setMerchantStoreAddress(c.getString(c.getColumnIndex(MERCHANT_STORE_ADDRESS)));
                u.setMerchantCreatedDate(c.getString(c.getColumnIndex(MERCHANT_CREATED_DATE)));
                u.setMerchantStorename(c.getString(c.getColumnIndex(MERCHANT_STORE_NAME)));
                u.setMerchantLatitude(c.getString(c.getColumnIndex(MERCHANT_LAT)));
                u.setMerchantPhoneNumber(c.getString(c.getColumnIndex(MERCHANT_PHONE)));
                u.setMerchantLongitude(c.getString(c.getColumnIndex(MERCHANT_LOT)));
                u.setMerchantStatusEtalase(c.getString(c.getColumnIndex(MERCHANT_STATUS_ETALASE)));
                u.setMerchantRating(c.getString(c.getColumnIndex(MERCHANT_AVERAGE_RATING)));
                u.setMerchantAreaID(c.getString(c.getColumnIndex(MERCHANT_AREAID)));
                u.setMerchantGender(c.getString(c.getColumnIndex(MERCHANT_GENDER)));
                u.setMerchantDistributorID(c.getString(c.getColumnIndex(MERCHANT_DISTRIBUTOR_ID)));
                u.setMerchantIsVerified(c.getString(c.getColumnIndex(MERCHANT_VERIFIED)));
                u.setMerchantAddressNote(c.getString(c.getColumnIndex(MERCHANT_STORE_ADDRESS_NOTE)));
                u.setMerchantStatusOperasionalHour(c.getString(c.getColumnIndex(MERCHANT_OPERATIONAL_HOUR)));
                u.setMerchantNamaRek(c.getString(c.getColumnIndex(MERCHANT_BANK_ACC_NAME)));
                u.setMerchantBankRek(c.getString(c.getColumnIndex(MERCHANT_BANK_NAME)));
                u.setMerchantNoRek(c.getString(c.getColumnIndex(MERCHANT_BANK_ACC_NUMBER)));
                u.setMerchantBankCodeRek(c.getString(c.getColumnIndex(MERCHANT_BANK_CODE)));
                // power merchant
                u.setIsPowerMerchant(c.getString(c.getColumnIndex(IS_POWER_MERCHANT)));
                u.setFotoKtp(c.getString(c.getColumnIndex(FOTO_KTP)));
                u.setFullnameKtp(c.getString(c.getColumnIndex(FULLNAME_KTP)));
                u.setIsKtpId(c.getString(c.getColumnIndex(IS_ID_CARD)));
                u.setNoKtp(c.getString(c.getColumnIndex(NO_KTP)));
                u.setIsHasNpwp(c.getString(c.getColumnIndex(IS_NPWP_CARD)));
                u.setPhotoNpwp(c.getString(c.getColumnIndex(FOTO_NPWP)));
                u.setNpwpNumber(c.getString(c.getColumnIndex(NO_NPWP)));
            } while(c.moveToNext());
        }
        c.close();
        close ();
        return u;
    }

    /**
     * Records which row is the signed-in merchant. The model should already have been saved,
     * because its id comes from the insert in save().
     */
    public void setActiveUser (UserModel u){
        if (activeData == null){
            activeData = new ActiveData(context);
        }
        // Only the integer row id is kept, not the profile itself. Later reads always go back to
        // the table through select().
        activeData.setInteger("C_ID", u.getId());
    }

    /**
     * Reads the stored id and loads that row. Returns null when the key holds no value, or when
     * the id points to no existing row.
     */
    public UserModel getActiveUser (){
        if (activeData == null){
            activeData = new ActiveData(context);
        }
        // If the key was never set and this yields null, select() returns null without opening the
        // database.
        Integer cID = activeData.getInteger("C_ID");
        UserModel user = select(cID);
        return user;
    }

    /**
     * Stores 0 instead of removing the key. getActiveUser() then looks up _ID 0, which finds
     * nothing unless a row was stored with that id.
     */
    public void deleteActiveUser(){
        if (activeData == null) {
            activeData = new ActiveData(context);
        }
        // The table row itself is left in place; only the pointer to it is reset.
        activeData.setInteger("C_ID", 0);
    }

    /**
     * Empties the whole table but leaves the "C_ID" value alone. Afterwards, getActiveUser()
     * returns null because the row it points to is gone.
     */
    public void deleteAll(){
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        // WHERE 1=1 matches every row, so this behaves the same as a DELETE without a WHERE
        // clause.
        String sql = "DELETE FROM " + TABLE + " WHERE 1=1 ";
        sqLiteDatabase.execSQL(sql);
        close();
    }

    /**
     * Removes the active merchant's row, then resets the active-user pointer, leaving other rows
     * untouched.
     */
    public void unregister() {
        UserModel activeUser = getActiveUser();
        // When no active user is found, neither the table nor the stored id is changed.
        if (activeUser != null) {
            delete(activeUser.getId());
            deleteActiveUser();
        }
    }

    /**
     * These ALTER statements add the NPWP columns to a table that lacks them. CREATE_TABLE already
     * contains these columns, and SQLite rejects adding a column name that already exists, so
     * running any of them on a freshly created table fails.
     */
    public static final String ADD_MERCHANT_IS_NPWP_CARD = "ALTER "+
            "TABLE " + TABLE + " ADD COLUMN " +
            IS_NPWP_CARD + " TEXT";

    public static final String ADD_MERCHANT_FOTO_NPWP = "ALTER "+
            "TABLE " + TABLE + " ADD COLUMN " +
            FOTO_NPWP + " TEXT";

    public static final String ADD_MERCHANT_NO_NPWP = "ALTER "+
            "TABLE " + TABLE + " ADD COLUMN " +
            NO_NPWP + " TEXT";

}
