/*
 * Parses the reply to a restock request: the "data" object carries the new stock order id plus its
 * status id and status name, all as Strings read through getters.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class InsertRestockBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Keys here are camelCase and must match the server's JSON exactly, since the annotation text,
     * not the field name, decides which key fills each field.
     */
    public class Data{

        @SerializedName("statusOrderId")
        private String statusOrderId;

        @SerializedName("statusOrderName")
        private String statusOrderName;

        @SerializedName("stockOrderId")
        private String stockOrderId;

        public String getStatusOrderId() {
            return statusOrderId;
        }

        public String getStatusOrderName() {
            return statusOrderName;
        }

        public String getStockOrderId() {
            return stockOrderId;
        }
    }
}
