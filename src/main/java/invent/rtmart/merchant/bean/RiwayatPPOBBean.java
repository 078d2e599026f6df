/*
 * Parses a transaction history reply whose "data" key holds an array, turning each element into a
 * Data record. Each record has order and transaction IDs, a type, a nominal amount, a reference,
 * the destination client, a total price, a date, a status, an icon and a period. Every field is
 * text, and a key absent from an element leaves that field null.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RiwayatPPOBBean extends BaseBean {

    /**
     * Here "data" is an array rather than a single object: an empty array yields an empty list and
     * an absent key yields null.
     */
    @SerializedName("data")
    private List<Data> dataList;

    public List<Data> getDataList() {
        return dataList;
    }

    public class Data{
        @SerializedName("PPOBOrderID")
        private String ppobOrderId;

        @SerializedName("TransactionID")
        private String transactionId;

        @SerializedName("MerchantID")
        private String merchantId;

        @SerializedName("TypeOrder")
        private String typeOrder;

        @SerializedName("NominalOrder")
        private String nominalOrder;

        @SerializedName("RefSN")
        private String refSN;

        @SerializedName("DestinationClientNumber")
        private String destinationClientNumber;

        @SerializedName("DestinationClientName")
        private String destinationClientName;

        /**
         * The nominal and total price are unparsed text and need converting before any sum.
         */
        @SerializedName("TotalPrice")
        private String totalPrice;

        @SerializedName("TransactionDate")
        private String transactionDate;

        @SerializedName("StatusOrder")
        private String statusOrder;

        @SerializedName("icon")
        private String icon;

        /**
         * The only field with a setter, so it is the one value callers can overwrite after
         * parsing. The setter assigns the field directly, with no checks.
         */
        @SerializedName("PeriodOrder")
        private String PeriodOrder;

        public String getPeriodOrder() {
            return PeriodOrder;
        }

        public void setPeriodOrder(String periodOrder) {
            PeriodOrder = periodOrder;
        }

        public String getPpobOrderId() {
            return ppobOrderId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getTypeOrder() {
            return typeOrder;
        }

        public String getNominalOrder() {
            return nominalOrder;
        }

        public String getRefSN() {
            return refSN;
        }

        public String getDestinationClientNumber() {
            return destinationClientNumber;
        }

        public String getDestinationClientName() {
            return destinationClientName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getTransactionDate() {
            return transactionDate;
        }

        public String getStatusOrder() {
            return statusOrder;
        }

        public String getIcon() {
            return icon;
        }
    }
}
