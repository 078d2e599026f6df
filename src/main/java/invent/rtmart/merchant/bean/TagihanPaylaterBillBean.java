/*
 * Parses a list of bills, one Data per element of the "data" array. Each bill has its
 * delivery-order ID, fees, discount, subtotal, total and due dates. All values stay as text, so
 * totals and remaining days need parsing before use.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagihanPaylaterBillBean extends BaseBean {

    @SerializedName("data")
    private List<Data> dataList;

    public List<Data> getDataList() {
        return dataList;
    }

    public class Data{
        @SerializedName("DeliveryFee")
        private String DeliveryFee;

        @SerializedName("FinishDate")
        private String FinishDate;

        @SerializedName("DeliveryOrderID")
        private String DeliveryOrderID;

        @SerializedName("Discount")
        private String Discount;

        /**
         * The due date and the time remaining until it are separate fields, each taken as sent.
         * Nothing here computes one from the other.
         */
        @SerializedName("DueDate")
        private String DueDate;

        @SerializedName("ServiceCharge")
        private String ServiceCharge;

        @SerializedName("SubTotal")
        private String SubTotal;

        @SerializedName("DueDateRemaining")
        private String DueDateRemaining;

        /**
         * The total bill is its own field. It is not summed here from the subtotal, fees and
         * discount.
         */
        @SerializedName("TotalBill")
        private String TotalBill;

        public String getDeliveryFee() {
            return DeliveryFee;
        }

        public String getDeliveryOrderID() {
            return DeliveryOrderID;
        }

        public String getFinishDate() {
            return FinishDate;
        }

        public String getDueDate() {
            return DueDate;
        }

        public String getDiscount() {
            return Discount;
        }

        public String getServiceCharge() {
            return ServiceCharge;
        }

        public String getSubTotal() {
            return SubTotal;
        }

        public String getDueDateRemaining() {
            return DueDateRemaining;
        }

        public String getTotalBill() {
            return TotalBill;
        }
    }
}
