/*
 * Carries the reply that describes how to complete one payment: account or virtual-account
 * details, an expiry value and a list of titled guide steps. Gson fills the fields from the
 * matching JSON keys and leaves any absent key null, and every value, including the expiry, stays
 * a raw string.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PetunjukBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data{



        @SerializedName("accountName")
        private String accountName;

        @SerializedName("paymentMethodName")
        private String paymentMethodName;

        /**
         * Only the annotation ties this field to its key. The lower-case field and getter names
         * can change without affecting parsing, but editing the annotation string would stop the
         * value from being read.
         */
        @SerializedName("accountIcon")
        private String accounticon;

        @SerializedName("accountNumber")
        private String accountnumber;

        /**
         * Gson accepts the guide array under either "paymentMethodGuideList" or "guide", so both
         * reply shapes fill this one list. When neither key is present the list is null.
         */
        @SerializedName(value = "paymentMethodGuideList",alternate = "guide")
        private List<PaymentMethodGuideList> paymentMethodGuideListList;

        @SerializedName("paymentMethodCategory")
        private String paymentMethodCategory;

        @SerializedName("paymentMethodID")
        private String paymentMethodID;

        @SerializedName("bankName")
        private String bankName;

        @SerializedName("vaNumber")
        private String vaNumber;

        @SerializedName("billerCode")
        private String billerCode;

        @SerializedName("paymentMethodIcon")
        private String paymentMethodIcon;

        /**
         * Kept as the server's text with no parsing here, so any countdown or formatting must
         * parse it using the format the server sends.
         */
        @SerializedName("expiredDate")
        private String expiredDate;

        public String getBankName() {
            return bankName;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getAccounticon() {
            return accounticon;
        }

        public String getAccountnumber() {
            return accountnumber;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        public String getPaymentMethodID() {
            return paymentMethodID;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public String getPaymentMethodCategory() {
            return paymentMethodCategory;
        }

        public String getPaymentMethodIcon() {
            return paymentMethodIcon;
        }

        public String getVaNumber() {
            return vaNumber;
        }

        public String getBillerCode() {
            return billerCode;
        }

        public List<PaymentMethodGuideList> getPaymentMethodGuideListList() {
            return paymentMethodGuideListList;
        }

        public class PaymentMethodGuideList{

            /**
             * Each guide step repeats the method ID under "PaymentMethodID" and exposes it through
             * getpId().
             */
            @SerializedName("PaymentMethodID")
            private String pId;

            @SerializedName("Title")
            private String Title;

            @SerializedName("Description")
            private String Description;

            public String getTitle() {
                return Title;
            }

            public String getDescription() {
                return Description;
            }

            public String getpId() {
                return pId;
            }
        }

    }
}
