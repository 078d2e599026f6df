/*
 * Builds a request body rather than reading a reply. A caller sets DODate and a list of
 * ListProduct entries, each a product ID and an int quantity. Gson then writes them out under the
 * DODate, ListProduct, ProductID and Qty keys.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoRequestBean implements Serializable {
    public void setDODate(String date) {
        this.DODate = date;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up here.
     */
    public void setListProductList(List<ListProduct> listProductList) {
        this.listProductList = listProductList;
    }

    @SerializedName("DODate")
    private String DODate;
    @SerializedName("ListProduct")
    private List<ListProduct> listProductList;

    public List<ListProduct> getListProductList() {
        return listProductList;
    }

    public String getDODate() {
        return DODate;
    }

    public class ListProduct {

        public String getProductID() {
            return ProductID;
        }

        public void setProductID(String ProductID) {
            this.ProductID = ProductID;
        }

        public int getQty() {
            return Qty;
        }

        public void setQty(int Qty) {
            this.Qty = Qty;
        }

        @SerializedName("ProductID")
        private String ProductID;
        @SerializedName("Qty")
        private int Qty;

    }
}
