/*
 * Decodes a banner reply. data holds a list of Banner entries, each with a promo ID, title,
 * description and image, plus a separate title and desc pair at the data level.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetBannerPPOBBean extends BaseBean {
    public Data getData() {
        return data;
    }

    @SerializedName("data")
    private Data data;

    public class Data {

        public List<Banner> getBannerList() {
            return bannerList;
        }

        @SerializedName("banner")
        private List<Banner> bannerList;
        /**
         * The Java names descAktivasi and titleAktivasi map to the plain keys desc and title, so
         * the annotation, not the field name, must match the reply.
         */
        @SerializedName("desc")
        private String descAktivasi;
        @SerializedName("title")
        private String titleAktivasi;

        public class Banner {

            public String getPromoTitle() {
                return promoTitle;
            }

            public String getPromoDesc() {
                return promoDesc;
            }

            public String getPromoId() {
                return promoId;
            }

            @SerializedName("PromoTitle")
            private String promoTitle;
            @SerializedName("PromoDesc")
            private String promoDesc;

            public String getPromoImage() {
                return PromoImage;
            }

            /**
             * The field promoId reads the key PromoID, while PromoImage keeps the key's
             * capitalisation. Both are null when absent.
             */
            @SerializedName("PromoID")
            private String promoId;
            @SerializedName("PromoImage")
            private String PromoImage;
        }

        public String getTitleAktivasi() {
            return titleAktivasi;
        }

        public String getDescAktivasi() {
            return descAktivasi;
        }
    }
}
