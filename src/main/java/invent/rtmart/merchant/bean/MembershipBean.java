/*
 * Carries a merchant's membership record parsed from the "data" object of a response: store
 * details, identity card data for one person, a second set of card data marked Couple, validation
 * results and the benefit and terms text. Every value is a String, including store size, turnover,
 * employee count and the Is... flags, so callers parse numbers and compare flags as text. Data
 * implements Serializable so the record can go through Java serialization, and it has no setters,
 * so its values come only from JSON.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MembershipBean extends BaseBean {

    /**
     * Null when the response has no "data" key; check it before calling any Data getter.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Field names mirror the JSON keys, but the annotation decides the key: AsIdCard maps
     * "AsIdCard" while the second person's field maps "AsIDCardCouple", so keep each annotation
     * exactly as written when renaming a field.
     */
    public class Data implements Serializable{

        @SerializedName("StoreName")
        private String StoreName;

        @SerializedName("BirthDate")
        private String BirthDate;

        @SerializedName("MaritalStatusID")
        private String MaritalStatusID;

        @SerializedName("MaritalStatusName")
        private String MaritalStatusName;

        @SerializedName("MaritalStatusType")
        private String MaritalStatusType;

        @SerializedName("MotherName")
        private String MotherName;

        /**
         * The ...Couple fields are a separate set of keys from the first person's; each is filled
         * on its own and stays null when its key is missing.
         */
        @SerializedName("BirthDateCouple")
        private String BirthDateCouple;

        /**
         * Store length, width, turnover and employee count arrive as text; parse them before any
         * arithmetic and handle null or text that does not parse.
         */
        @SerializedName("StoreLength")
        private String StoreLength;

        @SerializedName("StoreWidth")
        private String StoreWidth;

        @SerializedName("StoreOmzet")
        private String StoreOmzet;

        @SerializedName("StoreEmployees")
        private String StoreEmployees;

        /**
         * Flags such as this one are Strings, so compare them as text rather than treating them as
         * booleans.
         */
        @SerializedName("IsKospinSekartama")
        private String IsKospinSekartama;

        @SerializedName("StorePhotoMembership")
        private String StorePhotoMembership;

        @SerializedName("MerchantID")
        private String MerchantID;

        @SerializedName("NumberIDCard")
        private String NumberIDCard;

        @SerializedName("PhotoIDCard")
        private String PhotoIDCard;

        @SerializedName("UsernameIDCard")
        private String UsernameIDCard;

        @SerializedName("AsIdCard")
        private String AsIdCard;

        @SerializedName("NumberIDCardCouple")
        private String NumberIDCardCouple;

        @SerializedName("PhotoIDCardCouple")
        private String PhotoIDCardCouple;

        @SerializedName("UsernameIDCardCouple")
        private String UsernameIDCardCouple;

        @SerializedName("AsIDCardCouple")
        private String AsIDCardCouple;

        /**
         * StatusMembership, ValidationStatus, ValidationText and IsMembershipActive are
         * independent keys; nothing in this class ties them together, so each is read on its own.
         */
        @SerializedName("StatusMembership")
        private String StatusMembership;

        @SerializedName("ValidationNote")
        private String ValidationNote;

        @SerializedName("ValidationStatus")
        private String ValidationStatus;

        @SerializedName("ValidationText")
        private String ValidationText;

        @SerializedName("IsMembershipActive")
        private String IsMembershipActive;

        /**
         * Benefit and Terms hold whatever text the server sends, unchanged.
         */
        @SerializedName("Benefit")
        private String Benefit;

        @SerializedName("Terms")
        private String Terms;

        public String getStoreName() {
            return StoreName;
        }

        public String getBirthDate() {
            return BirthDate;
        }

        public String getMaritalStatusID() {
            return MaritalStatusID;
        }

        public String getMaritalStatusName() {
            return MaritalStatusName;
        }

        public String getMaritalStatusType() {
            return MaritalStatusType;
        }

        public String getMotherName() {
            return MotherName;
        }

        public String getBirthDateCouple() {
            return BirthDateCouple;
        }

        public String getStoreLength() {
            return StoreLength;
        }

        public String getStoreWidth() {
            return StoreWidth;
        }

        public String getStoreOmzet() {
            return StoreOmzet;
        }

        public String getStoreEmployees() {
            return StoreEmployees;
        }

        public String getIsKospinSekartama() {
            return IsKospinSekartama;
        }

        public String getStorePhotoMembership() {
            return StorePhotoMembership;
        }

        public String getMerchantID() {
            return MerchantID;
        }

        public String getNumberIDCard() {
            return NumberIDCard;
        }

        public String getPhotoIDCard() {
            return PhotoIDCard;
        }

        public String getUsernameIDCard() {
            return UsernameIDCard;
        }

        public String getAsIdCard() {
            return AsIdCard;
        }

        public String getNumberIDCardCouple() {
            return NumberIDCardCouple;
        }

        public String getPhotoIDCardCouple() {
            return PhotoIDCardCouple;
        }

        public String getUsernameIDCardCouple() {
            return UsernameIDCardCouple;
        }

        public String getAsIDCardCouple() {
            return AsIDCardCouple;
        }

        public String getStatusMembership() {
            return StatusMembership;
        }

        public String getValidationNote() {
            return ValidationNote;
        }

        public String getValidationStatus() {
            return ValidationStatus;
        }

        public String getValidationText() {
            return ValidationText;
        }

        public String getIsMembershipActive() {
            return IsMembershipActive;
        }

        public String getBenefit() {
            return Benefit;
        }

        public String getTerms() {
            return Terms;
        }
    }
}
