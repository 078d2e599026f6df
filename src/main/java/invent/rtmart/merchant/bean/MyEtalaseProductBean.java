/*
 * Parses the merchant's display-shelf product listing: the "data" object holds a total count and a
 * list of DataProduct entries, each with price, purchase price, quantity, unit, brand, category,
 * type, status flags and image. Unlike the read-only beans, DataProduct has a setter for every
 * field, and the list getter returns the stored list itself, so callers can edit products in place
 * and every holder sees the change. Data and DataProduct implement Serializable so the whole
 * structure can pass through Java serialization.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyEtalaseProductBean extends BaseBean {

    /**
     * Null when the response lacks "data"; check it before reading the count or list.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data implements Serializable{

        /**
         * The count is a String read from its own key, separate from the size of dataProductList;
         * the two are not checked against each other here.
         */
        @SerializedName("totalProduct")
        private String totalProduct;

        /**
         * Null when "dataProduct" is missing; an empty JSON array gives an empty list instead.
         */
        @SerializedName("dataProduct")
        private List<DataProduct> dataProductList;

        public String getTotalProduct() {
            return totalProduct;
        }

        /**
         * Returns the stored list, not a copy, so setter calls on its items change this bean
         * directly.
         */
        public List<DataProduct> getDataProductList() {
            return dataProductList;
        }

        /**
         * Fields are camelCase while most JSON keys are capitalized; the annotation alone sets the
         * key, so renaming a field does not change parsing.
         */
        public class DataProduct implements Serializable{

            @SerializedName("ProductID")
            private String productId;

            @SerializedName("ProductName")
            private String productName;

            /**
             * Price and purchase price are Strings; parse them before comparing or computing
             * anything from them.
             */
            @SerializedName("Price")
            private String price;

            @SerializedName("PurchasePrice")
            private String purchasePrice;

            @SerializedName("Quantity")
            private String quantity;

            @SerializedName("ProductUOMName")
            private String productUomName;

            @SerializedName("ProductUOMDesc")
            private String productUomDesc;

            @SerializedName("Brand")
            private String brand;

            @SerializedName("ProductCategoryName")
            private String productCategoryName;

            @SerializedName("ProductTypeName")
            private String productTypeName;

            @SerializedName("IsActive")
            private String isActive;

            @SerializedName("StatusRestock")
            private String statusRestock;

            /**
             * The field spelled isCustome is filled from the key "IsCustom"; its getter and setter
             * keep the field's spelling.
             */
            @SerializedName("IsCustom")
            private String isCustome;

            @SerializedName("ProductImage")
            private String productImage;

            /**
             * The field spelled isFullfillment is filled from the key "IsFulfillment"; as above,
             * only the annotation sets the key.
             */
            @SerializedName("IsFulfillment")
            private String isFullfillment;

            /**
             * The only field with a starting value: "1" when the object is built through its
             * constructor, until setProductStatusEtalase or a parsed "productStatusEtalase" key
             * replaces it; its key is camelCase, unlike the other keys in this class.
             */
            @SerializedName("productStatusEtalase")
            private String productStatusEtalase = "1";

            /**
             * Setters change only this in-memory object; nothing here sends the change to the
             * server.
             */
            public void setProductStatusEtalase(String productStatusEtalase) {
                this.productStatusEtalase = productStatusEtalase;
            }

            public String getProductStatusEtalase() {
                return productStatusEtalase;
            }

            public String getIsFullfillment() {
                return isFullfillment;
            }

            public void setIsFullfillment(String isFullfillment) {
                this.isFullfillment = isFullfillment;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getPurchasePrice() {
                return purchasePrice;
            }

            public void setPurchasePrice(String purchasePrice) {
                this.purchasePrice = purchasePrice;
            }

            public String getProductUomDesc() {
                return productUomDesc;
            }

            public void setProductUomDesc(String productUomDesc) {
                this.productUomDesc = productUomDesc;
            }

            public String getProductUomName() {
                return productUomName;
            }

            public void setProductUomName(String productUomName) {
                this.productUomName = productUomName;
            }

            public String getIsActive() {
                return isActive;
            }

            public void setIsActive(String isActive) {
                this.isActive = isActive;
            }

            public String getProductTypeName() {
                return productTypeName;
            }

            public void setProductTypeName(String productTypeName) {
                this.productTypeName = productTypeName;
            }

            public String getProductCategoryName() {
                return productCategoryName;
            }

            public void setProductCategoryName(String productCategoryName) {
                this.productCategoryName = productCategoryName;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public String getStatusRestock() {
                return statusRestock;
            }

            public void setStatusRestock(String statusRestock) {
                this.statusRestock = statusRestock;
            }

            public String getIsCustome() {
                return isCustome;
            }

            public void setIsCustome(String isCustome) {
                this.isCustome = isCustome;
            }

            public String getProductImage() {
                return productImage;
            }

            public void setProductImage(String productImage) {
                this.productImage = productImage;
            }
        }
    }
}
