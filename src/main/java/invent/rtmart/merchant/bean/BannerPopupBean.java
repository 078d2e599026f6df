/*
 * Carries the reply for a popup banner. BaseBean supplies responseCode and message, and Gson reads
 * the data object into Data, whose six string fields are looked up by the exact JSON key in each
 * annotation.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class BannerPopupBean extends BaseBean {
    public Data getData() {
        return data;
    }

    /**
     * Public as well as returned by getData; stays null when the reply has no data key.
     */
    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("PromoType")
        private String PromoType;
        @SerializedName("Image")
        private String Image;
        @SerializedName("BannerPopupID")
        private String BannerPopupID;
        @SerializedName("ClassActivity")
        private String ClassActivity;
        @SerializedName("PromoID")
        private String PromoID;
        @SerializedName("TotalShow")
        private String TotalShow;

        public String getPromoType() {
            return PromoType;
        }

        public String getImage() {
            return Image;
        }

        public String getBannerPopupID() {
            return BannerPopupID;
        }

        public String getClassActivity() {
            return ClassActivity;
        }

        public String getPromoID() {
            return PromoID;
        }

        public String getTotalShow() {
            return TotalShow;
        }
    }
}
