// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/merchantrestock.php, pay-later bills.
package invent.rtmart.backend;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * merchantrestock.php, a merchant's pay-later bills (the bills of data/paylater_bills.tsv, their lines in
 * data/paylater_bill_items.tsv; and the delivered delivery orders of pay-later restock orders,
 * {@link RestockApi#bill(String)}): getbilldeliveryorder (the unpaid ones), getbilldeliveryorderdetail,
 * getpaymentmethodlistbill (the virtual accounts of data/payment_methods.tsv), checkoutbill (issues the bill's
 * virtual account). A bill stays unpaid until its DeliveryOrderID is marked paid.
 */
final class PaylaterBillApi {

    /** The virtual-account method whose children pay bills. */
    static final String VA_PARENT = "1";
    /** The pay-later method of data/payment_methods.tsv. */
    static final String PAYLATER = "7";

    /** A virtual account issued for a bill. */
    private static final class Va {
        Map<String, String> method;
        String number;
    }

    private final Backend backend;
    private final State state;
    private final Map<String, Va> vas = new HashMap<>();
    private final RestockApi restock;

    PaylaterBillApi(Backend backend, RestockApi restock) {
        this.backend = backend;
        this.restock = restock;
        this.state = backend.state();
        backend.api("merchantrestock", "getbilldeliveryorder", this::getbilldeliveryorder);
        backend.api("merchantrestock", "getbilldeliveryorderdetail", this::getbilldeliveryorderdetail);
        backend.api("merchantrestock", "getpaymentmethodlistbill", this::getpaymentmethodlistbill);
        backend.api("merchantrestock", "checkoutbill", this::checkoutbill);
    }

    private String icon(Map<String, String> method) {
        return backend.url() + "/images/" + method.get("iconImage");
    }

    private static long total(Map<String, String> bill, long subTotal) {
        return subTotal + Long.parseLong(bill.get("DeliveryFee")) + Long.parseLong(bill.get("ServiceCharge"))
                - Long.parseLong(bill.get("Discount"));
    }

    /** A seeded bill, else a delivered delivery order of a pay-later restock order; null when there is none. */
    private Map<String, String> bill(String deliveryOrderID) {
        Map<String, String> bill = state.row("paylater_bills", "DeliveryOrderID", deliveryOrderID);
        Map<String, Object> delivered = bill == null ? restock.bill(deliveryOrderID) : null;
        if (delivered != null) {
            bill = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : delivered.entrySet()) {
                if (e.getValue() instanceof String) {
                    bill.put(e.getKey(), (String) e.getValue());
                }
            }
        }
        return bill;
    }

    /** The bill's lines: productID, qty, price. */
    private List<Map<String, String>> lines(String deliveryOrderID) {
        Map<String, Object> delivered = restock.bill(deliveryOrderID);
        if (delivered != null) {
            return (List<Map<String, String>>) delivered.get("lines");
        }
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> line : state.table("paylater_bill_items")) {
            if (line.get("DeliveryOrderID").equals(deliveryOrderID)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private long subTotal(String deliveryOrderID) {
        long subTotal = 0;
        for (Map<String, String> line : lines(deliveryOrderID)) {
            subTotal += Long.parseLong(line.get("qty")) * Long.parseLong(line.get("price"));
        }
        return subTotal;
    }

    /** The days left to the bill's due date, as the app shows them. */
    private static String remaining(Map<String, String> bill) {
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(bill.get("DueDate")));
        return days < 0 ? "Lewat " + (-days) + " hari" : days + " hari";
    }

    /** merchantID → data: the merchant's unpaid bills, seeded and delivered, each with its total and days left. */
    private Reply getbilldeliveryorder(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        List<String> ids = new ArrayList<>();
        for (Map<String, String> b : state.table("paylater_bills")) {
            if (m.merchantID.equals(b.get("merchantID"))) {
                ids.add(b.get("DeliveryOrderID"));
            }
        }
        ids.addAll(restock.billIDs(m.merchantID));
        List<Map<String, String>> bills = new ArrayList<>();
        for (String id : ids) {
            if (!state.isPaid(id)) {
                Map<String, String> bill = new LinkedHashMap<>(bill(id));
                bill.remove("merchantID");
                bill.put("TotalBill", String.valueOf(total(bill, subTotal(id))));
                bill.put("DueDateRemaining", remaining(bill));
                bills.add(bill);
            }
        }
        return Reply.jsonOk("Sukses", bills);
    }

    /** deliveryOrderID → data: the bill, its lines and totals, whether it is late, and its virtual account if issued. */
    private Reply getbilldeliveryorderdetail(Request r) {
        String id = r.param("deliveryOrderID");
        Map<String, String> bill = bill(id);
        if (bill == null) {
            return Reply.json("0001", "Tagihan tidak ditemukan", null);
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, String> line : lines(id)) {
            Map<String, String> p = state.row("catalogue", "productID", line.get("productID"));
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("ProductID", line.get("productID"));
            l.put("ProductName", p.get("productName"));
            l.put("ProductImage", p.get("productImage"));
            l.put("Qty", line.get("qty"));
            l.put("Price", line.get("price"));
            lines.add(l);
        }
        long subTotal = subTotal(id);
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(bill.get("DueDate")));
        Map<String, String> paylater = state.row("payment_methods", "paymentMethodID", PAYLATER);
        Va va = vas.get(id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("DeliveryOrderID", id);
        data.put("FinisDate", bill.get("FinishDate") + " 00:00:00");
        data.put("DueDate", bill.get("DueDate"));
        data.put("DueDateRemaining", remaining(bill));
        data.put("ProductList", lines);
        data.put("SubTotall", String.valueOf(subTotal));
        data.put("Discount", bill.get("Discount"));
        data.put("ServiceCharge", bill.get("ServiceCharge"));
        data.put("DeliveryFee", bill.get("DeliveryFee"));
        data.put("PaymentMethodID", PAYLATER);
        data.put("PaymentMethodIcon", icon(paylater));
        data.put("IsLate", days < 0 ? "1" : "0");
        data.put("LateFee", "0");
        data.put("LateTextInfo", days < 0 ? "Tagihan lewat jatuh tempo " + (-days) + " hari" : "");
        data.put("TotalBill", String.valueOf(total(bill, subTotal)));
        data.put("IsVAExist", va == null ? "0" : "1");
        data.put("PaymentMethodIDBill", va == null ? "" : va.method.get("paymentMethodID"));
        data.put("PaymentMethodNameBill", va == null ? "" : va.method.get("name"));
        data.put("PaymentMethodIconBill", va == null ? "" : icon(va.method));
        data.put("VirtualAccountNumber", va == null ? "" : va.number);
        data.put("PaymentDueDate", bill.get("DueDate") + " 23:59:59");
        return Reply.jsonOk("Sukses", data);
    }

    /** merchantID → data: the virtual accounts a bill can be paid to. */
    private Reply getpaymentmethodlistbill(Request r) {
        if (state.merchant(r.param("merchantID")) == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        List<Map<String, Object>> methods = new ArrayList<>();
        for (Map<String, String> m : state.table("payment_methods")) {
            if (VA_PARENT.equals(m.get("parentID"))) {
                Map<String, Object> method = new LinkedHashMap<>();
                method.put("PaymentMethodID", m.get("paymentMethodID"));
                method.put("PaymentMethodName", m.get("name"));
                method.put("PaymentMethodCategory", m.get("category"));
                method.put("PaymentMethodIcon", icon(m));
                method.put("ServiceFeeType", m.get("serviceFeeType"));
                method.put("ServiceFee", m.get("serviceFee"));
                method.put("Description", m.get("description"));
                methods.add(method);
            }
        }
        return Reply.jsonOk("Sukses", methods);
    }

    /**
     * deliveryOrderID, paymentMethodID → data: the bill's virtual account at that bank, payable until the due date.
     * One account a bill: asked again, it answers the one issued.
     */
    private Reply checkoutbill(Request r) {
        String id = r.param("deliveryOrderID");
        Map<String, String> bill = bill(id);
        if (bill == null) {
            return Reply.json("0001", "Tagihan tidak ditemukan", null);
        }
        if (state.isPaid(id)) {
            return Reply.json("0003", "Tagihan ini sudah dibayar", null);
        }
        Map<String, String> method = state.row("payment_methods", "paymentMethodID", r.param("paymentMethodID"));
        if (method == null || !VA_PARENT.equals(method.get("parentID"))) {
            return Reply.json("0002", "Pilih virtual account untuk membayar tagihan", null);
        }
        Va va = vas.get(id);
        if (va == null) {
            va = new Va();
            va.method = method;
            va.number = "8808" + method.get("paymentMethodID") + id.replaceAll("\\D", "");
            vas.put(id, va);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("PaymentMethodIDBill", va.method.get("paymentMethodID"));
        data.put("PaymentMethodNameBill", va.method.get("name"));
        data.put("PaymentMethodIconBill", icon(va.method));
        data.put("VANumber", va.number);
        data.put("PaymentDueDate", bill.get("DueDate") + " 23:59:59");
        data.put("TotalBill", String.valueOf(total(bill, subTotal(id))));
        return Reply.jsonOk("Sukses", data);
    }
}
