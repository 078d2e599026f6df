/*
 * Wraps one private SharedPreferences file for the merchant app: generic save methods write any
 * key, and named getters read specific keys with fixed defaults. The constructor opens the file
 * and creates one Editor that every save and removeKey call reuses. Each of those calls commits
 * synchronously before returning. Callers pass the public key constants to a save method and read
 * the value back through the matching getter. A key that was never written returns that getter's
 * default: an empty string, false, or 0.
 */
package invent.rtmart.merchant.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    SharedPreferences sp;
    /**
     * A single editor shared by all writes. Each put is followed by its own commit, so no change
     * waits for a later call.
     */
    SharedPreferences.Editor spEditor;

    /**
     * Name of the preferences file. MODE_PRIVATE in the constructor keeps it readable only by this
     * app.
     */
    public static final String SP_MERCHANT_RTMART_APP = "spMerchantRTmart";

    public static final String SP_MERCHANT_ID = "spMerchantID";
    public static final String SP_CUSTOMER_ID = "spCustomerID";
    public static final String SP_MERCHANT_DISTRIBUTOR_ID = "spMerchantDistributorID";
    public static final String SP_IS_LOGIN = "SP_IS_LOGIN";
    public static final String SP_SEARCH_PRODUCT = "SP_SEARCH_PRODUCT";
    public static final String SP_SEARCH_PRODUCT_STOCK = "SP_SEARCH_PRODUCT_STOCK";
    public static final String SP_RESTOCK_ID_OLD = "SP_RESTOCK_ID_OLD";
    public static final String SP_STATISTIK_FROM = "SP_STATISTIK_FROM";
    public static final String SP_STATISTIK_TO = "SP_STATISTIK_TO";
    public static final String SP_TOKEN_PUSH = "SP_TOKEN_PUSH";
    public static final String SP_WHEN_BACK_PULSA_OR_PAKET_DATA = "SP_WHEN_BACK_PULSA_OR_PAKET_DATA";
    public static final String SP_DONT_HAV_DISTRIBUTOR = "SP_DONT_HAV_DISTRIBUTOR";
    public static final String SP_SHOW_JAM_OPS = "SP_SHOW_JAM_OPS";
    public static final String SP_SHOW_DIALOG_ATUR_ETALASE = "SP_SHOW_DIALOG_ATUR_ETALASE";
    public static final String SP_HIT_BANNER_POUPU = "SP_HIT_BANNER_POUPU";
    public static final String SP_IS_KTP_REQ = "SP_IS_KTP_REQ";
    public static final String SP_DIALOG_UPDATE = "spDialogUpdate";
    public static final String SP_DIALOG_UPDATE_TIME = "spDialogUpdateTime";
    public static final String SP_ALREADY_COMPLETED = "SP_ALREADY_COMPLETED";
    public static final String SP_SHOW_JAM_TUTUP = "SP_SHOW_JAM_TUTUP";

    public SharedPrefManager(Context context) {
        sp = context.getSharedPreferences(SP_MERCHANT_RTMART_APP, Context.MODE_PRIVATE);
        spEditor = sp.edit();
    }

    /**
     * commit writes synchronously and returns whether it succeeded. That boolean is not passed
     * back to the caller.
     */
    public void saveSPString(String keySP, String value) {
        spEditor.putString(keySP, value);
        spEditor.commit();
    }

    public void saveSPInt(String keySP, int value) {
        spEditor.putInt(keySP, value);
        spEditor.commit();
    }

    public void saveSPBoolean(String keySP, boolean value) {
        spEditor.putBoolean(keySP, value);
        spEditor.commit();
    }

    /**
     * value is unboxed for putLong, so a null throws NullPointerException before anything is
     * stored.
     */
    public void saveSPLong(String keySP, Long value) {
        spEditor.putLong(keySP, value);
        spEditor.commit();
    }

    public String getSpMerchantId () {
        return sp.getString(SP_MERCHANT_ID, "");
    }

    public String getSpMerchantDistributorId () {
        return sp.getString(SP_MERCHANT_DISTRIBUTOR_ID, "");
    }

    public boolean isDialogUpdateLaterShow () {
        return sp.getBoolean(SP_DIALOG_UPDATE, false);
    }

    /**
     * Returns 0 when no time has been saved. The primitive result is boxed into a Long.
     */
    public Long getLongUpdateLaterTime () {
        return sp.getLong(SP_DIALOG_UPDATE_TIME, 0);
    }

    public boolean getIsLogin () {
        return sp.getBoolean(SP_IS_LOGIN, false);
    }

    public String getSpCustomerId () {
        return sp.getString(SP_CUSTOMER_ID, "");
    }

    public String getSpNameSearch () {
        return sp.getString(SP_SEARCH_PRODUCT, "");
    }

    public String getSpNameSearchStok () {
        return sp.getString(SP_SEARCH_PRODUCT_STOCK, "");
    }

    public String getSpRestockIdOld () { return sp.getString(SP_RESTOCK_ID_OLD, ""); }

    public String getSpFromDateStat () {
        return sp.getString(SP_STATISTIK_FROM, "");
    }

    public String getSpToDateStat () {
        return sp.getString(SP_STATISTIK_TO, "");
    }

    public String getSpMerchantToken () {
        return sp.getString(SP_TOKEN_PUSH, "");
    }

    /**
     * Removes the key and commits at once. Later reads of that key return the getter's default.
     */
    public void removeKey(String key) {
        spEditor.remove(key).commit();
    }

    public boolean getDontHaveDistributor() {
        return sp.getBoolean(SP_DONT_HAV_DISTRIBUTOR, false);
    }

    /**
     * Reads with getInt, so the key must have been stored through saveSPInt. A value of another
     * type under this key makes getInt throw ClassCastException.
     */
    public Integer getPulsaOrPaketData() { return sp.getInt(SP_WHEN_BACK_PULSA_OR_PAKET_DATA, 0);}

    public boolean getSpDialogJamOps() {return sp.getBoolean(SP_SHOW_JAM_OPS, false);}

    public boolean getSpDialogAturEtalase() {return sp.getBoolean(SP_SHOW_DIALOG_ATUR_ETALASE, false);}

    public boolean getAlreadyCompleted() {return sp.getBoolean(SP_ALREADY_COMPLETED, false);}

    public boolean getJamTutup() {return sp.getBoolean(SP_SHOW_JAM_TUTUP, false);}

    public boolean getSpPopupBanner() {return sp.getBoolean(SP_HIT_BANNER_POUPU, false);}

    public boolean getIsSpIsKtpReq() {return sp.getBoolean(SP_IS_KTP_REQ, false);}
}
