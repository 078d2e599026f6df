package invent.rtmart.merchant.models;

/**
 * A voucher already applied to the restock order. The voucher lists compare voucherName with each
 * voucher's code to mark it as selected.
 */
public class VoucherModel {
    private String voucherName;

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }
}
