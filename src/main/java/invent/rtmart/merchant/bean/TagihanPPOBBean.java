/*
 * Holds the postpaid biller list that Gson reads from the reply, nested as data, then pricelist,
 * then pasca. A caller walks getData().getPriceList().getPascaList() and must check each step for
 * null, because a reply that lacks a level leaves that field unset. Pasca also has setters, so a
 * biller can be built by hand and passed on.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getPriceList for the postpaid types (bpjs, pdam): the list of billers under
 * data.pricelist.pasca.
 */
public class TagihanPPOBBean extends BaseBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data and PriceList are Serializable too, because a Pasca built by hand through
     * new TagihanPPOBBean().new Data().new PriceList().new Pasca() carries its enclosing
     * instances along when it is put into an Intent.
     */
    public class Data implements Serializable {

        /**
         * Either key spelling fills this when reading; when writing, Gson uses "pricelist".
         */
        @SerializedName(value = "pricelist", alternate = {"priceList"})
        private PriceList priceList;

        public PriceList getPriceList() {
            return priceList;
        }

        public class PriceList implements Serializable {

            @SerializedName(value = "pasca", alternate = {"pascaList"})
            private List<Pasca> pascaList;

            public List<Pasca> getPascaList() {
                return pascaList;
            }

            /**
             * One biller. code is sent to the inquiry; type ("bpjs" or "pdam") picks the screen
             * layout, so it must be present.
             */
            public class Pasca implements Serializable {
                /**
                 * Only name and type have setters; only Gson sets code, so a Pasca built by hand
                 * keeps a null code.
                 */
                @SerializedName("code")
                private String code;
                @SerializedName("name")
                private String name;
                @SerializedName("type")
                private String type;

                public String getCode() {
                    return code;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }
}
