// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/merchantorder.php, the consumers' orders.
package invent.rtmart.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * merchantorder.php (API.md 5): the orders consumers place with a store, seeded from data/customer_orders.json and kept
 * in memory while the backend runs. Status tabs with counts, the orders of one status, one order's detail, the
 * merchant's status changes (accept, send, cancel) and its acceptance of the items it keeps. An order's total is
 * recomputed from its items when it is accepted.
 */
final class OrderApi {

    /** A consumer's order; the JSON fields of data/customer_orders.json. */
    static final class CustomerOrder {
        String orderID;
        String merchantID;
        String statusOrderID;
        String customerID;
        String fullName;
        String phoneNumber;
        String orderAddress;
        String orderLatitude;
        String orderLongitude;
        String comment;
        String createdDate;
        String processTime;
        String paymentMethodID;
        String paymentMethodName;
        String paymentMethodCategory;
        String paymentMethodParentID;
        String paymentMethodIcon;
        String deliveryMethodID;
        String deliveryName;
        String deliveryFee;
        String voucherCode;
        String voucherNominal;
        String rating;
        String feedback;
        String actionBy;
        String cancelReasonNote;
        List<Item> items;
        List<Item> customItems;
        /** The total when the order was placed, and the total now (recomputed when the merchant accepts). */
        transient long amount;
        transient long amountFinal;
        transient List<Map<String, String>> log = new ArrayList<>();
    }

    /** One ordered line: a unit price and a unit discount. */
    static final class Item {
        String ProductID;
        String ProductImage;
        String Description;
        String Quantity;
        String Price;
        String Discount;

        /** The unit price after the discount, empty while the item has no price. */
        String nett() {
            return Merchant.empty(Price) ? "" : String.valueOf(Long.parseLong(Price) - number(Discount));
        }
    }

    private static final class Status {
        String id;
        String name;
    }

    private final State state;
    private final Map<String, String> statusNames = new LinkedHashMap<>();
    private final Map<String, CustomerOrder> orders = new LinkedHashMap<>();

    OrderApi(Backend backend) {
        this.state = backend.state();
        JsonObject seed = DataFiles.readJson("customer_orders.json").getAsJsonObject();
        Gson gson = new Gson();
        for (Status s : gson.fromJson(seed.get("statuses"), Status[].class)) {
            statusNames.put(s.id, s.name);
        }
        for (CustomerOrder o : gson.fromJson(seed.get("orders"), CustomerOrder[].class)) {
            o.log = new ArrayList<>();
            if (Merchant.empty(o.processTime)) {
                o.processTime = o.createdDate;
            }
            o.amount = total(o);
            o.amountFinal = o.amount;
            log(o, o.createdDate);
            orders.put(o.orderID, o);
        }
        backend.api("merchantorder", "getstatusmerchantlist", this::getstatusmerchantlist);
        backend.api("merchantorder", "gettotalpesananbaru", this::gettotalpesananbaru);
        backend.api("merchantorder", "listorderbystatus", this::listorderbystatus);
        backend.api("merchantorder", "getorderdetaillist", this::getorderdetaillist);
        backend.api("merchantorder", "updateorderstatus", this::updateorderstatus);
        backend.api("merchantorder", "konfirmasiorder", this::konfirmasiorder);
    }

