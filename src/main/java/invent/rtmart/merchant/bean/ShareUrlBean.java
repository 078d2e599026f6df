/*
 * Parses a share reply whose "data" object gives a link, a merchant image and a share description,
 * all as text that is null when its key is absent.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class ShareUrlBean extends BaseBean {


    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data{

        @SerializedName("link")
        private String link;

        @SerializedName("merchantImage")
        private String merchantImage;

        @SerializedName("textShareDesc")
        private String textShareDesc;

        public String getLink() {
            return link;
        }

        public String getMerchantImage() {
            return merchantImage;
        }

        public String getTextShareDesc() {
            return textShareDesc;
        }
    }
}
