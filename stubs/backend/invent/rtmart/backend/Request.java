// Stand-in for the app's backend (test source root stubs/backend): one request, its fields decoded and decrypted.
package invent.rtmart.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import invent.rtmart.merchant.utils.MCrypt;

/**
 * A request as the handlers see it. The form fields come from the query string and from a form-urlencoded or
 * multipart/form-data body; multipart file parts are kept in the image store. Field values are decrypted with the
 * app's MCrypt, except apiname and version, which the app sends plain (API.md 1.2), with the two exceptions there:
 * getversion encrypts its version, and insertlogexception sends its exception text plain.
 */
final class Request {

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=(?:\"([^\"]*)\"|([^;\\s]+))");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=(?:\"([^\"]*)\"|([^;\\s]+))");

    private final String method;
    private final String path;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();
    private final MCrypt crypt;

    Request(HttpExchange exchange, MCrypt crypt, State state) throws IOException {
        this.crypt = crypt;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
        fields.putAll(query);

        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lowerType = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lowerType.startsWith("multipart/")) {
            parseMultipart(body, boundary(type), state);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
        }
    }

    String method() {
        return method;
    }

    String path() {
        return path;
    }

    String apiname() {
        return fields.get("apiname");
    }

    /** The field's value as the app meant it (decrypted where the app encrypts it), or null when it was not sent. */
    String param(String name) {
        String raw = fields.get(name);
        if (raw == null) {
            return null;
        }
        return sentPlain(name) ? raw : crypt.decrypt(raw);
    }

    /** Whether the field was sent with a non-empty value. */
    boolean has(String name) {
        String value = param(name);
        return value != null && !value.trim().isEmpty();
    }

    /** The field's value exactly as sent. */
    String raw(String name) {
        return fields.get(name);
    }

    /** A query-string parameter (the outside services' GET requests), not encrypted. */
    String query(String name) {
        return query.get(name);
    }

    /** Path relative to /images/ of the uploaded file sent in this multipart field, or null. */
    String file(String name) {
        return files.get(name);
    }

    Set<String> names() {
        return Collections.unmodifiableSet(fields.keySet());
    }

    private boolean sentPlain(String name) {
        String api = fields.get("apiname");
        if (name.equals("apiname")) {
            return true;
        }
        if (name.equals("version")) {
            return !"getversion".equals(api);
        }
        return name.equals("exception") && "insertlogexception".equals(api);
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2 ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("multipart request without a boundary: " + contentType);
    }

    private void parseMultipart(byte[] body, String boundary, State state) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            if (start < body.length && body[start] == '\r') {
                start++;
            }
            if (start < body.length && body[start] == '\n') {
                start++;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end - 1 >= start && body[end - 1] == '\n') {
                end -= 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int separator = 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                separator = 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, Math.min(headerEnd + separator, end), end);
                addPart(headers, content, state);
            }
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content, State state) {
        String disposition = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String name = group(PART_NAME.matcher(disposition));
        if (name == null) {
            return;
        }
        String fileName = group(PART_FILENAME.matcher(disposition));
        if (fileName != null) {
            files.put(name, state.saveUpload(fileName, content));
        } else {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String group(Matcher m) {
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
