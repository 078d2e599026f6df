/*
 * Models a product price list for one operator: Gson maps the "data" object into Data, which holds
 * the operator icon and a list of PriceList entries, one per product. Each entry carries its code,
 * nominal, price, type, operator, validity period and details as strings. Unlike Data, PriceList
 * has setters, so entries can also be made or edited in code. Neither nested class implements
 * Serializable.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoucherPPOBBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data has only getters, so its icon and list are set solely by deserialization; the list is
     * null when "pricelist" is missing.
     */
    public class Data {

        /**
         * These keys are lowercase with no separator ("iconoperator", "pricelist", and "masaaktif"
         * below), while most entry keys use snake_case; SerializedName maps both styles onto the
         * camelCase fields.
         */
        @SerializedName("iconoperator")
        private String iconOperator;
        @SerializedName("pricelist")
        private List<PriceList> priceListList;

        public String getIconOperator() {
            return iconOperator;
        }

        public List<PriceList> getPriceListList() {
            return priceListList;
        }

        public class PriceList {

            @SerializedName("status")
            private String status;
            @SerializedName("icon_url")
            private String iconUrl;
            @SerializedName("pulsa_op")
            private String pulsaOp;
            @SerializedName("pulsa_nominal")
            private String pulsaNominal;
            /**
             * Price and nominal are strings, so sorting or totalling them requires parsing;
             * compared as text, "10000" would come before "5000".
             */
            @SerializedName("pulsa_price")
            private String pulsaPrice;
            @SerializedName("pulsa_code")
            private String pulsaCode;
            @SerializedName("pulsa_type")
            private String pulsaType;
            @SerializedName("masaaktif")
            private String masaAktif;
            @SerializedName("pulsa_details")
            private String pulsaDetails;

            /**
             * The setters match the JSON fields one to one, so callers can fill an entry without
             * going through Gson.
             */
            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }
            public void setMasaAktif(String masaAktif) {
                this.masaAktif = masaAktif;
            }
            public void setPulsaCode(String pulsaCode) {
                this.pulsaCode = pulsaCode;
            }
            public void setPulsaDetails(String pulsaDetails) {
                this.pulsaDetails = pulsaDetails;
            }
            public void setPulsaNominal(String pulsaNominal) {
                this.pulsaNominal = pulsaNominal;
            }
            public void setPulsaOp(String pulsaOp) {
                this.pulsaOp = pulsaOp;
            }
            public void setPulsaPrice(String pulsaPrice) {
                this.pulsaPrice = pulsaPrice;
            }
            public void setPulsaType(String pulsaType) {
                this.pulsaType = pulsaType;
            }
            public void setStatus(String status) {
                this.status = status;
            }
            public String getStatus() {
                return status;
            }
            public String getIconUrl() {
                return iconUrl;
            }
            public String getPulsaCode() {
                return pulsaCode;
            }
            public String getPulsaOp() {
                return pulsaOp;
            }
            public String getPulsaNominal() {
                return pulsaNominal;
            }
            public String getPulsaDetails() {
                return pulsaDetails;
            }
            public String getPulsaPrice() {
                return pulsaPrice;
            }
            public String getPulsaType() {
                return pulsaType;
            }
            public String getMasaAktif() {
                return masaAktif;
            }
        }
    }
}
