package invent.rtmart.merchant.utils;

/**
 * Settings of the app's local SQLite store. DB_VERSION is the schema version SqliteHelper builds:
 * its onCreate already holds every column, and its onUpgrade runs every block newer than the file.
 */
public class Constant {

    public static final String DB_NAME = "rtmart_merchant.db";
    public static final int DB_VERSION = 14;
}
