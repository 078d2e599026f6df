/*
 * Gson maps each prediction to its description and place_id and drops the other prediction fields.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Google Places autocomplete reply (maps/api/place/autocomplete/json). Each prediction gives the
 * text shown in the search list and the place id that the details call resolves to coordinates.
 */
public class LocationBean {

    /**
     * Null when the reply has no predictions key, so callers check it before iterating.
     */
    @SerializedName("predictions")
    private List<Prediction> predictions;

    public List<Prediction> getPredictions() {
        return predictions;
    }

    public static class Prediction {

        @SerializedName("description")
        private String description;

        @SerializedName("place_id")
        private String placeId;

        public String getDescription() {
            return description;
        }

        public String getPlaceId() {
            return placeId;
        }
    }
}
