/*
 * Reads the delivery-method list. Each element of the data array becomes one Data holding an ID,
 * name, description, image and the two flags IsFixed and Is_On, all as strings.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryMethodBean extends BaseBean {
    public List<Data> getData() {
        return data;
    }

    @SerializedName("data")
    private List<Data> data;

    public class Data {
        @SerializedName("DeliveryMethodID")
        private String DeliveryMethodID;
        @SerializedName("DeliveryName")
        private String DeliveryName;
        @SerializedName("Description")
        private String Description;
        @SerializedName("Image")
        private String Image;
        /**
         * IsFixed and Is_On are strings rather than booleans, so callers must compare their text.
         * Each is null when its key is missing.
         */
        @SerializedName("IsFixed")
        private String IsFixed;
        @SerializedName("Is_On")
        private String Is_On;

        public String getIsFixed() {
            return IsFixed;
        }

        public String getDeliveryMethodID() {
            return DeliveryMethodID;
        }

        public String getDeliveryName() {
            return DeliveryName;
        }

        public String getDescription() {
            return Description;
        }

        public String getImage() {
            return Image;
        }

        public String getIs_On() {
            return Is_On;
        }

    }
}
