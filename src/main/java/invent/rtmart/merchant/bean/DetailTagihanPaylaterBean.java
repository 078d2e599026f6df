/*
 * Decodes one bill's detail. data carries two sets of payment-method values, one with the Bill
 * suffix and one without, along with due dates, fee and discount amounts, lateness values, a VA
 * flag and a ProductList array of items. Every scalar, including money, counts and flags, is a
 * string, so any sum or comparison needs parsing by the caller, and each field is null when its
 * key is absent. The nested ProductList type shares its name with the field holding the list,
 * which Java allows because types and fields live in separate namespaces.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailTagihanPaylaterBean extends BaseBean {

    public Data getData() {
        return data;
    }

    @SerializedName("data")
    private Data data;

    public class Data {

        /**
         * These three Bill-suffixed fields are separate keys from PaymentMethodID and
         * PaymentMethodIcon further down, so the reply can give them different values.
         */
        @SerializedName("PaymentMethodIDBill")
        private String PaymentMethodIDBill;
        @SerializedName("PaymentMethodNameBill")
        private String PaymentMethodNameBill;
        @SerializedName("PaymentMethodIconBill")
        private String PaymentMethodIconBill;
        @SerializedName("PaymentDueDate")
        private String PaymentDueDate;
        @SerializedName("VirtualAccountNumber")
        private String VirtualAccountNumber;
        @SerializedName("DeliveryOrderID")
        private String DeliveryOrderID;
        @SerializedName("FinisDate")
        private String FinisDate;
        @SerializedName("DueDate")
        private String DueDate;
        @SerializedName("DueDateRemaining")
        private String DueDateRemaining;
        @SerializedName("Discount")
        private String Discount;
        @SerializedName("ServiceCharge")
        private String ServiceCharge;
        @SerializedName("DeliveryFee")
        private String DeliveryFee;
        @SerializedName("PaymentMethodIcon")
        private String PaymentMethodIcon;
        @SerializedName("PaymentMethodID")
        private String PaymentMethodID;
        /**
         * The key is spelled SubTotall with two l's; the annotation must keep that spelling or
         * Gson leaves the field null.
         */
        @SerializedName("SubTotall")
        private String SubTotall;
        @SerializedName("IsLate")
        private String IsLate;
        @SerializedName("TotalBill")
        private String TotalBill;
        /**
         * This field has the same name as its element type. Inside Data, ProductList means the
         * field in expressions and the class in type positions.
         */
        @SerializedName("ProductList")
        private List<ProductList> ProductList;
        @SerializedName("LateFee")
        private String LateFee;
        @SerializedName("LateTextInfo")
        private String LateTextInfo;

        public String getPaymentMethodIDBill() {
            return PaymentMethodIDBill;
        }

        public String getPaymentMethodNameBill() {
            return PaymentMethodNameBill;
        }

        public String getPaymentMethodIconBill() {
            return PaymentMethodIconBill;
        }

        public String getPaymentDueDate() {
            return PaymentDueDate;
        }

        public String getVirtualAccountNumber() {
            return VirtualAccountNumber;
        }

        public String getDeliveryOrderID() {
            return DeliveryOrderID;
        }

        public String getFinisDate() {
            return FinisDate;
        }

        public String getDueDate() {
            return DueDate;
        }

        public String getDueDateRemaining() {
            return DueDateRemaining;
        }

        public String getDiscount() {
            return Discount;
        }

        public String getServiceCharge() {
            return ServiceCharge;
        }

        public String getDeliveryFee() {
            return DeliveryFee;
        }

        public String getPaymentMethodIcon() {
            return PaymentMethodIcon;
        }

        public String getPaymentMethodID() {
            return PaymentMethodID;
        }

        public String getSubTotall() {
            return SubTotall;
        }

        public String getIsLate() {
            return IsLate;
        }

        public String getLateTextInfo() {
            return LateTextInfo;
        }

        public String getLateFee() {
            return LateFee;
        }

        public String getTotalBill() {
            return TotalBill;
        }

        public String getIsVAExist() {
            return IsVAExist;
        }

        /**
         * IsVAExist and IsLate are strings, so a check compares their text instead of testing a
         * boolean; null means the key was absent.
         */
        @SerializedName("IsVAExist")
        private String IsVAExist;

        public List<ProductList> getProductList() {
            return ProductList;
        }

        /**
         * One product line of the bill. Price and Qty are strings, so a line total needs both
         * parsed first; for example, Price "15000" and Qty "2" give 30000.
         */
        public class ProductList {

            public String getPrice() {
                return Price;
            }

            public String getProductID() {
                return ProductID;
            }

            public String getProductImage() {
                return ProductImage;
            }

            public String getProductName() {
                return ProductName;
            }

            public String getQty() {
                return Qty;
            }

            @SerializedName("Price")
            private String Price;
            @SerializedName("ProductID")
            private String ProductID;
            @SerializedName("ProductImage")
            private String ProductImage;
            @SerializedName("ProductName")
            private String ProductName;
            @SerializedName("Qty")
            private String Qty;

        }
    }

}
