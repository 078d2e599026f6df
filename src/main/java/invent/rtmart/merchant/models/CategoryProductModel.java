/*
 * Plain pair of category ID and name, both strings and null until set through the setters.
 */
package invent.rtmart.merchant.models;

/**
 * One packaging or unit category from getproductcategorylist. The ID is what the product form
 * sends; the name is what the picker shows and searches.
 */
public class CategoryProductModel {
    /**
     * A string, so IDs must be compared with equals, not ==.
     */
    private String categoryID;
    private String categoryName;

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
