/*
 * Describes one payment option. The constructor sets all six strings once and the class has only
 * getters, so the shown code never changes an instance after creation.
 */
package invent.rtmart.merchant.models;

public class PaymentModel {
    private String paymentId;
    private String paymentName;
    private String paymentCategory;
    private String paymentIcon;
    private String paymentFee;
    private String paymentFeeType;

    /**
     * The parameter order differs from the field order: the fifth argument is paymentFeeType and
     * the sixth is paymentFee. Both are Strings, so swapping them at a call site still compiles.
     */
    public PaymentModel(String paymentId, String paymentName, String paymentCategory, String paymentIcon, String paymentFeeType, String paymentFee) {
        this.paymentId = paymentId;
        this.paymentName = paymentName;
        this.paymentCategory = paymentCategory;
        this.paymentIcon = paymentIcon;
        this.paymentFee = paymentFee;
        this.paymentFeeType = paymentFeeType;
    }

    public String getPaymentFee() {
        return paymentFee;
    }

    public String getPaymentFeeType() {
        return paymentFeeType;
    }

    public String getPaymentIcon() {
        return paymentIcon;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getPaymentCategory() {
        return paymentCategory;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
