/*
 * Parses one negotiation step from the "data" object: log id, bid order, bid value, net price,
 * discount, offer, a match flag and a text message. Every value is a String with no setters, so
 * callers parse the amounts and compare isMatch as text.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class NegoBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data{

        @SerializedName("negoLogId")
        private String negoLogId;

        @SerializedName("bidOrder")
        private String bidOrder;

        /**
         * bidValue, netPrice, discountValue and offerValue are separate keys; nothing here derives
         * one from another, so any arithmetic between them is left to the caller.
         */
        @SerializedName("bidValue")
        private String bidValue;

        @SerializedName("netPrice")
        private String netPrice;

        @SerializedName("discountValue")
        private String discountValue;

        @SerializedName("offerValue")
        private String offerValue;

        /**
         * The match flag is text, not a boolean; compare it as a String.
         */
        @SerializedName("isMatch")
        private String isMatch;

        @SerializedName("textInfo")
        private String textInfo;

        public String getNegoLogId() {
            return negoLogId;
        }

        public String getBidOrder() {
            return bidOrder;
        }

        public String getBidValue() {
            return bidValue;
        }

        public String getNetPrice() {
            return netPrice;
        }

        public String getDiscountValue() {
            return discountValue;
        }

        public String getOfferValue() {
            return offerValue;
        }

        public String getIsMatch() {
            return isMatch;
        }

        public String getTextInfo() {
            return textInfo;
        }
    }
}
