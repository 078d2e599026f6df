/*
 * Maps the status-count reply: Gson fills data with one Data per status, and each getter returns
 * the raw string as it arrived, so callers parse CountData themselves.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getStatusPpob: one entry per history tab (prepaid or postpaid), with the number of
 * transactions in that status.
 */
public class StatusPPOBBean extends BaseBean {

    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * The keys follow the PascalCase status columns HistoryTopupBean reads from the same table.
     */
    public class Data {
        /**
         * Gson accepts the key in either spelling when reading, and writes only the PascalCase
         * one.
         */
        @SerializedName(value = "StatusPPOBID", alternate = "statusPPOBID")
        private String statusPPOBID;

        @SerializedName(value = "StatusName", alternate = "statusName")
        private String statusName;

        /**
         * An integer string; "0" shows no badge, and the counts are summed for the parent badge.
         */
        @SerializedName(value = "CountData", alternate = "countData")
        private String countData;

        public String getStatusPPOBID() {
            return statusPPOBID;
        }

        public String getStatusName() {
            return statusName;
        }

        /**
         * A reply without this key leaves it null, so a caller that parses it as a number must
         * allow for that.
         */
        public String getCountData() {
            return countData;
        }
    }
}
