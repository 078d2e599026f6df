/*
 * Parses a reply whose "data" array holds items of PaymentMethodBean's ChildList type, reusing
 * that type rather than declaring one.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VaPaylaterBean extends BaseBean {

    @SerializedName("data")
    private List<PaymentMethodBean.Data.PaymentMethodList.ChildList> childListList;

    public List<PaymentMethodBean.Data.PaymentMethodList.ChildList> getChildListList() {
        return childListList;
    }
}
