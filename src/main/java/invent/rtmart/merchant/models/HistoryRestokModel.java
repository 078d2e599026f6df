/*
 * Flat mutable record of one restock entry, filled through setters and read back through getters.
 * Every field is a String that starts null and is stored without parsing or checks, including the
 * prices, dates and rating. Any numeric or date handling therefore falls to the caller.
 */
package invent.rtmart.merchant.models;

public class HistoryRestokModel {
    /**
     * The date is kept as raw text and no format is imposed here. Sorting these strings orders
     * dates correctly only if the source format sorts lexically.
     */
    private String restockDate;
    private String restockID;
    private String rating;
    /**
     * The merchant and distributor each have an ID string and a separate name string. Nothing
     * keeps a name in step with its ID.
     */
    private String restockMerchantId;
    private String restockStoreName;
    private String restockDistributorID;
    private String restockDistributorName;
    /**
     * Total and nett price are independent strings. Neither is computed from the other here, so
     * updating one leaves the other unchanged.
     */
    private String restockTotalPrice;
    private String restockShipmentDate;
    /**
     * Kept as a string, so callers compare its text instead of testing a boolean. A null value
     * means it was never set.
     */
    private String restockDeliveryComplete;
    private String statusMerchant;
    private String restockNettPrice;

    public void setRestockDeliveryComplete(String restockDeliveryComplete) {
        this.restockDeliveryComplete = restockDeliveryComplete;
    }

    public String getRestockDeliveryComplete() {
        return restockDeliveryComplete;
    }

    public String getRestockNettPrice() {
        return restockNettPrice;
    }

    public void setRestockNettPrice(String restockNettPrice) {
        this.restockNettPrice = restockNettPrice;
    }

    public void setRestockDistributorName(String restockDistributorName) {
        this.restockDistributorName = restockDistributorName;
    }

    public String getRestockDistributorName() {
        return restockDistributorName;
    }

    public String getRestockDate() {
        return restockDate;
    }

    public void setRestockDate(String restockDate) {
        this.restockDate = restockDate;
    }

    public String getRestockID() {
        return restockID;
    }

    public void setRestockID(String restockID) {
        this.restockID = restockID;
    }

    public String getRestockMerchantId() {
        return restockMerchantId;
    }

    public void setRestockMerchantId(String restockMerchantId) {
        this.restockMerchantId = restockMerchantId;
    }

    public String getRestockStoreName() {
        return restockStoreName;
    }

    public void setRestockStoreName(String restockStoreName) {
        this.restockStoreName = restockStoreName;
    }

    public String getRestockDistributorID() {
        return restockDistributorID;
    }

    public void setRestockDistributorID(String restockDistributorID) {
        this.restockDistributorID = restockDistributorID;
    }

    public String getRestockTotalPrice() {
        return restockTotalPrice;
    }

    public void setRestockTotalPrice(String restockTotalPrice) {
        this.restockTotalPrice = restockTotalPrice;
    }

    public String getRestockShipmentDate() {
        return restockShipmentDate;
    }

    public void setRestockShipmentDate(String restockShipmentDate) {
        this.restockShipmentDate = restockShipmentDate;
    }

    public String getStatusMerchant() {
        return statusMerchant;
    }

    public void setStatusMerchant(String statusMerchant) {
        this.statusMerchant = statusMerchant;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
