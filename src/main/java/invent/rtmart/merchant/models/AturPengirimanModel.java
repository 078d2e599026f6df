/*
 * Carries a single DeliveryMethodID string that Gson maps under that exact JSON key. Because the
 * class is Serializable, it can also pass through Java serialization.
 */
package invent.rtmart.merchant.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AturPengirimanModel implements Serializable {

    @SerializedName(value = "DeliveryMethodID")
    private String DeliveryMethodID;

    public void setDeliveryMethodID(String deliveryMethodID) {
        DeliveryMethodID = deliveryMethodID;
    }

    public String getDeliveryMethodID() {
        return DeliveryMethodID;
    }
}
