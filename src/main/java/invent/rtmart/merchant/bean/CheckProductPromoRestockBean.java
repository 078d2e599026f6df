/*
 * Serves both directions of checkproductpromo. The outer class is one request line, built through
 * its setters, while Result and Data map the reply. Data and ProductList implement Serializable so
 * the whole promo list can travel as an Intent extra. All their values stay strings, exactly as
 * the server sends them.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One cart line sent to checkproductpromo; the list of these is serialized with Gson into the
 * listOrder parameter, with the same keys as ProductRequest. The reply is read into the nested
 * Result.
 */
public class CheckProductPromoRestockBean {

    /**
     * Sent as productId, while the reply carries the product under ProductID, so request and reply
     * do not share a key.
     */
    @SerializedName("productId")
    private String productId;

    /**
     * The quantity goes out as a string; the caller converts the cart amount first.
     */
    @SerializedName("qty")
    private String qty;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /**
     * Reply of checkproductpromo. data is handed whole to the checkout screen as a Serializable
     * extra.
     */
    public static class Result extends BaseBean {

        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }
    }

    /**
     * The promo data the checkout screen reads: each product's price and its price after promo.
     */
    public static class Data implements Serializable {

        @SerializedName("productList")
        private List<ProductList> productList;

        public List<ProductList> getProductList() {
            return productList;
        }

        public static class ProductList implements Serializable {

            /**
             * These keys match the capitalised names of the reply; a key the reply lacks leaves
             * its getter returning null.
             */
            @SerializedName("ProductID")
            private String productId;

            @SerializedName("Price")
            private String price;

            @SerializedName("Nett")
            private String nett;

            public String getProductId() {
                return productId;
            }

            public String getPrice() {
                return price;
            }

            public String getNett() {
                return nett;
            }
        }
    }
}
