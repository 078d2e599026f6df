/*
 * Plain mutable holder of one order line. Every field is null until set, except itemAmount, which
 * starts at 0.
 */
package invent.rtmart.merchant.models;

/**
 * One line of a consumer order, as shown on the order detail and kept in OrderFromCustomerData.
 * id is the local row id (null until saved). itemType is "0" for a catalogue product and "1" for a
 * custom one; itemCheck is "1" while the line is kept in the order. Prices stay strings, as the
 * server sends them; itemAmount is the quantity.
 */
public class OrderFromCustomerModel {

    /**
     * A Long rather than a long, so null can tell an unsaved line from a saved one.
     */
    private Long id;

    private String orderId;

    private String itemId;

    private String itemImage;

    /**
     * An int quantity, so it cannot be null and defaults to 0.
     */
    private int itemAmount;

    private String itemName;

    /**
     * Kept as text, so any arithmetic on a price needs the caller to parse it first.
     */
    private String itemPrice;

    private String itemDiscount;

    private String itemPriceChange;

    private String itemPriceNote;

    /**
     * itemType and itemCheck are strings, so tests against "0" or "1" must use equals.
     */
    private String itemType;

    private String itemCheck;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public int getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(int itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemDiscount(String itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    public String getItemPriceChange() {
        return itemPriceChange;
    }

    public void setItemPriceChange(String itemPriceChange) {
        this.itemPriceChange = itemPriceChange;
    }

    public String getItemPriceNote() {
        return itemPriceNote;
    }

    public void setItemPriceNote(String itemPriceNote) {
        this.itemPriceNote = itemPriceNote;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemCheck() {
        return itemCheck;
    }

    public void setItemCheck(String itemCheck) {
        this.itemCheck = itemCheck;
    }
}
