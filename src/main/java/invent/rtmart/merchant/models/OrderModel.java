/*
 * Mutable record of one order: its customer and store, payment method and payout state, all held
 * as Strings that start null. Setters store values unchanged and getters return them. No field is
 * derived from another inside the class, so a caller that changes one related value must set its
 * partner as well.
 */
package invent.rtmart.merchant.models;

public class OrderModel {
    private String orderId;
    /**
     * Status is kept both as text and as an ID. The two are set separately and can disagree if
     * only one is updated.
     */
    private String orderStatus;
    private String orderStatusId;
    /**
     * Both amounts are text and independent of each other; orderAmountFinal is not computed from
     * orderAmount here. Any arithmetic needs the caller to parse them, and parsing fails on null
     * or non-numeric text.
     */
    private String orderAmount;
    private String orderAmountFinal;
    private String orderDate;
    private String customerId;
    private String merchantId;
    private String customerName;
    private String storeName;
    private String ratingOrder;
    /**
     * The payment method arrives as three parallel strings (id, name and category), each with its
     * own setter. The class does not check that they describe the same method.
     */
    private String metodePaymentId;
    private String metodePaymentName;
    private String metodePaymentCategory;
    /**
     * Payout state follows the same id-plus-text pattern as the order status, so both values need
     * setting together.
     */
    private String statusPayoutId;
    private String statusPayout;
    public String getStatusPayout() {
        return statusPayout;
    }

    public void setStatusPayout(String statusPayout) {
        this.statusPayout = statusPayout;
    }

    public String getStatusPayoutId() {
        return statusPayoutId;
    }

    public void setStatusPayoutId(String statusPayoutId) {
        this.statusPayoutId = statusPayoutId;
    }

    public String getOrderAmountFinal() {
        return orderAmountFinal;
    }

    public String getMetodePaymentCategory() {
        return metodePaymentCategory;
    }

    public String getMetodePaymentId() {
        return metodePaymentId;
    }

    public void setOrderAmountFinal(String orderAmountFinal) {
        this.orderAmountFinal = orderAmountFinal;
    }

    public void setMetodePaymentCategory(String metodePaymentCategory) {
        this.metodePaymentCategory = metodePaymentCategory;
    }

    public void setMetodePaymentId(String metodePaymentId) {
        this.metodePaymentId = metodePaymentId;
    }

    public String getMetodePaymentName() {
        return metodePaymentName;
    }

    public void setMetodePaymentName(String metodePaymentName) {
        this.metodePaymentName = metodePaymentName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getRatingOrder() {
        return ratingOrder;
    }

    public void setRatingOrder(String ratingOrder) {
        this.ratingOrder = ratingOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setOrderStatusId(String orderStatusId) {
        this.orderStatusId = orderStatusId;
    }

    public String getOrderStatusId() {
        return orderStatusId;
    }
}
