/*
 * Serializable, mutable record of one product: catalogue data (name, brand, category, type and
 * unit), pricing, stock counts and several status flags. Most values are Strings stored exactly as
 * given. A few are boxed Long or Integer values, which may be null and throw NullPointerException
 * when unboxed into a primitive. No method derives one field from another, so related fields such
 * as an ID and its name must be kept in step by whoever fills the object.
 */
package invent.rtmart.merchant.models;

import java.io.Serializable;

public class ProductModel implements Serializable {

    /**
     * Boxed numeric key, separate from the String productId. The two are set independently and
     * nothing here ties one to the other.
     */
    private Long id;
    /**
     * This flag and the other flag-like fields are held as strings. Callers compare their text,
     * and null means never set.
     */
    private String isFullfillment;
    /**
     * Kept apart from productPrice below. Both are text, so any calculation using the two needs
     * the caller to parse both.
     */
    private String productPriceModal;
    private String productCanRestock;
    private String productIsShown;
    private String productMerchantID;
    /**
     * Quantity is text, while productAmmount is a boxed Integer. They are separate fields and
     * neither updates the other.
     */
    private String productQuantity;
    private String productStatusEtalase;
    private String productTotalOrderByCustomer;
    private String productUomDesc;
    /**
     * There are two separate Integer markers, productDeleted and isDeleted, each with its own
     * accessors. Setting one leaves the other untouched, so code that reads deletion state must
     * use the same field that was written.
     */
    private Integer productDeleted;
    private String brandID;
    private String brandName;
    private String productCategoryId;
    private String productTypeId;
    private String productCategoryName;
    /**
     * Boxed Integer that starts null. Until it is set, an expression such as productAmmount + 1
     * unboxes it and throws NullPointerException.
     */
    private Integer productAmmount;
    private String productOrigin;
    private String productDesc;
    private String productId;
    private String productPrice;
    private String productImage;
    private String productName;
    private String productType;
    private String productUomId;
    private String productUomName;
    /**
     * Unit data comes as four strings (ID, name, description and this amount), each set on its
     * own.
     */
    private String productUomAmmount;
    private Integer isDeleted;
    /**
     * Stored as given; the class applies no default or check to it.
     */
    private String productCheck;

    public void setIsFullfillment(String isFullfillment) {
        this.isFullfillment = isFullfillment;
    }

    public String getIsFullfillment() {
        return isFullfillment;
    }

    public String getProductPriceModal() {
        return productPriceModal;
    }

    public void setProductPriceModal(String productPriceModal) {
        this.productPriceModal = productPriceModal;
    }

    public void setProductCanRestock(String productCanRestock) {
        this.productCanRestock = productCanRestock;
    }

    public void setProductIsShown(String productIsShown) {
        this.productIsShown = productIsShown;
    }

    public String getProductCanRestock() {
        return productCanRestock;
    }

    public String getProductIsShown() {
        return productIsShown;
    }

    public String getProductMerchantID() {
        return productMerchantID;
    }

    public void setProductMerchantID(String productMerchantID) {
        this.productMerchantID = productMerchantID;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getProductStatusEtalase() {
        return productStatusEtalase;
    }

    public void setProductStatusEtalase(String productStatusEtalase) {
        this.productStatusEtalase = productStatusEtalase;
    }

    public String getProductTotalOrderByCustomer() {
        return productTotalOrderByCustomer;
    }

    public void setProductTotalOrderByCustomer(String productTotalOrderByCustomer) {
        this.productTotalOrderByCustomer = productTotalOrderByCustomer;
    }

    public void setProductUomDesc(String productUomDesc) {
        this.productUomDesc = productUomDesc;
    }

    public String getProductUomDesc() {
        return productUomDesc;
    }

    /**
     * Returns the boxed value as stored, possibly null. Check for null before unboxing it into an
     * int.
     */
    public Integer getProductDeleted() {
        return productDeleted;
    }

    public void setProductDeleted(Integer productDeleted) {
        this.productDeleted = productDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setProductCheck(String productCheck) {
        this.productCheck = productCheck;
    }

    public String getProductCheck() {
        return productCheck;
    }

    public String getProductUomAmmount() {
        return productUomAmmount;
    }

    public void setProductUomAmmount(String productUomAmmount) {
        this.productUomAmmount = productUomAmmount;
    }

    public String getBrandID() {
        return brandID;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductUomName() {
        return productUomName;
    }

    public void setProductUomName(String productUomName) {
        this.productUomName = productUomName;
    }

    public String getProductUomId() {
        return productUomId;
    }

    public void setProductUomId(String productUomId) {
        this.productUomId = productUomId;
    }

    public Integer getProductAmmount() {
        return productAmmount;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductAmmount(Integer productAmmount) {
        this.productAmmount = productAmmount;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductOrigin() {
        return productOrigin;
    }

    public void setProductOrigin(String productOrigin) {
        this.productOrigin = productOrigin;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Returns null until setId runs, because id has no default.
     */
    public Long getId() {
        return id;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }
}
