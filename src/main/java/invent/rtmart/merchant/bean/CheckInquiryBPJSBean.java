/*
 * Models an inquiry reply as a tree of nested classes. Data holds the transaction-level values,
 * Desc under the desc key holds account and biller details, Bill holds the detail array, and each
 * Detail is one entry of that array. Gson walks this tree by the annotated keys, so Java names may
 * differ from wire names, as with responceCode for response_code and missAmmount for misc_amount.
 * Numeric amounts are ints, so a key missing from the reply reads as 0, which callers cannot tell
 * from a real zero. Unlike most beans here, Data has setters, so code can build or amend one by
 * hand.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckInquiryBPJSBean extends BaseBean {

    public Data getData() {
        return data;
    }

    /**
     * Null when the reply lacks a data key; check it before calling getDesc or the numeric
     * getters.
     */
    @SerializedName("data")
    private Data data;

    public class Data {

        @SerializedName("code")
        private String code;
        @SerializedName("hp")
        private String hp;
        @SerializedName("desc")
        private Desc desc;
        /**
         * admin, nominal, sellingPrice, price and trId are ints. Gson fails the whole parse if the
         * reply sends any of them as a value that is not a whole number, such as a decimal.
         */
        @SerializedName("admin")
        private int admin;
        @SerializedName("nominal")
        private int nominal;
        @SerializedName("selling_price")
        private int sellingPrice;
        @SerializedName("price")
        private int price;
        @SerializedName("tr_id")
        private int trId;
        /**
         * A second message, separate from BaseBean's top-level message. The two deserialize
         * independently because they sit at different JSON depths.
         */
        @SerializedName("message")
        private String message;
        @SerializedName("period")
        private String period;
        @SerializedName("ref_id")
        private String refId;
        /**
         * The wire key is response_code, which is a different key from BaseBean's responseCode, so
         * the two can hold different values in the same reply.
         */
        @SerializedName("response_code")
        private String responceCode;
        @SerializedName("tr_name")
        private String trName;

        /**
         * The setters assign fields directly with no checks, so a hand-built Data can hold any
         * combination of values.
         */
        public void setTrId(int trId) {
            this.trId = trId;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setHp(String hp) {
            this.hp = hp;
        }

        public void setTrName(String trName) {
            this.trName = trName;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public void setNominal(int nominal) {
            this.nominal = nominal;
        }

        public void setAdmin(int admin) {
            this.admin = admin;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        public void setResponceCode(String responceCode) {
            this.responceCode = responceCode;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setSellingPrice(int sellingPrice) {
            this.sellingPrice = sellingPrice;
        }

        public void setDesc(Desc desc) {
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getHp() {
            return hp;
        }

        public Desc getDesc() {
            return desc;
        }

        public int getAdmin() {
            return admin;
        }

        public int getNominal() {
            return nominal;
        }

        public int getPrice() {
            return price;
        }

        public int getSellingPrice() {
            return sellingPrice;
        }

        public int getTrId() {
            return trId;
        }

        public String getMessage() {
            return message;
        }

        public String getPeriod() {
            return period;
        }

        public String getRefId() {
            return refId;
        }

        public String getResponceCode() {
            return responceCode;
        }

        public String getTrName() {
            return trName;
        }

        public class Desc {

            @SerializedName("address")
            private String address;
            /**
             * A nested object under bill; reach its detail array through
             * getBill().getDetailList().
             */
            @SerializedName("bill")
            private Bill bill;
            /**
             * billQuantity is an int, while every other Desc value, including biller_admin and
             * stamp_duty, is a string. So only this one defaults to 0 when absent.
             */
            @SerializedName("bill_quantity")
            private int billQuantity;
            @SerializedName("biller_admin")
            private String billerAdmin;
            @SerializedName("due_date")
            private String dueDate;
            @SerializedName("jumlah_peserta")
            private String jumlahPeserta;
            @SerializedName("kode_cabang")
            private String kodeCabang;
            @SerializedName("kode_tarif")
            private String kodeTarif;
            @SerializedName("nama_cabang")
            private String namaCabang;
            @SerializedName("pdam_name")
            private String pdamName;
            @SerializedName("sisa_pembayaran")
            private String sisaPembayaran;
            @SerializedName("stamp_duty")
            private String stampDuty;

            public String getJumlahPeserta() {
                return jumlahPeserta;
            }

            public String getKodeCabang() {
                return kodeCabang;
            }

            public String getNamaCabang() {
                return namaCabang;
            }

            public String getSisaPembayaran() {
                return sisaPembayaran;
            }

            public Bill getBill() {
                return bill;
            }

            public int getBillQuantity() {
                return billQuantity;
            }

            public String getAddress() {
                return address;
            }

            public String getBillerAdmin() {
                return billerAdmin;
            }

            public String getDueDate() {
                return dueDate;
            }

            public String getKodeTarif() {
                return kodeTarif;
            }

            public String getPdamName() {
                return pdamName;
            }

            public String getStampDuty() {
                return stampDuty;
            }

            public class Bill {
                public List<Detail> getDetailList() {
                    return detailList;
                }

                /**
                 * Public as well as returned by getDetailList; null when bill has no detail key,
                 * so check before iterating.
                 */
                @SerializedName("detail")
                public List<Detail> detailList;

                /**
                 * One element of the detail array. The amounts, meter values and penalty are ints,
                 * and period is a string.
                 */
                public class Detail {
                    /**
                     * Detail has no setters, so its values come from Gson, not from callers.
                     */
                    public String getPeriod() {
                        return period;
                    }

                    /**
                     * The Java spelling billAmmount differs from the key bill_amount; only the
                     * annotation value has to match the reply.
                     */
                    @SerializedName("bill_amount")
                    private int billAmmount;
                    @SerializedName("first_meter")
                    private int firstMeter;
                    @SerializedName("last_meter")
                    private int lastMeter;
                    /**
                     * misc_amount is stored as missAmmount; keep the annotation as it is when
                     * renaming the field.
                     */
                    @SerializedName("misc_amount")
                    private int missAmmount;
                    @SerializedName("penalty")
                    private int penalty;
                    @SerializedName("period")
                    private String period;

                    public int getBillAmmount() {
                        return billAmmount;
                    }

                    public int getFirstMeter() {
                        return firstMeter;
                    }

                    public int getLastMeter() {
                        return lastMeter;
                    }

                    public int getMissAmmount() {
                        return missAmmount;
                    }

                    public int getPenalty() {
                        return penalty;
                    }
                }
            }
        }
    }
}
