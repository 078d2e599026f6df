// Stand-in for the app's backend (test source root stubs/backend): the Google Maps look-ups the app makes.
package invent.rtmart.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Google Maps web services the app calls (API.md 13), answered from the small gazetteer data/gazetteer.tsv
 * (one kelurahan a row: placeId, kelurahan, kecamatan, city, province, postalCode, latitude, longitude):
 * reverse geocoding (nearest place), place autocomplete (places whose address holds every word typed) and place
 * details (by place_id). Replies use Google's keys.
 */
final class MapsService {

    private static final int MAX_PREDICTIONS = 5;

    private final State state;

    MapsService(Backend backend) {
        this.state = backend.state();
        // Requests are answered without reading a key parameter, so a missing or wrong key never
        // gives REQUEST_DENIED here, unlike Google's web services, which deny such requests.
        backend.service("/maps/api/geocode/json", this::geocode);
        backend.service("/maps/api/place/autocomplete/json", this::autocomplete);
        backend.service("/maps/api/place/details/json", this::details);
    }

    /** latlng=lat,lng → results[0] = the nearest gazetteer place, with its kelurahan and postal code. */
    private Reply geocode(Request r) {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        reply.add("results", results);
        double lat;
        double lng;
        try {
            String[] latlng = r.query("latlng").split(",");
            lat = Double.parseDouble(latlng[0].trim());
            lng = Double.parseDouble(latlng[1].trim());
        } catch (RuntimeException e) {
            reply.addProperty("status", "INVALID_REQUEST");
            reply.addProperty("error_message", "Invalid request. Invalid 'latlng' parameter.");
            return Reply.plainJson(reply);
        }
        // results holds at most one entry, the nearest gazetteer row however far away it is,
        // whereas Google's reverse geocoding usually returns several results, from the street
        // address up to the country.
        Map<String, String> nearest = null;
        double nearestKm = Double.MAX_VALUE;
        for (Map<String, String> place : state.table("gazetteer")) {
            double km = Geo.km(lat, lng, Double.parseDouble(place.get("latitude")), Double.parseDouble(place.get("longitude")));
            if (km < nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        if (nearest == null) {
            reply.addProperty("status", "ZERO_RESULTS");
            return Reply.plainJson(reply);
        }
        JsonObject result = place(nearest);
        JsonArray types = new JsonArray();
        types.add("administrative_area_level_4");
        types.add("political");
        result.add("types", types);
        results.add(result);
        reply.addProperty("status", "OK");
        return Reply.plainJson(reply);
    }

    /** input=text → predictions (never null) of the places whose address contains every word of the text. */
    private Reply autocomplete(Request r) {
        JsonObject reply = new JsonObject();
        JsonArray predictions = new JsonArray();
        reply.add("predictions", predictions);
        String input = r.query("input") == null ? "" : r.query("input").trim().toLowerCase(Locale.ROOT);
        if (input.isEmpty()) {
            reply.addProperty("status", "INVALID_REQUEST");
            return Reply.plainJson(reply);
        }
        String[] words = input.split("\\s+");
        List<Map<String, String>> starting = new ArrayList<>();
        List<Map<String, String>> containing = new ArrayList<>();
        for (Map<String, String> place : state.table("gazetteer")) {
            String address = address(place).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= address.contains(w);
            }
            if (all) {
                (place.get("kelurahan").toLowerCase(Locale.ROOT).startsWith(words[0]) ? starting : containing).add(place);
            }
        }
        starting.addAll(containing);
        for (Map<String, String> place : starting.subList(0, Math.min(MAX_PREDICTIONS, starting.size()))) {
            // These predictions have no matched_substrings or terms arrays, both of which Google's
            // Place Autocomplete predictions carry.
            JsonObject p = new JsonObject();
            p.addProperty("description", address(place));
            p.addProperty("place_id", place.get("placeId"));
            p.addProperty("reference", place.get("placeId"));
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", place.get("kelurahan"));
            formatting.addProperty("secondary_text", place.get("kecamatan") + ", " + place.get("city") + ", " + place.get("province"));
            p.add("structured_formatting", formatting);
            JsonArray types = new JsonArray();
            types.add("administrative_area_level_4");
            types.add("political");
            types.add("geocode");
            p.add("types", types);
            predictions.add(p);
        }
        reply.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        return Reply.plainJson(reply);
    }

    /** placeid=id → result with geometry.location of that place. */
    private Reply details(Request r) {
        JsonObject reply = new JsonObject();
        reply.add("html_attributions", new JsonArray());
        String id = r.query("placeid") != null ? r.query("placeid") : r.query("place_id");
        if (id == null || id.isEmpty()) {
            reply.addProperty("status", "INVALID_REQUEST");
            return Reply.plainJson(reply);
        }
        Map<String, String> place = state.row("gazetteer", "placeId", id);
        if (place == null) {
            reply.addProperty("status", "NOT_FOUND");
            return Reply.plainJson(reply);
        }
        JsonObject result = place(place);
        result.addProperty("name", place.get("kelurahan"));
        reply.add("result", result);
        reply.addProperty("status", "OK");
        return Reply.plainJson(reply);
    }

    private static JsonObject place(Map<String, String> place) {
        JsonObject result = new JsonObject();
        JsonArray components = new JsonArray();
        components.add(component(place.get("kelurahan"), "administrative_area_level_4", "political"));
        components.add(component(place.get("kecamatan"), "administrative_area_level_3", "political"));
        components.add(component(place.get("city"), "administrative_area_level_2", "political"));
        components.add(component(place.get("province"), "administrative_area_level_1", "political"));
        JsonObject country = component("Indonesia", "country", "political");
        country.addProperty("short_name", "ID");
        components.add(country);
        components.add(component(place.get("postalCode"), "postal_code"));
        result.add("address_components", components);
        result.addProperty("formatted_address", address(place));
        JsonObject location = new JsonObject();
        location.addProperty("lat", Double.parseDouble(place.get("latitude")));
        location.addProperty("lng", Double.parseDouble(place.get("longitude")));
        // geometry has no viewport here, while Google's geocoding results include one beside
        // location.
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        geometry.addProperty("location_type", "APPROXIMATE");
        result.add("geometry", geometry);
        result.addProperty("place_id", place.get("placeId"));
        return result;
    }

    private static JsonObject component(String name, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", name);
        c.addProperty("short_name", name);
        JsonArray t = new JsonArray();
        for (String type : types) {
            t.add(type);
        }
        c.add("types", t);
        return c;
    }

    private static String address(Map<String, String> place) {
        return place.get("kelurahan") + ", " + place.get("kecamatan") + ", " + place.get("city") + ", "
                + place.get("province") + " " + place.get("postalCode") + ", Indonesia";
    }
}
