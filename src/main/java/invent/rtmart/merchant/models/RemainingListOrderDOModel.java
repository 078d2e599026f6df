/*
 * Write-only holder: it has setters but no getters, and its values are read only when Gson
 * serializes it.
 */
package invent.rtmart.merchant.models;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a delivery-order request, serialized with Gson into sendrequestdeliveryorder's
 * listOrder, with the same keys as ProductRequest.
 */
public class RemainingListOrderDOModel {

    @SerializedName("productId")
    private String productId;

    /**
     * qty is a string, so Gson writes it quoted, as "qty":"3" rather than 3.
     */
    @SerializedName("qty")
    private String qty;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
