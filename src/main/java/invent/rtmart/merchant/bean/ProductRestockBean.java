/*
 * Parses the restock catalogue reply: the merchant's grade level, the order ranges tied to each
 * grade, and a list of products that each carry their own price tiers. Gson fills the nested Data,
 * RangeDiscount, ProductList and Tiering objects from the keys in their annotations. Absent keys
 * come back null, or 0 for the int fields. Only the product list has a setter, so it is the one
 * part callers can replace after parsing. Prices and order bounds are strings throughout and need
 * parsing before any arithmetic.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so it can be passed between screens. Its non-static inner classes
 * implement it as well, so a populated instance can be serialized whole.
 */
public class ProductRestockBean extends BaseBean implements Serializable {

    /**
     * The explicit no-argument constructor lets the bean be created without data. The data field
     * stays null unless parsing fills it, because there is no setter for it.
     */
    public ProductRestockBean() {
    }

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data implements Serializable {
        /**
         * The field name differs from its key "merchantGradeLevel". As an int it reads 0 when the
         * key is absent, which cannot be told apart from a real level 0.
         */
        @SerializedName("merchantGradeLevel")
        private int merchantGrade;

        /**
         * Each range pairs a grade name and a numeric level with minimum and maximum order values
         * as text. Nothing here links a range to merchantGrade, so any matching by level is done
         * by the caller.
         */
        @SerializedName("rangeDiscount")
        private List<RangeDiscount> rangeDiscountList;

        @SerializedName("productList")
        private List<ProductList> productList;

        public int getMerchantGrade() {
            return merchantGrade;
        }

        public List<RangeDiscount> getRangeDiscountList() {
            return rangeDiscountList;
        }

        public List<ProductList> getProductList() {
            return productList;
        }

        /**
         * Replacing the list changes what getProductList() returns for every holder of this Data
         * object, since they all share the same instance.
         */
        public void setProductList(List<ProductList> productList) {
            this.productList = productList;
        }

        public class RangeDiscount implements Serializable {
            @SerializedName("Grade")
            private String grade;

            @SerializedName("GradeLevel")
            private int gradeLevel;

            @SerializedName("MinimumOrder")
            private String minimumOrder;

            @SerializedName("MaximumOrder")
            private String maximumOrder;

            public int getGradeLevel() {
                return gradeLevel;
            }

            public String getGrade() {
                return grade;
            }

            public String getMaximumOrder() {
                return maximumOrder;
            }

            public String getMinimumOrder() {
                return minimumOrder;
            }
        }

        public class ProductList implements Serializable {
            @SerializedName("ProductID")
            private String productId;

            @SerializedName("ProductName")
            private String ProductName;

            @SerializedName("ProductDescription")
            private String ProductDescription;

            /**
             * The recommendation and pre-order flags stay as the server's text rather than
             * booleans.
             */
            @SerializedName("IsRecommendation")
            private String IsRecommendation;

            @SerializedName("IsPreOrder")
            private String IsPreOrder;

            /**
             * Both prices are unparsed strings, and this class does not decide which of them
             * applies.
             */
            @SerializedName("DefaultPrice")
            private String DefaultPrice;

            @SerializedName("SpecialPrice")
            private String SpecialPrice;

            @SerializedName("ProductTypeName")
            private String ProductTypeName;

            @SerializedName("ProductCategoryName")
            private String ProductCategoryName;

            @SerializedName("ProductUOMName")
            private String ProductUOMName;

            @SerializedName("ProductUOMDesc")
            private String ProductUOMDesc;

            @SerializedName("Brand")
            private String Brand;

            @SerializedName("ProductImage")
            private String ProductImage;

            /**
             * Each tier repeats its ProductID and gives a price per grade, with minimum and
             * maximum order bounds, all as text. An absent "Tiering" key leaves the list null.
             */
            @SerializedName("Tiering")
            private List<Tiering> tierings;

            public String getIsRecommendation() {
                return IsRecommendation;
            }

            public String getIsPreOrder() {
                return IsPreOrder;
            }

            public String getDefaultPrice() {
                return DefaultPrice;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return ProductName;
            }

            public String getProductDescription() {
                return ProductDescription;
            }

            public String getProductTypeName() {
                return ProductTypeName;
            }

            public String getProductCategoryName() {
                return ProductCategoryName;
            }

            public String getProductUOMName() {
                return ProductUOMName;
            }

            public String getProductUOMDesc() {
                return ProductUOMDesc;
            }

            public String getBrand() {
                return Brand;
            }

            public String getProductImage() {
                return ProductImage;
            }

            public String getSpecialPrice() {
                return SpecialPrice;
            }

            public List<Tiering> getTierings() {
                return tierings;
            }

            public class Tiering implements Serializable {
                @SerializedName("ProductID")
                private String productId;

                @SerializedName("Price")
                private String Price;

                @SerializedName("Grade")
                private String Grade;

                @SerializedName("GradeID")
                private String GradeID;

                @SerializedName("MinimumOrder")
                private String MinimumOrder;

                @SerializedName("MaximumOrder")
                private String MaximumOrder;

                public String getMaximumOrder() {
                    return MaximumOrder;
                }

                public String getGrade() {
                    return Grade;
                }

                public String getGradeID() {
                    return GradeID;
                }

                public String getMinimumOrder() {
                    return MinimumOrder;
                }

                public String getPrice() {
                    return Price;
                }

                public String getProductId() {
                    return productId;
                }
            }

        }
    }
}
