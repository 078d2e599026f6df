/*
 * Serializable record of one promo with id, title, description, type and url. All are Strings that
 * start null and are stored and returned without checks or formatting.
 */
package invent.rtmart.merchant.models;

import java.io.Serializable;

public class PromoModel implements Serializable{
    private String promoId;
    private String promoTitle;
    private String promoDesc;
    private String promoType;
    /**
     * Kept as plain text that nothing here parses or validates. A malformed value shows up only
     * where a caller uses it.
     */
    private String url;

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public void setPromoDesc(String promoDesc) {
        this.promoDesc = promoDesc;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    public String getPromoDesc() {
        return promoDesc;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public String getPromoId() {
        return promoId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
