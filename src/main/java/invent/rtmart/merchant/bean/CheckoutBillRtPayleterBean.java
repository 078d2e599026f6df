/*
 * Holds the reply to a bill checkout. BaseBean gives the status pair, and Gson reads data into
 * Data, whose six string fields hold the bill payment method ID, name and icon, TotalBill,
 * PaymentDueDate and VANumber.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class CheckoutBillRtPayleterBean extends BaseBean {

    public Data getData() {
        return data;
    }

    @SerializedName("data")
    private Data data;

    public class Data {
        @SerializedName("PaymentMethodIconBill")
        private String PaymentMethodIconBill;
        /**
         * TotalBill is a string, so it must be parsed before any sum; Gson leaves it null when the
         * key is missing.
         */
        @SerializedName("TotalBill")
        private String TotalBill;
        @SerializedName("PaymentDueDate")
        private String PaymentDueDate;
        /**
         * The field and getter names match the wire key VANumber exactly.
         */
        @SerializedName("VANumber")
        private String VANumber;
        @SerializedName("PaymentMethodIDBill")
        private String PaymentMethodIDBill;
        @SerializedName("PaymentMethodNameBill")
        private String PaymentMethodNameBill;

        public String getPaymentDueDate() {
            return PaymentDueDate;
        }

        public String getPaymentMethodIconBill() {
            return PaymentMethodIconBill;
        }

        public String getPaymentMethodIDBill() {
            return PaymentMethodIDBill;
        }

        public String getPaymentMethodNameBill() {
            return PaymentMethodNameBill;
        }

        public String getTotalBill() {
            return TotalBill;
        }

        public String getVANumber() {
            return VANumber;
        }
    }


}
