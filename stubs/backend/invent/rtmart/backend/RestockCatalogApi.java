// Stand-in for the app's backend (test source root stubs/backend): the restock catalogue operations of product.php.
package invent.rtmart.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * product.php, the distributor catalogue for restocking (API.md 8.1 with isEtalase "0", 8.5, 8.8): the product types
 * of the distributor's catalogue, the catalogue page by page with grade pricing, and the store's showcase for
 * re-ordering. Seeded from data/catalogue.tsv, data/product_types.tsv and data/restock_grades.tsv. The pricing rules
 * here are also those of the restock checkout ({@link RestockApi}).
 */
final class RestockCatalogApi {

    /** Non-recommended products a page; a page with fewer is the app's last. */
    static final int PAGE_SIZE = 10;

    private final State state;

    RestockCatalogApi(Backend backend) {
        this.state = backend.state();
        backend.api("product", "getproducttypelist", this::getproducttypelist);
        backend.api("product", "getproductlistrestock", this::getproductlistrestock);
        backend.api("product", "getmyetalaseproductnew", this::getmyetalaseproductnew);
    }

    /**
     * isEtalase "0" + merchantID → typeID FS typeName rows of the types in the distributor's catalogue; 0009 when
     * the store has no distributor. The other forms (showcase tabs, custom product picker) are not answered here.
     */
    private Reply getproducttypelist(Request r) {
        if (!"0".equals(r.param("isEtalase"))) {
            return null;
        }
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        String distributorID = distributorOf(m);
        if (distributorID == null) {
            return Reply.fail("0009", "Toko kamu belum memiliki distributor");
        }
        List<String> rows = new ArrayList<>();
        for (Map<String, String> type : state.table("product_types")) {
            for (Map<String, String> p : state.table("catalogue")) {
                if (distributorID.equals(p.get("distributorID")) && type.get("typeID").equals(p.get("typeID"))) {
                    rows.add(Reply.fields(type.get("typeID"), type.get("typeName")));
                    break;
                }
            }
        }
        if (rows.isEmpty()) {
            return Reply.fail("0001", "Katalog distributor masih kosong");
        }
        return Reply.ok(Reply.rows(rows));
    }

    /**
     * merchantID, distributorID, productTypeID?, page (1-based), productName? → JSON: productList (the recommended
     * products with page 1, then PAGE_SIZE others a page), merchantGradeLevel and rangeDiscount.
     */
    private Reply getproductlistrestock(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        String distributorID = distributorOf(m);
        if (distributorID == null || !distributorID.equals(r.param("distributorID"))) {
            return Reply.json("0009", "Toko kamu belum memiliki distributor", null);
        }
        int page;
        try {
            page = Integer.parseInt(r.param("page").trim());
        } catch (RuntimeException e) {
            page = 1;
        }
        String type = r.has("productTypeID") ? r.param("productTypeID").trim() : null;
        String name = r.has("productName") ? r.param("productName").trim().toLowerCase(Locale.ROOT) : null;
        List<Map<String, Object>> recommended = new ArrayList<>();
        List<Map<String, Object>> others = new ArrayList<>();
        for (Map<String, String> p : state.table("catalogue")) {
            if (!distributorID.equals(p.get("distributorID")) || (type != null && !type.equals(p.get("typeID")))
                    || (name != null && !(p.get("productName") + " " + p.get("brand")).toLowerCase(Locale.ROOT).contains(name))) {
                continue;
            }
            ("1".equals(p.get("isRecommendation")) ? recommended : others).add(product(p));
        }
        List<Map<String, Object>> productList = new ArrayList<>();
        if (page == 1) {
            productList.addAll(recommended);
        }
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        productList.addAll(others.subList(Math.min(from, others.size()), Math.min(from + PAGE_SIZE, others.size())));

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("merchantGradeLevel", gradeLevel(state, distributorID));
        List<Map<String, Object>> ranges = new ArrayList<>();
        for (Map<String, String> g : grades(state, distributorID)) {
            Map<String, Object> range = new LinkedHashMap<>();
            range.put("Grade", g.get("grade"));
            range.put("GradeLevel", Integer.parseInt(g.get("gradeLevel")));
            range.put("MinimumOrder", g.get("minimumOrder"));
            range.put("MaximumOrder", g.get("maximumOrder"));
            ranges.add(range);
        }
        data.put("rangeDiscount", ranges);
        data.put("productList", productList);
        return Reply.jsonOk("Sukses", data);
    }

