// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/promo.php.
package invent.rtmart.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * promo.php (API.md 9): the running promos of data/promos.tsv, their detail, and reward claims. A reward promo's
 * rules ("target:reward,...") are measured against the merchant's restock purchases in the promo's period
 * (data/restock_history.tsv); it can be claimed once, when every rule is met. Claims are kept here.
 */
final class PromoApi {

    private final Backend backend;
    private final State state;
    private final Set<String> claimed = new HashSet<>();

    PromoApi(Backend backend) {
        this.backend = backend;
        this.state = backend.state();
        backend.api("promo", "promolist", this::promolist);
        backend.api("promo", "getpromodetail", this::getpromodetail);
        backend.api("promo", "claimreward", this::claimreward);
    }

    /** The promos running today: promoID FS title FS description FS image FS promoType, one record each. */
    private Reply promolist(Request r) {
        if (state.merchant(r.param("merchantID")) == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        LocalDate today = LocalDate.now();
        List<String> rows = new ArrayList<>();
        for (Map<String, String> p : state.table("promos")) {
            if (!today.isBefore(LocalDate.parse(p.get("startDate"))) && !today.isAfter(LocalDate.parse(p.get("endDate")))) {
                rows.add(Reply.fields(p.get("promoID"), p.get("title"), p.get("description"), p.get("image"), p.get("promoType")));
            }
        }
        return Reply.ok(Reply.rows(rows));
    }

    /**
     * The header record (id, title, body, image, end, start, type, button flag, button screen, button label); for a
     * reward promo also the rules (title FS unit FS achieved FS target) and the claimed flag, in GS sections.
     */
    private Reply getpromodetail(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        Map<String, String> p = state.row("promos", "promoID", r.param("promoID"));
        if (m == null || p == null) {
            return Reply.fail("0001", "Promo tidak ditemukan");
        }
        boolean button = !"-".equals(p.get("buttonActivity"));
        String header = Reply.fields(p.get("promoID"), p.get("title"), "<p>" + p.get("description") + "</p>", p.get("image"),
                p.get("endDate") + " 23:59:59", p.get("startDate") + " 00:00:00", p.get("promoType"),
                button ? "1" : "0", p.get("buttonActivity"), p.get("buttonLabel"));
        if ("0".equals(r.param("promoType"))) {
            return Reply.ok(header);
        }
        long achieved = purchases(m, p);
        List<String> rules = new ArrayList<>();
        for (String rule : p.get("rules").split(",")) {
            String[] targetReward = rule.split(":");
            rules.add(Reply.fields(targetReward[1], "Rupiah", achieved, targetReward[0]));
        }
        return Reply.ok(Reply.sections(header, Reply.rows(rules), claimed.contains(key(m, p)) ? "1" : "0"));
    }

    /** Claims a reward promo whose rules are all met, once; the payload is the reward won. */
    private Reply claimreward(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        Map<String, String> p = state.row("promos", "promoID", r.param("promoID"));
        if (m == null || p == null || "-".equals(p.get("rules"))) {
            return Reply.fail("0001", "Promo tidak ditemukan");
        }
        if (claimed.contains(key(m, p))) {
            return Reply.fail("0002", "Hadiah promo ini sudah diklaim");
        }
        long achieved = purchases(m, p);
        String reward = null;
        for (String rule : p.get("rules").split(",")) {
            String[] targetReward = rule.split(":");
            if (achieved < Long.parseLong(targetReward[0])) {
                return Reply.fail("0003", "Syarat promo belum terpenuhi");
            }
            reward = targetReward[1];
        }
        claimed.add(key(m, p));
        return Reply.ok(reward);
    }

    /** The merchant's restock purchases (rupiah) within the promo's period. */
    private long purchases(Merchant m, Map<String, String> p) {
        LocalDate start = LocalDate.parse(p.get("startDate"));
        LocalDate end = LocalDate.parse(p.get("endDate"));
        long total = 0;
        for (Map<String, String> h : state.table("restock_history")) {
            LocalDate day = LocalDate.parse(h.get("date"));
            if (m.merchantID.equals(h.get("merchantID")) && !day.isBefore(start) && !day.isAfter(end)) {
                total += Long.parseLong(h.get("total"));
            }
        }
        return total;
    }

    private static String key(Merchant m, Map<String, String> p) {
        return m.merchantID + "/" + p.get("promoID");
    }
}
