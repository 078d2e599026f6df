/*
 * Decodes an inquiry reply whose data object holds seven string fields keyed by snake_case names.
 * The Java fields and getters keep those names as they stand, for example meter_no and
 * getMeter_no.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class CheckInquiryPLNBean extends BaseBean {
    public Data getData() {
        return data;
    }

    @SerializedName("data")
    private Data data;

    public class Data {
        @SerializedName("hp")
        private String hp;
        @SerializedName("meter_no")
        private String meter_no;
        @SerializedName("name")
        private String name;
        @SerializedName("status")
        private String status;
        @SerializedName("segment_power")
        private String segment_power;
        @SerializedName("subscriber_id")
        private String subscriber_id;

        public String getHp() {
            return hp;
        }

        public String getMeter_no() {
            return meter_no;
        }

        public String getName() {
            return name;
        }

        public String getRc() {
            return rc;
        }

        public String getSegment_power() {
            return segment_power;
        }

        public String getStatus() {
            return status;
        }

        public String getSubscriber_id() {
            return subscriber_id;
        }

        /**
         * The rc field is declared after getRc. Gson maps it by the annotation regardless of
         * position, and it stays null if the key is absent.
         */
        @SerializedName("rc")
        private String rc;
    }
}
