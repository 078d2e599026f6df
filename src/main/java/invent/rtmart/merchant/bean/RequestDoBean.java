/*
 * Parses the delivery-order request data: a note, a maximum quantity and the list of products
 * still left to deliver. Gson fills the server fields. Three per-product fields also have setters,
 * so a screen can record the chosen quantity, the plus-button state and a running price on the
 * same objects.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestDoBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data implements Serializable{

        /**
         * Maps the "remainingData" array; the list is null when that key is absent.
         */
        @SerializedName("remainingData")
        private List<RemainingDataDo> remainingDataDoList;

        @SerializedName("textNoteDO")
        private String textNoteDO;

        /**
         * An int, so an absent "maxQtyDO" key reads as 0.
         */
        @SerializedName("maxQtyDO")
        private int maxQtyDo;

        public int getMaxQtyDo() {
            return maxQtyDo;
        }

        public String getTextNoteDO() {
            return textNoteDO;
        }

        public List<RemainingDataDo> getRemainingDataDoList() {
            return remainingDataDoList;
        }

        public class RemainingDataDo implements Serializable{
            @SerializedName("ProductID")
            private String productId;

            @SerializedName("ProductName")
            private String productName;

            @SerializedName("ProductImage")
            private String productImage;

            /**
             * The quantities and the price arrive as text, so any comparison of the promised,
             * delivered and remaining amounts must parse them first.
             */
            @SerializedName("PromisedQuantity")
            private String promisedQuantity;

            @SerializedName("QtyDO")
            private String qtyDo;

            @SerializedName("RemainingQty")
            private String remainingQty;

            /**
             * Starts at 0 when the object is built through its initializer, but as an Integer it
             * can still be set to null through setProductWill.
             */
            @SerializedName("productWill")
            private Integer productWill = 0;

            /**
             * The key name keeps the "is" prefix, while the accessors are isPlusDisable() and
             * setPlusDisable().
             */
            @SerializedName("isPlusDisable")
            private boolean isPlusDisable;

            @SerializedName("PriceProduct")
            private String productPrice;

            /**
             * Set to the text "0" by the constructor and replaced whole by setTotalHarga. No
             * arithmetic is done on it here.
             */
            @SerializedName("totalHarga")
            private String totalHarga;

            public RemainingDataDo() {
                this.totalHarga = "0";
            }

            public void setTotalHarga(String totalHarga) {
                this.totalHarga = totalHarga;
            }

            public String getTotalHarga() {
                return totalHarga;
            }

            public void setPlusDisable(boolean plusDisable) {
                isPlusDisable = plusDisable;
            }

            public Integer getProductWill() {
                return productWill;
            }

            public boolean isPlusDisable() {
                return isPlusDisable;
            }

            public void setProductWill(Integer productWill) {
                this.productWill = productWill;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductImage() {
                return productImage;
            }

            public String getPromisedQuantity() {
                return promisedQuantity;
            }

            public String getQtyDo() {
                return qtyDo;
            }

            public String getRemainingQty() {
                return remainingQty;
            }

            public String getProductPrice() {
                return productPrice;
            }
        }
    }
}
