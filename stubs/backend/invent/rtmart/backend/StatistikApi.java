// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/statistik.php, the store's reports.
package invent.rtmart.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * statistik.php (API.md 11): every figure computed from the consumer orders {@link OrderApi} holds, the merchant's
 * orders placed (createdDate) from fromDate to toDate (yyyy-MM-dd, both included). An order is a transaction; a
 * finished one (Selesai) is a sale: its final total is the sales value and its items the goods sold. Profit is the
 * sales value less the delivery fee and the purchase price of the items the store's showcase gives one for.
 */
final class StatistikApi {

    private static final String FINISHED = "S018";

    private final State state;
    private final OrderApi orderApi;

    StatistikApi(Backend backend, OrderApi orderApi) {
        this.state = backend.state();
        this.orderApi = orderApi;
        backend.api("statistik", "getstatistikpenjualan", this::getstatistikpenjualan);
        backend.api("statistik", "getgrafiktransaksi", this::getgrafiktransaksi);
        backend.api("statistik", "transaksibarang", this::transaksibarang);
        backend.api("statistik", "produkterlaris", this::produkterlaris);
        backend.api("statistik", "getgrafikpenjualan", this::getgrafikpenjualan);
        backend.api("statistik", "peringkatpelanggan", this::peringkatpelanggan);
        backend.api("statistik", "aktifitaspelanggan", this::aktifitaspelanggan);
    }

    /** The merchant's orders placed in the request's range, oldest first. */
    private final class Range {
        final Merchant merchant;
        final LocalDate from;
        final LocalDate to;
        final List<OrderApi.CustomerOrder> orders = new ArrayList<>();
        final List<OrderApi.CustomerOrder> sales = new ArrayList<>();

        Range(Request r) {
            merchant = state.merchant(r.param("merchantID"));
            from = LocalDate.parse(r.param("fromDate").trim());
            to = LocalDate.parse(r.param("toDate").trim());
            if (merchant == null) {
                return;
            }
            for (OrderApi.CustomerOrder o : orderApi.orders()) {
                LocalDate day = day(o);
                if (o.merchantID.equals(merchant.merchantID) && !day.isBefore(from) && !day.isAfter(to)) {
                    orders.add(o);
                    if (FINISHED.equals(o.statusOrderID)) {
                        sales.add(o);
                    }
                }
            }
            orders.sort(Comparator.comparing((OrderApi.CustomerOrder o) -> o.createdDate));
        }
    }

