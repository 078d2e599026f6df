/*
 * Reads a feature-flag reply: data holds featureName and isActive as strings. Because data has no
 * annotation, Gson uses the field name itself as its key.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class FeatureBean extends BaseBean {
    public Data getData() {
        return data;
    }

    private Data data;

    public class Data  {
        @SerializedName("isActive")
        private String isActive;

        public String getFeatureName() {
            return featureName;
        }

        public String getIsActive() {
            return isActive;
        }

        @SerializedName("featureName")
        private String featureName;
    }
}
