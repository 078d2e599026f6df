/*
 * Gson maps the reply's data object into the inner Data class, reading the agreement text and the
 * agreement flag. Each is accepted under a lower-case or an upper-case key.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getagreementuangmetext: the pay-later agreement text and whether the merchant has
 * already agreed to it.
 */
public class PaylaterAggrementBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Both fields stay strings exactly as sent; this class applies no default of its own.
     */
    public class Data {
        @SerializedName(value = "text", alternate = "Text")
        private String text;

        /**
         * May be null or empty when the merchant has never answered; the caller then treats it as
         * "0".
         */
        @SerializedName(value = "isMerchantAgreeUangMe", alternate = "IsMerchantAgreeUangMe")
        private String isMerchantAgreeUangMe;

        public String getText() {
            return text;
        }

        public String getIsMerchantAgreeUangMe() {
            return isMerchantAgreeUangMe;
        }
    }
}
