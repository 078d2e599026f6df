/*
 * Holds the parsed reply of a top-up request: Gson fills the nested Data object from the JSON
 * "data" key, and callers read its status, amounts, merchant, date, transaction ID and unique code
 * through getters only, since no setters exist.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopUpSaldoPPOBBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Every field is a String, including the amounts and the date, so any arithmetic or date
     * handling must parse them first; a key missing from the JSON leaves its field null.
     */
    public class Data implements Serializable {
        @SerializedName("Status")
        private String status;
        @SerializedName("AmountTopup")
        private String amountTopup;
        @SerializedName("MerchantID")
        private String merchantId;
        @SerializedName("TotalTopup")
        private String totalTopup;
        @SerializedName("TransactionDate")
        private String transcationDate;
        @SerializedName("TxTopupSaldoPpobID")
        private String TxTopupSaldoPpobID;
        @SerializedName("UniqueCode")
        private String uniqCode;

        public String getStatus() {
            return status;
        }

        public String getAmountTopup() {
            return amountTopup;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getTotalTopup() {
            return totalTopup;
        }

        public String getTranscationDate() {
            return transcationDate;
        }

        public String getTxTopupSaldoPpobID() {
            return TxTopupSaldoPpobID;
        }

        public String getUniqCode() {
            return uniqCode;
        }
    }
}
