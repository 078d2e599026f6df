package invent.rtmart.merchant.models;

/**
 * One product inside a planned delivery order, kept in RestokDoSendProdukData. parentId is the
 * local id of its RestokDoParentModel. The amounts are strings as stored: itemAmmountDo is the
 * quantity put in this DO, itemMaxAmmountDo what may still be added, and itemMaxNotChange the
 * original maximum.
 */
public class RestokDoProductModel {
    private Long id;
    private Long parentId;
    private String itemId;
    private String itemName;
    private String itemImage;
    private String itemAmmountDo;
    private String itemMaxAmmountDo;
    private String itemMaxNotChange;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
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

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getItemAmmountDo() {
        return itemAmmountDo;
    }

    public void setItemAmmountDo(String itemAmmountDo) {
        this.itemAmmountDo = itemAmmountDo;
    }

    public String getItemMaxAmmountDo() {
        return itemMaxAmmountDo;
    }

    public void setItemMaxAmmountDo(String itemMaxAmmountDo) {
        this.itemMaxAmmountDo = itemMaxAmmountDo;
    }

    public String getItemMaxNotChange() {
        return itemMaxNotChange;
    }

    public void setItemMaxNotChange(String itemMaxNotChange) {
        this.itemMaxNotChange = itemMaxNotChange;
    }
}
