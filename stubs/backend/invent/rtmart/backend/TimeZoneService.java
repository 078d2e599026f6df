// Stand-in for the app's backend (test source root stubs/backend): the time-zone look-up the app asks api.timezonedb.com for.
package invent.rtmart.backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/**
 * GET /v2.1/get-time-zone?key&format=json&by=position&lat&lng (API.md 13): the zone of the position, from the boxes in
 * data/timezones.tsv (first match wins), and the local time there by the JDK's zone rules. The app reads status and
 * formatted (yyyy-MM-dd HH:mm:ss).
 */
final class TimeZoneService {

    private static final DateTimeFormatter FORMATTED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    private final State state;

    TimeZoneService(Backend backend) {
        this.state = backend.state();
        backend.service("/v2.1/get-time-zone", this::lookup);
    }

    private Reply lookup(Request r) {
        // This stub never reads the key parameter, so any key or none is accepted; the real
        // TimeZoneDB service answers FAILED when the API key is missing or invalid.
        if (!"position".equals(r.query("by"))) {
            return failed("Invalid lookup method.");
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.query("lat"));
            lng = Double.parseDouble(r.query("lng"));
        } catch (RuntimeException e) {
            return failed("Invalid latitude or longitude.");
        }
        Map<String, String> zone = null;
        for (Map<String, String> z : state.table("timezones")) {
            if (lat >= Double.parseDouble(z.get("minLat")) && lat <= Double.parseDouble(z.get("maxLat"))
                    && lng >= Double.parseDouble(z.get("minLng")) && lng <= Double.parseDouble(z.get("maxLng"))) {
                zone = z;
                break;
            }
        }
        if (zone == null) {
            return failed("Record not found.");
        }
        ZonedDateTime now = ZonedDateTime.ofInstant(Instant.now(), ZoneId.of(zone.get("zoneName")));
        int offset = now.getOffset().getTotalSeconds();
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("message", "");
        o.addProperty("countryCode", zone.get("countryCode"));
        o.addProperty("countryName", zone.get("countryName"));
        o.addProperty("zoneName", zone.get("zoneName"));
        o.addProperty("abbreviation", zone.get("abbreviation"));
        o.addProperty("gmtOffset", offset);
        o.addProperty("dst", ZoneId.of(zone.get("zoneName")).getRules().isDaylightSavings(now.toInstant()) ? "1" : "0");
        // zoneStart, zoneEnd and nextAbbreviation are always null in this stub, whereas the real
        // service fills them with the current zone period's Unix start and end times and the next
        // abbreviation.
        o.add("zoneStart", JsonNull.INSTANCE);
        o.add("zoneEnd", JsonNull.INSTANCE);
        o.add("nextAbbreviation", JsonNull.INSTANCE);
        // like the real service: the local time expressed as a Unix time
        o.addProperty("timestamp", now.toEpochSecond() + offset);
        o.addProperty("formatted", now.format(FORMATTED));
        return Reply.plainJson(o);
    }

    private static Reply failed(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAILED");
        o.addProperty("message", message);
        return Reply.plainJson(o);
    }
}
