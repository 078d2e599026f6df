// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/user.php, the store settings.
package invent.rtmart.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * user.php (API.md 12), the profile and store settings: ID card and tax number, feature toggles, the payout bank
 * account, opening hours, the temporary closing schedule, delivery methods and the pay-later agreement the other tab
 * reads. The store's closing schedule, its delivery-method choices and the agreement are kept here, per merchant.
 */
final class ProfileApi {

    /** The days of the week as listjamoperasional names them, in order. */
    static final List<String> DAYS = Arrays.asList("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu");

    private final Backend backend;
    private final State state;
    /** merchantID → {closing, opening} ("yyyy-MM-dd HH:mm:ss"). */
    private final Map<String, String[]> closings = new HashMap<>();
    /** merchantID → the IDs of the switchable delivery methods that are on. */
    private final Map<String, Set<String>> deliveryOn = new HashMap<>();
    private final Set<String> agreedUangMe = new HashSet<>();

    ProfileApi(Backend backend) {
        this.backend = backend;
        this.state = backend.state();
        backend.api("user", "updateidcard", this::updateidcard);
        backend.api("user", "updatenpwp", this::updatenpwp);
        backend.api("user", "checkFeature", this::checkFeature);
        backend.api("user", "getbanklist", this::getbanklist);
        backend.api("user", "validatebankaccount", this::validatebankaccount);
        backend.api("user", "deletebankaccount", this::deletebankaccount);
        backend.api("user", "listjamoperasional", this::listjamoperasional);
        backend.api("user", "setoperationalhour", this::setoperationalhour);
        backend.api("user", "getclosingdate", this::getclosingdate);
        backend.api("user", "setclosingdate", this::setclosingdate);
        backend.api("user", "cancelclosingdate", this::cancelclosingdate);
        backend.api("user", "getdeliverymethod", this::getdeliverymethod);
        backend.api("user", "updatedeliverymethod", this::updatedeliverymethod);
        backend.api("user", "getagreementuangmetext", this::getagreementuangmetext);
        backend.api("user", "updateagreementuangme", this::updateagreementuangme);
    }

    // ---- ID card and tax number (JSON) --------------------------------------------------------------------------

    /** Multipart: merchantID, numberidcard (16 digits), usernameidcard, file part photoidcard. */
    private Reply updateidcard(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        String number = r.has("numberidcard") ? r.param("numberidcard").trim() : "";
        if (!number.matches("[0-9]{16}")) {
            return Reply.json("0002", "Nomor KTP harus 16 digit angka", null);
        }
        if (!r.has("usernameidcard")) {
            return Reply.json("0002", "Nama sesuai KTP harus diisi", null);
        }
        if (r.file("photoidcard") == null) {
            return Reply.json("0002", "Foto KTP harus diunggah", null);
        }
        m.noKtp = number;
        m.fullnameKtp = r.param("usernameidcard").trim();
        m.fotoKtp = r.file("photoidcard");
        return Reply.jsonOk("Data KTP berhasil disimpan", null);
    }

    /** Multipart: merchantID, numberNpwp (15 or 16 digits, dots and dashes allowed), file part photoNpwp. */
    private Reply updatenpwp(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        String number = r.has("numberNpwp") ? r.param("numberNpwp").trim() : "";
        String digits = number.replaceAll("[.\\-\\s]", "");
        if (!digits.matches("[0-9]{15,16}")) {
            return Reply.json("0002", "Nomor NPWP harus 15 atau 16 digit angka", null);
        }
        if (r.file("photoNpwp") == null) {
            return Reply.json("0002", "Foto NPWP harus diunggah", null);
        }
        m.npwpNumber = number;
        m.photoNpwp = r.file("photoNpwp");
        return Reply.jsonOk("Data NPWP berhasil disimpan", null);
    }

