/*
 * Holds the decoded reply to applying a voucher. BaseBean supplies the response code and message,
 * and Gson reads the data array into a list of Data entries, matching each field by the JSON key
 * in its annotation. Every value, including amounts and percentages, arrives and stays a string,
 * so callers must parse before doing arithmetic.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApplyVoucherBean extends BaseBean {
    public List<Data> getData() {
        return data;
    }

    @SerializedName("data")
    private List<Data> data;

    /**
     * Each element of the data array becomes one Data; a key missing from that element leaves its
     * field null.
     */
    public class Data implements Serializable {
        @SerializedName("MessageCashback")
        private String MessageCashback;
        @SerializedName("VoucherCategoryName")
        private String VoucherCategoryName;
        @SerializedName("PercentageValue")
        private String percentageValue;
        @SerializedName("VoucherCode")
        private String voucherCode;
        @SerializedName("VoucherTypeID")
        private String voucherTypeID;
        @SerializedName("VoucherTypeName")
        private String voucherTypeName;
        /**
         * Gson fills this from either NominalPromo or NominalVoucher; if one element carries both
         * keys, the one read last wins.
         */
        @SerializedName(value = "NominalPromo", alternate = "NominalVoucher")
        private String nominalPromo;
        @SerializedName("GrandTotalAfterPromo")
        private String grandTotalAfterPromo;

        public String getMessageCashback() {
            return MessageCashback;
        }

        public String getVoucherCategoryName() {
            return VoucherCategoryName;
        }

        public String getVoucherCode() {
            return voucherCode;
        }

        public String getPercentageValue() {
            return percentageValue;
        }

        public String getVoucherTypeID() {
            return voucherTypeID;
        }

        public String getVoucherTypeName() {
            return voucherTypeName;
        }

        public String getNominalPromo() {
            return nominalPromo;
        }

        public String getGrandTotalAfterPromo() {
            return grandTotalAfterPromo;
        }
    }
}
