/*
 * Parses the full detail of one order from the "data" object: delivery method and fee, payment
 * method with its parent method, price totals with service fee and discount, customer and store
 * fields, cancel and rating data, payout status and delivery coordinates. Three nested types hold
 * the lists and the voucher: CourierLogList rows give the courier status history, OrderDetailList
 * rows give the ordered items, and DataVoucher holds the voucher record. Every scalar is a String
 * with no setters, so values come only from JSON and callers parse amounts, ids and coordinates
 * themselves.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailBean extends BaseBean {

    /**
     * Null when the response lacks "data"; every getter below needs a non-null Data first.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data{

        @SerializedName("deliveryFee")
        private String deliveryFee;

        @SerializedName("deliveryName")
        private String deliveryName;

        @SerializedName("deliveryMethodImage")
        private String deliveryMethodImage;

        /**
         * Courier status history; null when "courierLogList" is absent and empty for an empty JSON
         * array.
         */
        @SerializedName("courierLogList")
        private List<CourierLogList> courierLogLists;

        @SerializedName("statusOrderID")
        private String statusOrderID;

        @SerializedName("statusOrder")
        private String statusOrder;

        /**
         * totalPrice, discountPrice and nettPrice come from three keys; this class does no
         * subtraction, so nettPrice is whatever the server sent, not totalPrice minus
         * discountPrice computed here.
         */
        @SerializedName("totalPrice")
        private String totalPrice;

        /**
         * The key is "fullName" while the field and getter use "fullname"; the annotation alone
         * sets the key.
         */
        @SerializedName("fullName")
        private String fullname;

        @SerializedName("createdDate")
        private String createdDate;

        @SerializedName("nettPrice")
        private String nettPrice;

        /**
         * The payment method and its parent are stored as two flat sets of fields,
         * paymentMethod... and paymentMethodParent..., rather than as nested objects.
         */
        @SerializedName("paymentMethodID")
        private String paymentMethodID;

        @SerializedName("paymentMethodIcon")
        private String paymentMethodIcon;

        @SerializedName("paymentMethodName")
        private String paymentMethodName;

        @SerializedName("comment")
        private String comment;

        @SerializedName("statusRating")
        private String statusRating;

        @SerializedName("merchantID")
        private String merchantID;

        @SerializedName("storeName")
        private String storeName;

        @SerializedName("storeRating")
        private String storeRating;

        @SerializedName("processTime")
        private String processTime;

        /**
         * Cancel and rating fields are plain Strings; a key missing from the response leaves its
         * field null, so check before display.
         */
        @SerializedName("cancelReasonID")
        private String cancelReasonID;

        @SerializedName("cancelReasonNote")
        private String cancelReasonNote;

        @SerializedName("actionBy")
        private String actionBy;

        @SerializedName("rating")
        private String rating;

        @SerializedName("feedback")
        private String feedback;

        @SerializedName("courierCode")
        private String courierCode;

        @SerializedName("orderAddress")
        private String orderAddress;

        /**
         * Coordinates arrive as text; parse them to numbers before use and handle null when a key
         * is missing.
         */
        @SerializedName("orderLongitude")
        private String orderLongitude;

        @SerializedName("orderLatitude")
        private String orderLatitude;

        /**
         * Regular items and custom items come from different keys but share the OrderDetailList
         * type, so the same code can read both lists.
         */
        @SerializedName("orderDetailList")
        private List<OrderDetailList> orderDetailListList;

        @SerializedName("orderDetailCustomList")
        private List<OrderDetailList> orderDetailListCustomList;

        @SerializedName("payoutStatus")
        private String payoutStatus;

        /**
         * The field payoutStatusId is filled from the key "payoutStatusID"; changing the case in
         * the annotation would leave it null.
         */
        @SerializedName("payoutStatusID")
        private String payoutStatusId;

        @SerializedName("payoutStatusMessage")
        private String payoutStatusMessage;

        @SerializedName("phoneNumber")
        private String phoneNumber;

        /**
         * serviceFeeType, serviceFee and serviceCharge are stored as given; nothing here applies
         * the type to the fee or adds either amount to the totals.
         */
        @SerializedName("serviceFeeType")
        private String serviceFeeType;

        @SerializedName("serviceFee")
        private String serviceFee;

        @SerializedName("serviceCharge")
        private String serviceCharge;

        @SerializedName("customerID")
        private String customerID;

        @SerializedName("deliveryMethodID")
        private String deliveryMethodID;

        @SerializedName("paymentMethodCategory")
        private String paymentMethodCategory;

        @SerializedName("paymentMethodParentName")
        private String paymentMethodParentName;

        @SerializedName("paymentMethodParentID")
        private String paymentMethodParentID;

        @SerializedName("paymentMethodParentCategory")
        private String paymentMethodParentCategory;

        @SerializedName("paymentMethodParentIcon")
        private String paymentMethodParentIcon;

        @SerializedName("discountPrice")
        private String discountPrice;

        /**
         * isUseVoucher is a String flag read separately from the voucher object, so check
         * getDataVoucher() for null before reading it whatever this flag says.
         */
        @SerializedName("isUseVoucher")
        private String isUseVoucher;

        /**
         * Filled from the key "voucherUsed", read back through getDataVoucher.
         */
        @SerializedName("voucherUsed")
        private DataVoucher dataVoucher;


        public DataVoucher getDataVoucher() {
            return dataVoucher;
        }

        public String getIsUseVoucher() {
            return isUseVoucher;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCustomerID() {
            return customerID;
        }

        public String getDeliveryMethodID() {
            return deliveryMethodID;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public String getDeliveryName() {
            return deliveryName;
        }

        public String getDeliveryMethodImage() {
            return deliveryMethodImage;
        }

        public String getCourierCode() {
            return courierCode;
        }

        public List<CourierLogList> getCourierLogLists() {
            return courierLogLists;
        }

        public String getPayoutStatus() {
            return payoutStatus;
        }

        public String getPayoutStatusId() {
            return payoutStatusId;
        }

        public String getPayoutStatusMessage() {
            return payoutStatusMessage;
        }

        public String getFullname() {
            return fullname;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getNettPrice() {
            return nettPrice;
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

        public String getPaymentMethodParentID() {
            return paymentMethodParentID;
        }

        public String getPaymentMethodParentName() {
            return paymentMethodParentName;
        }

        public String getPaymentMethodParentCategory() {
            return paymentMethodParentCategory;
        }

        public String getPaymentMethodParentIcon() {
            return paymentMethodParentIcon;
        }

        public String getServiceFeeType() {
            return serviceFeeType;
        }

        public String getServiceFee() {
            return serviceFee;
        }

        public String getServiceCharge() {
            return serviceCharge;
        }



        public String getStatusOrderID() {
            return statusOrderID;
        }

        public String getStatusOrder() {
            return statusOrder;
        }

        public String getComment() {
            return comment;
        }

        public String getStatusRating() {
            return statusRating;
        }

        public String getProcessTime() {
            return processTime;
        }

        public String getMerchantID() {
            return merchantID;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreRating() {
            return storeRating;
        }

        public String getCancelReasonID() {
            return cancelReasonID;
        }

        public String getCancelReasonNote() {
            return cancelReasonNote;
        }

        public String getActionBy() {
            return actionBy;
        }

        public String getRating() {
            return rating;
        }

        public String getFeedback() {
            return feedback;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public String getOrderLongitude() {
            return orderLongitude;
        }

        public String getOrderLatitude() {
            return orderLatitude;
        }

        /**
         * Returns the stored list itself, so edits through it change this bean.
         */
        public List<OrderDetailList> getOrderDetailListList() {
            return orderDetailListList;
        }

        public List<OrderDetailList> getOrderDetailListCustomList() {
            return orderDetailListCustomList;
        }

        /**
         * One courier status step; its keys are capitalized, unlike the camelCase keys of the
         * enclosing Data.
         */
        public class CourierLogList{
            @SerializedName("CourierName")
            private String CourierName;

            @SerializedName("CourierStatusID")
            private String CourierStatusID;

            @SerializedName("CreatedDate")
            private String CreatedDate;

            @SerializedName("StatusBy")
            private String StatusBy;

            @SerializedName("StatusName")
            private String StatusName;

            @SerializedName("StatusText")
            private String StatusText;

            public String getStatusBy() {
                return StatusBy;
            }

            public String getStatusText() {
                return StatusText;
            }

            public String getStatusName() {
                return StatusName;
            }

            public String getCourierName() {
                return CourierName;
            }

            public String getCourierStatusID() {
                return CourierStatusID;
            }

            public String getCreatedDate() {
                return CreatedDate;
            }
        }

        /**
         * One order line, used for both the regular and the custom item lists: Price, Discount and
         * Nett are separate Strings per item, and nothing here computes Nett from Price, Discount
         * or Quantity.
         */
        public class OrderDetailList{

            @SerializedName("ProductID")
            private String ProductID;

            @SerializedName("ProductImage")
            private String ProductImage;

            @SerializedName("Quantity")
            private String Quantity;

            @SerializedName("Description")
            private String Description;

            @SerializedName("Price")
            private String Price;

            @SerializedName("Discount")
            private String Discount;

            @SerializedName("Nett")
            private String Nett;

            public String getProductID() {
                return ProductID;
            }

            public String getProductImage() {
                return ProductImage;
            }

            public String getQuantity() {
                return Quantity;
            }

            public String getDescription() {
                return Description;
            }

            public String getPrice() {
                return Price;
            }

            public String getDiscount() {
                return Discount;
            }

            public String getNett() {
                return Nett;
            }
        }

        /**
         * The voucher record for the order; it carries its own NettPrice key alongside the order's
         * nettPrice, and the two are not compared or reconciled here.
         */
        public class DataVoucher{

            @SerializedName("OrderID")
            private String orderId;

            @SerializedName("VoucherCode")
            private String voucherCode;

            @SerializedName("NettPrice")
            private String nettPrice;

            /**
             * A fixed promo amount and a percentage are both kept as text; this class does not
             * choose between them or apply either to a price.
             */
            @SerializedName("NominalPromo")
            private String nominalPromo;

            @SerializedName("PercentageValue")
            private String percentageValue;

            @SerializedName("VoucherTypeID")
            private String voucherTypeId;

            @SerializedName("VoucherTypeName")
            private String voucherTypeName;

            public String getVoucherCode() {
                return voucherCode;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getNettPrice() {
                return nettPrice;
            }

            public String getNominalPromo() {
                return nominalPromo;
            }

            public String getPercentageValue() {
                return percentageValue;
            }

            public String getVoucherTypeId() {
                return voucherTypeId;
            }

            public String getVoucherTypeName() {
                return voucherTypeName;
            }
        }
    }
}