    private Map<String, Object> product(Map<String, String> p) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("ProductID", p.get("productID"));
        item.put("ProductName", p.get("productName"));
        item.put("ProductDescription", p.get("productDesc"));
        item.put("IsRecommendation", p.get("isRecommendation"));
        item.put("IsPreOrder", p.get("isPreOrder"));
        item.put("DefaultPrice", p.get("defaultPrice"));
        item.put("SpecialPrice", p.get("specialPrice"));
        Map<String, String> type = state.row("product_types", "typeID", p.get("typeID"));
        item.put("ProductTypeName", type == null ? "" : type.get("typeName"));
        Map<String, String> category = state.row("product_categories", "categoryID", p.get("categoryID"));
        item.put("ProductCategoryName", category == null ? "" : category.get("categoryName"));
        item.put("ProductUOMName", p.get("uomName"));
        item.put("ProductUOMDesc", p.get("uomDesc"));
        item.put("Brand", p.get("brand"));
        item.put("ProductImage", p.get("productImage"));
        List<Map<String, Object>> tiers = new ArrayList<>();
        for (String[] tier : tiers(p)) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("ProductID", p.get("productID"));
            t.put("Price", tier[2]);
            t.put("Grade", tier[0]);
            t.put("GradeID", tier[0]);
            t.put("MinimumOrder", tier[1]);
            t.put("MaximumOrder", p.get("maximumOrder"));
            tiers.add(t);
        }
        item.put("Tiering", tiers);
        return item;
    }

    /** merchantID → JSON: dataProduct, every product of the store's showcase. */
    private Reply getmyetalaseproductnew(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (Map<String, String> s : m.showcase) {
            Map<String, String> p = state.row("catalogue", "productID", s.get("productID"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ProductID", s.get("productID"));
            item.put("ProductName", p != null ? p.get("productName") : s.get("productName"));
            item.put("Price", s.get("price"));
            item.put("PurchasePrice", s.get("purchasePrice"));
            item.put("Quantity", s.get("stock"));
            item.put("IsActive", s.get("isActive"));
            item.put("ProductImage", p != null ? p.get("productImage") : s.get("productImage"));
            products.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalProduct", String.valueOf(products.size()));
        data.put("dataProduct", products);
        return Reply.jsonOk("Sukses", data);
    }

    // ---- pricing, shared with the restock checkout -------------------------------------------------------------

    /** The store's distributor ID, or null when it has none. */
    static String distributorOf(Merchant m) {
        String id = m.merchantDistributorID;
        return Merchant.empty(id) || State.NO_DISTRIBUTOR.equals(id) ? null : id;
    }

    /** The distributor's grades, lowest level first. */
    static List<Map<String, String>> grades(State state, String distributorID) {
        List<Map<String, String>> grades = new ArrayList<>();
        for (Map<String, String> g : state.table("restock_grades")) {
            if (distributorID.equals(g.get("distributorID"))) {
                grades.add(g);
            }
        }
        grades.sort((a, b) -> Integer.parseInt(a.get("gradeLevel")) - Integer.parseInt(b.get("gradeLevel")));
        return grades;
    }

    /** A store's own grade level: the lowest of its distributor. */
    static int gradeLevel(State state, String distributorID) {
        List<Map<String, String>> grades = grades(state, distributorID);
        return grades.isEmpty() ? 0 : Integer.parseInt(grades.get(0).get("gradeLevel"));
    }

    /** The grade a cart total reaches (minimum exclusive, maximum inclusive), or null. */
    static Map<String, String> gradeFor(State state, String distributorID, long total) {
        for (Map<String, String> g : grades(state, distributorID)) {
            if (total > Long.parseLong(g.get("minimumOrder")) && total <= Long.parseLong(g.get("maximumOrder"))) {
                return g;
            }
        }
        return null;
    }

    /** The price before grade pricing: the special price, unless it is 0, else the default price. */
    static long basePrice(Map<String, String> p) {
        long special = Long.parseLong(p.get("specialPrice"));
        return special != 0 ? special : Long.parseLong(p.get("defaultPrice"));
    }

    /** The product's tiers: {grade, minimum quantity, price}. */
    static List<String[]> tiers(Map<String, String> p) {
        List<String[]> tiers = new ArrayList<>();
        String text = p.get("tiers");
        if (text != null && !text.isEmpty()) {
            for (String tier : text.split(",")) {
                tiers.add(tier.trim().split(":"));
            }
        }
        return tiers;
    }

    /**
     * The unit price after grade pricing: a product without a special price gets its tier price for the grade the
     * cart reached, when that grade is above the store's own; otherwise the base price.
     */
    static long nettPrice(Map<String, String> p, Map<String, String> cartGrade, int storeLevel) {
        if ("0".equals(p.get("specialPrice")) && cartGrade != null && Integer.parseInt(cartGrade.get("gradeLevel")) > storeLevel) {
            for (String[] tier : tiers(p)) {
                if (tier[0].equalsIgnoreCase(cartGrade.get("grade"))) {
                    return Long.parseLong(tier[2]);
                }
            }
        }
        return basePrice(p);
    }
}
