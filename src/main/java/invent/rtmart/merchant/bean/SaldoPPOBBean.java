/*
 * Gson reads the balance from the reply's data object into a single string field.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getSaldoPpob: the merchant's PPOB balance.
 */
public class SaldoPPOBBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Three spellings of the balance key are accepted, and each one fills the same field.
     */
    public class Data {
        /**
         * The balance as a plain integer string ("0" or digits); callers compare it with "0" and
         * run Integer.parseInt on it.
         */
        @SerializedName(value = "saldoPPOB", alternate = {"SaldoPPOB", "saldo"})
        private String saldoPPOB;

        public String getSaldoPPOB() {
            return saldoPPOB;
        }
    }
}
