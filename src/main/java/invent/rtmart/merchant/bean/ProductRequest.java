/*
 * Builds one product-and-quantity entry for an outgoing request; it has only setters, so Gson
 * reads the private fields directly when it writes "productId" and "qty".
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class ProductRequest {
    @SerializedName("productId")
    private String productId;

    @SerializedName("qty")
    private String qty;

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
