// Stand-in for the app's backend (test source root stubs/backend): everything the backend knows, kept in memory.
package invent.rtmart.backend;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The backend's data while it runs: merchants, the seed tables (data/*.tsv), OTP codes and the outbox of codes
 * "sent", payments marked paid, and the image store served under /images/. Seeded from stubs/backend/data on start;
 * nothing is written back. Every method is synchronized: the server answers on several threads.
 */
final class State {

    /** The distributor ID that means "this merchant has no distributor". */
    static final String NO_DISTRIBUTOR = "D-0000-000000";
    /** The app counts down five minutes before it offers a new code; a code lives as long. */
    static final long OTP_LIFETIME_MS = 5 * 60 * 1000L;
    /** How long a contact verified by checkotp may be used by registernew. */
    static final long VERIFIED_LIFETIME_MS = 30 * 60 * 1000L;

    enum OtpCheck { OK, WRONG, EXPIRED, NONE_SENT }

    private static final class LiveOtp {
        final String code;
        final long issued;

        LiveOtp(String code, long issued) {
            this.code = code;
            this.issued = issued;
        }
    }

    private final Map<String, Merchant> merchants = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> tables;
    private final Path imagesDir;
    private final Map<String, LiveOtp> liveOtps = new HashMap<>();
    private final Map<String, Long> verifiedContacts = new HashMap<>();
    private final List<Backend.SentOtp> outbox = new ArrayList<>();
    private final Set<String> paid = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int uploads;
    /** The app version getversion compares with: latest, minimum (data/app_version.tsv unless a test sets them). */
    private String[] appVersion;
    private final List<String> exceptionLogs = new ArrayList<>();

    State(Path imagesDir) {
        this.imagesDir = imagesDir;
        this.tables = DataFiles.allTables();
        for (Merchant m : new Gson().fromJson(DataFiles.readJson("merchants.json").getAsJsonObject().get("merchants"), Merchant[].class)) {
            if (m.showcase == null) {
                m.showcase = new ArrayList<>();
            }
            if (m.hours == null) {
                m.hours = new ArrayList<>();
            }
            merchants.put(m.merchantID, m);
            placeholderImage(m.merchantStoreImage);
            placeholderImage(m.fotoKtp);
            placeholderImage(m.photoNpwp);
        }
        for (List<Map<String, String>> rows : tables.values()) {
            for (Map<String, String> row : rows) {
                for (Map.Entry<String, String> cell : row.entrySet()) {
                    if (cell.getKey().toLowerCase(Locale.ROOT).endsWith("image")) {
                        placeholderImage(cell.getValue());
                    }
                }
            }
        }
    }

    // ---- seed tables ------------------------------------------------------------------------------------------

