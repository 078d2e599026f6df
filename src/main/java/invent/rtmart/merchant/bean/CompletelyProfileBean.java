/*
 * Decodes a profile-completion reply. data holds an int percentage, a title, a description and a
 * list of CompletedItems. Each item carries a title, description, icon, background colour,
 * ClassActivityPage value and completion flag. The getters only return what Gson filled.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompletelyProfileBean extends BaseBean {
    public Data getData() {
        return data;
    }

    public class Data {

        /**
         * completedPercentage is an int, so a missing key reads as 0, the same as a real zero.
         */
        public int getCompletedPercentage() {
            return completedPercentage;
        }

        public List<CompletedItems> getCompletedItemsList() {
            return completedItemsList;
        }

        public String getCompletedDescription() {
            return completedDescription;
        }

        public String getCompletedTitle() {
            return completedTitle;
        }

        @SerializedName("completedPercentage")
        private int completedPercentage;
        @SerializedName("completedItems")
        private List<CompletedItems> completedItemsList;
        @SerializedName("completedDescription")
        private String completedDescription;
        @SerializedName("completedTitle")
        private String completedTitle;

        public class CompletedItems {

            public String getTitle() {
                return title;
            }

            public String getBackgroundColor() {
                return backgroundColor;
            }

            public String getClassActivity() {
                return classActivity;
            }

            public String getDesc() {
                return desc;
            }

            public String getIconImage() {
                return iconImage;
            }

            /**
             * IsCompleted arrives as a string, not a boolean, so callers compare its text rather
             * than test it directly.
             */
            public String getIsCompleted() {
                return isCompleted;
            }

            @SerializedName("Title")
            private String title;
            @SerializedName("BackgroundColor")
            private String backgroundColor;
            /**
             * The Java name classActivity maps to the wire key ClassActivityPage, not
             * ClassActivity as in BannerPopupBean.
             */
            @SerializedName("ClassActivityPage")
            private String classActivity;
            @SerializedName("Description")
            private String desc;
            @SerializedName("IconImage")
            private String iconImage;
            @SerializedName("IsCompleted")
            private String isCompleted;
        }
    }


    @SerializedName("data")
    private Data data;
}
