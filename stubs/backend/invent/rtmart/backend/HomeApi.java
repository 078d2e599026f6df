// Stand-in for the app's backend (test source root stubs/backend): the home screen's calls and global.php.
package invent.rtmart.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the home tab asks besides the profile (API.md 12 "Home screen and misc", 4): the popup banner, the profile
 * checklist, the share link, and global.php (customer service, version check, crash reports); the month's sales are
 * StatistikApi's, the open pay-later bills (6.14) PaylaterBillApi's, the pay-later agreement ProfileApi's. Popup shows
 * and crash logs are kept here.
 */
final class HomeApi {

    private final Backend backend;
    private final State state;
    /** Popup banner ID → merchant ID → times shown. */
    private final Map<String, Map<String, Integer>> popupShown = new HashMap<>();

    HomeApi(Backend backend) {
        this.backend = backend;
        this.state = backend.state();
        backend.api("user", "getbannerpopup", this::getbannerpopup);
        backend.api("user", "getcompletedprofile", this::getcompletedprofile);
        backend.api("user", "getmerchantlink", this::getmerchantlink);
        backend.api("global", "getdatacs", this::getdatacs);
        backend.api("global", "getversion", this::getversion);
        backend.api("global", "insertlogexception", this::insertlogexception);
    }

    /** The first banner of data/popup_banners.tsv shown to this merchant fewer than TotalShow times, or data null. */
    private Reply getbannerpopup(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        for (Map<String, String> b : state.table("popup_banners")) {
            Map<String, Integer> shown = popupShown.computeIfAbsent(b.get("BannerPopupID"), k -> new HashMap<>());
            int times = shown.getOrDefault(m.merchantID, 0);
            if (times < Integer.parseInt(b.get("TotalShow"))) {
                shown.put(m.merchantID, times + 1);
                Map<String, String> data = new LinkedHashMap<>(b);
                data.put("Image", backend.imagesUrl() + b.get("Image"));
                return Reply.jsonOk("Sukses", data);
            }
        }
        return Reply.jsonOk("Tidak ada banner", null);
    }

    /** The items of data/profile_checklist.tsv, each done or not by the merchant's profile; the share done. */
    private Reply getcompletedprofile(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        List<Map<String, String>> items = new ArrayList<>();
        int done = 0;
        for (Map<String, String> row : state.table("profile_checklist")) {
            boolean complete = completed(m, row.get("ClassActivityPage"));
            done += complete ? 1 : 0;
            Map<String, String> item = new LinkedHashMap<>(row);
            item.put("IsCompleted", complete ? "1" : "0");
            items.add(item);
        }
        int percentage = items.isEmpty() ? 100 : done * 100 / items.size();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("completedTitle", "Kelengkapan Profil Toko");
        data.put("completedPercentage", percentage);
        data.put("completedDescription", "Lengkapi " + (items.size() - done) + " data lagi agar toko Anda dipercaya pelanggan.");
        data.put("completedItems", items);
        return Reply.jsonOk("Sukses", data);
    }

    private static boolean completed(Merchant m, String screen) {
        switch (screen) {
            case "InputNoRekActivity":
                return !Merchant.empty(m.merchantNoRek) && !"-".equals(m.merchantNoRek);
            case "KtpUpdateActivity":
                return !Merchant.empty(m.noKtp);
            case "NpwpUpdateActivity":
                return !Merchant.empty(m.npwpNumber);
            case "JamOperasionalActivity":
                return !m.hours.isEmpty();
            default:
                return !Merchant.empty(m.merchantStoreImage);
        }
    }

    /** The store's page on this host, its photo and the text that goes with the link. */
    private Reply getmerchantlink(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("link", backend.url() + "/toko/" + m.merchantID);
        data.put("merchantImage", m.merchantStoreImage);
        data.put("textShareDesc", "Belanja kebutuhan harian di " + m.merchantStorename + ", " + m.merchantStoreAddress + ".");
        return Reply.jsonOk("Sukses", data);
    }

    /** The customer-service contacts of data/cs_contacts.tsv. */
    private Reply getdatacs(Request r) {
        return Reply.jsonOk("Sukses", state.table("cs_contacts").get(0));
    }

    /**
     * The app's version against data/app_version.tsv (or the one a test configured): older than the minimum →
     * "2|latest" (must update), older than the latest → "1|latest" (may update later), else "0".
     */
    private Reply getversion(Request r) {
        String client = r.param("version").trim();
        String[] versions = state.appVersion();
        if (compare(client, versions[1]) < 0) {
            return Reply.ok("2|" + versions[0]);
        }
        return Reply.ok(compare(client, versions[0]) < 0 ? "1|" + versions[0] : "0");
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** exception (plain) and createdBy: kept with the time. */
    private Reply insertlogexception(Request r) {
        state.logException(r.param("createdBy"), r.param("exception"));
        return Reply.ok("Log tersimpan");
    }
}
