// Stand-in for the app's backend (test source root stubs/backend): the membership (couplepreneur) calls of user.php.
package invent.rtmart.backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The membership programme (API.md 12 checkmembershipcouplepreneur; getmaritalstatus and
 * updatemembershipcouplepreneur as MembershipUpdateActivity sends them). The programme runs in the areas of
 * data/membership_program.tsv; each merchant's application (the MembershipBean.Data fields) is kept here.
 */
final class MembershipApi {

    private static final String[] REQUIRED = {"usernameIDCard", "numberIDCard", "birthDate", "motherName",
            "maritalStatusID", "storeName", "storeLength", "storeWidth", "storeOmzet", "storeEmployees"};

    private final Backend backend;
    private final State state;
    private final Map<String, Map<String, String>> applications = new HashMap<>();

    MembershipApi(Backend backend) {
        this.backend = backend;
        this.state = backend.state();
        backend.api("user", "checkmembershipcouplepreneur", this::checkmembershipcouplepreneur);
        backend.api("user", "getmaritalstatus", this::getmaritalstatus);
        backend.api("user", "updatemembershipcouplepreneur", this::updatemembershipcouplepreneur);
    }

    private Reply checkmembershipcouplepreneur(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        return Reply.jsonOk("Sukses", data(m));
    }

    /** The marital statuses of data/marital_statuses.tsv (type "1" = with a spouse). */
    private Reply getmaritalstatus(Request r) {
        return Reply.jsonOk("Sukses", state.table("marital_statuses"));
    }

    /**
     * Multipart: the form's fields and photos. Every field and the owner's ID card and store photos (sent now or
     * before) are required, the spouse's too for a status with a spouse. The application then waits for review.
     */
    private Reply updatemembershipcouplepreneur(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        if (program(m) == null) {
            return Reply.json("0002", "Program membership belum tersedia di area Anda", null);
        }
        Map<String, String> marital = state.row("marital_statuses", "maritalStatusId", r.param("maritalStatusID"));
        Map<String, String> old = applications.getOrDefault(m.merchantID, new HashMap<>());
        Map<String, String> a = new HashMap<>();
        for (String field : REQUIRED) {
            if (!r.has(field)) {
                return Reply.json("0003", "Data membership belum lengkap", null);
            }
            a.put(field, r.param(field).trim());
        }
        a.put("isKospinSekartama", "1".equals(r.param("isKospinSekartama")) ? "1" : "0");
        boolean couple = marital != null && "1".equals(marital.get("maritalStatusType"));
        for (String field : new String[]{"usernameIDCardCouple", "numberIDCardCouple", "birthDateCouple"}) {
            if (couple && !r.has(field)) {
                return Reply.json("0003", "Data pasangan belum lengkap", null);
            }
            a.put(field, couple ? r.param(field).trim() : "");
        }
        for (String photo : new String[]{"photoIDCard", "storePhotoMembership", "photoIDCardCouple"}) {
            String file = r.file(photo) != null ? r.file(photo) : old.get(photo);
            if (file == null && (couple || !photo.endsWith("Couple"))) {
                return Reply.json("0003", "Foto belum lengkap", null);
            }
            a.put(photo, photo.endsWith("Couple") && !couple ? null : file);
        }
        if (marital == null) {
            return Reply.json("0003", "Status pernikahan tidak dikenal", null);
        }
        applications.put(m.merchantID, a);
        return Reply.jsonOk("Data membership berhasil dikirim dan akan diverifikasi", data(m));
    }

    /** The area's programme row, or null. */
    private Map<String, String> program(Merchant m) {
        return state.row("membership_program", "areaID", m.merchantAreaID);
    }

    /**
     * MembershipBean.Data: the application on record. The form sends every step (ID card, personal data, store,
     * terms) at once, so a sent application has all four done and waits for review; none sent, none done.
     */
    private Map<String, String> data(Merchant m) {
        Map<String, String> program = program(m);
        Map<String, String> a = applications.getOrDefault(m.merchantID, new HashMap<>());
        Map<String, String> marital = state.row("marital_statuses", "maritalStatusId", a.get("maritalStatusID"));
        Map<String, String> d = new LinkedHashMap<>();
        d.put("MerchantID", m.merchantID);
        d.put("IsMembershipActive", program == null ? "0" : "1");
        d.put("StoreName", a.getOrDefault("storeName", m.merchantStorename));
        d.put("BirthDate", a.get("birthDate"));
        d.put("MaritalStatusID", a.get("maritalStatusID"));
        d.put("MaritalStatusName", marital == null ? null : marital.get("maritalStatusName"));
        d.put("MaritalStatusType", marital == null ? null : marital.get("maritalStatusType"));
        d.put("MotherName", a.get("motherName"));
        d.put("BirthDateCouple", a.get("birthDateCouple"));
        d.put("StoreLength", a.get("storeLength"));
        d.put("StoreWidth", a.get("storeWidth"));
        d.put("StoreOmzet", a.get("storeOmzet"));
        d.put("StoreEmployees", a.get("storeEmployees"));
        d.put("IsKospinSekartama", a.getOrDefault("isKospinSekartama", "0"));
        d.put("StorePhotoMembership", url(a.get("storePhotoMembership")));
        d.put("NumberIDCard", a.get("numberIDCard"));
        d.put("PhotoIDCard", url(a.get("photoIDCard")));
        d.put("UsernameIDCard", a.get("usernameIDCard"));
        d.put("AsIdCard", a.containsKey("numberIDCard") ? "1" : "0");
        d.put("NumberIDCardCouple", a.get("numberIDCardCouple"));
        d.put("PhotoIDCardCouple", url(a.get("photoIDCardCouple")));
        d.put("UsernameIDCardCouple", a.get("usernameIDCardCouple"));
        d.put("AsIDCardCouple", Merchant.empty(a.get("numberIDCardCouple")) ? "0" : "1");
        d.put("StatusMembership", a.isEmpty() ? "0" : "4");
        d.put("ValidationStatus", a.isEmpty() ? "0" : "1");
        d.put("ValidationText", a.isEmpty() ? "" : "Data Anda sedang diverifikasi");
        d.put("ValidationNote", "");
        d.put("Benefit", program == null ? "" : program.get("benefit"));
        d.put("Terms", program == null ? "" : program.get("terms"));
        return d;
    }

    private String url(String relative) {
        return relative == null ? null : backend.imagesUrl() + relative;
    }
}