    /** [0] orders, [1] sales value, [2] profit, [3] transactions, [4] finished ones (home tab and finance tab). */
    private Reply getstatistikpenjualan(Request r) {
        Range range = new Range(r);
        if (range.merchant == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        long sales = 0, profit = 0;
        for (OrderApi.CustomerOrder o : range.sales) {
            sales += o.amountFinal;
            profit += o.amountFinal - number(o.deliveryFee) - cost(range.merchant, o);
        }
        return Reply.ok(Reply.fields(range.orders.size(), sales, profit, range.orders.size(), range.sales.size()));
    }

    /** type nilaiPenjualan (sales value) or transaksiSukses (finished orders): one row a day, date FS value. */
    private Reply getgrafiktransaksi(Request r) {
        Range range = new Range(r);
        if (range.merchant == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        boolean value = "nilaiPenjualan".equals(r.param("type").trim());
        return Reply.ok(daily(range, o -> value ? o.amountFinal : 1));
    }

    /** [0] sales, [1] buyers, [2] goods sold. */
    private Reply transaksibarang(Request r) {
        Range range = new Range(r);
        if (range.merchant == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        List<String> buyers = new ArrayList<>();
        long goods = 0;
        for (OrderApi.CustomerOrder o : range.sales) {
            if (!buyers.contains(o.customerID)) {
                buyers.add(o.customerID);
            }
            goods += quantity(o);
        }
        return Reply.ok(Reply.fields(range.sales.size(), buyers.size(), goods));
    }

    /** The goods sold, most first: merchant product, product, name, image, quantity, unit. */
    private Reply produkterlaris(Request r) {
        Range range = new Range(r);
        if (range.merchant == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        Map<String, OrderApi.Item> products = new LinkedHashMap<>();
        Map<String, Long> sold = new LinkedHashMap<>();
        for (OrderApi.CustomerOrder o : range.sales) {
            for (OrderApi.Item item : items(o)) {
                String id = Merchant.empty(item.ProductID) ? item.Description : item.ProductID;
                products.putIfAbsent(id, item);
                sold.merge(id, number(item.Quantity), Long::sum);
            }
        }
        List<String> ids = new ArrayList<>(sold.keySet());
        ids.sort(Comparator.comparing((String id) -> sold.get(id)).reversed());
        List<String> rows = new ArrayList<>();
        for (String id : ids) {
            OrderApi.Item item = products.get(id);
            rows.add(Reply.fields(range.merchant.merchantID + "-" + id, id, item.Description, item.ProductImage,
                    sold.get(id), unit(range.merchant, id)));
        }
        return Reply.ok(Reply.rows(rows));
    }

    /** Goods sold a day: one row a day, date FS quantity. */
    private Reply getgrafikpenjualan(Request r) {
        Range range = new Range(r);
        if (range.merchant == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        return Reply.ok(daily(range, StatistikApi::quantity));
    }

    /** The customers by their orders in the range, most first: name, first order with the store, orders. */
    private Reply peringkatpelanggan(Request r) {
        Range range = new Range(r);
        if (range.merchant == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        Map<String, List<OrderApi.CustomerOrder>> byCustomer = byCustomer(range.orders);
        List<String> customers = new ArrayList<>(byCustomer.keySet());
        customers.sort(Comparator.comparing((String c) -> byCustomer.get(c).size()).reversed());
        List<String> rows = new ArrayList<>();
        for (String c : customers) {
            String first = byCustomer.get(c).get(0).createdDate;
            for (OrderApi.CustomerOrder o : orderApi.orders()) {
                if (o.merchantID.equals(range.merchant.merchantID) && o.customerID.equals(c) && o.createdDate.compareTo(first) < 0) {
                    first = o.createdDate;
                }
            }
            rows.add(Reply.fields(byCustomer.get(c).get(0).fullName, first.substring(0, 10), byCustomer.get(c).size()));
        }
        return Reply.ok(Reply.rows(rows));
    }

    /** The customers who ordered in the range, latest first: ID, address, name, last order, phone. */
    private Reply aktifitaspelanggan(Request r) {
        Range range = new Range(r);
        if (range.merchant == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        List<OrderApi.CustomerOrder> latest = new ArrayList<>();
        for (List<OrderApi.CustomerOrder> orders : byCustomer(range.orders).values()) {
            latest.add(orders.get(orders.size() - 1));
        }
        latest.sort(Comparator.comparing((OrderApi.CustomerOrder o) -> o.createdDate).reversed());
        List<String> rows = new ArrayList<>();
        for (OrderApi.CustomerOrder o : latest) {
            rows.add(Reply.fields(o.customerID, o.orderAddress, o.fullName, o.createdDate, o.phoneNumber));
        }
        return Reply.ok(Reply.rows(rows));
    }

    private interface Figure {
        long of(OrderApi.CustomerOrder sale);
    }

    /** Every day of the range with the sum of the figure over that day's sales. */
    private static String daily(Range range, Figure figure) {
        List<String> rows = new ArrayList<>();
        for (LocalDate day = range.from; !day.isAfter(range.to); day = day.plusDays(1)) {
            long sum = 0;
            for (OrderApi.CustomerOrder o : range.sales) {
                sum += day(o).equals(day) ? figure.of(o) : 0;
            }
            rows.add(Reply.fields(day, sum));
        }
        return Reply.rows(rows);
    }

    private static Map<String, List<OrderApi.CustomerOrder>> byCustomer(List<OrderApi.CustomerOrder> orders) {
        Map<String, List<OrderApi.CustomerOrder>> byCustomer = new LinkedHashMap<>();
        for (OrderApi.CustomerOrder o : orders) {
            byCustomer.computeIfAbsent(o.customerID, c -> new ArrayList<>()).add(o);
        }
        return byCustomer;
    }

    /** The purchase price of the items whose product is in the store's showcase with one. */
    private static long cost(Merchant m, OrderApi.CustomerOrder o) {
        long cost = 0;
        for (OrderApi.Item item : items(o)) {
            for (Map<String, String> entry : m.showcase) {
                if (entry.get("productID").equals(item.ProductID)) {
                    cost += number(entry.get("purchasePrice")) * number(item.Quantity);
                }
            }
        }
        return cost;
    }

    /** The product's unit (its category): from the catalogue or the showcase entry, else the first category. */
    private String unit(Merchant m, String productID) {
        Map<String, String> product = state.row("catalogue", "productID", productID);
        for (Map<String, String> entry : m.showcase) {
            if (product == null && entry.get("productID").equals(productID)) {
                product = entry;
            }
        }
        Map<String, String> category = product == null ? null : state.row("product_categories", "categoryID", product.get("categoryID"));
        return (category == null ? state.table("product_categories").get(0) : category).get("categoryName");
    }

    private static List<OrderApi.Item> items(OrderApi.CustomerOrder o) {
        List<OrderApi.Item> all = new ArrayList<>(o.items);
        all.addAll(o.customItems);
        return all;
    }

    private static long quantity(OrderApi.CustomerOrder o) {
        long n = 0;
        for (OrderApi.Item item : items(o)) {
            n += number(item.Quantity);
        }
        return n;
    }

    private static LocalDate day(OrderApi.CustomerOrder o) {
        return LocalDate.parse(o.createdDate.substring(0, 10));
    }

    private static long number(String value) {
        return Merchant.empty(value) ? 0 : Long.parseLong(value.trim());
    }
}
