// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/ppob.php, the PPOB operations.
package invent.rtmart.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * ppob.php (API.md 7): activation, the balance, price lists, the PLN inquiry, prepaid purchases, BPJS/PDAM bills
 * (inquiry, then payment by its tr_id; seed data/ppob_bpjs_customers.tsv, ppob_pdam_bills.tsv) and balance top-ups
 * by manual bank transfer. JSON envelope replies. Each merchant's PPOB account (active or not, the balance it started
 * with) is seeded from data/ppob_accounts.tsv; the balance is that seed, plus the top-ups marked paid
 * ({@link Backend#markPaid} with the top-up's TxTopupSaldoPpobID), less the purchases.
 */
final class PpobApi {

    /** One PPOB account. */
    private static final class Account {
        boolean active;
        long seed;
        final List<Purchase> purchases = new ArrayList<>();
        /** Paid BPJS/PDAM bills. */
        final List<Purchase> postpaid = new ArrayList<>();
    }

    /** A prepaid purchase (pulsa, data, pln) or a paid bill (bpjs, pdam), kept for the history. */
    private static final class Purchase {
        String id;
        String type;
        String code;
        String operator;
        String nominal;
        long price;
        String number;
        String name;
        String date;
        /** PLN only: token/serial number. */
        String refSn;
        /** Bills only: the months paid. */
        int months;
    }

    /** A BPJS/PDAM bill looked up by an inquiry, payable once by its tr_id. */
    private static final class Inquiry {
        int trId;
        String merchantID;
        String type;
        String code;
        String billerName;
        String number;
        String name;
        long nominal;
        long admin;
        int months;
        /** PDAM only: the bill lines (ppob_pdam_bills.tsv rows) it pays. */
        List<Map<String, String>> lines = new ArrayList<>();
        boolean paid;
    }

    /** A balance top-up by bank transfer. */
    private static final class Topup {
        String id;
        String merchantID;
        long amount;
        int uniqueCode;
        String date;
        boolean confirmed;
        String bankName;
        String rekeningNumber;
        String rekeningName;
        String nominalTransfer;
        String transferPhoto;
    }

    private static final long MIN_TOPUP = 10000;

    private final Backend backend;
    private final State state;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Topup> topups = new LinkedHashMap<>();
    private int purchaseCount;
    private final Map<Integer, Inquiry> inquiries = new HashMap<>();
    /** The PDAM bill lines paid, as "code customerID period". */
    private final Set<String> paidLines = new HashSet<>();

    PpobApi(Backend backend) {
        this.backend = backend;
        this.state = backend.state();
        for (Map<String, String> row : state.table("ppob_accounts")) {
            Account a = new Account();
            a.active = "1".equals(row.get("isActive"));
            a.seed = Long.parseLong(row.get("saldo"));
            accounts.put(row.get("merchantID"), a);
        }
        backend.api("ppob", "checkActivatedPpob", this::checkActivatedPpob);
        backend.api("ppob", "activatedPpob", this::activatedPpob);
        backend.api("ppob", "getBannerPpob", this::getBannerPpob);
        backend.api("ppob", "getSaldoPpob", this::getSaldoPpob);
        backend.api("ppob", "getPriceList", this::getPriceList);
        backend.api("ppob", "inquiryPln", this::inquiryPln);
        backend.api("ppob", "inquiryPdam", this::inquiryPdam);
        backend.api("ppob", "inquiryBpjs", this::inquiryBpjs);
        backend.api("ppob", "paymentPostPaid", this::paymentPostPaid);
        backend.api("ppob", "topupRequestPulsa", r -> topupRequest(r, "pulsa", r.param("phoneNumber")));
        backend.api("ppob", "topupRequestData", r -> topupRequest(r, "data", r.param("phoneNumber")));
        backend.api("ppob", "topupRequestPln", r -> topupRequest(r, "pln", r.param("meterNumber")));
        backend.api("ppob", "getStatusPpob", this::getStatusPpob);
        backend.api("ppob", "getDataStatusPrepaid", this::getDataStatusPrepaid);
        backend.api("ppob", "getDataStatusPostpaid", this::getDataStatusPostpaid);
        backend.api("ppob", "topupSaldo", this::topupSaldo);
        backend.api("ppob", "getPaymentGuideInfo", this::getPaymentGuideInfo);
        backend.api("ppob", "confirmTopup", this::confirmTopup);
        backend.api("ppob", "getHistoryTopupSaldo", this::getHistoryTopupSaldo);
    }

    /** The merchant's PPOB account (a merchant not in the seed starts inactive with 0), or null for no merchant. */
    private Account account(String merchantID) {
        if (state.merchant(merchantID) == null) {
            return null;
        }
        return accounts.computeIfAbsent(merchantID, id -> new Account());
    }

    private long balance(String merchantID, Account a) {
        long saldo = a.seed;
        for (Topup t : topups.values()) {
            if (t.merchantID.equals(merchantID) && state.isPaid(t.id)) {
                saldo += t.amount;
            }
        }
        for (Purchase p : a.purchases) {
            saldo -= p.price;
        }
        for (Purchase p : a.postpaid) {
            saldo -= p.price;
        }
        return saldo;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private String info(String key) {
        Map<String, String> row = state.row("ppob_info", "key", key);
        return row == null ? "" : row.get("value");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static Reply noMerchant() {
        return Reply.json("0001", "Merchant tidak ditemukan", null);
    }

    // ---- activation and balance -------------------------------------------------------------------------------

    /** merchantID → data.isActive "1" or "0". */
    private Reply checkActivatedPpob(Request r) {
        Account a = account(r.param("merchantID"));
        if (a == null) {
            return noMerchant();
        }
        return Reply.jsonOk("Sukses", map("isActive", a.active ? "1" : "0"));
    }

    /** merchantID: switches PPOB on. */
    private Reply activatedPpob(Request r) {
        Account a = account(r.param("merchantID"));
        if (a == null) {
            return noMerchant();
        }
        if (a.active) {
            return Reply.json("0002", "Layanan PPOB sudah aktif", null);
        }
        a.active = true;
        return Reply.jsonOk("Layanan PPOB berhasil diaktifkan", null);
    }

    /** The activation screen's banners (promos.tsv rows named in ppob_info) and texts. */
    private Reply getBannerPpob(Request r) {
        List<Map<String, Object>> banners = new ArrayList<>();
        for (String id : info("bannerPromoIDs").split(",")) {
            Map<String, String> promo = state.row("promos", "promoID", id.trim());
            if (promo != null) {
                banners.add(map("PromoID", promo.get("promoID"), "PromoTitle", promo.get("title"),
                        "PromoDesc", promo.get("description"), "PromoImage", promo.get("image")));
            }
        }
        return Reply.jsonOk("Sukses", map("banner", banners, "title", info("activationTitle"), "desc", info("activationDesc")));
    }

    /** merchantID → data.saldoPPOB, a plain integer string. */
    private Reply getSaldoPpob(Request r) {
        String merchantID = r.param("merchantID");
        Account a = account(merchantID);
        if (a == null) {
            return noMerchant();
        }
        String saldo = String.valueOf(balance(merchantID, a));
        return Reply.jsonOk("Sukses", map("saldoPPOB", saldo, "SaldoPPOB", saldo, "saldo", saldo));
    }

    // ---- products ---------------------------------------------------------------------------------------------

    /** The operator row (ppob_operators.tsv) whose prefix starts the number, or null. */
    private Map<String, String> operatorOf(String number) {
        String key = State.phoneKey(number);
        for (Map<String, String> op : state.table("ppob_operators")) {
            for (String prefix : op.get("prefixes").split(",")) {
                if (key.startsWith(prefix.trim())) {
                    return op;
                }
            }
        }
        return null;
    }

    /** typePpob pulsa|data (+ phoneNumber: the operator from its prefix), pln, bpjs|pdam (billers). */
    private Reply getPriceList(Request r) {
        String type = r.has("typePpob") ? r.param("typePpob").trim() : "";
        if (type.equals("bpjs") || type.equals("pdam")) {
            List<Map<String, Object>> pasca = new ArrayList<>();
            for (Map<String, String> b : state.table("ppob_billers")) {
                if (b.get("type").equals(type)) {
                    pasca.add(map("code", b.get("code"), "name", b.get("name"), "type", type));
                }
            }
            return Reply.jsonOk("Sukses", map("pricelist", map("pasca", pasca)));
        }
        String operator = null;
        String icon = null;
        if (type.equals("pulsa") || type.equals("data")) {
            Map<String, String> op = operatorOf(r.param("phoneNumber"));
            if (op == null) {
                return Reply.json("0002", "Operator nomor ini tidak dikenali", null);
            }
            operator = op.get("operator");
            icon = backend.imagesUrl() + op.get("iconImage");
        } else if (!type.equals("pln")) {
            return Reply.json("0001", "Jenis produk tidak dikenal", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> p : state.table("ppob_prices")) {
            if (p.get("type").equals(type) && (operator == null || operator.equals(p.get("operator")))) {
                list.add(item(p, icon));
            }
        }
        return Reply.jsonOk("Sukses", map("iconoperator", icon, "pricelist", list));
    }

    private static Map<String, Object> item(Map<String, String> p, String icon) {
        return map("pulsa_code", p.get("code"), "pulsa_op", p.get("operator"), "pulsa_nominal", p.get("nominal"),
                "pulsa_price", p.get("price"), "pulsa_type", p.get("type"),
                "masaaktif", "-".equals(p.get("validity")) ? "" : p.get("validity"),
                "pulsa_details", "-".equals(p.get("details")) ? "" : p.get("details"),
                "icon_url", icon == null ? "" : icon, "status", "active");
    }

    private Map<String, String> plnCustomer(String number) {
        String n = number == null ? "" : number.replaceAll("[^0-9]", "");
        Map<String, String> c = state.row("ppob_pln_customers", "meterNumber", n);
        return c != null ? c : state.row("ppob_pln_customers", "subscriberID", n);
    }

    /** hp (meter number or customer ID) → the customer's name and meter data. */
    private Reply inquiryPln(Request r) {
        Map<String, String> c = plnCustomer(r.param("hp"));
        if (c == null) {
            return Reply.json("0002", "Nomor meter/ID pelanggan tidak ditemukan", null);
        }
        return Reply.jsonOk("Sukses", map("status", "1", "hp", r.param("hp").trim(), "meter_no", c.get("meterNumber"),
                "subscriber_id", c.get("subscriberID"), "name", c.get("name"), "segment_power", c.get("segmentPower"),
                "rc", "00"));
    }

    /** pulsaCode + merchantID + the destination number: buys the product with the PPOB balance. */
    private Reply topupRequest(Request r, String type, String number) {
        String merchantID = r.param("merchantID");
        Account a = account(merchantID);
        if (a == null) {
            return noMerchant();
        }
        if (!a.active) {
            return Reply.json("0002", "Layanan PPOB belum aktif", null);
        }
        Map<String, String> p = state.row("ppob_prices", "code", r.param("pulsaCode"));
        if (p == null || !p.get("type").equals(type)) {
            return Reply.json("0003", "Produk tidak ditemukan", null);
        }
        String name = "";
        if (type.equals("pln")) {
            Map<String, String> c = plnCustomer(number);
            if (c == null) {
                return Reply.json("0004", "Nomor meter/ID pelanggan tidak ditemukan", null);
            }
            name = c.get("name");
        } else {
            Map<String, String> op = operatorOf(number);
            if (op == null || !op.get("operator").equals(p.get("operator"))) {
                return Reply.json("0004", "Nomor tidak sesuai dengan operator produk", null);
            }
        }
        long price = Long.parseLong(p.get("price"));
        if (balance(merchantID, a) < price) {
            return Reply.json("0005", "Saldo PPOB tidak mencukupi", null);
        }
        // Unlike a live PPOB service, this stub sends nothing to a provider: a purchase that
        // passes the checks above is stored as done at once and charged against the computed
        // balance, so it never stays pending or fails afterwards.
        Purchase b = new Purchase();
        b.id = String.format(Locale.ROOT, "TRX-%06d", ++purchaseCount);
        b.type = type;
        b.code = p.get("code");
        b.operator = p.get("operator");
        b.nominal = p.get("nominal");
        b.price = price;
        b.number = number.trim();
        b.name = name;
        b.date = now();
        if (type.equals("pln")) {
            // a 20-digit token from the transaction, then the customer and power as IAK's sn field does
            String digits = String.format(Locale.ROOT, "%020d", Math.abs((b.id + b.number + b.date).hashCode() * 7919L));
            b.refSn = digits.replaceAll("(\\d{4})(?!$)", "$1-") + "/" + name + "/" + plnCustomer(number).get("segmentPower");
        }
        a.purchases.add(b);
        System.out.println("[backend] PPOB " + type + " " + b.code + " to " + b.number + " for " + merchantID + ": " + price);
        return Reply.jsonOk("Transaksi berhasil", map("tr_id", b.id, "price", String.valueOf(price)));
    }

    // ---- postpaid bills ---------------------------------------------------------------------------------------

    /** A new inquiry for the merchant on the biller row (ppob_billers.tsv), numbered from 70001. */
    private Inquiry inquiry(String merchantID, Map<String, String> biller, String number, String name) {
        Inquiry q = new Inquiry();
        q.trId = 70001 + inquiries.size();
        q.merchantID = merchantID;
        q.type = biller.get("type");
        q.code = biller.get("code");
        q.billerName = biller.get("name");
        q.admin = Long.parseLong(biller.get("adminFee"));
        q.number = number;
        q.name = name;
        inquiries.put(q.trId, q);
        return q;
    }

    private Map<String, String> biller(String type, String code) {
        Map<String, String> b = state.row("ppob_billers", "code", code == null ? "" : code.trim());
        return b != null && b.get("type").equals(type) ? b : null;
    }

    /** The CheckInquiryBPJSBean data of an inquiry, with the biller's own details. */
    private static Map<String, Object> inquiryData(Inquiry q, Map<String, Object> desc) {
        return map("tr_id", q.trId, "code", q.code, "hp", q.number, "tr_name", q.name, "period", String.valueOf(q.months),
                "nominal", q.nominal, "admin", q.admin, "price", q.nominal + q.admin, "selling_price", q.nominal + q.admin,
                "ref_id", "INQ-" + q.trId, "response_code", "00", "message", "Inquiry berhasil", "desc", desc);
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    /** meterNumber (customer ID) + code (region) + merchantID → the customer's unpaid months as one bill. */
    private Reply inquiryPdam(Request r) {
        String merchantID = r.param("merchantID");
        if (account(merchantID) == null) {
            return noMerchant();
        }
        Map<String, String> biller = biller("pdam", r.param("code"));
        if (biller == null) {
            return Reply.json("0003", "Wilayah PDAM tidak ditemukan", null);
        }
        String number = digits(r.param("meterNumber"));
        List<Map<String, String>> lines = new ArrayList<>();
        boolean known = false;
        for (Map<String, String> line : state.table("ppob_pdam_bills")) {
            if (line.get("code").equals(biller.get("code")) && line.get("customerID").equals(number)) {
                known = true;
                if (!paidLines.contains(lineKey(line))) {
                    lines.add(line);
                }
            }
        }
        if (!known) {
            return Reply.json("0002", "ID pelanggan tidak ditemukan", null);
        }
        if (lines.isEmpty()) {
            return Reply.json("0004", "Tidak ada tagihan yang belum dibayar", null);
        }
        Inquiry q = inquiry(merchantID, biller, number, lines.get(0).get("name"));
        q.lines = lines;
        q.months = lines.size();
        List<Map<String, Object>> detail = new ArrayList<>();
        for (Map<String, String> line : lines) {
            long amount = Long.parseLong(line.get("amount"));
            long penalty = Long.parseLong(line.get("penalty"));
            q.nominal += amount + penalty;
            detail.add(map("period", line.get("period"), "first_meter", Integer.parseInt(line.get("firstMeter")),
                    "last_meter", Integer.parseInt(line.get("lastMeter")), "bill_amount", amount, "penalty", penalty,
                    "misc_amount", 0));
        }
        return Reply.jsonOk("Sukses", inquiryData(q, map("pdam_name", q.billerName, "address", lines.get(0).get("address"),
                "bill_quantity", lines.size(), "biller_admin", String.valueOf(q.admin), "stamp_duty", "0",
                "bill", map("detail", detail))));
    }

    private static String lineKey(Map<String, String> line) {
        return line.get("code") + " " + line.get("customerID") + " " + line.get("period");
    }

    /** bpjsNumber (virtual account) + code + month (how many months, 1-12) + merchantID → the premium for them. */
    private Reply inquiryBpjs(Request r) {
        String merchantID = r.param("merchantID");
        if (account(merchantID) == null) {
            return noMerchant();
        }
        Map<String, String> biller = biller("bpjs", r.param("code"));
        if (biller == null) {
            return Reply.json("0003", "Produk tidak ditemukan", null);
        }
        Map<String, String> c = state.row("ppob_bpjs_customers", "vaNumber", digits(r.param("bpjsNumber")));
        if (c == null) {
            return Reply.json("0002", "Nomor BPJS tidak ditemukan", null);
        }
        String month = r.has("month") ? r.param("month").trim() : "";
        if (!month.matches("[0-9]{1,2}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
            return Reply.json("0005", "Jumlah bulan tidak valid", null);
        }
        Inquiry q = inquiry(merchantID, biller, c.get("vaNumber"), c.get("name"));
        q.months = Integer.parseInt(month);
        q.nominal = Long.parseLong(c.get("premium")) * Integer.parseInt(c.get("participants")) * q.months;
        return Reply.jsonOk("Sukses", inquiryData(q, map("jumlah_peserta", c.get("participants"),
                "kode_cabang", c.get("branchCode"), "nama_cabang", c.get("branchName"), "sisa_pembayaran", "0",
                "biller_admin", String.valueOf(q.admin))));
    }

    /** trId (an inquiry's tr_id) + merchantID: pays the bill with the PPOB balance. */
    private Reply paymentPostPaid(Request r) {
        String merchantID = r.param("merchantID");
        Account a = account(merchantID);
        if (a == null) {
            return noMerchant();
        }
        if (!a.active) {
            return Reply.json("0002", "Layanan PPOB belum aktif", null);
        }
        String trId = digits(r.param("trId"));
        Inquiry q = trId.isEmpty() || trId.length() > 9 ? null : inquiries.get(Integer.parseInt(trId));
        if (q == null || !q.merchantID.equals(merchantID)) {
            return Reply.json("0003", "Transaksi tidak ditemukan", null);
        }
        boolean paid = q.paid;
        for (Map<String, String> line : q.lines) {
            paid |= paidLines.contains(lineKey(line));
        }
        if (paid) {
            return Reply.json("0004", "Tagihan sudah dibayar", null);
        }
        long price = q.nominal + q.admin;
        if (balance(merchantID, a) < price) {
            return Reply.json("0005", "Saldo PPOB tidak mencukupi", null);
        }
        q.paid = true;
        for (Map<String, String> line : q.lines) {
            paidLines.add(lineKey(line));
        }
        Purchase b = new Purchase();
        b.id = String.valueOf(q.trId);
        b.type = q.type;
        b.code = q.code;
        b.operator = q.billerName;
        b.nominal = String.valueOf(q.nominal);
        b.price = price;
        b.number = q.number;
        b.name = q.name;
        b.date = now();
        b.months = q.months;
        a.postpaid.add(b);
        System.out.println("[backend] PPOB " + q.type + " " + q.code + " bill of " + q.number + " for " + merchantID + ": " + price);
        return Reply.jsonOk("Pembayaran berhasil", map("tr_id", q.trId, "price", String.valueOf(price)));
    }

    // ---- purchase history -------------------------------------------------------------------------------------

    /** The history's status tabs: {StatusPPOBID, StatusName}. A purchase is done or refused at once, so it is "Berhasil". */
    private static final String[][] STATUSES = {{"1", "Berhasil"}, {"2", "Gagal"}};
    private static final String DONE = "1";

    /** typeStatus prepaid|postpaid + merchantID → the status tabs with the merchant's count in each. */
    private Reply getStatusPpob(Request r) {
        Account a = account(r.param("merchantID"));
        if (a == null) {
            return noMerchant();
        }
        boolean prepaid = "prepaid".equals(r.param("typeStatus"));
        List<Map<String, Object>> tabs = new ArrayList<>();
        for (String[] s : STATUSES) {
            // Because every stored purchase counts as done, the "Gagal" tab here always reports 0
            // and only the "Berhasil" tab counts the merchant's prepaid or postpaid list.
            String count = String.valueOf(!s[0].equals(DONE) ? 0 : prepaid ? a.purchases.size() : a.postpaid.size());
            tabs.add(map("StatusPPOBID", s[0], "StatusName", s[1], "CountData", count));
        }
        return Reply.jsonOk("Sukses", tabs);
    }

    /** merchantID + statusOrderID → the merchant's prepaid purchases in that status, newest first. */
    private Reply getDataStatusPrepaid(Request r) {
        String merchantID = r.param("merchantID");
        Account a = account(merchantID);
        if (a == null) {
            return noMerchant();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (DONE.equals(r.param("statusOrderID"))) {
            for (Purchase p : a.purchases) {
                Map<String, String> op = state.row("ppob_operators", "operator", p.operator);
                String what = p.type.equals("pln") ? p.name : (p.type.equals("data") ? "Paket Data " : "Pulsa ") + p.operator;
                list.add(0, map("PPOBOrderID", p.id, "TransactionID", p.id, "MerchantID", merchantID, "TypeOrder", p.type,
                        "NominalOrder", p.nominal, "RefSN", p.refSn, "DestinationClientNumber", p.number,
                        "DestinationClientName", what, "TotalPrice", String.valueOf(p.price), "TransactionDate", p.date,
                        "StatusOrder", STATUSES[0][1], "icon", op == null ? "" : op.get("iconImage")));
            }
        }
        return Reply.jsonOk("Sukses", list);
    }

    /** merchantID + statusOrderID → the merchant's paid bills in that status, newest first. */
    private Reply getDataStatusPostpaid(Request r) {
        String merchantID = r.param("merchantID");
        Account a = account(merchantID);
        if (a == null) {
            return noMerchant();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (DONE.equals(r.param("statusOrderID"))) {
            for (Purchase p : a.postpaid) {
                list.add(0, map("PPOBOrderID", p.id, "TransactionID", p.id, "MerchantID", merchantID, "TypeOrder", p.type,
                        "NominalOrder", p.nominal, "RefSN", null, "DestinationClientNumber", p.number,
                        "DestinationClientName", p.operator, "TotalPrice", String.valueOf(p.price), "TransactionDate", p.date,
                        "StatusOrder", STATUSES[0][1], "icon", "", "PeriodOrder", String.valueOf(p.months)));
            }
        }
        return Reply.jsonOk("Sukses", list);
    }

    // ---- balance top-up ---------------------------------------------------------------------------------------

    /** MerchantID + AmountTopup (digits) → a pending top-up with a unique code added to the amount to transfer. */
    private Reply topupSaldo(Request r) {
        String merchantID = r.param("MerchantID");
        if (account(merchantID) == null) {
            return noMerchant();
        }
        String text = r.has("AmountTopup") ? r.param("AmountTopup").trim() : "";
        if (!text.matches("[0-9]{1,10}")) {
            return Reply.json("0002", "Nominal top-up tidak valid", null);
        }
        long amount = Long.parseLong(text);
        if (amount < MIN_TOPUP) {
            return Reply.json("0003", "Minimal top-up Rp10.000", null);
        }
        Topup t = new Topup();
        int n = topups.size() + 1;
        t.id = String.format(Locale.ROOT, "TS-%05d", n);
        t.merchantID = merchantID;
        t.amount = amount;
        t.uniqueCode = 100 + (n * 137) % 900;
        t.date = now();
        topups.put(t.id, t);
        return Reply.jsonOk("Sukses", topupData(t));
    }

    private Map<String, Object> topupData(Topup t) {
        return map("TxTopupSaldoPpobID", t.id, "MerchantID", t.merchantID, "AmountTopup", String.valueOf(t.amount),
                "UniqueCode", String.valueOf(t.uniqueCode), "TotalTopup", String.valueOf(t.amount + t.uniqueCode),
                "TransactionDate", t.date, "Status", status(t)[1]);
    }

    /** {StatusPPOBID, StatusName}: paid (marked paid), awaiting validation (confirmed) or awaiting the transfer. */
    private String[] status(Topup t) {
        if (state.isPaid(t.id)) {
            return new String[]{"3", "Berhasil"};
        }
        return t.confirmed ? new String[]{"2", "Menunggu Validasi"} : new String[]{"1", "Menunggu Pembayaran"};
    }

    /** The account manual top-ups go to, and the transfer guide. */
    private Reply getPaymentGuideInfo(Request r) {
        List<Map<String, Object>> guide = new ArrayList<>();
        for (Map<String, String> step : state.table("ppob_topup_guide")) {
            guide.add(map("Title", step.get("Title"), "Description", step.get("Description")));
        }
        Map<String, String> account = state.table("ppob_topup_account").get(0);
        return Reply.jsonOk("Sukses", map("bankName", account.get("bankName"), "accountNumber", account.get("accountNumber"),
                "accountName", account.get("accountName"), "accountIcon", account.get("iconImage"),
                "paymentMethodGuideList", guide));
    }

    /** Multipart: txTopupSaldoPpobID, bankName, rekeningNumber, rekeningName, nominalTransfer, file transferPhoto. */
    private Reply confirmTopup(Request r) {
        Topup t = topups.get(r.param("txTopupSaldoPpobID"));
        if (t == null) {
            return Reply.json("0001", "Top-up tidak ditemukan", null);
        }
        if (t.confirmed) {
            return Reply.json("0002", "Top-up ini sudah dikonfirmasi", null);
        }
        if (!r.has("bankName") || !r.has("rekeningNumber") || !r.has("rekeningName") || !r.has("nominalTransfer")
                || r.file("transferPhoto") == null) {
            return Reply.json("0003", "Data konfirmasi belum lengkap", null);
        }
        t.confirmed = true;
        t.bankName = r.param("bankName").trim();
        t.rekeningNumber = r.param("rekeningNumber").trim();
        t.rekeningName = r.param("rekeningName").trim();
        t.nominalTransfer = r.param("nominalTransfer").trim();
        t.transferPhoto = r.file("transferPhoto");
        return Reply.jsonOk("Konfirmasi pembayaran berhasil dikirim", null);
    }

    /** merchantID → the merchant's top-ups, newest first. */
    private Reply getHistoryTopupSaldo(Request r) {
        String merchantID = r.param("merchantID");
        if (account(merchantID) == null) {
            return noMerchant();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Topup t : topups.values()) {
            if (t.merchantID.equals(merchantID)) {
                String[] status = status(t);
                Map<String, Object> row = topupData(t);
                row.put("BankName", t.bankName);
                row.put("RekeningNumber", t.rekeningNumber);
                row.put("RekeningName", t.rekeningName);
                row.put("NominalTransfer", t.nominalTransfer);
                row.put("TransferPhoto", t.transferPhoto);
                row.put("StatusPPOBID", status[0]);
                row.put("StatusName", status[1]);
                row.put("IsConfirmTransfer", t.confirmed ? "1" : "0");
                list.add(0, row);
            }
        }
        return Reply.jsonOk("Sukses", list);
    }
}
