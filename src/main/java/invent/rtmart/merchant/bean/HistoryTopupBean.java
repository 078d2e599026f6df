/*
 * Holds a top-up history response parsed by Gson: the "data" JSON array becomes a list of Data
 * records, each one top-up with its amount, bank account, transfer photo, date, status and confirm
 * flag. Every field is a String, so amounts, ids and flags reach callers as text they must parse
 * or compare as text. There are no setters, so the records are filled only from JSON and are
 * read-only to the rest of the app.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryTopupBean extends BaseBean {

    /**
     * Filled from the "data" array; it stays null when the response has no such key, so callers
     * check for null before iterating.
     */
    @SerializedName("data")
    private List<Data> dataList;

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it are seen
     * by every other holder of this bean.
     */
    public List<Data> getDataList() {
        return dataList;
    }

    /**
     * One top-up entry; its JSON keys are capitalized exactly as written in each annotation, and a
     * key missing from the response leaves its field null.
     */
    public class Data{
        @SerializedName("TxTopupSaldoPpobID")
        private String TxTopupSaldoPpobID;

        @SerializedName("MerchantID")
        private String MerchantID;

        @SerializedName("AmountTopup")
        private String AmountTopup;

        @SerializedName("BankName")
        private String BankName;

        @SerializedName("RekeningNumber")
        private String RekeningNumber;

        @SerializedName("RekeningName")
        private String RekeningName;

        @SerializedName("TransferPhoto")
        private String TransferPhoto;

        @SerializedName("TransactionDate")
        private String TransactionDate;

        @SerializedName("StatusPPOBID")
        private String StatusPPOBID;

        @SerializedName("StatusName")
        private String StatusName;

        @SerializedName("IsConfirmTransfer")
        private String IsConfirmTransfer;

        public String getTxTopupSaldoPpobID() {
            return TxTopupSaldoPpobID;
        }

        public String getMerchantID() {
            return MerchantID;
        }

        public String getAmountTopup() {
            return AmountTopup;
        }

        public String getBankName() {
            return BankName;
        }

        public String getRekeningNumber() {
            return RekeningNumber;
        }

        public String getRekeningName() {
            return RekeningName;
        }

        public String getTransferPhoto() {
            return TransferPhoto;
        }

        public String getTransactionDate() {
            return TransactionDate;
        }

        public String getStatusPPOBID() {
            return StatusPPOBID;
        }

        public String getStatusName() {
            return StatusName;
        }

        public String getIsConfirmTransfer() {
            return IsConfirmTransfer;
        }
    }
}
