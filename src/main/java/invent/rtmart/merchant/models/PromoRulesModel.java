/*
 * Describes one promo rule: title, promoType and satuan as text, plus target and achive counts
 * held as boxed Integers.
 */
package invent.rtmart.merchant.models;

public class PromoRulesModel {
    private String title;
    private String promoType;
    private String  satuan;
    /**
     * Both counts start null, and unboxing either before it is set throws NullPointerException.
     * Integer division of achive by a target of 0 throws ArithmeticException.
     */
    private Integer target;
    private Integer achive;

    public void setSatuan(String satuan) {
        this.satuan = satuan;
    }

    public String getSatuan() {
        return satuan;
    }

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setAchive(Integer achive) {
        this.achive = achive;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    public Integer getAchive() {
        return achive;
    }

    public Integer getTarget() {
        return target;
    }
}
