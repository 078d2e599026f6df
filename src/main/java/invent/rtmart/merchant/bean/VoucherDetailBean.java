/*
 * Models the reply for a single voucher: Gson maps the "data" object into Data, which exposes the
 * code, end date, description, details text and banner through read-only getters.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherDetailBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data implements Serializable {

        /**
         * Every field stays the raw JSON string and is null when its key is absent; with no
         * setters, values come only from parsing.
         */
        @SerializedName("VoucherCode")
        private String voucherCode;
        @SerializedName("EndDate")
        private String endDate;
        @SerializedName("Description")
        private String description;
        @SerializedName("Details")
        private String details;
        @SerializedName("Banner")
        private String banner;

        public String getVoucherCode() {
            return voucherCode;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getDescription() {
            return description;
        }

        public String getBanner() {
            return banner;
        }

        public String getDetails() {
            return details;
        }
    }
}