    /** The rows of data/<name>.tsv (an empty list when there is no such file). */
    synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = tables.get(name);
        return rows == null ? Collections.emptyList() : Collections.unmodifiableList(rows);
    }

    /** The first row of the table whose column has the value, or null. */
    synchronized Map<String, String> row(String table, String column, String value) {
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(column))) {
                return row;
            }
        }
        return null;
    }

    // ---- merchants --------------------------------------------------------------------------------------------

    synchronized Merchant merchant(String merchantID) {
        return merchantID == null ? null : merchants.get(merchantID);
    }

    synchronized Collection<Merchant> merchants() {
        return new ArrayList<>(merchants.values());
    }

    /** The merchant a login name belongs to: its phone number (any common notation), e-mail address or ID. */
    synchronized Merchant merchantByLogin(String username) {
        if (username == null || username.trim().isEmpty()) {
            return null;
        }
        String name = username.trim();
        for (Merchant m : merchants.values()) {
            if (name.equalsIgnoreCase(m.merchantID)) {
                return m;
            }
        }
        return name.contains("@") ? merchantByEmail(name) : merchantByPhone(name);
    }

    synchronized Merchant merchantByPhone(String phone) {
        String key = phoneKey(phone);
        if (key.isEmpty()) {
            return null;
        }
        for (Merchant m : merchants.values()) {
            if (key.equals(phoneKey(m.merchantPhoneNumber))) {
                return m;
            }
        }
        return null;
    }

    synchronized Merchant merchantByEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        for (Merchant m : merchants.values()) {
            if (email.trim().equalsIgnoreCase(m.merchantEmail)) {
                return m;
            }
        }
        return null;
    }

    /** Gives the new merchant the next free ID and keeps it. */
    synchronized Merchant addMerchant(Merchant m) {
        int highest = 0;
        Pattern tail = Pattern.compile("(\\d+)$");
        for (String id : merchants.keySet()) {
            Matcher matcher = tail.matcher(id);
            if (matcher.find()) {
                highest = Math.max(highest, Integer.parseInt(matcher.group(1)));
            }
        }
        m.merchantID = String.format(Locale.ROOT, "M-001-%04d", highest + 1);
        merchants.put(m.merchantID, m);
        return m;
    }

    /** The distributor (data/distributors.tsv) whose service radius covers the position and is nearest, or null. */
    synchronized Map<String, String> distributorFor(double lat, double lng) {
        Map<String, String> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map<String, String> d : table("distributors")) {
            double km = Geo.km(lat, lng, Double.parseDouble(d.get("latitude")), Double.parseDouble(d.get("longitude")));
            if (km <= Double.parseDouble(d.get("radiusKm")) && km < bestKm) {
                best = d;
                bestKm = km;
            }
        }
        return best;
    }

    // ---- OTP --------------------------------------------------------------------------------------------------

    /**
     * Issues a new code to a phone number or e-mail address; the contact's previous code stops working. The code
     * goes to the outbox (and the console), as an SMS or e-mail would in real life.
     */
    synchronized String sendOtp(String contact, String apiname) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        long now = System.currentTimeMillis();
        liveOtps.put(contactKey(contact), new LiveOtp(code, now));
        Backend.SentOtp sent = new Backend.SentOtp(contact, code, apiname, now);
        outbox.add(sent);
        System.out.println("[backend] " + sent);
        return code;
    }

    /**
     * Checks a code against the live codes of the given contacts. A code that matches is used up, and its contact
     * counts as verified for a while (see {@link #takeVerified}).
     */
    synchronized OtpCheck checkOtp(Collection<String> contacts, String code) {
        long now = System.currentTimeMillis();
        boolean anySent = false;
        boolean expired = false;
        for (String contact : contacts) {
            String key = contactKey(contact);
            LiveOtp live = liveOtps.get(key);
            if (live == null) {
                continue;
            }
            anySent = true;
            if (live.code.equals(code)) {
                if (now - live.issued > OTP_LIFETIME_MS) {
                    expired = true;
                    continue;
                }
                liveOtps.remove(key);
                verifiedContacts.put(key, now);
                return OtpCheck.OK;
            }
        }
        return expired ? OtpCheck.EXPIRED : anySent ? OtpCheck.WRONG : OtpCheck.NONE_SENT;
    }

    /** Whether the contact passed checkotp lately; the verification is used up. */
    synchronized boolean takeVerified(String contact) {
        Long when = verifiedContacts.remove(contactKey(contact));
        return when != null && System.currentTimeMillis() - when <= VERIFIED_LIFETIME_MS;
    }

    synchronized List<Backend.SentOtp> outbox() {
        return new ArrayList<>(outbox);
    }

    // ---- payments ---------------------------------------------------------------------------------------------

    synchronized void markPaid(String reference) {
        paid.add(reference);
        System.out.println("[backend] payment " + reference + " marked paid");
    }

    /** Payments are unpaid until a test marks them paid. */
    synchronized boolean isPaid(String reference) {
        return paid.contains(reference);
    }

    // ---- app version and crash reports ------------------------------------------------------------------------

    synchronized String[] appVersion() {
        if (appVersion == null) {
            Map<String, String> row = table("app_version").get(0);
            appVersion = new String[]{row.get("latestVersion"), row.get("minimumVersion")};
        }
        return appVersion.clone();
    }

    synchronized void setAppVersion(String latest, String minimum) {
        appVersion = new String[]{latest, minimum};
    }

    synchronized void logException(String createdBy, String exception) {
        exceptionLogs.add(createdBy + ": " + exception);
    }

    synchronized List<String> exceptionLogs() {
        return new ArrayList<>(exceptionLogs);
    }

    // ---- images -----------------------------------------------------------------------------------------------

    Path imagesDir() {
        return imagesDir;
    }

    /** Keeps an uploaded file; the answer is its path relative to /images/. */
    synchronized String saveUpload(String fileName, byte[] content) {
        String safe = fileName == null ? "" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String relative = "upload/" + System.currentTimeMillis() + "-" + (++uploads) + (safe.isEmpty() ? "" : "-" + safe);
        try {
            Path target = imagesDir.resolve(relative);
            Files.createDirectories(target.getParent());
            Files.write(target, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return relative;
    }

    /** Seeded image paths get a small generated picture, so /images/ can serve them. */
    private void placeholderImage(String relative) {
        if (relative == null || relative.isEmpty() || relative.contains("..") || relative.startsWith("/")) {
            return;
        }
        Path target = imagesDir.resolve(relative);
        if (Files.exists(target)) {
            return;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(relative.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        try {
            Files.createDirectories(target.getParent());
            String name = relative.toLowerCase(Locale.ROOT);
            ImageIO.write(image, name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpg" : "png", target.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- contacts ---------------------------------------------------------------------------------------------

    /** A phone number in one notation: digits only, national form (0812...), whether typed as 62812..., +62 812... or 812... */
    static String phoneKey(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.startsWith("62")) {
            digits = "0" + digits.substring(2);
        } else if (digits.startsWith("8")) {
            digits = "0" + digits;
        }
        return digits;
    }

    static String contactKey(String contact) {
        return contact.contains("@") ? "email:" + contact.trim().toLowerCase(Locale.ROOT) : "phone:" + phoneKey(contact);
    }
}
