/*
 * Mutable record of one push notification: title, body, date, read state, the merchant it belongs
 * to and a large icon, plus two identifiers. Every value is set through its own setter and starts
 * null.
 */
package invent.rtmart.merchant.models;

public class PushModel {
    /**
     * Boxed Long key, separate from the String pushID. The class never links the two, so each must
     * be set on its own.
     */
    private Long id;

    private String pushTitle;
    private String pushBody;
    private String pushDate;
    private String pushID;
    /**
     * Read state is a string, so callers compare its text. A null value means it was never set.
     */
    private String pushRead;
    private String merchantID;
    /**
     * Stored as given; nothing is loaded or checked here.
     */
    private String largeIcon;

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setPushRead(String pushRead) {
        this.pushRead = pushRead;
    }

    public String getPushRead() {
        return pushRead;
    }

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushBody() {
        return pushBody;
    }

    public void setPushBody(String pushBody) {
        this.pushBody = pushBody;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }
}
