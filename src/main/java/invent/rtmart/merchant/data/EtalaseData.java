/*
 * Describes a product table for the app's database: public column-name constants that other code
 * can use to build queries, plus the CREATE_TABLE and DROP_TABLE statements. Like ActiveData, it
 * holds a context and builds a SqliteHelper on the shared database name and version in open(). Its
 * close() releases a database handle only if one is held and still open.
 */
package invent.rtmart.merchant.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import invent.rtmart.merchant.utils.Constant;

public class EtalaseData {

	public static final String TABLE 					= "ETALASE_RTMART_MERCHANT";
    public static final String _ID                    = "_ID";
    public static final String PRODUCT_ID             = "PRODUCT_ID";
    public static final String PRODUCT_NAME           = "PRODUCT_NAME";
    public static final String PRODUCT_DESC           = "PRODUCT_DESC";
    public static final String PRODUCT_AMMOUNT        = "PRODUCT_AMMOUNT";
    public static final String PRODUCT_PRICE          = "PRODUCT_PRICE";
    public static final String PRODUCT_TYPE           = "PRODUCT_TYPE";
    public static final String PRODUCT_TYPE_ID        = "PRODUCT_TYPE_ID";
    public static final String PRODUCT_CATEGORY       = "PRODUCT_CATEGORY";
    public static final String PRODUCT_CATEGORY_ID    = "PRODUCT_CATEGORY_ID";
    public static final String PRODUCT_UOM            = "PRODUCT_UOM";
    public static final String PRODUCT_UOM_ID         = "PRODUCT_UOM_ID";
    public static final String PRODUCT_UOM_AMMOUNT    = "PRODUCT_UOM_AMMOUNT";
    public static final String PRODUCT_UOM_DESC       = "PRODUCT_UOM_DESC";
    public static final String PRODUCT_BRAND          = "PRODUCT_BRAND";
    public static final String PRODUCT_BRAND_ID       = "PRODUCT_BRAND_ID";
    public static final String PRODUCT_ISDELETED      = "PRODUCT_ISDELETED";
    public static final String PRODUCT_DELETED        = "PRODUCT_DELETED";
    public static final String PRODUCT_CHECK          = "PRODUCT_CHECK";
    public static final String PRODUCT_STATUS_ETALASE = "PRODUCT_STATUS_ETALASE";
    public static final String PRODUCT_PRICE_MODAL    = "PRODUCT_PRICE_MODAL";
    public static final String PRODUCT_IS_SHOWN       = "PRODUCT_IS_SHOWN";
    public static final String PRODUCT_ORIGIN         = "PRODUCT_ORIGIN";
    public static final String PRODUCT_IMAGE          = "PRODUCT_IMAGE";

	private SQLiteDatabase sqLiteDatabase;
	private SqliteHelper sqliteHelper;
	private final Context context;

    /**
     * _ID is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserts without it get
     * an id assigned. PRODUCT_PRICE, PRODUCT_ISDELETED and PRODUCT_DELETED are INTEGER and every
     * other column is TEXT, so amounts and prices other than PRODUCT_PRICE are stored as strings.
     */
    public static final String CREATE_TABLE = " CREATE TABLE "+TABLE+" (" +
		_ID + " INTEGER PRIMARY KEY, " +
		PRODUCT_ID + " TEXT, " +
		PRODUCT_NAME + " TEXT, " +
		PRODUCT_DESC + " TEXT, " +
		PRODUCT_AMMOUNT + " TEXT, " +
		PRODUCT_PRICE + " INTEGER, " +
		PRODUCT_TYPE + " TEXT, " +
		PRODUCT_TYPE_ID + " TEXT, " +
		PRODUCT_CATEGORY + " TEXT, " +
		PRODUCT_CATEGORY_ID + " TEXT, " +
		PRODUCT_UOM + " TEXT, " +
		PRODUCT_UOM_ID + " TEXT, " +
		PRODUCT_UOM_AMMOUNT + " TEXT, " +
		PRODUCT_UOM_DESC + " TEXT, " +
		PRODUCT_BRAND + " TEXT, " +
		PRODUCT_BRAND_ID + " TEXT, " +
		PRODUCT_ISDELETED + " INTEGER, " +
		PRODUCT_DELETED + " INTEGER, " +
		PRODUCT_CHECK + " TEXT, " +
		PRODUCT_STATUS_ETALASE + " TEXT, " +
		PRODUCT_PRICE_MODAL + " TEXT, " +
		PRODUCT_IS_SHOWN + " TEXT, " +
		PRODUCT_ORIGIN + " TEXT, " +
		PRODUCT_IMAGE + " TEXT); "
		;
    /**
     * IF EXISTS keeps the drop from failing, so it can run even when the table was never created.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE;

	public EtalaseData(Context _context) {
		context = _context;
	}

	/**
	 * The helper is built here but no database is opened; a handle must be taken from sqliteHelper
	 * before any statement runs.
	 */
	private EtalaseData open() throws SQLException{
		sqliteHelper = new SqliteHelper(context, Constant.DB_NAME, Constant.DB_VERSION);
		return this;
	}

	private void close() {
		if(sqLiteDatabase != null && sqLiteDatabase.isOpen())
			sqLiteDatabase.close();
	}
}
