/*
 * Shared reply header extended by the other response beans shown here. Gson fills responseCode and
 * message, and each subclass inherits Serializable from it.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseBean implements Serializable {
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public String getResponseCode() {
        return responseCode;
    }

}