    /** merchantID → one row per status in display order: name FS count. */
    private Reply getstatusmerchantlist(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, String> status : statusNames.entrySet()) {
            rows.add(Reply.fields(status.getValue(), count(m.merchantID, status.getKey())));
        }
        return Reply.ok(Reply.rows(rows));
    }

    /** merchantID → the number of its orders in the first status (Baru). */
    private Reply gettotalpesananbaru(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        return Reply.ok(String.valueOf(count(m.merchantID, statusNames.keySet().iterator().next())));
    }

    /** merchantID, statusOrder (a status name), customerID? → the orders, newest first, 16 fields each. */
    private Reply listorderbystatus(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        String status = r.has("statusOrder") ? r.param("statusOrder").trim() : "";
        List<CustomerOrder> found = new ArrayList<>();
        for (CustomerOrder o : orders.values()) {
            if (o.merchantID.equals(m.merchantID) && statusNames.get(o.statusOrderID).equalsIgnoreCase(status)
                    && (!r.has("customerID") || o.customerID.equals(r.param("customerID").trim()))) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparing((CustomerOrder o) -> o.createdDate).reversed());
        List<String> rows = new ArrayList<>();
        for (CustomerOrder o : found) {
            rows.add(Reply.fields(o.orderID, o.customerID, o.fullName, o.merchantID, o.amount, o.amountFinal,
                    o.paymentMethodID, o.paymentMethodName, o.paymentMethodCategory, o.createdDate,
                    statusNames.get(o.statusOrderID), o.statusOrderID, m.merchantStorename,
                    Merchant.empty(o.rating) ? "0" : o.rating, "-", "-"));
        }
        return Reply.ok(Reply.rows(rows));
    }

    /** orderID → JSON envelope, data = the order (OrderDetailBean.Data). */
    private Reply getorderdetaillist(Request r) {
        CustomerOrder o = orders.get(r.has("orderID") ? r.param("orderID").trim() : "");
        if (o == null) {
            return Reply.json("0001", "Pesanan tidak ditemukan", null);
        }
        Merchant m = state.merchant(o.merchantID);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderID", o.orderID);
        d.put("merchantID", o.merchantID);
        d.put("storeName", m == null ? "" : m.merchantStorename);
        d.put("customerID", o.customerID);
        d.put("fullName", o.fullName);
        d.put("phoneNumber", o.phoneNumber);
        d.put("orderAddress", o.orderAddress);
        d.put("orderLatitude", o.orderLatitude);
        d.put("orderLongitude", o.orderLongitude);
        d.put("comment", o.comment);
        d.put("createdDate", o.createdDate);
        d.put("processTime", o.processTime);
        d.put("statusOrderID", o.statusOrderID);
        d.put("statusOrder", statusNames.get(o.statusOrderID));
        d.put("actionBy", o.actionBy);
        d.put("cancelReasonNote", o.cancelReasonNote);
        d.put("rating", o.rating == null ? "" : o.rating);
        d.put("feedback", o.feedback == null ? "" : o.feedback);
        d.put("payoutStatusID", "");
        d.put("paymentMethodID", o.paymentMethodID);
        d.put("paymentMethodName", o.paymentMethodName);
        d.put("paymentMethodCategory", o.paymentMethodCategory);
        d.put("paymentMethodParentID", o.paymentMethodParentID);
        d.put("paymentMethodIcon", o.paymentMethodIcon);
        d.put("deliveryMethodID", o.deliveryMethodID);
        d.put("deliveryName", o.deliveryName);
        d.put("deliveryFee", o.deliveryFee);
        d.put("deliveryMethodImage", "");
        d.put("courierLogList", o.log);
        boolean voucher = !Merchant.empty(o.voucherCode);
        d.put("isUseVoucher", voucher ? "1" : "0");
        if (voucher) {
            Map<String, String> v = new LinkedHashMap<>();
            v.put("OrderID", o.orderID);
            v.put("VoucherCode", o.voucherCode);
            v.put("NominalPromo", String.valueOf(number(o.voucherNominal)));
            d.put("voucherUsed", v);
        }
        d.put("totalPrice", String.valueOf(o.amountFinal));
        d.put("orderDetailList", lines(o.items));
        d.put("orderDetailCustomList", lines(o.customItems));
        return Reply.jsonOk("Sukses", d);
    }

    /**
     * orderID, statusOrderID, currentTime, cancelReasonNote?: S014 / S019 accept a new order (the total is recomputed
     * from its items), S015 sends an order in process, S017 cancels a running order with a reason. → a dialog title.
     */
    private Reply updateorderstatus(Request r) {
        CustomerOrder o = orders.get(r.has("orderID") ? r.param("orderID").trim() : "");
        if (o == null) {
            return Reply.fail("0001", "Pesanan tidak ditemukan");
        }
        String to = r.has("statusOrderID") ? r.param("statusOrderID").trim() : "";
        String now = r.has("currentTime") ? r.param("currentTime").trim() : o.processTime;
        String title;
        switch (to) {
            case "S014":
            case "S019":
                if (!o.statusOrderID.equals("S013")) {
                    return Reply.fail("0002", "Pesanan " + statusNames.get(o.statusOrderID) + " tidak dapat diterima");
                }
                for (Item item : o.customItems) {
                    if (Merchant.empty(item.Price)) {
                        return Reply.fail("0003", "Harga " + item.Description + " belum diatur");
                    }
                }
                o.amountFinal = total(o);
                title = "Pesanan Diterima";
                break;
            case "S015":
                if (!o.statusOrderID.equals("S019")) {
                    return Reply.fail("0002", "Pesanan " + statusNames.get(o.statusOrderID) + " tidak dapat dikirim");
                }
                title = "Pesanan Dikirim";
                break;
            case "S017":
                if (!o.statusOrderID.equals("S013") && !o.statusOrderID.equals("S014") && !o.statusOrderID.equals("S019")) {
                    return Reply.fail("0002", "Pesanan " + statusNames.get(o.statusOrderID) + " tidak dapat dibatalkan");
                }
                String reason = r.has("cancelReasonNote") ? r.param("cancelReasonNote").trim() : "";
                if (reason.isEmpty() || reason.length() > 140) {
                    return Reply.fail("0003", "Alasan pembatalan harus diisi, paling banyak 140 karakter");
                }
                Merchant m = state.merchant(o.merchantID);
                o.actionBy = m == null ? "Penjual" : m.merchantStorename;
                o.cancelReasonNote = reason;
                title = "Pesanan Dibatalkan";
                break;
            default:
                return Reply.fail("0002", "Status pesanan tidak dikenal");
        }
        o.statusOrderID = to;
        o.processTime = now;
        log(o, now);
        return Reply.ok(title);
    }

    /**
     * orderID, currentTime, isConfirm, listOrder / listCustomOrder (the items kept: id FS name FS amount FS unit price, rows
     * RS): the merchant accepts a new order as kept. Items left out of both lists leave the order, the kept ones take
     * their amounts and prices, and the order moves on as an accepted one does (S014 CASHLESS, else S019). → a dialog title.
     */
    private Reply konfirmasiorder(Request r) {
        CustomerOrder o = orders.get(r.has("orderID") ? r.param("orderID").trim() : "");
        if (o == null) {
            return Reply.fail("0001", "Pesanan tidak ditemukan");
        }
        if (!o.statusOrderID.equals("S013")) {
            return Reply.fail("0002", "Pesanan " + statusNames.get(o.statusOrderID) + " tidak dapat dikonfirmasi");
        }
        Map<Item, String[]> items = kept(o.items, r.has("listOrder") ? r.param("listOrder") : "");
        Map<Item, String[]> customItems = kept(o.customItems, r.has("listCustomOrder") ? r.param("listCustomOrder") : "");
        if (items == null || customItems == null || items.size() + customItems.size() == 0) {
            return Reply.fail("0003", "Daftar barang tidak sesuai dengan pesanan");
        }
        for (Map.Entry<Item, String[]> line : customItems.entrySet()) {
            if (Merchant.empty(line.getValue()[3])) {
                return Reply.fail("0003", "Harga " + line.getKey().Description + " belum diatur");
            }
        }
        o.items = apply(items);
        o.customItems = apply(customItems);
        o.amountFinal = total(o);
        o.statusOrderID = "CASHLESS".equalsIgnoreCase(o.paymentMethodCategory) ? "S014" : "S019";
        o.processTime = r.has("currentTime") ? r.param("currentTime").trim() : o.processTime;
        log(o, o.processTime);
        return Reply.ok("Pesanan Diterima");
    }

    /** Each of the order's lines that the list names, with the fields sent for it; null when a row names none. */
    private static Map<Item, String[]> kept(List<Item> lines, String list) {
        Map<Item, String[]> kept = new LinkedHashMap<>();
        for (String row : list.isEmpty() ? new String[0] : list.split(String.valueOf(Reply.RS))) {
            String[] f = row.split(String.valueOf(Reply.FS), -1);
            Item line = null;
            for (Item item : lines) {
                if (item.ProductID.equals(f[0])) {
                    line = item;
                }
            }
            if (line == null || f.length != 4) {
                return null;
            }
            kept.put(line, f);
        }
        return kept;
    }

    /** The kept lines, each taking the amount and the unit price sent for it. */
    private static List<Item> apply(Map<Item, String[]> kept) {
        for (Map.Entry<Item, String[]> line : kept.entrySet()) {
            Item item = line.getKey();
            String[] f = line.getValue();
            if (!f[3].equals(item.nett())) {
                item.Price = f[3];
                item.Discount = "0";
            }
            item.Quantity = f[2];
        }
        return new ArrayList<>(kept.keySet());
    }

    /** The orders held, for the reports (StatistikApi). */
    java.util.Collection<CustomerOrder> orders() {
        return orders.values();
    }

    private long count(String merchantID, String statusOrderID) {
        long n = 0;
        for (CustomerOrder o : orders.values()) {
            if (o.merchantID.equals(merchantID) && o.statusOrderID.equals(statusOrderID)) {
                n++;
            }
        }
        return n;
    }

    /** The sum of nett price x quantity of every priced item, less the voucher, never below 0. */
    private static long total(CustomerOrder o) {
        long sum = number(o.deliveryFee);
        List<Item> all = new ArrayList<>(o.items);
        all.addAll(o.customItems);
        for (Item item : all) {
            sum += number(item.nett()) * number(item.Quantity);
        }
        return Math.max(0, sum - number(o.voucherNominal));
    }

    private static List<Map<String, String>> lines(List<Item> items) {
        List<Map<String, String>> lines = new ArrayList<>();
        for (Item item : items) {
            Map<String, String> line = new LinkedHashMap<>();
            line.put("ProductID", item.ProductID);
            line.put("ProductImage", item.ProductImage);
            line.put("Quantity", item.Quantity);
            line.put("Description", item.Description);
            line.put("Price", item.Price);
            line.put("Discount", Merchant.empty(item.Discount) ? "0" : item.Discount);
            line.put("Nett", item.nett());
            lines.add(line);
        }
        return lines;
    }

    /** Adds the order's current status to its timeline. */
    private void log(CustomerOrder o, String time) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("CourierStatusID", o.statusOrderID);
        entry.put("StatusName", statusNames.get(o.statusOrderID));
        entry.put("StatusText", "Pesanan " + statusNames.get(o.statusOrderID).toLowerCase() + " (" + time + ")");
        entry.put("CreatedDate", time);
        entry.put("StatusBy", o.statusOrderID.equals("S013") ? o.fullName : o.merchantID);
        o.log.add(0, entry);
    }

    private static long number(String value) {
        return Merchant.empty(value) ? 0 : Long.parseLong(value.trim());
    }
}
