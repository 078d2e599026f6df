/*
 * Parses the detail of one stock order: its identity, store and dates, price totals, the chosen
 * payment method and its parent, fees, status, notes, rating, delivery address, vouchers and the
 * ordered lines. Gson fills each field from the key named in its annotation, and two unannotated
 * fields are matched by their own Java names. All amounts and coordinates are text and must be
 * parsed before use. Only OrderDetailList has setters, so its lines can be built or edited in
 * code, while the order header can only be read after parsing.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RestockDetailBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data{

        @SerializedName("stockOrderID")
        private String stockOrderId;

        @SerializedName("storeName")
        private String storeName;

        /**
         * The created and shipment dates stay as the server's text and are not parsed here.
         */
        @SerializedName("createdDate")
        private String createdDate;

        @SerializedName("shipmentDate")
        private String shipmentDate;

        /**
         * The three totals arrive as separate strings. This class does not derive the nett price
         * from the total and the discount, so each value is returned exactly as sent.
         */
        @SerializedName("totalPrice")
        private String totalPrice;

        @SerializedName("discountPrice")
        private String discountPrice;

        @SerializedName("nettPrice")
        private String nettPrice;

        /**
         * The ordered lines: an empty array gives an empty list and an absent key gives null, so
         * loops need a null check first.
         */
        @SerializedName("orderDetailList")
        private List<OrderDetailList> orderDetailList;

        @SerializedName("paymentMethodID")
        private String paymentMethodId;

        @SerializedName("paymentMethodName")
        private String paymentMethodName;

        @SerializedName("paymentMethodCategory")
        private String paymentMethodCategory;

        @SerializedName("paymentMethodIcon")
        private String paymentMethodIcon;

        /**
         * Under the "paymentMethodParent" keys sits a second, separate set of method fields, read
         * independently of the method's own ID, name, category and icon above. Either set may be
         * null if its keys are absent.
         */
        @SerializedName("paymentMethodParentID")
        private String paymentMethodParentID;

        @SerializedName("paymentMethodParentName")
        private String paymentMethodParentName;

        @SerializedName("paymentMethodParentCategory")
        private String paymentMethodParentCategory;

        @SerializedName("paymentMethodParentIcon")
        private String paymentMethodParentIcon;

        /**
         * The fee type, the fee and the service charge are kept as raw text, with no calculation
         * linking them.
         */
        @SerializedName("serviceFeeType")
        private String serviceFeeType;

        @SerializedName("serviceFee")
        private String serviceFee;

        @SerializedName("serviceCharge")
        private String serviceCharge;

        /**
         * The status is given both as an ID and as text. They are parsed separately, so nothing
         * here keeps them in step.
         */
        @SerializedName("statusOrderID")
        private String statusOrderID;

        @SerializedName("statusOrder")
        private String statusOrder;

        /**
         * The merchant and distributor notes, the cancel reason and the feedback are free text,
         * each null when absent.
         */
        @SerializedName("merchantNote")
        private String merchantNote;

        @SerializedName("distributorNote")
        private String distributorNote;

        /**
         * The rating state and the count are both strings, so the count must be parsed before any
         * numeric check.
         */
        @SerializedName("statusRating")
        private String statusRating;

        @SerializedName("jumlahRating")
        private String jumlahRating;

        @SerializedName("distributorID")
        private String distributorID;

        /**
         * Has no annotation, so under Gson's default naming it is read from the key
         * "isDeliveryComplete". As a primitive with no setter, it stays false whenever that key is
         * absent.
         */
        private boolean isDeliveryComplete;

        @SerializedName("cancelReason")
        private String cancelReason;

        @SerializedName("feedback")
        private String feedback;

        /**
         * Also unannotated, so it is matched by its own name "urlInvoice" and is null when the
         * reply lacks it.
         */
        private String urlInvoice;

        @SerializedName("orderAddress")
        private String orderAddress;

        /**
         * The latitude and longitude are strings and must be parsed before any numeric use.
         */
        @SerializedName("orderLatitude")
        private String orderLatitude;

        @SerializedName("orderLongitude")
        private String orderLongitude;

        /**
         * A text flag. Nothing here ties it to the voucher list below, so callers should check
         * that list itself for null.
         */
        @SerializedName("isUseVoucher")
        private String isUseVoucher;

        /**
         * Each entry reuses the Data type of ApplyVoucherBean, so any change to that class changes
         * what this list can hold.
         */
        @SerializedName("voucherUsed")
        private List<ApplyVoucherBean.Data> dataVoucher;

        /**
         * The values under "totalDO", "deliveryFee" and "discountNego" are further unparsed
         * strings.
         */
        @SerializedName("totalDO")
        private String totalDO;

        @SerializedName("deliveryFee")
        private String deliveryFee;

        @SerializedName("discountNego")
        private String discountNego;

        public List<ApplyVoucherBean.Data> getDataVoucher() {
            return dataVoucher;
        }

        public String getIsUseVoucher() {
            return isUseVoucher;
        }

        public String getUrlInvoice() {
            return urlInvoice;
        }

        public boolean isDeliveryComplete() {
            return isDeliveryComplete;
        }

        public String getStockOrderId() {
            return stockOrderId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getShipmentDate() {
            return shipmentDate;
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

        public String getMerchantNote() {
            return merchantNote;
        }

        public String getDistributorNote() {
            return distributorNote;
        }

        public String getStatusRating() {
            return statusRating;
        }

        public String getJumlahRating() {
            return jumlahRating;
        }

        public String getDistributorID() {
            return distributorID;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public String getFeedback() {
            return feedback;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public String getOrderLatitude() {
            return orderLatitude;
        }

        public String getOrderLongitude() {
            return orderLongitude;
        }

        public String getTotalDO() {
            return totalDO;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public String getDiscountNego() {
            return discountNego;
        }

        public List<OrderDetailList> getOrderDetailList() {
            return orderDetailList;
        }

        /**
         * Each line carries its product, quantity, price, discount and nett as text, plus the
         * owning order's ID. Setters on every field let a line be created or altered without
         * parsing.
         */
        public class OrderDetailList{
            @SerializedName("ProductID")
            private String productId;

            @SerializedName("ProductImage")
            private String productImage;

            @SerializedName("PromisedQuantity")
            private String promisedQuantity;

            @SerializedName("ProductName")
            private String productName;

            @SerializedName("Price")
            private String price;

            /**
             * This is the line's own copy of the order ID, and it is not checked against the
             * header's stockOrderId.
             */
            @SerializedName("StockOrderID")
            private String stockOrderId;

            @SerializedName("Discount")
            private String discount;

            @SerializedName("Nett")
            private String nett;

            public String getStockOrderId() {
                return stockOrderId;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductImage() {
                return productImage;
            }

            public String getPromisedQuantity() {
                return promisedQuantity;
            }

            public String getProductName() {
                return productName;
            }

            public String getPrice() {
                return price;
            }

            public String getDiscount() {
                return discount;
            }

            public String getNett() {
                return nett;
            }

            public void setStockOrderId(String stockOrderId) {
                this.stockOrderId = stockOrderId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setProductImage(String productImage) {
                this.productImage = productImage;
            }

            public void setPromisedQuantity(String promisedQuantity) {
                this.promisedQuantity = promisedQuantity;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public void setNett(String nett) {
                this.nett = nett;
            }
        }


    }

}
