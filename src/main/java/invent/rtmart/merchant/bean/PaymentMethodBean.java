/*
 * Holds the parsed reply that lists payment methods: the top-level "data" object carries an array
 * of methods, and each method may carry its own array of child methods under "ChildList". Gson
 * fills every field by matching the JSON key in its @SerializedName, so a key absent from the
 * reply leaves that field null rather than raising an error. Every scalar arrives as a String,
 * including fees and flags, so callers parse or compare the text themselves. Nothing here changes
 * a value after parsing, and every value is read through a getter.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentMethodBean extends BaseBean {


    /**
     * Null when the reply has no "data" key, so the result of getData() needs a null check before
     * the list is reached.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data{

        /**
         * Maps the "paymentMethodList" array: an empty array gives an empty list, while an absent
         * key gives null.
         */
        @SerializedName("paymentMethodList")
        private List<PaymentMethodList> paymentMethodListList;

        public List<PaymentMethodList> getPaymentMethodListList() {
            return paymentMethodListList;
        }

        public class PaymentMethodList{

            @SerializedName("PaymentMethodID")
            private String paymentMethodId;

            @SerializedName("PaymentMethodName")
            private String paymentMethodName;

            @SerializedName("PaymentMethodCategory")
            private String paymentMethodCategory;

            @SerializedName("PaymentMethodIcon")
            private String paymentMethodIcon;

            /**
             * The fee and its type are both raw text and this class does not combine them, so any
             * fee calculation belongs to the caller.
             */
            @SerializedName("ServiceFeeType")
            private String serviceFeeType;

            @SerializedName("ServiceFee")
            private String serviceFee;

            @SerializedName("TextInfo")
            private String TextInfo;

            /**
             * Flag fields keep the server's text rather than booleans, so a check must compare
             * against the exact string the server sends.
             */
            @SerializedName("IsDefault")
            private String IsDefault;

            @SerializedName("IsDOFlexible")
            private String IsDOFlexible;

            @SerializedName("IsValidateIDCard")
            private String IsValidateIDCard;

            /**
             * Each child reuses the parent's key names, but it has "Description" instead of the
             * parent's "TextInfo" and flag keys. Nesting stops at one level because ChildList
             * holds no list of its own.
             */
            @SerializedName("ChildList")
            private List<ChildList> childLists;

            public String getIsDOFlexible() {
                return IsDOFlexible;

            }

            public String getIsValidateIDCard() {
                return IsValidateIDCard;
            }

            public String getTextInfo() {
                return TextInfo;
            }

            public String getIsDefault() {
                return IsDefault;
            }

            public String getPaymentMethodId() {
                return paymentMethodId;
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

            public String getServiceFeeType() {
                return serviceFeeType;
            }

            public String getServiceFee() {
                return serviceFee;
            }

            public List<ChildList> getChildLists() {
                return childLists;
            }

            public class ChildList{
                @SerializedName("PaymentMethodID")
                private String paymentMethodId;

                @SerializedName("PaymentMethodName")
                private String paymentMethodName;

                @SerializedName("PaymentMethodCategory")
                private String paymentMethodCategory;

                @SerializedName("PaymentMethodIcon")
                private String paymentMethodIcon;

                @SerializedName("ServiceFeeType")
                private String serviceFeeType;

                @SerializedName("ServiceFee")
                private String serviceFee;

                @SerializedName("Description")
                private String Description;

                public String getPaymentMethodId() {
                    return paymentMethodId;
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

                public String getServiceFeeType() {
                    return serviceFeeType;
                }

                public String getServiceFee() {
                    return serviceFee;
                }

                public String getDescription() {
                    return Description;
                }
            }
        }
    }
}
