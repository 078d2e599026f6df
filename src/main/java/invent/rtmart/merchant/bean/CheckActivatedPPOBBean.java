/*
 * Gson fills data from the reply's data object; getData returns null when the reply has none.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of checkActivatedPpob: whether PPOB is switched on for the merchant.
 */
public class CheckActivatedPPOBBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The field accepts either the isActive or the IsActive key, whichever the reply uses.
     */
    public class Data {
        /**
         * "0" means not activated; any other value counts as active.
         */
        @SerializedName(value = "isActive", alternate = "IsActive")
        private String isActive;

        public String getIsActive() {
            return isActive;
        }
    }
}
