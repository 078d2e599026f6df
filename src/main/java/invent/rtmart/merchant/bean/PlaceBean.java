/*
 * Mirrors the nesting result, then geometry, then location, so Gson can reach the two coordinates.
 * A missing level leaves its getter returning null, so callers have to check each step of the
 * chain.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Google Place Details reply (maps/api/place/details/json); only result.geometry.location is
 * mapped.
 */
public class PlaceBean {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("geometry")
        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {

        @SerializedName("location")
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {

        /**
         * These are boxed Doubles rather than doubles, so a missing coordinate reads as null
         * instead of 0.
         */
        @SerializedName("lat")
        private Double lat;

        @SerializedName("lng")
        private Double lng;

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }
    }
}
