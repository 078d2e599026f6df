/*
 * Models a voucher listing grouped by category: Gson parses the "data" array into Data groups,
 * each naming a category and holding its VoucherList items. Unlike most of the other reply beans,
 * every level here has setters, so the lists and items can be built or changed in code as well as
 * parsed.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VoucherBean extends BaseBean {

    /**
     * Null when the reply has no "data" key; otherwise one Data entry per category group, in the
     * order of the JSON array.
     */
    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public class Data implements Serializable {

        /**
         * The key is lowercase "voucherCategory" here, while each item uses capitalised
         * "VoucherCategory"; these are separate JSON keys, and Gson matches them case-sensitively.
         */
        @SerializedName("voucherCategory")
        private String voucherCategory;
        @SerializedName("voucherList")
        private List<VoucherList> voucherLists;

        public String getVoucherCategory() {
            return voucherCategory;
        }

        public void setVoucherCategory(String voucherCategory) {
            this.voucherCategory = voucherCategory;
        }

        public List<VoucherList> getVoucherLists() {
            return voucherLists;
        }

        public void setVoucherLists(List<VoucherList> voucherLists) {
            this.voucherLists = voucherLists;
        }

        /**
         * Like its parent, this class implements Serializable, so a Data holding voucher items can
         * be passed through a Bundle or Intent.
         */
        public class VoucherList implements Serializable {

            /**
             * The usability flag is a String, not a boolean, so callers compare its text; Gson
             * leaves it null if the key is absent.
             */
            @SerializedName("IsUsable")
            private String IsUsable;
            @SerializedName("VoucherCategory")
            private String VoucherCategory;
            @SerializedName("VoucherCategoryName")
            private String VoucherCategoryName;
            @SerializedName("Description")
            private String description;
            /**
             * The end date stays as the raw string from the reply, so any display formatting or
             * expiry check must parse it.
             */
            @SerializedName("EndDate")
            private String endDate;
            @SerializedName("VoucherCode")
            private String voucherCode;
            @SerializedName("VoucherImage")
            private String voucherImage;

            /**
             * Setters let code build an item by hand with the same shape a parsed item has.
             */
            public void setVoucherCode(String voucherCode) {
                this.voucherCode = voucherCode;
            }
            public void setVoucherImage(String voucherImage) {
                this.voucherImage = voucherImage;
            }
            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }
            public void setDescription(String description) {
                this.description = description;
            }
            public void setIsUsable(String IsUsable) {
                this.IsUsable = IsUsable;
            }
            public void setVoucherCategory(String VoucherCategory) {
                this.VoucherCategory = VoucherCategory;
            }
            public void setVoucherCategoryName(String VoucherCategoryName) {
                this.VoucherCategoryName = VoucherCategoryName;
            }
            public String getVoucherCategoryName() {
                return VoucherCategoryName;
            }
            public String getVoucherCategory() {
                return VoucherCategory;
            }
            public String getIsUsable() {
                return IsUsable;
            }
            public String getDescription() {
                return description;
            }
            public String getEndDate() {
                return endDate;
            }
            public String getVoucherCode() {
                return voucherCode;
            }
            public String getVoucherImage() {
                return voucherImage;
            }
        }
    }
}
