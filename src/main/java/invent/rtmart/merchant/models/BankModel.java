/*
 * Plain holder of one bank's code and name; both are null until the setters fill them.
 */
package invent.rtmart.merchant.models;

/**
 * One bank from getbanklist: the code in field 0, the name in field 1.
 */
public class BankModel {
    /**
     * Kept as text, so a code with leading zeros keeps them.
     */
    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
