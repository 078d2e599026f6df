// Stand-in for the app's backend (test source root stubs/backend): the two reply formats of the app's backend.
package invent.rtmart.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reply body. Backend replies are encrypted whole with the app's MCrypt by the core; the outside services answer
 * plain JSON. Always sent with HTTP 200.
 *
 * <p>(A) JSON envelope {"responseCode","message","data"}; (B) PIPE: "CCCC|payload", where the payload's fields are
 * separated by FS = chr(8), records by RS = chr(9) and sections by GS = chr(7) (API.md 1.4).
 */
final class Reply {

    static final String SUCCESS = "0000";
    static final char FS = (char) 8;
    static final char RS = (char) 9;
    static final char GS = (char) 7;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final String body;
    final boolean encrypted;
    final String contentType;

    private Reply(String body, boolean encrypted, String contentType) {
        this.body = body;
        this.encrypted = encrypted;
        this.contentType = contentType;
    }

    // ---- (B) PIPE ---------------------------------------------------------------------------------------------

    /** "code|payload": the app reads the code at 0-3 and the payload from index 5. */
    static Reply pipe(String code, String payload) {
        return new Reply(code + "|" + (payload == null ? "" : payload), true, "text/plain; charset=utf-8");
    }

    static Reply ok(String payload) {
        return pipe(SUCCESS, payload);
    }

    /** A failure: the app shows the message. */
    static Reply fail(String code, String message) {
        return pipe(code, message);
    }

    /**
     * One record: fields joined by FS. The app splits with String.split, which drops trailing empty fields, so an
     * empty last field is sent as "-" (API.md 1.4).
     */
    static String fields(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String v = values[i] == null ? "" : String.valueOf(values[i]);
            if (i == values.length - 1 && v.isEmpty()) {
                v = "-";
            }
            if (i > 0) {
                sb.append(FS);
            }
            sb.append(v);
        }
        return sb.toString();
    }

    /** Records joined by RS. */
    static String rows(List<String> records) {
        return String.join(String.valueOf(RS), records);
    }

    /** Sections joined by GS. */
    static String sections(String... parts) {
        return String.join(String.valueOf(GS), Arrays.asList(parts));
    }

    // ---- (A) JSON envelope ------------------------------------------------------------------------------------

    /** {"responseCode": code, "message": message, "data": data}; data is serialized with Gson (null stays null). */
    static Reply json(String code, String message, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("responseCode", code);
        envelope.put("message", message == null ? "" : message);
        envelope.put("data", data);
        return new Reply(GSON.toJson(envelope), true, "text/plain; charset=utf-8");
    }

    static Reply jsonOk(String message, Object data) {
        return json(SUCCESS, message, data);
    }

    /** The envelope with more top-level fields (checkoutpayment's url): {"responseCode", "message", fields...}. */
    static Reply jsonTopLevel(String message, Map<String, Object> topLevel) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("responseCode", SUCCESS);
        envelope.put("message", message == null ? "" : message);
        envelope.putAll(topLevel);
        return new Reply(GSON.toJson(envelope), true, "text/plain; charset=utf-8");
    }

    // ---- others -----------------------------------------------------------------------------------------------

    /** An encrypted empty body: every screen treats it as "system problem" or "no data". */
    static Reply empty() {
        return new Reply("", true, "text/plain; charset=utf-8");
    }

    /** A plain web page (the payment pages the app opens in its WebView). */
    static Reply html(String page) {
        return new Reply(page, false, "text/html; charset=utf-8");
    }

    /** Plain (not encrypted) JSON, for the outside services the app calls on other hosts. */
    static Reply plainJson(JsonElement json) {
        return new Reply(GSON.toJson(json), false, "application/json; charset=utf-8");
    }

    static Gson gson() {
        return GSON;
    }
}
