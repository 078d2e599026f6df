/*
 * Plain pair of a number and its type label, both strings and null until set.
 */
package invent.rtmart.merchant.models;

/**
 * One number of a picked contact: the number with spaces removed and the label of its type
 * (mobile, home...).
 */
public class PhoneModel {
    /**
     * A string, so a leading 0 or + stays.
     */
    private String phone;
    private String type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
