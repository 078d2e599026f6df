/*
 * Reads billerCode, url and vaNumber at the top level of the reply, beside BaseBean's fields.
 * Unlike most beans here, it has no nested data object.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class CheckoutPaymentBean extends BaseBean {

    public String getBillerCode() {
        return billerCode;
    }

    public String getUrl() {
        return url;
    }

    public String getVaNumber() {
        return vaNumber;
    }

    @SerializedName("billerCode")
    private String billerCode;
    @SerializedName("url")
    private String url;
    @SerializedName("vaNumber")
    private String vaNumber;

}
