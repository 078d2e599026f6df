/*
 * Serializable line item of a restock: item identity, image and type, several price strings, an
 * amount, a promised quantity and the owning restockId. Its equals compares itemId alone, so
 * collections that rely on equals, such as List.contains or indexOf, find an item by ID whatever
 * its price or amount.
 */
package invent.rtmart.merchant.models;

import java.io.Serializable;

public class RestokModel implements Serializable{

    /**
     * Boxed Long key, distinct from itemId and ignored by equals.
     */
    private Long id;

    private String itemId;

    private String itemImage;

    private String itemType;

    private String itemName;

    /**
     * The price strings are independent of each other. totalAmount is not computed from them or
     * from itemAmount here, so changing itemAmount leaves totalAmount as it was.
     */
    private String itemPrice;

    private String itemPriceDiscount;

    private String itemSpesialPrice;

    private String itemDefaultPrice;

    private String totalAmount;

    /**
     * Boxed Long that is null until set. The maximum is a separate String, so comparing the two
     * means parsing itemMaxAmount first.
     */
    private Long itemAmount;

    private String itemMaxAmount;

    private String tiering;

    /**
     * Boxed Integer that starts null; it is a separate count from itemAmount.
     */
    private Integer itemPromisedQuantity;

    public void setItemMaxAmount(String itemMaxAmount) {
        this.itemMaxAmount = itemMaxAmount;
    }

    public String getItemMaxAmount() {
        return itemMaxAmount;
    }

    public void setItemDefaultPrice(String itemDefaultPrice) {
        this.itemDefaultPrice = itemDefaultPrice;
    }

    public String getItemDefaultPrice() {
        return itemDefaultPrice;
    }

    public String getItemSpesialPrice() {
        return itemSpesialPrice;
    }

    public void setItemSpesialPrice(String itemSpesialPrice) {
        this.itemSpesialPrice = itemSpesialPrice;
    }

    public void setTiering(String tiering) {
        this.tiering = tiering;
    }

    public String getTiering() {
        return tiering;
    }

    public void setItemPriceDiscount(String itemPriceDiscount) {
        this.itemPriceDiscount = itemPriceDiscount;
    }

    public String getItemPriceDiscount() {
        return itemPriceDiscount;
    }

    public Integer getItemPromisedQuantity() {
        return itemPromisedQuantity;
    }

    public void setItemPromisedQuantity(Integer itemPromisedQuantity) {
        this.itemPromisedQuantity = itemPromisedQuantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRestockId() {
        return restockId;
    }

    public void setRestockId(String restockId) {
        this.restockId = restockId;
    }

    /**
     * Declared after its accessors. Java resolves fields by name anywhere in the class, so this
     * order has no effect.
     */
    private String restockId;

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemType() {
        return itemType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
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

    public Long getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(Long itemAmount) {
        this.itemAmount = itemAmount;
    }


    /**
     * Returns true only when this itemId is non-null and equals the other object's itemId; every
     * other field is ignored. For example, two items with itemId "12" and itemAmount values 1 and
     * 5 are equal. A null argument or a non-RestokModel fails the instanceof test and gives false.
     * An item whose itemId is null is not equal even to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RestokModel) {
            RestokModel slot = (RestokModel) obj;
            if (itemId != null && itemId.equals(slot.itemId)) {
                return true;
            }
        }

        return false;
    }
}
