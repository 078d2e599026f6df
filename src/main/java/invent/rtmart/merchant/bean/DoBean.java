/*
 * Decodes a delivery-order list. data holds a completion indicator, a delivery fee and the DataDO
 * array. Each DataDO is one order with its status, dates, totals, invoice URL and a DetailDelivery
 * array of its product lines. Gson builds the three levels from the annotated keys; fields and
 * getters are interleaved, but matching is by key only. Apart from IsDeliveryCompleted and the two
 * lists, every value is a string.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoBean extends BaseBean {

    public Data getData() {
        return data;
    }

    @SerializedName("data")
    private Data data;

    public class Data {


        /**
         * The only int here, so an absent key gives 0, which a caller cannot tell from an explicit
         * 0.
         */
        @SerializedName("IsDeliveryCompleted")
        private int IsDeliveryCompleted;
        /**
         * The Java name dataList maps to the key DataDO. It is null when the key is absent, so
         * check before iterating.
         */
        @SerializedName("DataDO")
        private List<DataDO> dataList;
        @SerializedName("deliveryFee")
        private String deliveryFee;

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public int getIsDeliveryCompleted() {
            return IsDeliveryCompleted;
        }

        public List<DataDO> getDataList() {
            return dataList;
        }

        public class DataDO {

            public String getIsPaid() {
                return IsPaid;
            }

            /**
             * IsPaid and IsBill are strings, not booleans, so callers compare their text.
             */
            @SerializedName("IsPaid")
            private String IsPaid;

            public String getIsBill() {
                return IsBill;
            }

            @SerializedName("IsBill")
            private String IsBill;

            public String getStatusDOID() {
                return StatusDOID;
            }

            /**
             * StatusDOID and StatusDO are separate keys, and the reply can send both for one
             * order.
             */
            @SerializedName("StatusDOID")
            private String StatusDOID;

            public List<DetailDelivery> getDetailDeliveryList() {
                return detailDeliveryList;
            }

            /**
             * Each order's own product lines; null for an order whose reply omits DetailDelivery.
             */
            @SerializedName("DetailDelivery")
            private List<DetailDelivery> detailDeliveryList;

            public String getCreateDate() {
                return createDate;
            }

            @SerializedName("CreatedDate")
            private String createDate;

            public String getDeliveryOrderId() {
                return deliveryOrderId;
            }

            @SerializedName("DeliveryOrderID")
            private String deliveryOrderId;

            public String getFinishDate() {
                return finishDate;
            }

            @SerializedName("FinishDate")
            private String finishDate;

            public String getGrandQty() {
                return grandQty;
            }

            @SerializedName("GrandQty")
            private String grandQty;

            public String getGrandTotalPrice() {
                return grandTotalPrice;
            }

            @SerializedName("GrandTotalPrice")
            private String grandTotalPrice;

            public String getStatusDo() {
                return statusDo;
            }

            @SerializedName("StatusDO")
            private String statusDo;

            public String getUrlInvoiceDO() {
                return urlInvoiceDO;
            }

            /**
             * Kept as the raw string from the reply; the class does no URL checking or building.
             */
            @SerializedName("UrlInvoiceDO")
            private String urlInvoiceDO;

            public class DetailDelivery {
                public String getProductImage() {
                    return productImage;
                }

                @SerializedName("ProductImage")
                private String productImage;

                public String getProductName() {
                    return productName;
                }

                @SerializedName("ProductName")
                private String productName;

                public String getQty() {
                    return qty;
                }

                @SerializedName("Qty")
                private String qty;

                /**
                 * TotalPrice is its own key on each line, so it is not recomputed from Qty here.
                 */
                @SerializedName("TotalPrice")
                private String totalPrice;

                public String getTotalPrice() {
                    return totalPrice;
                }
            }
        }
    }
}