    /** merchantID, featureName → data {featureName, isActive} from data/features.tsv (unknown: "0"). */
    private Reply checkFeature(Request r) {
        if (state.merchant(r.param("merchantID")) == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        String name = r.has("featureName") ? r.param("featureName").trim() : "";
        Map<String, String> row = state.row("features", "featureName", name);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("featureName", name);
        data.put("isActive", row == null ? "0" : row.get("isActive"));
        return Reply.jsonOk("Sukses", data);
    }

    // ---- bank account (PIPE) ------------------------------------------------------------------------------------

    /** → rows bankCode FS bankName. */
    private Reply getbanklist(Request r) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> bank : state.table("banks")) {
            rows.add(Reply.fields(bank.get("bankCode"), bank.get("bankName")));
        }
        if (rows.isEmpty()) {
            return Reply.fail("0001", "Daftar bank tidak tersedia");
        }
        return Reply.ok(Reply.rows(rows));
    }

    /** bankCode + bankAccountNumber → bankCode FS accountNumber FS holder name (data/bank_accounts.tsv). */
    private Reply validatebankaccount(Request r) {
        String code = r.has("bankCode") ? r.param("bankCode").trim() : "";
        String number = r.has("bankAccountNumber") ? r.param("bankAccountNumber").trim() : "";
        if (code.isEmpty() || number.isEmpty()) {
            return Reply.fail("0001", "Bank dan nomor rekening harus diisi");
        }
        if (state.row("banks", "bankCode", code) == null) {
            return Reply.fail("0002", "Bank tidak dikenal");
        }
        for (Map<String, String> account : state.table("bank_accounts")) {
            if (code.equals(account.get("bankCode")) && number.equals(account.get("accountNumber"))) {
                return Reply.ok(Reply.fields(code, number, account.get("accountName")));
            }
        }
        return Reply.fail("0003", "Nomor rekening tidak ditemukan");
    }

    /** merchantID: clears the payout account. */
    private Reply deletebankaccount(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        if (Merchant.empty(m.merchantNoRek) || "-".equals(m.merchantNoRek)) {
            return Reply.fail("0002", "Belum ada rekening terdaftar");
        }
        m.merchantBankCodeRek = null;
        m.merchantBankRek = null;
        m.merchantNamaRek = null;
        m.merchantNoRek = null;
        return Reply.ok("Rekening berhasil dihapus");
    }

    // ---- opening hours (PIPE) -----------------------------------------------------------------------------------

    /**
     * merchantID → flag GS rows: flag "T" once the week has been set, "F" before; each row day FS open FS close FS
     * status FS is24. A store that never set its hours gets the week closed.
     */
    private Reply listjamoperasional(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        List<String> rows = new ArrayList<>();
        for (Map<String, String> day : week(m)) {
            rows.add(Reply.fields(day.get("day"), day.get("open"), day.get("close"), day.get("status"), day.get("is24")));
        }
        return Reply.ok(Reply.sections(m.hours.isEmpty() ? "F" : "T", Reply.rows(rows)));
    }

    /**
     * Multipart text: merchantID, dayofweek, openinghour, closinghour (HH:MM), is24Hour T/F, isClosed ("1" = open,
     * "0" = closed). An open day that is not 24 hours must close after it opens.
     */
    private Reply setoperationalhour(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        String dayName = r.has("dayofweek") ? r.param("dayofweek").trim() : "";
        List<Map<String, String>> week = week(m);
        Map<String, String> day = null;
        for (Map<String, String> d : week) {
            if (d.get("day").equalsIgnoreCase(dayName)) {
                day = d;
            }
        }
        if (day == null) {
            return Reply.fail("0002", "Hari tidak dikenal");
        }
        String open = r.has("openinghour") ? r.param("openinghour").trim() : "";
        String close = r.has("closinghour") ? r.param("closinghour").trim() : "";
        String hhmm = "([01][0-9]|2[0-3]):[0-5][0-9]";
        if (!open.matches(hhmm) || !close.matches(hhmm)) {
            return Reply.fail("0003", "Jam buka dan jam tutup harus diisi");
        }
        boolean isOpen = "1".equals(r.param("isClosed").trim());
        boolean is24 = "T".equalsIgnoreCase(r.param("is24Hour").trim());
        if (isOpen && !is24 && close.compareTo(open) <= 0) {
            return Reply.fail("0004", "Jam tutup harus setelah jam buka");
        }
        day.put("open", isOpen ? (is24 ? "00:00" : open) : "00:00");
        day.put("close", isOpen ? (is24 ? "23:59" : close) : "00:00");
        day.put("status", isOpen ? "1" : "0");
        day.put("is24", isOpen && is24 ? "1" : "0");
        m.hours = week;
        return Reply.ok("Jam operasional hari " + day.get("day") + " berhasil disimpan");
    }

    /** The merchant's seven days (a copy of the stored ones, or the week closed). */
    private static List<Map<String, String>> week(Merchant m) {
        List<Map<String, String>> week = new ArrayList<>();
        for (String name : DAYS) {
            Map<String, String> day = new LinkedHashMap<>();
            day.put("day", name);
            day.put("open", "00:00");
            day.put("close", "00:00");
            day.put("status", "0");
            day.put("is24", "0");
            for (Map<String, String> stored : m.hours) {
                if (name.equalsIgnoreCase(stored.get("day"))) {
                    day.putAll(stored);
                }
            }
            week.add(day);
        }
        return week;
    }

    // ---- closing schedule (PIPE) --------------------------------------------------------------------------------

    /** merchantID → closing FS opening FS open-now ("0" while the schedule runs); a schedule that has ended is gone. */
    private Reply getclosingdate(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        String now = now();
        String[] closing = closings.get(m.merchantID);
        if (closing != null && closing[1].compareTo(now) <= 0) {
            closings.remove(m.merchantID);
            closing = null;
        }
        boolean closedNow = closing != null && closing[0].compareTo(now) <= 0;
        return Reply.ok(Reply.fields(closing == null ? "" : closing[0], closing == null ? "" : closing[1], closedNow ? "0" : "1"));
    }

    /** merchantID, closingDate, openingDate ("yyyy-MM-dd HH:mm:ss"): the store reopens after it closes, in the future. */
    private Reply setclosingdate(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        String closing = r.has("closingDate") ? r.param("closingDate").trim() : "";
        String opening = r.has("openingDate") ? r.param("openingDate").trim() : "";
        if (!validDate(closing) || !validDate(opening)) {
            return Reply.fail("0002", "Tanggal tutup dan tanggal buka kembali harus diisi");
        }
        if (opening.compareTo(closing) <= 0) {
            return Reply.fail("0003", "Tanggal buka kembali harus setelah tanggal tutup");
        }
        if (opening.compareTo(now()) <= 0) {
            return Reply.fail("0003", "Tanggal buka kembali sudah lewat");
        }
        closings.put(m.merchantID, new String[]{closing, opening});
        return Reply.ok("Jadwal tutup toko berhasil disimpan");
    }

    private Reply cancelclosingdate(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        if (closings.remove(m.merchantID) == null) {
            return Reply.fail("0002", "Tidak ada jadwal tutup toko");
        }
        return Reply.ok("Jadwal tutup toko dibatalkan");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static boolean validDate(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setLenient(false);
        try {
            return value.length() == 19 && format.parse(value) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    // ---- delivery methods (JSON) --------------------------------------------------------------------------------

    /** merchantID → data[] of data/delivery_methods.tsv with the merchant's on/off state (fixed ones as seeded). */
    private Reply getdeliverymethod(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        Set<String> on = deliveryOn(m);
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> method : state.table("delivery_methods")) {
            boolean fixed = "1".equals(method.get("isFixed"));
            Map<String, String> item = new LinkedHashMap<>();
            item.put("DeliveryMethodID", method.get("deliveryMethodID"));
            item.put("DeliveryName", method.get("deliveryName"));
            item.put("Description", method.get("description"));
            item.put("Image", backend.imagesUrl() + method.get("iconImage"));
            item.put("IsFixed", fixed ? "1" : "0");
            item.put("Is_On", (fixed ? "1".equals(method.get("isOn")) : on.contains(method.get("deliveryMethodID"))) ? "1" : "0");
            data.add(item);
        }
        return Reply.jsonOk("Sukses", data);
    }

    /** merchantID, listDeliveryMethod = JSON [{DeliveryMethodID}]: exactly these switchable methods are on. */
    private Reply updatedeliverymethod(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        Set<String> chosen = new HashSet<>();
        try {
            JsonArray list = JsonParser.parseString(r.param("listDeliveryMethod")).getAsJsonArray();
            for (JsonElement e : list) {
                chosen.add(e.getAsJsonObject().get("DeliveryMethodID").getAsString());
            }
        } catch (RuntimeException e) {
            return Reply.json("0002", "Data metode pengiriman tidak valid", null);
        }
        for (String id : chosen) {
            Map<String, String> method = state.row("delivery_methods", "deliveryMethodID", id);
            if (method == null || "1".equals(method.get("isFixed"))) {
                return Reply.json("0003", "Metode pengiriman " + id + " tidak dapat diatur", null);
            }
        }
        deliveryOn.put(m.merchantID, chosen);
        return Reply.jsonOk("Metode pengiriman berhasil disimpan", null);
    }

    private Set<String> deliveryOn(Merchant m) {
        Set<String> on = deliveryOn.get(m.merchantID);
        if (on == null) {
            on = new HashSet<>();
            for (Map<String, String> method : state.table("delivery_methods")) {
                if (!"1".equals(method.get("isFixed")) && "1".equals(method.get("isOn"))) {
                    on.add(method.get("deliveryMethodID"));
                }
            }
            deliveryOn.put(m.merchantID, on);
        }
        return on;
    }

    // ---- pay-later agreement (JSON), read by the other tab --------------------------------------------------------

    private Reply getagreementuangmetext(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("text", "Dengan menyetujui, " + m.merchantStorename + " mengizinkan data tokonya dibagikan kepada mitra"
                + " pembiayaan UangMe untuk pengajuan bayar nanti.");
        data.put("isMerchantAgreeUangMe", agreedUangMe.contains(m.merchantID) ? "1" : "0");
        return Reply.jsonOk("Sukses", data);
    }

    private Reply updateagreementuangme(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        agreedUangMe.add(m.merchantID);
        return Reply.jsonOk("Persetujuan tersimpan", null);
    }
}
