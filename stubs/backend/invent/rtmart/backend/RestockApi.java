// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/merchantrestock.php, restock orders.
package invent.rtmart.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * merchantrestock.php: the restock checkout (checkproductpromo, getpaymentmethodlist, getvoucherlist,
 * getvoucherdetail, applyvoucher, nego, insertrestock; JSON envelope, in the formats of the app's beans) and the
 * orders it creates (getstatusmerchantlist, listrestockbystatus, getrestockdetail in the detail screen's JSON,
 * checkoutpayment, getpaymentstatus, getpaymentinfo, updaterestockstatus, ratingrestock) with their delivery orders
 * (getdeliveryorder, getremainingdeliveryorder, sendrequestdeliveryorder; delivered by {@link #deliver(String)}). Every cart is priced again here from data/catalogue.tsv and data/restock_grades.tsv with the
 * rules of {@link RestockCatalogApi}; vouchers come from data/vouchers.tsv, payment methods from
 * data/payment_methods.tsv. Orders are kept in memory; an order's payment stays unpaid until a test marks its
 * stockOrderID paid.
 */
final class RestockApi {

    /** The distributor gives at most this share off in a negotiation; a bid within 3% of the price is taken. */
    static final double NEGO_FLOOR = 0.95;
    static final double NEGO_MATCH = 0.97;
    static final int NEGO_BIDS = 3;

    /** One priced cart line. */
    static final class Line {
        String productID;
        String name;
        String image;
        long qty;
        long price;
        long nett;
    }

    /** A cart priced for one store. */
    static final class Cart {
        String distributorID;
        List<Line> lines = new ArrayList<>();
        long subTotal;
        long promo;

        long afterPromo() {
            return subTotal - promo;
        }
    }

    /** A negotiation over one cart. */
    static final class Nego {
        String negoLogId;
        String merchantID;
        long netPrice;
        int bids;
        long bidValue;
        long offerValue;
        boolean match;
    }

    /** A restock order. */
    static final class Order {
        String stockOrderID;
        String merchantID;
        String distributorID;
        String statusOrderID;
        String statusOrder;
        String createdDate;
        Cart cart;
        Map<String, String> payment;
        List<Map<String, Object>> vouchers = new ArrayList<>();
        long discountVoucher;
        long discountNego;
        long serviceCharge;
        long deliveryFee;
        /** Delivery orders planned at checkout: DODate + ProductID → Qty. */
        List<Map<String, Object>> deliveries = new ArrayList<>();

        /** The payment started by checkoutpayment: VA number and its expiry, or the e-wallet's page; else null. */
        String payUrl;
        String cancelReason = "";
        String rating = "";
        String feedback = "";
        String vaNumber;
        String vaExpiry;
        /** How many of the delivery orders (the first ones) the distributor has delivered. */
        int delivered;

        long discountPrice() {
            return cart.promo + discountVoucher;
        }

        long nettPrice() {
            return cart.subTotal - discountPrice() - discountNego;
        }

        /** The units of a cart line not in any delivery order yet. */
        long remaining(Line line) {
            long planned = 0;
            for (Map<String, Object> d : deliveries) {
                planned += ((Map<String, Long>) d.get("items")).getOrDefault(line.productID, 0L);
            }
            return line.qty - planned;
        }

        long remaining() {
            return cart.lines.stream().mapToLong(this::remaining).sum();
        }

        /** Every unit is in a delivery order and every delivery order has been delivered. */
        boolean deliveryComplete() {
            return remaining() == 0 && delivered == deliveries.size();
        }

        /** The ID of the i-th delivery order. */
        String deliveryOrderID(int i) {
            return stockOrderID.replace("SO-", "DO-") + "-" + (i + 1);
        }
    }

    private final Backend backend;
    private final State state;
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Nego> negos = new HashMap<>();
    private int negoCount;

    RestockApi(Backend backend) {
        this.backend = backend;
        this.state = backend.state();
        backend.api("merchantrestock", "checkproductpromo", this::checkproductpromo);
        backend.api("merchantrestock", "getpaymentmethodlist", this::getpaymentmethodlist);
        backend.api("merchantrestock", "getvoucherlist", this::getvoucherlist);
        backend.api("merchantrestock", "getvoucherdetail", this::getvoucherdetail);
        backend.api("merchantrestock", "applyvoucher", this::applyvoucher);
        backend.api("merchantrestock", "nego", this::nego);
        backend.api("merchantrestock", "insertrestock", this::insertrestock);
        backend.api("merchantrestock", "getstatusmerchantlist", this::getstatusmerchantlist);
        backend.api("merchantrestock", "listrestockbystatus", this::listrestockbystatus);
        backend.api("merchantrestock", "getrestockdetail", this::getrestockdetail);
        backend.api("merchantrestock", "checkoutpayment", this::checkoutpayment);
        backend.api("merchantrestock", "getpaymentstatus", this::getpaymentstatus);
        backend.api("merchantrestock", "getpaymentinfo", this::getpaymentinfo);
        backend.api("merchantrestock", "updaterestockstatus", this::updaterestockstatus);
        backend.api("merchantrestock", "ratingrestock", this::ratingrestock);
        backend.api("merchantrestock", "getdeliveryorder", this::getdeliveryorder);
        backend.api("merchantrestock", "getremainingdeliveryorder", this::getremainingdeliveryorder);
        backend.api("merchantrestock", "sendrequestdeliveryorder", this::sendrequestdeliveryorder);
    }

    /** The statuses of restock orders in tab order: ID and name (two IDs wait under "Menunggu"). */
    static final String[][] STATUSES = {
            {"S009", "Menunggu"}, {"S010", "Menunggu"}, {"S014", "Dikonfirmasi"}, {"S023", "Dalam Proses"},
            {"S012", "Dikirim"}, {"S018", "Selesai"}, {"S011", "Batal"}};
    static final String[] TABS = {"Menunggu", "Dikonfirmasi", "Dalam Proses", "Dikirim", "Selesai", "Batal"};

    /** A request's failure, answered as the envelope with its code and message. */
    private static final class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Operation {
        Object run(Request r) throws Refused;
    }

    /** Runs an operation: its result is the data of a 0000 envelope, a refusal the code and message. */
    private static Reply envelope(Request r, Operation op) {
        try {
            return Reply.jsonOk("Sukses", op.run(r));
        } catch (Refused e) {
            return Reply.json(e.code, e.getMessage(), null);
        }
    }

    // ---- the checkout ----------------------------------------------------------------------------------------

    /** merchantID, listOrder → data.productList: ProductID, Price (before grade pricing), Nett (after). */
    private Reply checkproductpromo(Request r) {
        return envelope(r, req -> {
            Cart cart = cart(merchant(req), req.param("listOrder"));
            List<Map<String, Object>> products = new ArrayList<>();
            for (Line line : cart.lines) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("ProductID", line.productID);
                p.put("Price", String.valueOf(line.price));
                p.put("Nett", String.valueOf(line.nett));
                products.add(p);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("productList", products);
            return data;
        });
    }

    /** merchantID → data.paymentMethodList, the virtual accounts of a method in its ChildList. */
    private Reply getpaymentmethodlist(Request r) {
        return envelope(r, req -> {
            merchant(req);
            List<Map<String, Object>> methods = new ArrayList<>();
            for (Map<String, String> m : state.table("payment_methods")) {
                if (!"-".equals(m.get("parentID"))) {
                    continue;
                }
                Map<String, Object> method = paymentMethod(m);
                method.put("TextInfo", m.get("textInfo"));
                method.put("IsDefault", m.get("isDefault"));
                method.put("IsDOFlexible", m.get("isDOFlexible"));
                method.put("IsValidateIDCard", m.get("isValidateIDCard"));
                List<Map<String, Object>> children = new ArrayList<>();
                for (Map<String, String> c : state.table("payment_methods")) {
                    if (m.get("paymentMethodID").equals(c.get("parentID"))) {
                        Map<String, Object> child = paymentMethod(c);
                        child.put("Description", c.get("description"));
                        children.add(child);
                    }
                }
                method.put("ChildList", children);
                methods.add(method);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("paymentMethodList", methods);
            return data;
        });
    }

    private static Map<String, Object> paymentMethod(Map<String, String> m) {
        Map<String, Object> method = new LinkedHashMap<>();
        method.put("PaymentMethodID", m.get("paymentMethodID"));
        method.put("PaymentMethodName", m.get("name"));
        method.put("PaymentMethodCategory", m.get("category"));
        method.put("PaymentMethodIcon", m.get("iconImage"));
        method.put("ServiceFeeType", m.get("serviceFeeType"));
        method.put("ServiceFee", m.get("serviceFee"));
        return method;
    }

    /** merchantID, listOrder → data: the distributor's vouchers by category, IsUsable for this cart. */
    private Reply getvoucherlist(Request r) {
        return envelope(r, req -> {
            Cart cart = cart(merchant(req), req.param("listOrder"));
            Map<String, List<Map<String, Object>>> byCategory = new LinkedHashMap<>();
            for (Map<String, String> v : vouchers(cart.distributorID)) {
                Map<String, Object> voucher = new LinkedHashMap<>();
                voucher.put("IsUsable", cart.afterPromo() >= Long.parseLong(v.get("minPurchase")) ? "1" : "0");
                voucher.put("VoucherCategory", v.get("category"));
                voucher.put("VoucherCategoryName", v.get("categoryName"));
                voucher.put("Description", v.get("description"));
                voucher.put("EndDate", v.get("endDate"));
                voucher.put("VoucherCode", v.get("voucherCode"));
                voucher.put("VoucherImage", v.get("image"));
                byCategory.computeIfAbsent(v.get("categoryName"), k -> new ArrayList<>()).add(voucher);
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> category : byCategory.entrySet()) {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("voucherCategory", category.getKey());
                group.put("voucherList", category.getValue());
                data.add(group);
            }
            return data;
        });
    }

    /** merchantID, voucherCode → data: VoucherCode, EndDate, Description, Details, Banner. */
    private Reply getvoucherdetail(Request r) {
        return envelope(r, req -> {
            Merchant m = merchant(req);
            Map<String, String> v = voucher(RestockCatalogApi.distributorOf(m), req.param("voucherCode"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("VoucherCode", v.get("voucherCode"));
            data.put("EndDate", v.get("endDate"));
            data.put("Description", v.get("description"));
            data.put("Details", v.get("details"));
            data.put("Banner", v.get("image"));
            return data;
        });
    }

    /** merchantID, listOrder, listVoucher (JSON array of codes) → data: every voucher applied, in order. */
    private Reply applyvoucher(Request r) {
        return envelope(r, req -> {
            Cart cart = cart(merchant(req), req.param("listOrder"));
            return applied(cart, req.param("listVoucher"));
        });
    }

    /**
     * The vouchers applied to a cart, one a category, each checked against the cart. Discounts come off the total
     * after promo one after the other; cashback takes nothing off.
     */
    private List<Map<String, Object>> applied(Cart cart, String listVoucher) throws Refused {
        List<Map<String, Object>> applied = new ArrayList<>();
        Set<String> categories = new HashSet<>();
        long total = cart.afterPromo();
        for (JsonElement code : array(listVoucher, "listVoucher")) {
            Map<String, String> v = voucher(cart.distributorID, code.getAsString());
            if (!categories.add(v.get("category"))) {
                throw new Refused("0003", "Hanya satu voucher " + v.get("categoryName") + " per pesanan");
            }
            if (cart.afterPromo() < Long.parseLong(v.get("minPurchase"))) {
                throw new Refused("0004", "Belanja belum mencapai minimal voucher " + v.get("voucherCode"));
            }
            long nominal = Long.parseLong(v.get("nominal"));
            long percentage = Long.parseLong(v.get("percentage"));
            if (percentage > 0) {
                nominal = cart.afterPromo() * percentage / 100;
                long max = Long.parseLong(v.get("maxNominal"));
                if (max > 0) {
                    nominal = Math.min(nominal, max);
                }
            }
            boolean cashback = "CASHBACK".equalsIgnoreCase(v.get("typeName"));
            if (!cashback) {
                total -= nominal;
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("MessageCashback", cashback ? "Cashback Rp" + String.format(Locale.ROOT, "%,d", nominal).replace(',', '.')
                    + " setelah pesanan selesai" : "");
            a.put("VoucherCategoryName", v.get("categoryName"));
            a.put("PercentageValue", v.get("percentage"));
            a.put("VoucherCode", v.get("voucherCode"));
            a.put("VoucherTypeID", v.get("typeID"));
            a.put("VoucherTypeName", v.get("typeName"));
            a.put("NominalPromo", String.valueOf(nominal));
            a.put("GrandTotalAfterPromo", String.valueOf(total));
            applied.add(a);
        }
        return applied;
    }

    /**
     * merchantID, listOrder, negoLogId ("" starts a new one), bidOrder, bidValue → data: the distributor's answer.
     * A bid within NEGO_MATCH of the price after promo is taken; otherwise the distributor offers halfway between,
     * never below NEGO_FLOOR; three bids at most.
     */
    private Reply nego(Request r) {
        return envelope(r, req -> {
            Merchant m = merchant(req);
            Cart cart = cart(m, req.param("listOrder"));
            Nego n = req.has("negoLogId") ? negos.get(req.param("negoLogId").trim()) : null;
            if (n == null || !n.merchantID.equals(m.merchantID) || n.netPrice != cart.afterPromo()) {
                n = new Nego();
                n.negoLogId = String.format(Locale.ROOT, "NG-%05d", ++negoCount);
                n.merchantID = m.merchantID;
                n.netPrice = cart.afterPromo();
                negos.put(n.negoLogId, n);
            }
            if (n.match || n.bids >= NEGO_BIDS) {
                throw new Refused("0002", "Kesempatan tawar sudah habis");
            }
            long bid;
            try {
                bid = Long.parseLong(req.param("bidValue").trim());
            } catch (RuntimeException e) {
                throw new Refused("0001", "Masukkan harga penawaran");
            }
            if (bid <= 0 || bid >= n.netPrice) {
                throw new Refused("0001", "Penawaran harus di bawah harga pesanan");
            }
            n.bids++;
            n.bidValue = bid;
            long floor = roundUp(n.netPrice * NEGO_FLOOR);
            n.match = bid >= n.netPrice * NEGO_MATCH;
            n.offerValue = n.match ? bid : Math.max(floor, roundUp((bid + n.netPrice) / 2.0));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("negoLogId", n.negoLogId);
            data.put("bidOrder", String.valueOf(n.bids));
            data.put("bidValue", String.valueOf(bid));
            data.put("netPrice", String.valueOf(n.netPrice));
            data.put("discountValue", String.valueOf(n.netPrice - n.offerValue));
            data.put("offerValue", String.valueOf(n.offerValue));
            data.put("isMatch", n.match ? "1" : "0");
            data.put("textInfo", n.match ? "Penawaran kamu diterima distributor"
                    : n.bids >= NEGO_BIDS ? "Ini penawaran terakhir distributor" : "Distributor memberi penawaran balik");
            return data;
        });
    }

    private static long roundUp(double amount) {
        return (long) Math.ceil(amount / 100) * 100;
    }

    /**
     * merchantID, listOrder, listDO (JSON: DODate, ListProduct of ProductID/Qty), paymentMethodID, listVoucher,
     * negoLogId ("" = none) → data: stockOrderId, statusOrderId, statusOrderName. The totals are computed here.
     */
    private Reply insertrestock(Request r) {
        return envelope(r, req -> {
            Merchant m = merchant(req);
            Cart cart = cart(m, req.param("listOrder"));
            Map<String, String> method = state.row("payment_methods", "paymentMethodID", req.param("paymentMethodID"));
            if (method == null || state.row("payment_methods", "parentID", method.get("paymentMethodID")) != null) {
                throw new Refused("0005", "Pilih metode pembayaran terlebih dahulu");
            }
            if ("1".equals(method.get("isValidateIDCard")) && Merchant.empty(m.noKtp)) {
                throw new Refused("0005", "Metode pembayaran ini membutuhkan data KTP");
            }
            Order o = new Order();
            o.merchantID = m.merchantID;
            o.distributorID = cart.distributorID;
            o.cart = cart;
            o.payment = method;
            o.deliveries = deliveries(cart, req.param("listDO"), "1".equals(method.get("isDOFlexible")));
            o.vouchers = applied(cart, req.param("listVoucher"));
            for (Map<String, Object> v : o.vouchers) {
                if (!"CASHBACK".equalsIgnoreCase((String) v.get("VoucherTypeName"))) {
                    o.discountVoucher += Long.parseLong((String) v.get("NominalPromo"));
                }
            }
            if (req.has("negoLogId")) {
                Nego n = negos.get(req.param("negoLogId").trim());
                if (n == null || !n.merchantID.equals(m.merchantID) || n.netPrice != cart.afterPromo() || n.bids == 0) {
                    throw new Refused("0006", "Negosiasi tidak berlaku untuk pesanan ini, silakan tawar ulang");
                }
                o.discountNego = n.netPrice - n.offerValue;
                negos.remove(n.negoLogId);
            }
            if ("CASHLESS".equalsIgnoreCase(method.get("category"))) {
                double fee = Double.parseDouble(method.get("serviceFee"));
                o.serviceCharge = Math.round("Percent".equalsIgnoreCase(method.get("serviceFeeType")) ? cart.subTotal * fee / 100 : fee);
                o.statusOrderID = "S010";
            } else {
                o.statusOrderID = "S009";
            }
            o.statusOrder = "Menunggu";
            Date now = new Date();
            o.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now);
            o.stockOrderID = String.format(Locale.ROOT, "SO-%s-%04d", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now), orders.size() + 1);
            orders.add(o);
            backend.service(invoicePath(o), x -> Reply.html(invoice(o)));
            System.out.println("[backend] restock " + o.stockOrderID + " for " + m.merchantID + ": total " + cart.subTotal
                    + ", discount " + o.discountPrice() + ", nego " + o.discountNego + ", fee " + o.serviceCharge
                    + ", nett " + o.nettPrice());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("statusOrderId", o.statusOrderID);
            data.put("statusOrderName", o.statusOrder);
            data.put("stockOrderId", o.stockOrderID);
            return data;
        });
    }

    /**
     * The delivery orders of a checkout: each with a date from tomorrow on, no two on one day, and at least one
     * unit. Fixed delivery orders carry every unit ordered; a flexible one carries some, the rest requested later.
     */
    private static List<Map<String, Object>> deliveries(Cart cart, String listDO, boolean flexible) throws Refused {
        List<Map<String, Object>> deliveries = new ArrayList<>();
        Map<String, Long> delivered = new HashMap<>();
        Set<String> days = new HashSet<>();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String firstDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(tomorrow.getTime());
        for (JsonElement element : array(listDO, "listDO")) {
            JsonObject d = element.getAsJsonObject();
            String date = d.has("DODate") ? d.get("DODate").getAsString() : "";
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(date);
            } catch (ParseException e) {
                throw new Refused("0007", "Pilih tanggal terima untuk setiap pengiriman");
            }
            String day = date.substring(0, 10);
            if (day.compareTo(firstDay) < 0) {
                throw new Refused("0007", "Pengiriman paling cepat besok");
            }
            if (!days.add(day)) {
                throw new Refused("0007", "Tanggal tersebut sudah dipakai pengiriman lain");
            }
            Map<String, Long> items = new LinkedHashMap<>();
            for (JsonElement p : d.has("ListProduct") ? d.getAsJsonArray("ListProduct") : new JsonArray()) {
                JsonObject item = p.getAsJsonObject();
                String id = item.get("ProductID").getAsString();
                long qty = item.get("Qty").getAsLong();
                if (cart.lines.stream().noneMatch(l -> l.productID.equals(id)) || qty < 0) {
                    throw new Refused("0007", "Barang pengiriman tidak ada di pesanan");
                }
                if (qty > 0) {
                    items.merge(id, qty, Long::sum);
                    delivered.merge(id, qty, Long::sum);
                }
            }
            if (items.isEmpty()) {
                throw new Refused("0007", "Setiap pengiriman harus berisi barang");
            }
            Map<String, Object> delivery = new LinkedHashMap<>();
            delivery.put("DODate", date);
            delivery.put("items", items);
            deliveries.add(delivery);
        }
        if (deliveries.isEmpty()) {
            throw new Refused("0007", "Atur pengiriman pesanan terlebih dahulu");
        }
        for (Line line : cart.lines) {
            long qty = delivered.getOrDefault(line.productID, 0L);
            if (qty > line.qty || (!flexible && qty != line.qty)) {
                throw new Refused("0007", "Jumlah " + line.name + " di pengiriman harus " + line.qty);
            }
        }
        return deliveries;
    }

    // ---- the orders ------------------------------------------------------------------------------------------

    /** merchantID → PIPE rows statusID FS name FS count, one a tab, counting also the empty ones. */
    private Reply getstatusmerchantlist(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        List<String> rows = new ArrayList<>();
        for (String tab : TABS) {
            String id = null;
            int count = 0;
            for (String[] status : STATUSES) {
                if (status[1].equals(tab)) {
                    id = id == null ? status[0] : id;
                }
            }
            for (Order o : orders) {
                count += o.merchantID.equals(m.merchantID) && tab.equals(o.statusOrder) ? 1 : 0;
            }
            rows.add(Reply.fields(id, tab, count));
        }
        return Reply.ok(Reply.rows(rows));
    }

    /** merchantID, statusOrder (a tab's name) → PIPE rows of 12 fields, newest first. */
    private Reply listrestockbystatus(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        List<String> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.merchantID.equals(m.merchantID) && o.statusOrder.equalsIgnoreCase(r.param("statusOrder"))) {
                Map<String, String> d = state.row("distributors", "distributorID", o.distributorID);
                rows.add(Reply.fields(o.stockOrderID, o.merchantID, m.merchantStorename, o.distributorID, o.cart.subTotal,
                        o.nettPrice(), d == null ? "" : d.get("name"), shipmentDate(o), o.statusOrder,
                        o.rating.isEmpty() ? 0 : Math.round(Float.parseFloat(o.rating)), 0, o.createdDate));
            }
        }
        return Reply.ok(Reply.rows(rows));
    }

    /** stockOrderID → JSON: the order as RestockDetailBean reads it (the detail screen's format, API.md §3 item 1). */
    private Reply getrestockdetail(Request r) {
        return envelope(r, req -> {
            Order o = order(req);
            Merchant m = state.merchant(o.merchantID);
            Map<String, String> parent = state.row("payment_methods", "paymentMethodID", o.payment.get("parentID"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("stockOrderID", o.stockOrderID);
            data.put("storeName", m.merchantStorename);
            data.put("distributorID", o.distributorID);
            data.put("createdDate", o.createdDate);
            data.put("shipmentDate", shipmentDate(o));
            data.put("statusOrderID", o.statusOrderID);
            data.put("statusOrder", o.statusOrder);
            data.put("orderAddress", m.merchantStoreAddress + (Merchant.empty(m.merchantAddressNote) ? "" : "#" + m.merchantAddressNote));
            data.put("orderLatitude", m.merchantLatitude);
            data.put("orderLongitude", m.merchantLongitude);
            data.put("merchantNote", "");
            data.put("paymentMethodID", o.payment.get("paymentMethodID"));
            data.put("paymentMethodName", o.payment.get("name"));
            data.put("paymentMethodCategory", o.payment.get("category"));
            data.put("paymentMethodIcon", o.payment.get("iconImage"));
            data.put("paymentMethodParentID", parent == null ? "-" : parent.get("paymentMethodID"));
            data.put("paymentMethodParentName", parent == null ? "" : parent.get("name"));
            data.put("serviceFeeType", o.payment.get("serviceFeeType"));
            data.put("serviceFee", o.payment.get("serviceFee"));
            data.put("serviceCharge", String.valueOf(o.serviceCharge));
            data.put("totalPrice", String.valueOf(o.cart.subTotal));
            data.put("discountPrice", String.valueOf(o.discountPrice()));
            data.put("discountNego", String.valueOf(o.discountNego));
            data.put("nettPrice", String.valueOf(o.nettPrice()));
            data.put("deliveryFee", String.valueOf(o.deliveryFee));
            data.put("totalDO", String.valueOf(o.deliveries.size()));
            data.put("isDeliveryComplete", o.deliveryComplete());
            data.put("urlInvoice", backend.url() + invoicePath(o));
            data.put("isUseVoucher", o.vouchers.isEmpty() ? "0" : "1");
            data.put("voucherUsed", o.vouchers);
            data.put("jumlahRating", o.rating);
            data.put("feedback", o.feedback);
            data.put("cancelReason", o.cancelReason);
            data.put("distributorNote", "");
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Line line : o.cart.lines) {
                Map<String, Object> l = new LinkedHashMap<>();
                l.put("StockOrderID", o.stockOrderID);
                l.put("ProductID", line.productID);
                l.put("ProductName", line.name);
                l.put("ProductImage", line.image);
                l.put("PromisedQuantity", String.valueOf(line.qty));
                l.put("Price", String.valueOf(line.price));
                l.put("Discount", String.valueOf(line.price - line.nett));
                l.put("Nett", String.valueOf(line.nett));
                lines.add(l);
            }
            data.put("orderDetailList", lines);
            return data;
        });
    }

    /**
     * stockOrderID, serviceCharge, nettPrice → JSON with a top-level url (null: pay to the virtual account whose
     * instructions getpaymentinfo gives). Only an order waiting for payment, with the totals it was placed with.
     */
    private Reply checkoutpayment(Request r) {
        Order o;
        try {
            o = order(r);
        } catch (Refused e) {
            return Reply.json(e.code, e.getMessage(), null);
        }
        if (!"S010".equals(o.statusOrderID)) {
            return Reply.json("0002", "Pesanan ini tidak menunggu pembayaran", null);
        }
        try {
            if (Math.round(Double.parseDouble(r.param("nettPrice"))) != o.nettPrice()
                    || Math.round(Double.parseDouble(r.param("serviceCharge"))) != o.serviceCharge) {
                return Reply.json("0003", "Total pembayaran tidak sesuai dengan pesanan", null);
            }
        } catch (RuntimeException e) {
            return Reply.json("0003", "Total pembayaran tidak sesuai dengan pesanan", null);
        }
        if (E_WALLETS.contains(o.payment.get("paymentMethodID"))) {
            if (o.payUrl == null) {
                o.payUrl = payPage(o);
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("vaNumber", null);
            envelope.put("billerCode", null);
            envelope.put("url", o.payUrl);
            return Reply.jsonTopLevel("Sukses", envelope);
        }
        if (o.vaNumber == null) {
            Merchant m = state.merchant(o.merchantID);
            o.vaNumber = "8808" + o.payment.get("paymentMethodID") + State.phoneKey(m.merchantPhoneNumber).replaceAll("^0", "");
            Calendar expiry = Calendar.getInstance();
            expiry.add(Calendar.HOUR_OF_DAY, 24);
            o.vaExpiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(expiry.getTime());
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("vaNumber", o.vaNumber);
        envelope.put("billerCode", "");
        envelope.put("url", null);
        System.out.println("[backend] restock " + o.stockOrderID + " to pay " + (o.nettPrice() + o.serviceCharge + o.deliveryFee)
                + " to VA " + o.vaNumber);
        return Reply.jsonTopLevel("Sukses", envelope);
    }

    private static String invoicePath(Order o) {
        return "/restock/invoice/" + o.stockOrderID;
    }

    /** The order's invoice page, as it stands when it is asked for. */
    private String invoice(Order o) {
        Merchant m = state.merchant(o.merchantID);
        Map<String, String> d = state.row("distributors", "distributorID", o.distributorID);
        StringBuilder page = new StringBuilder("<html><body><h3>Invoice " + o.stockOrderID + "</h3><p>" + (d == null ? "" : d.get("name"))
                + "<br>Kepada: " + m.merchantStorename + ", " + m.merchantStoreAddress + "<br>Tanggal: " + o.createdDate
                + "<br>Status: " + o.statusOrder + "</p><table>");
        for (Line line : o.cart.lines) {
            page.append("<tr><td>").append(line.name).append("</td><td>").append(line.qty).append(" x ").append(rupiah(line.nett))
                    .append("</td><td>").append(rupiah(line.nett * line.qty)).append("</td></tr>");
        }
        page.append("</table><p>Sub total ").append(rupiah(o.cart.subTotal)).append("<br>Diskon ").append(rupiah(o.discountPrice() + o.discountNego))
                .append("<br>Biaya layanan ").append(rupiah(o.serviceCharge)).append("<br>Total ")
                .append(rupiah(o.nettPrice() + o.serviceCharge + o.deliveryFee)).append("<br>Pembayaran: ").append(o.payment.get("name"))
                .append("</p></body></html>");
        return page.toString();
    }

    private static String rupiah(long amount) {
        return "Rp" + String.format(Locale.ROOT, "%,d", amount).replace(',', '.');
    }

    /** The e-wallet methods, paid on their own page in the app's WebView. */
    static final Set<String> E_WALLETS = new HashSet<>(java.util.Arrays.asList("3", "11", "12"));

    /**
     * The e-wallet's payment page for an order, served by the stand-in: the amount, and the links the app's WebView
     * closes on (payment.success once the wallet is done, payment.canceled). The payment itself stays unpaid until
     * it is marked paid.
     */
    private String payPage(Order o) {
        String path = "/restock/pay/" + o.stockOrderID;
        long amount = o.nettPrice() + o.serviceCharge + o.deliveryFee;
        String page = "<html><body><h3>" + o.payment.get("name") + "</h3><p>Pesanan " + o.stockOrderID + "</p><p>Total Rp"
                + String.format(Locale.ROOT, "%,d", amount).replace(',', '.') + "</p><p>Selesaikan pembayaran di aplikasi "
                + o.payment.get("name") + ", lalu kembali.</p><a href=\"" + path + "/payment.success\">Saya sudah membayar</a> "
                + "<a href=\"" + path + "/payment.canceled\">Batal</a></body></html>";
        backend.service(path, req -> Reply.html(page));
        backend.service(path + "/payment.success", req -> Reply.html("<html><body>Kembali ke aplikasi</body></html>"));
        backend.service(path + "/payment.canceled", req -> Reply.html("<html><body>Pembayaran dibatalkan</body></html>"));
        return backend.url() + path;
    }

    /** stockOrderID → PIPE 0000 once the payment is marked paid (the order is then confirmed), else 0003. */
    private Reply getpaymentstatus(Request r) {
        Order o = orders.stream().filter(x -> x.stockOrderID.equals(r.param("stockOrderID"))).findFirst().orElse(null);
        if (o == null) {
            return Reply.fail("0001", "Pesanan tidak ditemukan");
        }
        if ((o.vaNumber != null || o.payUrl != null) && state.isPaid(o.stockOrderID)) {
            if ("S010".equals(o.statusOrderID)) {
                o.statusOrderID = "S014";
                o.statusOrder = "Dikonfirmasi";
            }
            return Reply.ok("Pembayaran Berhasil");
        }
        return Reply.fail("0003", "Pembayaran belum kami terima");
    }

    /** stockOrderID → JSON: the virtual account of the payment started by checkoutpayment and how to pay it. */
    private Reply getpaymentinfo(Request r) {
        return envelope(r, req -> {
            Order o = order(req);
            if (o.vaNumber == null) {
                throw new Refused("0002", "Pembayaran belum dibuat");
            }
            String bank = o.payment.get("name");
            List<Map<String, Object>> guide = new ArrayList<>();
            String[][] steps = {
                    {"ATM", "<ol><li>Pilih Transfer ke Virtual Account.</li><li>Masukkan nomor " + o.vaNumber + ".</li><li>Periksa jumlah lalu konfirmasi.</li></ol>"},
                    {"Mobile Banking", "<ol><li>Buka aplikasi bank, pilih Virtual Account.</li><li>Masukkan nomor " + o.vaNumber + ".</li><li>Periksa jumlah lalu masukkan PIN.</li></ol>"}};
            for (String[] step : steps) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("PaymentMethodID", o.payment.get("paymentMethodID"));
                g.put("Title", step[0]);
                g.put("Description", step[1]);
                guide.add(g);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("paymentMethodID", o.payment.get("paymentMethodID"));
            data.put("paymentMethodName", bank);
            data.put("paymentMethodCategory", o.payment.get("category"));
            data.put("paymentMethodIcon", o.payment.get("iconImage"));
            data.put("bankName", bank);
            data.put("vaNumber", o.vaNumber);
            data.put("billerCode", "");
            data.put("expiredDate", o.vaExpiry);
            data.put("paymentMethodGuideList", guide);
            return data;
        });
    }

    /**
     * stockOrderID, statusOrderID, currentTime, cancelReasonNote? → PIPE. S011 cancels an order not paid yet (with a
     * reason); S018 confirms the receipt of an order that has been delivered (0006 when it was already confirmed and is not rated yet).
     */
    private Reply updaterestockstatus(Request r) {
        Order o = orders.stream().filter(x -> x.stockOrderID.equals(r.param("stockOrderID"))).findFirst().orElse(null);
        if (o == null) {
            return Reply.fail("0001", "Pesanan tidak ditemukan");
        }
        String status = r.param("statusOrderID");
        if ("S011".equals(status)) {
            if (!"S009".equals(o.statusOrderID) && !"S010".equals(o.statusOrderID)) {
                return Reply.fail("0002", "Pesanan yang sudah dibayar atau diproses tidak bisa dibatalkan");
            }
            if (!r.has("cancelReasonNote")) {
                return Reply.fail("0003", "Untuk membatalkan pesanan, mohon sertakan alasan pembatalan.");
            }
            o.statusOrderID = "S011";
            o.statusOrder = "Batal";
            o.cancelReason = r.param("cancelReasonNote").trim();
            return Reply.ok("Pesanan Dibatalkan");
        }
        if ("S018".equals(status)) {
            if ("S018".equals(o.statusOrderID) && o.rating.isEmpty()) {
                return Reply.fail("0006", "Pesanan ini sudah dikonfirmasi diterima sebelumnya");
            }
            if (!o.deliveryComplete() || (!"S012".equals(o.statusOrderID) && !"S023".equals(o.statusOrderID))) {
                return Reply.fail("0002", "Pesanan belum dikirim");
            }
            o.statusOrderID = "S018";
            o.statusOrder = "Selesai";
            return Reply.ok("Pesanan Diterima");
        }
        return Reply.fail("0002", "Status pesanan tidak dikenal");
    }

    /**
     * What the distributor does (a test calls it through the Backend): delivers every delivery order requested so
     * far of an order waiting for the distributor, confirmed, in process or sent; the order is then sent. An unpaid
     * cashless order is not.
     */
    void deliver(String stockOrderID) {
        Order o = orders.stream().filter(x -> x.stockOrderID.equals(stockOrderID)).findFirst().orElse(null);
        if (o == null || !java.util.Arrays.asList("S009", "S014", "S023", "S012").contains(o.statusOrderID)) {
            throw new IllegalStateException("restock " + stockOrderID + " cannot be delivered");
        }
        o.delivered = o.deliveries.size();
        o.statusOrderID = "S012";
        o.statusOrder = "Dikirim";
    }

    /** stockOrderID, rating (float), feedback → PIPE: the rating of a finished order, once. */
    private Reply ratingrestock(Request r) {
        Order o = orders.stream().filter(x -> x.stockOrderID.equals(r.param("stockOrderID"))).findFirst().orElse(null);
        if (o == null) {
            return Reply.fail("0001", "Pesanan tidak ditemukan");
        }
        if (!"S018".equals(o.statusOrderID) || !o.rating.isEmpty()) {
            return Reply.fail("0002", "Pesanan ini tidak bisa dinilai");
        }
        float rating;
        try {
            rating = Float.parseFloat(r.param("rating").trim());
        } catch (RuntimeException e) {
            return Reply.fail("0003", "Nilai tidak valid");
        }
        if (rating < 0 || rating > 5 || (rating == 0 && !r.has("feedback"))) {
            return Reply.fail("0003", "Beri nilai atau ulasan untuk distributor");
        }
        o.rating = String.valueOf(rating);
        o.feedback = r.has("feedback") ? r.param("feedback").trim() : "";
        return Reply.ok("Terima Kasih");
    }

    // ---- delivery orders -------------------------------------------------------------------------------------

    /** Days a pay-later delivery order may be paid in once delivered (data/payment_methods.tsv's RT Paylater). */
    static final int PAYLATER_DAYS = 14;

    /**
     * A delivered delivery order of a pay-later order, as a bill in the columns of data/paylater_bills.tsv, its
     * lines (productID, qty, price) under "lines"; else null.
     */
    Map<String, Object> bill(String deliveryOrderID) {
        for (Order o : orders) {
            for (int i = 0; i < o.delivered; i++) {
                if (!o.deliveryOrderID(i).equals(deliveryOrderID) || !"PAYLATER".equalsIgnoreCase(o.payment.get("category"))) {
                    continue;
                }
                List<Map<String, String>> lines = new ArrayList<>();
                long subTotal = 0;
                for (Line line : o.cart.lines) {
                    Long q = ((Map<String, Long>) o.deliveries.get(i).get("items")).get(line.productID);
                    if (q != null) {
                        Map<String, String> l = new LinkedHashMap<>();
                        l.put("productID", line.productID);
                        l.put("qty", String.valueOf(q));
                        l.put("price", String.valueOf(line.nett));
                        lines.add(l);
                        subTotal += q * line.nett;
                    }
                }
                String finish = ((String) o.deliveries.get(i).get("DODate")).substring(0, 10);
                Map<String, Object> bill = new LinkedHashMap<>();
                bill.put("DeliveryOrderID", deliveryOrderID);
                bill.put("merchantID", o.merchantID);
                bill.put("FinishDate", finish);
                bill.put("DueDate", java.time.LocalDate.parse(finish).plusDays(PAYLATER_DAYS).toString());
                bill.put("SubTotal", String.valueOf(subTotal));
                bill.put("DeliveryFee", "0");
                bill.put("ServiceCharge", "0");
                bill.put("Discount", "0");
                bill.put("lines", lines);
                return bill;
            }
        }
        return null;
    }

    /** The IDs of the merchant's delivery orders that are bills, see {@link #bill(String)}. */
    List<String> billIDs(String merchantID) {
        List<String> ids = new ArrayList<>();
        for (Order o : orders) {
            for (int i = 0; i < o.delivered; i++) {
                if (o.merchantID.equals(merchantID) && bill(o.deliveryOrderID(i)) != null) {
                    ids.add(o.deliveryOrderID(i));
                }
            }
        }
        return ids;
    }

    /** The most units one delivery order carries. */
    static final long DO_MAX_QTY = 10;

    /**
     * stockOrderID → data: IsDeliveryCompleted (1 when every unit is in a delivery order), DataDO: the delivery
     * orders in the order they were made, each with its items priced at the order's nett prices; a pay-later
     * order's delivery orders are its bills once delivered, paid once marked paid.
     */
    private Reply getdeliveryorder(Request r) {
        return envelope(r, req -> {
            Order o = order(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < o.deliveries.size(); i++) {
                Map<String, Object> d = o.deliveries.get(i);
                String id = o.deliveryOrderID(i);
                long qty = 0;
                long total = 0;
                List<Map<String, Object>> items = new ArrayList<>();
                for (Line line : o.cart.lines) {
                    Long q = ((Map<String, Long>) d.get("items")).get(line.productID);
                    if (q != null) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("ProductImage", line.image);
                        item.put("ProductName", line.name);
                        item.put("Qty", String.valueOf(q));
                        item.put("TotalPrice", String.valueOf(q * line.nett));
                        items.add(item);
                        qty += q;
                        total += q * line.nett;
                    }
                }
                boolean delivered = i < o.delivered;
                Map<String, Object> deliveryOrder = new LinkedHashMap<>();
                deliveryOrder.put("DeliveryOrderID", id);
                deliveryOrder.put("CreatedDate", ((String) d.get("DODate")).substring(0, 10));
                deliveryOrder.put("FinishDate", delivered ? d.get("DODate") : "");
                deliveryOrder.put("StatusDOID", delivered ? "S012" : "S014");
                deliveryOrder.put("StatusDO", delivered ? "Terkirim" : "Menunggu Pengiriman");
                deliveryOrder.put("GrandQty", String.valueOf(qty));
                deliveryOrder.put("GrandTotalPrice", String.valueOf(total));
                deliveryOrder.put("IsBill", delivered && "PAYLATER".equalsIgnoreCase(o.payment.get("category")) ? "1" : "0");
                deliveryOrder.put("IsPaid", state.isPaid(id) ? "1" : "0");
                String page = "<html><body><h3>Surat Jalan " + id + "</h3><p>Pesanan " + o.stockOrderID + "<br>Tanggal: "
                        + d.get("DODate") + "<br>" + qty + " barang, " + rupiah(total) + "</p></body></html>";
                backend.service(invoicePath(o) + "/" + id, x -> Reply.html(page));
                deliveryOrder.put("UrlInvoiceDO", backend.url() + invoicePath(o) + "/" + id);
                deliveryOrder.put("DetailDelivery", items);
                list.add(deliveryOrder);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("IsDeliveryCompleted", o.remaining() == 0 ? 1 : 0);
            data.put("deliveryFee", String.valueOf(o.deliveryFee));
            data.put("DataDO", list);
            return data;
        });
    }

    /**
     * stockOrderID → data: remainingData, the lines with units not in a delivery order yet; maxQtyDO, the units
     * the next delivery order carries (all that remain, at most DO_MAX_QTY).
     */
    private Reply getremainingdeliveryorder(Request r) {
        return envelope(r, req -> {
            Order o = order(req);
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Line line : o.cart.lines) {
                long remaining = o.remaining(line);
                if (remaining > 0) {
                    Map<String, Object> l = new LinkedHashMap<>();
                    l.put("ProductID", line.productID);
                    l.put("ProductName", line.name);
                    l.put("ProductImage", line.image);
                    l.put("PromisedQuantity", String.valueOf(line.qty));
                    l.put("QtyDO", String.valueOf(line.qty - remaining));
                    l.put("RemainingQty", String.valueOf(remaining));
                    l.put("PriceProduct", String.valueOf(line.nett));
                    lines.add(l);
                }
            }
            long max = Math.min(o.remaining(), DO_MAX_QTY);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("textNoteDO", o.remaining() > DO_MAX_QTY ? "Satu pengiriman membawa paling banyak " + DO_MAX_QTY
                    + " barang; sisanya bisa diminta lagi nanti" : "");
            data.put("maxQtyDO", max);
            data.put("remainingData", lines);
            return data;
        });
    }

    /**
     * stockOrderID, listOrder (productId/qty), shipmentDate? (yyyy-MM-dd, else tomorrow) → a new delivery order of
     * exactly the units the next one carries, each line within what remains of it, on a day from tomorrow on that
     * no other delivery order of the order takes.
     */
    private Reply sendrequestdeliveryorder(Request r) {
        try {
            Order o = order(r);
            Request req = r;
            if ("S011".equals(o.statusOrderID) || "S018".equals(o.statusOrderID)) {
                throw new Refused("0002", "Pesanan ini sudah " + o.statusOrder.toLowerCase(Locale.ROOT));
            }
            Map<String, Long> items = new LinkedHashMap<>();
            long total = 0;
            for (JsonElement element : array(req.param("listOrder"), "listOrder")) {
                JsonObject item = element.getAsJsonObject();
                JsonElement id = item.has("productId") ? item.get("productId") : item.get("ProductID");
                JsonElement qty = item.has("qty") ? item.get("qty") : item.get("Qty");
                Line line = id == null ? null : o.cart.lines.stream().filter(l -> l.productID.equals(id.getAsString())).findFirst().orElse(null);
                long q;
                try {
                    q = Long.parseLong(qty.getAsString().trim());
                } catch (RuntimeException e) {
                    throw new Refused("0003", "Jumlah barang tidak valid");
                }
                if (line == null || q <= 0 || items.getOrDefault(line.productID, 0L) + q > o.remaining(line)) {
                    throw new Refused("0003", "Jumlah " + (line == null ? "barang" : line.name) + " melebihi sisa pesanan");
                }
                items.merge(line.productID, q, Long::sum);
                total += q;
            }
            if (total == 0 || total != Math.min(o.remaining(), DO_MAX_QTY)) {
                throw new Refused("0003", "Pilih " + Math.min(o.remaining(), DO_MAX_QTY) + " barang untuk pengiriman ini");
            }
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            String firstDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(tomorrow.getTime());
            String day = req.has("shipmentDate") ? req.param("shipmentDate").trim() : firstDay;
            if (!day.matches("\\d{4}-\\d{2}-\\d{2}") || day.compareTo(firstDay) < 0) {
                throw new Refused("0003", "Pengiriman paling cepat besok");
            }
            for (Map<String, Object> d : o.deliveries) {
                if (((String) d.get("DODate")).startsWith(day)) {
                    throw new Refused("0003", "Tanggal tersebut sudah dipakai pengiriman lain");
                }
            }
            Map<String, Object> delivery = new LinkedHashMap<>();
            delivery.put("DODate", day + " 00:00:00");
            delivery.put("items", items);
            o.deliveries.add(delivery);
            return Reply.jsonOk("Permintaan pengiriman " + o.deliveryOrderID(o.deliveries.size() - 1) + " terkirim", null);
        } catch (Refused e) {
            return Reply.json(e.code, e.getMessage(), null);
        }
    }

    private Order order(Request r) throws Refused {
        for (Order o : orders) {
            if (o.stockOrderID.equals(r.param("stockOrderID"))) {
                return o;
            }
        }
        throw new Refused("0001", "Pesanan tidak ditemukan");
    }

    /** The date the first delivery is expected. */
    private static String shipmentDate(Order o) {
        String first = null;
        for (Map<String, Object> d : o.deliveries) {
            String date = (String) d.get("DODate");
            first = first == null || date.compareTo(first) < 0 ? date : first;
        }
        return first;
    }

    // ---- carts, vouchers, merchants ----------------------------------------------------------------------------

    private Merchant merchant(Request r) throws Refused {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            throw new Refused("0001", "Merchant tidak ditemukan");
        }
        return m;
    }

    /**
     * Prices a listOrder (JSON array of productId/qty, also ProductID/Qty) for the store: every product from its
     * distributor's catalogue, each quantity within the product's minimum and maximum order; the cart's total at
     * base prices decides the grade and so the nett prices.
     */
    Cart cart(Merchant m, String listOrder) throws Refused {
        String distributorID = RestockCatalogApi.distributorOf(m);
        if (distributorID == null) {
            throw new Refused("0009", "Toko kamu belum memiliki distributor");
        }
        Cart cart = new Cart();
        cart.distributorID = distributorID;
        Map<String, Line> byProduct = new LinkedHashMap<>();
        for (JsonElement element : array(listOrder, "listOrder")) {
            JsonObject o = element.getAsJsonObject();
            JsonElement id = o.has("productId") ? o.get("productId") : o.get("ProductID");
            JsonElement qty = o.has("qty") ? o.get("qty") : o.get("Qty");
            Map<String, String> p = id == null ? null : state.row("catalogue", "productID", id.getAsString());
            if (p == null || !distributorID.equals(p.get("distributorID"))) {
                throw new Refused("0002", "Produk tidak tersedia di distributor kamu");
            }
            Line line = byProduct.get(p.get("productID"));
            if (line == null) {
                line = new Line();
                line.productID = p.get("productID");
                line.name = p.get("productName");
                line.image = p.get("productImage");
                line.price = RestockCatalogApi.basePrice(p);
                byProduct.put(line.productID, line);
            }
            try {
                line.qty += Long.parseLong(qty.getAsString().trim());
            } catch (RuntimeException e) {
                throw new Refused("0002", "Jumlah " + p.get("productName") + " tidak valid");
            }
        }
        for (Line line : byProduct.values()) {
            Map<String, String> p = state.row("catalogue", "productID", line.productID);
            if (line.qty < Long.parseLong(p.get("minimumOrder")) || line.qty > Long.parseLong(p.get("maximumOrder"))) {
                throw new Refused("0002", "Jumlah " + line.name + " harus " + p.get("minimumOrder") + " sampai "
                        + p.get("maximumOrder") + " " + p.get("uomName"));
            }
            cart.subTotal += line.price * line.qty;
        }
        if (byProduct.isEmpty()) {
            throw new Refused("0002", "Keranjang restock masih kosong");
        }
        Map<String, String> grade = RestockCatalogApi.gradeFor(state, distributorID, cart.subTotal);
        int storeLevel = RestockCatalogApi.gradeLevel(state, distributorID);
        for (Line line : byProduct.values()) {
            line.nett = RestockCatalogApi.nettPrice(state.row("catalogue", "productID", line.productID), grade, storeLevel);
            cart.promo += (line.price - line.nett) * line.qty;
            cart.lines.add(line);
        }
        return cart;
    }

    private static JsonArray array(String json, String name) throws Refused {
        try {
            JsonElement e = JsonParser.parseString(json == null || json.trim().isEmpty() ? "[]" : json);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new Refused("0001", "Data " + name + " tidak valid");
        }
    }

    private List<Map<String, String>> vouchers(String distributorID) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        List<Map<String, String>> vouchers = new ArrayList<>();
        for (Map<String, String> v : state.table("vouchers")) {
            if (v.get("distributorID").equals(distributorID) && v.get("endDate").compareTo(today) >= 0) {
                vouchers.add(v);
            }
        }
        return vouchers;
    }

    private Map<String, String> voucher(String distributorID, String code) throws Refused {
        for (Map<String, String> v : vouchers(distributorID)) {
            if (v.get("voucherCode").equalsIgnoreCase(code == null ? "" : code.trim())) {
                return v;
            }
        }
        throw new Refused("0003", "Voucher tidak ditemukan atau sudah berakhir");
    }
}
