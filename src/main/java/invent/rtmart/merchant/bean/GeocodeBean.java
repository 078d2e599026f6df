/*
 * Maps results to a list of address components, each with a short name and its list of types.
 * Nothing else in the reply is read, and Gson leaves any missing list null, so callers check each
 * level.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Google Geocoding reply (maps/api/geocode/json), parsed by Fast Android Networking's Gson
 * getAsObject. Only the address components of each result are mapped.
 */
public class GeocodeBean {

    /**
     * The JSON key is results, while the field and getter are named result; it holds every result
     * the reply contains.
     */
    @SerializedName("results")
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("address_components")
        private List<AddressComponent> listComponentAdress;

        public List<AddressComponent> getListComponentAdress() {
            return listComponentAdress;
        }

        /**
         * types[0] names the component, e.g. "administrative_area_level_4" or "postal_code".
         */
        public static class AddressComponent {

            @SerializedName("short_name")
            private String shortName;

            /**
             * Every type of a component is kept, so a caller can match on more than the first one.
             */
            @SerializedName("types")
            private List<String> listTypes;

            public String getShortName() {
                return shortName;
            }

            public List<String> getListTypes() {
                return listTypes;
            }
        }
    }
}
