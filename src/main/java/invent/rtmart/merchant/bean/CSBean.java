/*
 * Decodes a reply that carries five string values under data: csOpHot, csOpWa, csOpWeekday,
 * csOpWeekendSat and csOpWeekendSun. Each value is null when its key is absent.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class CSBean extends BaseBean {
    public Data getData() {
        return data;
    }

    @SerializedName("data")
    private Data data;

    public class Data {
        @SerializedName("csOpHot")
        private String csOpHot;
        @SerializedName("csOpWa")
        private String csOpWa;

        public String getCsOpHot() {
            return csOpHot;
        }

        public String getCsOpWa() {
            return csOpWa;
        }

        public String getCsOpWeekday() {
            return csOpWeekday;
        }

        public String getCsOpWeekendSat() {
            return csOpWeekendSat;
        }

        public String getCsOpWeekendSun() {
            return csOpWeekendSun;
        }

        /**
         * These fields are declared after the getters. Gson matches by the annotated key, so field
         * position has no effect.
         */
        @SerializedName("csOpWeekday")
        private String csOpWeekday;
        @SerializedName("csOpWeekendSat")
        private String csOpWeekendSat;
        @SerializedName("csOpWeekendSun")
        private String csOpWeekendSun;
    }
}
