/*
 * Stores the items of customer orders in one SQLite table and reads them back as
 * OrderFromCustomerModel objects. Every public method follows the same cycle: open() builds a
 * fresh SqliteHelper, the method stores the readable or writable database it takes from it in the
 * shared sqLiteDatabase field, runs one statement, closes any cursor and ends with close(). Writes
 * go through save, delete, deleteAll and updateAmmountAndPrice. Counts and selects start from
 * WHERE 1=1 so that each optional filter can be appended with AND. Calls on one instance share the
 * helper and database fields, so overlapping calls would replace each other's handle.
 */
package invent.rtmart.merchant.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import invent.rtmart.merchant.models.OrderFromCustomerModel;
import invent.rtmart.merchant.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class OrderFromCustomerData {

    /**
     * Column names are public constants reused in every statement below, so renaming one changes
     * the schema and all queries together; ITEM_AMMOUNT is the only INTEGER column besides _ID,
     * and every other column is TEXT.
     */
    public static final String TABLE                  = "ORDER_FROM_CUSTOMER_DATA";
    public static final String _ID                    = "_ID";
    public static final String ITEM_ORDER_ID          = "ITEM_ORDER_ID";
    public static final String ITEM_NAME              = "ITEM_NAME";
    public static final String ITEM_ID                = "ITEM_ID";
    public static final String ITEM_AMMOUNT           = "ITEM_AMMOUNT";
    public static final String ITEM_IMAGE             = "ITEM_IMAGE";
    public static final String ITEM_PRICE_NOTE        = "ITEM_PRICE_NOTE";
    public static final String ITEM_TYPE              = "ITEM_TYPE";
    public static final String ITEM_CHECK             = "ITEM_CHECK";
    public static final String ITEM_PRICE             = "ITEM_PRICE";
    public static final String ITEM_PRICE_CHANGE             = "ITEM_PRICE_CHANGE";


    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns it on insert when no
     * value is given; save depends on that by never putting _ID into its values.
     */
    public static final String CREATE_TABLE           = " CREATE TABLE " + TABLE + " (" +
            _ID + " INTEGER PRIMARY KEY, " +
            ITEM_ORDER_ID + " TEXT, " +
            ITEM_NAME + " TEXT, " +
            ITEM_ID + " TEXT, " +
            ITEM_AMMOUNT + " INTEGER, " +
            ITEM_IMAGE + " TEXT, " +
            ITEM_PRICE_NOTE + " TEXT, " +
            ITEM_TYPE + " TEXT, " +
            ITEM_CHECK + " TEXT, " +
            ITEM_PRICE_CHANGE + " TEXT, " +
            ITEM_PRICE + " TEXT" + "); ";


    /**
     * Adds the price-change column to a table that was created without it; CREATE_TABLE already
     * contains that column, so running this on such a table fails with a duplicate column error.
     */
    public static final String ADD_ITEM_PRICE_CHANGE = "ALTER TABLE " + TABLE + " ADD COLUMN " + ITEM_PRICE_CHANGE + " TEXT";

    public static final String DROP_TABLE             = "DROP TABLE IF EXISTS " + TABLE;

    /**
     * Kept only to build a new SqliteHelper on each open().
     */
    private final Context context;

    /**
     * Both fields are replaced on every call: open() sets the helper, and each method stores the
     * database it obtains so that close() can close exactly that handle.
     */
    private SqliteHelper sqliteHelper;
    private SQLiteDatabase sqLiteDatabase;


    public OrderFromCustomerData(Context c){
        context = c;
    }
    /**
     * Creates a new helper on every call and opens no database itself, so each caller must still
     * ask for a readable or writable database afterwards; the returned this is not used here.
     */
    private OrderFromCustomerData open() throws SQLException {
        sqliteHelper = new SqliteHelper(context, Constant.DB_NAME, Constant.DB_VERSION);
        return this;
    }
    /**
     * The null check covers the case where no database has been taken yet, and isOpen covers a
     * handle that is already closed, so every method can end with close().
     */
    private void close() {
        if(sqLiteDatabase != null && sqLiteDatabase.isOpen()){
            sqLiteDatabase.close();
        }
    }

    /**
     * Inserts when the model has no id and stores the new rowid back into it; otherwise it updates
     * the row with that _ID. Every mapped column is written in both cases, so fields left null in
     * the model become NULL in the row, and the same model object is returned.
     */
    public OrderFromCustomerModel save(OrderFromCustomerModel orderFromCustomerModel){
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(ITEM_ORDER_ID, orderFromCustomerModel.getOrderId());
        contentValues.put(ITEM_ID, orderFromCustomerModel.getItemId());
        contentValues.put(ITEM_NAME, orderFromCustomerModel.getItemName());
        contentValues.put(ITEM_PRICE, orderFromCustomerModel.getItemPrice());
        contentValues.put(ITEM_AMMOUNT, orderFromCustomerModel.getItemAmount());
        contentValues.put(ITEM_TYPE, orderFromCustomerModel.getItemType());
        contentValues.put(ITEM_IMAGE, orderFromCustomerModel.getItemImage());
        contentValues.put(ITEM_CHECK, orderFromCustomerModel.getItemCheck());
        contentValues.put(ITEM_PRICE_NOTE, orderFromCustomerModel.getItemPriceNote());
        contentValues.put(ITEM_PRICE_CHANGE, orderFromCustomerModel.getItemPriceChange());

        if(orderFromCustomerModel.getId() == null){
            orderFromCustomerModel.setId(sqLiteDatabase.insert(TABLE, null, contentValues));
        } else {
            // An update of an _ID that no longer exists changes nothing and adds no row.
            sqLiteDatabase.update(TABLE, contentValues, _ID + "=?", new String[]{String.valueOf(orderFromCustomerModel.getId())});
        }

        close();

        return orderFromCustomerModel;

    }

    /**
     * Removes only a row whose _ID and ITEM_TYPE both match; a null itemType goes through
     * String.valueOf as the text "null", so it matches only rows whose type is that text.
     */
    public void delete(Long itemID, String itemType){
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.delete(TABLE, _ID + "=? AND " + ITEM_TYPE + "=?", new String[]{String.valueOf(itemID), String.valueOf(itemType)});
        close();

    }

    /**
     * Empties the table but keeps its schema, unlike DROP_TABLE.
     */
    public void deleteAll(){
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + TABLE);
        close();
    }

    /**
     * Counts every row by fetching them all and taking the cursor size.
     */
    public int count(){
        open();
        int count = 0;
        sqLiteDatabase =sqliteHelper.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE + " ";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        count =  cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * Counts rows whose check flag is the text '1'; with an order id it counts only that order,
     * and with null it counts over all orders. Example: two checked rows in order A and one in
     * order B give 2 for "A" and 3 for null.
     */
    public int countCheck(String itemOrderId){
        String sql = "SELECT * FROM " + TABLE + " WHERE "+ITEM_CHECK+" ='1'";
        String[] args = null;
        if(itemOrderId != null){sql="SELECT * FROM " + TABLE + " WHERE "+ITEM_CHECK+" ='1' AND  "+ITEM_ORDER_ID+"=?"; args = new String[]{itemOrderId};}
        open();
        int count = 0;
        sqLiteDatabase =sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
        count =  cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * Sets price and amount on every row matching both the product id and the order id, so
     * repeated rows for one product in one order all change. The amount arrives as a string, and
     * the INTEGER column's affinity stores numeric text such as "3" as the integer 3.
     */
    public void updateAmmountAndPrice(String idProduct, String idOrder, String itemPrice, String itemAmmount){
        open();
        sqLiteDatabase = sqliteHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(ITEM_PRICE,itemPrice);
        contentValues.put(ITEM_AMMOUNT,itemAmmount);
        sqLiteDatabase.update(TABLE, contentValues, ITEM_ID + "=? AND " + ITEM_ORDER_ID + "= ?", new String[]{String.valueOf(idProduct), String.valueOf(idOrder)});
        close();
    }

    /**
     * When itemId is null, both filters are dropped and all rows are counted, whatever itemType
     * is.
     */
    public int count(String itemId, String itemType){
        open();

        int count = 0;

        String sql = "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        String[] args = null;
        if(itemId != null) {
            // With an id, itemType is also converted through String.valueOf, so a null type
            // matches only rows whose type is the text "null".
            sql += " AND " + ITEM_ID + "=?" + " AND " + ITEM_TYPE + "=?";
            args = new String[]{itemId, String.valueOf(itemType)};
        }

        sqLiteDatabase =sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
        count =  cursor.getCount();
        cursor.close();

        close();

        return count;
    }

    /**
     * Both filters are optional and independent. Args are added in the same order as their
     * placeholders, because rawQuery binds them by position. Example: orderID "A1" and itemCheck
     * "1" give WHERE 1=1 AND ITEM_ORDER_ID=? AND ITEM_CHECK=? with args [A1, 1]. With both null
     * every row comes back, and an empty list rather than null is returned when nothing matches.
     */
    public List<OrderFromCustomerModel> selectByOrderId(String orderID, String itemCheck){
        String sql = "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        List<String> args = new ArrayList<>();
        if(orderID != null) {
            // This assignment replaces the whole base query, so it must run before the ITEM_CHECK
            // clause is appended or that clause would be lost.
            sql = "SELECT * FROM " + TABLE + " WHERE 1=1  AND " + ITEM_ORDER_ID + "=?";
            args.add(orderID);
        }
        if(itemCheck != null) {
            sql += " AND " + ITEM_CHECK + "=?";
            args.add(itemCheck);
        }

        List<OrderFromCustomerModel> listModel = new ArrayList<>();

        open();
        sqLiteDatabase =sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, args.toArray(new String[0]));
        // moveToFirst is false for an empty result, so the do-while body runs only when at least
        // one row exists.
        if(cursor.moveToFirst()){
            do {
                OrderFromCustomerModel orderFromCustomerModel = new OrderFromCustomerModel();
                orderFromCustomerModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                orderFromCustomerModel.setOrderId(cursor.getString(cursor.getColumnIndex(ITEM_ORDER_ID)));
                orderFromCustomerModel.setItemAmount(cursor.getInt(cursor.getColumnIndex(ITEM_AMMOUNT)));
                orderFromCustomerModel.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                orderFromCustomerModel.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                orderFromCustomerModel.setItemPrice(cursor.getString(cursor.getColumnIndex(ITEM_PRICE)));
                orderFromCustomerModel.setItemType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
                orderFromCustomerModel.setItemImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
                orderFromCustomerModel.setItemCheck(cursor.getString(cursor.getColumnIndex(ITEM_CHECK)));
                orderFromCustomerModel.setItemPriceNote(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_NOTE)));
                orderFromCustomerModel.setItemPriceChange(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_CHANGE)));
                listModel.add(orderFromCustomerModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        return listModel;
    }

    /**
     * The three filters apply together only when itemType is non-null. statusOrder is matched
     * against the order-id column, and a null statusOrder or itemCheck becomes the text "null"
     * through String.valueOf. With a null itemType, every row is returned whatever the other two
     * arguments are.
     */
    public List<OrderFromCustomerModel> selectListByType(String itemType, String statusOrder, String itemCheck){
        String sql = "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        String[] args = null;
        if(itemType != null) sql ="SELECT * FROM " + TABLE + " WHERE 1=1  AND " + ITEM_TYPE + "=?";
        if(itemType != null) sql += " AND " + ITEM_ORDER_ID + "=?";
        if(itemType != null) sql += " AND " + ITEM_CHECK + "=?";
        if(itemType != null) args = new String[]{itemType, String.valueOf(statusOrder), String.valueOf(itemCheck)};

        List<OrderFromCustomerModel> listModel = new ArrayList<>();

        open();
        sqLiteDatabase =sqliteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
        if(cursor.moveToFirst()){
            do {
                OrderFromCustomerModel orderFromCustomerModel = new OrderFromCustomerModel();
                orderFromCustomerModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                orderFromCustomerModel.setOrderId(cursor.getString(cursor.getColumnIndex(ITEM_ORDER_ID)));
                orderFromCustomerModel.setItemAmount(cursor.getInt(cursor.getColumnIndex(ITEM_AMMOUNT)));
                orderFromCustomerModel.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                orderFromCustomerModel.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                orderFromCustomerModel.setItemPrice(cursor.getString(cursor.getColumnIndex(ITEM_PRICE)));
                orderFromCustomerModel.setItemType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
                orderFromCustomerModel.setItemImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
                orderFromCustomerModel.setItemCheck(cursor.getString(cursor.getColumnIndex(ITEM_CHECK)));
                orderFromCustomerModel.setItemPriceNote(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_NOTE)));
                orderFromCustomerModel.setItemPriceChange(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_CHANGE)));
                listModel.add(orderFromCustomerModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        return listModel;
    }

    /**
     * itemType must be non-null, since equalsIgnoreCase is called on it before any check. Type "0"
     * looks itemID up in the ITEM_ID column, and any other type looks it up in _ID. Example:
     * ("42","0") matches ITEM_ID 42 with type 0, while ("42","1") matches the row whose _ID is 42
     * and type is 1. A null itemID drops both filters.
     */
    public OrderFromCustomerModel selectByItemIdAndType(String itemID,String itemType){
        String sql = "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        String[] args = null;
        if(itemType.equalsIgnoreCase("0")){
            if (itemID != null) sql = "SELECT * FROM " + TABLE + " WHERE 1=1  AND " + ITEM_ID + "=? AND " + ITEM_TYPE + "=?";
        }else {
            if (itemID != null) sql ="SELECT * FROM " + TABLE + " WHERE 1=1  AND " + _ID + "=? AND " + ITEM_TYPE + "=?";
        }
        if (itemID != null) args = new String[]{itemID, itemType};
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();

        OrderFromCustomerModel orderFromCustomerModel = null;

        Cursor cursor = sqLiteDatabase.rawQuery(sql, args);

        // The loop overwrites the model for each row, so the last row the cursor yields is
        // returned, or null when nothing matches; there is no ORDER BY, so with several matches
        // which one is last is not fixed.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                orderFromCustomerModel = new OrderFromCustomerModel();
                orderFromCustomerModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                orderFromCustomerModel.setOrderId(cursor.getString(cursor.getColumnIndex(ITEM_ORDER_ID)));
                orderFromCustomerModel.setItemAmount(cursor.getInt(cursor.getColumnIndex(ITEM_AMMOUNT)));
                orderFromCustomerModel.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                orderFromCustomerModel.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                orderFromCustomerModel.setItemPrice(cursor.getString(cursor.getColumnIndex(ITEM_PRICE)));
                orderFromCustomerModel.setItemType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
                orderFromCustomerModel.setItemImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
                orderFromCustomerModel.setItemCheck(cursor.getString(cursor.getColumnIndex(ITEM_CHECK)));
                orderFromCustomerModel.setItemPriceNote(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_NOTE)));
                orderFromCustomerModel.setItemPriceChange(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_CHANGE)));

            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();
        close();

        return orderFromCustomerModel;
    }

    /**
     * A null orderID drops both filters, so the method then returns one row from the whole table
     * rather than null; a null productId with a given order id is matched as the text "null".
     */
    public OrderFromCustomerModel selectByOrderIdAndProductId(String orderID,String productId){
        String sql = orderID != null ? "SELECT * FROM " + TABLE + " WHERE 1=1  AND " + ITEM_ORDER_ID + "=? AND " + ITEM_ID + "=?" : "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        String[] args = orderID != null ? new String[]{orderID, String.valueOf(productId)} : null;
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();

        OrderFromCustomerModel orderFromCustomerModel = null;

        Cursor cursor = sqLiteDatabase.rawQuery(sql, args);

        // As above, each row replaces the previous model, so only the last match survives.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                orderFromCustomerModel = new OrderFromCustomerModel();
                orderFromCustomerModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                orderFromCustomerModel.setOrderId(cursor.getString(cursor.getColumnIndex(ITEM_ORDER_ID)));
                orderFromCustomerModel.setItemAmount(cursor.getInt(cursor.getColumnIndex(ITEM_AMMOUNT)));
                orderFromCustomerModel.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                orderFromCustomerModel.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                orderFromCustomerModel.setItemPrice(cursor.getString(cursor.getColumnIndex(ITEM_PRICE)));
                orderFromCustomerModel.setItemType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
                orderFromCustomerModel.setItemImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
                orderFromCustomerModel.setItemCheck(cursor.getString(cursor.getColumnIndex(ITEM_CHECK)));
                orderFromCustomerModel.setItemPriceNote(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_NOTE)));
                orderFromCustomerModel.setItemPriceChange(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_CHANGE)));

            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();
        close();

        return orderFromCustomerModel;
    }

    /**
     * When itemID is non-null, the query filters by _ID, with the number written straight into the
     * SQL text, and binds only itemType. Unlike the other readers, it does not read ITEM_ORDER_ID
     * into the model.
     */
    public OrderFromCustomerModel selectByItemIdAndType(Long itemID,String itemType){
        String sql =itemID != null ? "SELECT * FROM " + TABLE + " WHERE 1=1  AND " + _ID + "=" + itemID + " AND " + ITEM_TYPE + "=?" : "SELECT * FROM " + TABLE + " WHERE 1=1 ";
        String[] args = itemID != null ? new String[]{String.valueOf(itemType)} : null;
        open();
        sqLiteDatabase = sqliteHelper.getReadableDatabase();

        OrderFromCustomerModel orderFromCustomerModel = null;

        Cursor cursor = sqLiteDatabase.rawQuery(sql, args);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                orderFromCustomerModel = new OrderFromCustomerModel();
                orderFromCustomerModel.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                orderFromCustomerModel.setItemAmount(cursor.getInt(cursor.getColumnIndex(ITEM_AMMOUNT)));
                orderFromCustomerModel.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                orderFromCustomerModel.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                orderFromCustomerModel.setItemPrice(cursor.getString(cursor.getColumnIndex(ITEM_PRICE)));
                orderFromCustomerModel.setItemType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
                orderFromCustomerModel.setItemImage(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE)));
                orderFromCustomerModel.setItemCheck(cursor.getString(cursor.getColumnIndex(ITEM_CHECK)));
                orderFromCustomerModel.setItemPriceNote(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_NOTE)));
                orderFromCustomerModel.setItemPriceChange(cursor.getString(cursor.getColumnIndex(ITEM_PRICE_CHANGE)));
            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();
        close();

        return orderFromCustomerModel;
    }

}
