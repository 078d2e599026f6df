// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/product.php, the store's showcase.
package invent.rtmart.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * product.php (API.md 8): the product types and packaging categories, and each merchant's showcase (etalase): its list,
 * edit, delete and the merchant's own (custom) products. PIPE replies. A showcase entry (Merchant.showcase) holds
 * productID, price, stock, purchasePrice and isActive; a catalogue product takes its other details from
 * data/catalogue.tsv, a custom product keeps them in the entry itself (productName, typeID, categoryID, uomDesc,
 * productImage). The restock catalogue calls are not here.
 */
final class ProductApi {

    /** Rows per getproductlistmaster page. */
    static final int PAGE_SIZE = 10;

    private final State state;
    private int customProducts;

    ProductApi(Backend backend) {
        this.state = backend.state();
        backend.api("product", "getproducttypelist", this::getproducttypelist);
        backend.api("product", "getproductcategorylist", this::getproductcategorylist);
        backend.api("product", "getproductlistmaster", this::getproductlistmaster);
        backend.api("product", "editmyproduct", this::editmyproduct);
        backend.api("product", "deletemyproduct", this::deletemyproduct);
        backend.api("product", "addmyproductcustom", this::addmyproductcustom);
    }

    /**
     * No parameters (the custom product's type picker), or isEtalase 1 + merchantID (the showcase's tabs, which a
     * store with no products needs too, for its first-run guide): every type. Rows: typeID FS typeName. The restock
     * catalogue's form (isEtalase 0) is not answered here (null).
     */
    private Reply getproducttypelist(Request r) {
        if (r.has("isEtalase")) {
            if (!"1".equals(r.param("isEtalase"))) {
                return null;
            }
            if (state.merchant(r.param("merchantID")) == null) {
                return Reply.fail("0001", "Merchant tidak ditemukan");
            }
        }
        List<String> rows = new ArrayList<>();
        for (Map<String, String> type : state.table("product_types")) {
            rows.add(Reply.fields(type.get("typeID"), type.get("typeName")));
        }
        return Reply.ok(Reply.rows(rows));
    }

