/*
 * Defines the SQLite schema for the app's local data and brings older database files up to date.
 * Android's SQLiteOpenHelper calls onCreate when no database file exists yet and onUpgrade when
 * the version stored in the file is lower than the dbVersion passed to the constructor. onCreate
 * builds all nine tables in their latest form. onUpgrade adds only what older files lack, and its
 * version-14 step calls hasColumn so that adding a column already present is skipped instead of
 * failing.
 */
package invent.rtmart.merchant.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

	/**
	 * dbVersion is unboxed to int for the superclass constructor, so passing null throws a
	 * NullPointerException. The null factory makes queries use the default cursor.
	 */
	public SqliteHelper(Context context, String dbName, Integer dbVersion) {
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new install runs only onCreate and never onUpgrade, so every column that onUpgrade
		// adds must also be listed here. Otherwise new installs and upgraded files would end up
		// with different schemas. Each _ID INTEGER PRIMARY KEY aliases the rowid and is assigned
		// on insert.
		db.execSQL(" CREATE TABLE ACTIVE_RTMART_CUSTOMER " +
				   " (_ID INTEGER PRIMARY KEY, " +
				   " ACTIVE_KEY TEXT, ACTIVE_VALUE TEXT); ");
		db.execSQL(" CREATE TABLE USER_DATA_RTMART_MERCHANT " +
				   " (_ID INTEGER PRIMARY KEY, " +
				   " MERCHANT_ID TEXT, " +
				   " MERCHANT_NAME TEXT, " +
				   " MERCHANT_EMAIL TEXT, " +
				   " MERCHANT_BIRTHDATE TEXT, " +
				   " MERCHANT_PHONE TEXT, " +
				   " MERCHANT_OWNER_PHONENUMBER TEXT, " +
				   " MERCHANT_STORE_IMAGE TEXT, " +
				   " MERCHANT_STORE_PHONENUMBER TEXT, " +
				   " MERCHANT_CREATED_DATE TEXT, " +
				   " MERCHANT_AVERAGE_RATING TEXT, " +
				   " MERCHANT_STATUS_ETALASE TEXT, " +
				   " MERCHANT_AREAID TEXT, " +
				   " MERCHANT_STORE_NAME TEXT, " +
				   " MERCHANT_STORE_ADDRESS TEXT, " +
				   " MERCHANT_STORE_ADDRESS_NOTE TEXT, " +
				   " MERCHANT_DISTRIBUTOR_ID TEXT, " +
				   " MERCHANT_GENDER TEXT, " +
				   " MERCHANT_OPERATIONAL_HOUR TEXT, " +
				   " MERCHANT_BANK_ACC_NAME TEXT, " +
				   " MERCHANT_BANK_ACC_NUMBER TEXT, " +
				   " MERCHANT_BANK_NAME TEXT, " +
				   " MERCHANT_BANK_CODE TEXT, " +
				   " MERCHANT_VERIFIED TEXT, " +
				   " IS_POWER_MERCHANT TEXT, " +
				   " IS_ID_CARD TEXT, " +
				   " FULLNAME_KTP TEXT, " +
				   " FOTO_KTP TEXT, " +
				   " NO_KTP TEXT, " +
				   " NO_NPWP TEXT, " +
				   " IS_NPWP_CARD TEXT, " +
				   " FOTO_NPWP TEXT, " +
				   " MERCHANT_LAT TEXT, " +
				   " MERCHANT_LOT TEXT); ");
		db.execSQL(" CREATE TABLE ORDER_FROM_CUSTOMER_DATA " +
				   " (_ID INTEGER PRIMARY KEY, " +
				   " ITEM_ORDER_ID TEXT, " +
				   " ITEM_NAME TEXT, " +
				   " ITEM_ID TEXT, " +
				   " ITEM_AMMOUNT INTEGER, " +
				   " ITEM_IMAGE TEXT, " +
				   " ITEM_PRICE_NOTE TEXT, " +
				   " ITEM_TYPE TEXT, " +
				   " ITEM_CHECK TEXT, " +
				   " ITEM_PRICE_CHANGE TEXT, " +
				   " ITEM_PRICE TEXT); ");
		db.execSQL(" CREATE TABLE RESTOK_DATA_RTMART_MERCHANT " +
				   " (_ID INTEGER PRIMARY KEY, " +
				   " ITEM_NAME TEXT, " +
				   " ITEM_ID TEXT, " +
				   " ITEM_AMMOUNT INTEGER, " +
				   " ITEM_IMAGE TEXT, " +
				   " ITEM_TYPE TEXT, " +
				   " ITEM_SPESIAL_PRICE TEXT, " +
				   " ITEM_DEFAULT_PRICE TEXT, " +
				   " ITEM_TIERING TEXT, " +
				   " ITEM_PRICE TEXT); ");
		db.execSQL(" CREATE TABLE PUSH_RTMART_MERCHANT " +
				   " (_ID INTEGER PRIMARY KEY, " +
				   " MERCHANT_ID TEXT, " +
				   " PUSH_ID TEXT, " +
				   " PUSH_TITLE TEXT, " +
				   " PUSH_CONTENT TEXT, " +
				   " PUSH_READ TEXT, " +
				   " PUSH_DATE TEXT); ");
		db.execSQL(" CREATE TABLE REGISTER_RTMART_MERCHANT " +
				   " (_ID INTEGER PRIMARY KEY, " +
				   " FULLNAME TEXT, " +
				   " FULLNAME_KTP TEXT, " +
				   " EMAIL TEXT, " +
				   " PHONE_NUMBER TEXT, " +
				   " PASSWORD TEXT, " +
				   " ADDRESS TEXT, " +
				   " ADDRESS_NOTE TEXT, " +
				   " LATITUDE TEXT, " +
				   " LONGITUDE TEXT, " +
				   " KELURAHAN TEXT, " +
				   " GENDER TEXT, " +
				   " OWNER_BIRTHDATE TEXT, " +
				   " NAMA_TOKO TEXT, " +
				   " REFERENSI TEXT, " +
				   " POSTAL_CODE TEXT, " +
				   " NO_KTP TEXT, " +
				   " FILE_KTP TEXT, " +
				   " FILE_IMAGE TEXT); ");
		db.execSQL(" CREATE TABLE RESTOK_DATA_DO_RTMART_MERCHANT " +
				   " (_ID INTEGER PRIMARY KEY, " +
				   " ITEM_NAME TEXT, " +
				   " ITEM_ID TEXT, " +
				   " ITEM_AMMOUNT INTEGER, " +
				   " ITEM_AMMOUNT_MAX TEXT, " +
				   " ITEM_IMAGE TEXT); ");
		db.execSQL(" CREATE TABLE RESTOK_DATA_DS_RTMART_MERCHANT " +
				   " (_ID INTEGER PRIMARY KEY, " +
				   " ITEM_MAX_DO INTEGER, " +
				   " VALID INTEGER, " +
				   " TYPE_DO TEXT, " +
				   " DO_PRODUCT_LIST TEXT, " +
				   " ITEM_DS_DATE TEXT); ");
		// PARENT_ID is a plain INTEGER with no declared foreign key, so SQLite does not check its
		// value against any other table.
		db.execSQL(" CREATE TABLE RESTOK_DATA_DSP_RTMART_MERCHANT " +
				   " (_ID INTEGER PRIMARY KEY, " +
				   " PARENT_ID INTEGER, " +
				   " ITEM_NAME TEXT, " +
				   " ITEM_IMAGE TEXT, " +
				   " ITEM_AMMOUNT_DO TEXT, " +
				   " ITEM_MAX_AMMOUNT_DO TEXT, " +
				   " ITEM_MAX_AMMOUNT_DO_NOT_CHANGE TEXT, " +
				   " ITEM_ID TEXT); ");
	}

	/**
	 * Steps are chosen by oldVersion, the version found on disk. A file several versions behind
	 * runs every block it has not yet passed, in order.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Example: a file at version 12 runs this block, which creates the three restock tables
		// with their current columns, and then runs the version-14 block. There hasColumn finds
		// those columns already present, so no ALTER is issued. A file at version 13 skips
		// straight to the version-14 block.
		if(oldVersion < 13) {
			db.execSQL("ALTER TABLE USER_DATA_RTMART_MERCHANT ADD COLUMN IS_NPWP_CARD TEXT");
			db.execSQL("ALTER TABLE USER_DATA_RTMART_MERCHANT ADD COLUMN NO_NPWP TEXT");
			db.execSQL("ALTER TABLE USER_DATA_RTMART_MERCHANT ADD COLUMN FOTO_NPWP TEXT");
			db.execSQL(" CREATE TABLE RESTOK_DATA_DO_RTMART_MERCHANT " +
					   " (_ID INTEGER PRIMARY KEY, " +
					   " ITEM_NAME TEXT, " +
					   " ITEM_ID TEXT, " +
					   " ITEM_AMMOUNT INTEGER, " +
					   " ITEM_AMMOUNT_MAX TEXT, " +
					   " ITEM_IMAGE TEXT); ");
			db.execSQL(" CREATE TABLE RESTOK_DATA_DS_RTMART_MERCHANT " +
					   " (_ID INTEGER PRIMARY KEY, " +
					   " ITEM_MAX_DO INTEGER, " +
					   " VALID INTEGER, " +
					   " TYPE_DO TEXT, " +
					   " DO_PRODUCT_LIST TEXT, " +
					   " ITEM_DS_DATE TEXT); ");
			db.execSQL(" CREATE TABLE RESTOK_DATA_DSP_RTMART_MERCHANT " +
					   " (_ID INTEGER PRIMARY KEY, " +
					   " PARENT_ID INTEGER, " +
					   " ITEM_NAME TEXT, " +
					   " ITEM_IMAGE TEXT, " +
					   " ITEM_AMMOUNT_DO TEXT, " +
					   " ITEM_MAX_AMMOUNT_DO TEXT, " +
					   " ITEM_MAX_AMMOUNT_DO_NOT_CHANGE TEXT, " +
					   " ITEM_ID TEXT); ");
		}
		// These ALTER statements assume both tables already exist. SQLite rejects an ADD COLUMN
		// for a name the table already has, so each column is added only when it is missing.
		if (oldVersion < 14) {
			// Each check guards one ALTER statement. A duplicate ADD COLUMN would throw and abort
			// the upgrade.
			if (!hasColumn(db, "RESTOK_DATA_DSP_RTMART_MERCHANT", "ITEM_MAX_AMMOUNT_DO_NOT_CHANGE")) {
				db.execSQL("ALTER TABLE RESTOK_DATA_DSP_RTMART_MERCHANT ADD COLUMN ITEM_MAX_AMMOUNT_DO_NOT_CHANGE TEXT");
			}
			if (!hasColumn(db, "RESTOK_DATA_DO_RTMART_MERCHANT", "ITEM_AMMOUNT_MAX")) {
				db.execSQL("ALTER TABLE RESTOK_DATA_DO_RTMART_MERCHANT ADD COLUMN ITEM_AMMOUNT_MAX TEXT");
			}
		}
	}

	private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndexOrThrow("name");
			while (cursor.moveToNext()) {
				// The comparison ignores case because SQLite treats identifiers
				// case-insensitively, so "item_id" and "ITEM_ID" name the same column.
				if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
					return true;
				}
			}
			return false;
		} finally {
			// Running this in finally closes the cursor on both return paths and also when
			// getColumnIndexOrThrow throws.
			cursor.close();
		}
	}
}
