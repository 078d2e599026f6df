/*
 * Reads the reply's "data" value as one plain string, which is null when absent.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class TOCBean extends BaseBean {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