    /** Rows: categoryID FS categoryName. */
    private Reply getproductcategorylist(Request r) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> category : state.table("product_categories")) {
            rows.add(Reply.fields(category.get("categoryID"), category.get("categoryName")));
        }
        return Reply.ok(Reply.rows(rows));
    }

    /**
     * merchantID, productTypeID?, page (1-based), productName?: one page of the showcase, in the 16 fields
     * SubMasterEtalaseFragment reads. An empty page ends the paging.
     */
    private Reply getproductlistmaster(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        String type = r.has("productTypeID") ? r.param("productTypeID").trim() : null;
        String name = r.has("productName") ? r.param("productName").trim().toLowerCase(Locale.ROOT) : null;
        int page = 1;
        if (r.has("page")) {
            try {
                page = Math.max(1, Integer.parseInt(r.param("page").trim()));
            } catch (NumberFormatException e) {
                return Reply.fail("0002", "Halaman tidak valid");
            }
        }
        List<String> rows = new ArrayList<>();
        for (Map<String, String> entry : m.showcase) {
            Map<String, String> p = details(entry);
            if (type != null && !type.equals(p.get("typeID"))) {
                continue;
            }
            if (name != null && !p.get("productName").toLowerCase(Locale.ROOT).contains(name)) {
                continue;
            }
            rows.add(Reply.fields(entry.get("productID"), p.get("productName"), p.get("productDesc"),
                    typeName(p.get("typeID")), categoryName(p.get("categoryID")), p.get("uomName"), p.get("uomDesc"),
                    p.get("brand"), entry.get("price"), entry.get("stock"), entry.get("purchasePrice"), "1",
                    entry.get("isActive"), p.containsKey("distributorID") ? "1" : "0", "0", p.get("productImage")));
        }
        int from = (page - 1) * PAGE_SIZE;
        if (from >= rows.size()) {
            return Reply.ok("");
        }
        return Reply.ok(Reply.rows(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
    }

    /** merchantID, productID, quantity, price, purchasePrice (may be empty), isActive, statusEtalase. */
    private Reply editmyproduct(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        Map<String, String> entry = entry(m, r.param("productID"));
        if (entry == null) {
            return Reply.fail("0002", "Barang tidak ada di etalase Anda");
        }
        String invalid = checkAmounts(r);
        if (invalid != null) {
            return Reply.fail("0003", invalid);
        }
        entry.put("stock", number(r.param("quantity")));
        entry.put("price", number(r.param("price")));
        entry.put("purchasePrice", r.has("purchasePrice") ? number(r.param("purchasePrice")) : "");
        entry.put("isActive", r.has("isActive") ? r.param("isActive").trim() : entry.get("isActive"));
        return Reply.ok("Barang berhasil diubah");
    }

    /** merchantID, productID: the product leaves the showcase. */
    private Reply deletemyproduct(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        Map<String, String> entry = entry(m, r.param("productID"));
        if (entry == null) {
            return Reply.fail("0002", "Barang tidak ada di etalase Anda");
        }
        m.showcase.remove(entry);
        return Reply.ok("Barang berhasil dihapus");
    }

    /**
     * merchantID, name, productUOMDesc, productTypeID, productCategoryID, quantity, price, purchasePrice, base64foto:
     * a new product of the merchant's own, put in its showcase.
     */
    private Reply addmyproductcustom(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        if (!r.has("name")) {
            return Reply.fail("0002", "Nama barang harus diisi");
        }
        if (state.row("product_types", "typeID", r.param("productTypeID")) == null) {
            return Reply.fail("0002", "Kategori barang tidak dikenal");
        }
        Map<String, String> category = state.row("product_categories", "categoryID", r.param("productCategoryID"));
        if (category == null) {
            return Reply.fail("0002", "Kemasan barang tidak dikenal");
        }
        if (!r.has("productUOMDesc") || !r.param("productUOMDesc").trim().matches("[0-9]+")) {
            return Reply.fail("0002", "Isi per kemasan harus berupa angka");
        }
        String invalid = checkAmounts(r);
        if (invalid != null) {
            return Reply.fail("0003", invalid);
        }
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(r.has("base64foto") ? r.param("base64foto").trim() : "");
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length == 0) {
            return Reply.fail("0004", "Foto barang harus diisi");
        }
        String productID = String.format(Locale.ROOT, "PC-%04d", ++customProducts);
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("productID", productID);
        entry.put("price", number(r.param("price")));
        entry.put("stock", number(r.param("quantity")));
        entry.put("purchasePrice", r.has("purchasePrice") ? number(r.param("purchasePrice")) : "");
        entry.put("isActive", "1");
        entry.put("productName", r.param("name").trim());
        entry.put("typeID", r.param("productTypeID"));
        entry.put("categoryID", category.get("categoryID"));
        entry.put("uomDesc", number(r.param("productUOMDesc")));
        entry.put("productImage", state.saveUpload(productID + ".png", photo));
        m.showcase.add(entry);
        return Reply.ok(productID);
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    /** quantity and price digits, purchasePrice empty or digits and not above the price; else the message. */
    private static String checkAmounts(Request r) {
        if (!r.has("quantity") || !r.param("quantity").trim().matches("[0-9]+")) {
            return "Jumlah stok harus berupa angka";
        }
        if (!r.has("price") || !r.param("price").trim().matches("[0-9]+")) {
            return "Harga jual harus berupa angka";
        }
        if (r.has("purchasePrice")) {
            if (!r.param("purchasePrice").trim().matches("[0-9]+")) {
                return "Harga modal harus berupa angka";
            }
            if (Long.parseLong(number(r.param("purchasePrice"))) > Long.parseLong(number(r.param("price")))) {
                return "Harga jual tidak boleh lebih kecil daripada harga modal";
            }
        }
        return null;
    }

    /** Digits without leading zeros ("0" stays). */
    private static String number(String digits) {
        return String.valueOf(Long.parseLong(digits.trim()));
    }

    private static Map<String, String> entry(Merchant m, String productID) {
        for (Map<String, String> entry : m.showcase) {
            if (entry.get("productID").equals(productID)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The product's details: its catalogue row, or for a custom product the entry itself with the category's name as
     * the unit, no brand or description.
     */
    private Map<String, String> details(Map<String, String> entry) {
        Map<String, String> row = state.row("catalogue", "productID", entry.get("productID"));
        if (row != null) {
            return row;
        }
        Map<String, String> p = new LinkedHashMap<>(entry);
        p.put("uomName", categoryName(entry.get("categoryID")));
        p.put("productDesc", "");
        p.put("brand", "");
        return p;
    }

    private String typeName(String typeID) {
        Map<String, String> type = state.row("product_types", "typeID", typeID);
        return type == null ? "" : type.get("typeName");
    }

    private String categoryName(String categoryID) {
        Map<String, String> category = state.row("product_categories", "categoryID", categoryID);
        return category == null ? "" : category.get("categoryName");
    }
}
