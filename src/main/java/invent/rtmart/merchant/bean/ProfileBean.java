/*
 * Wraps the profile reply, mapping its "data" object straight into a UserModel, which is null if
 * that key is absent.
 */
package invent.rtmart.merchant.bean;

import com.google.gson.annotations.SerializedName;

import invent.rtmart.merchant.models.UserModel;

public class ProfileBean extends BaseBean {

    @SerializedName("data")
    private UserModel userModel;

    public UserModel getUserModel() {
        return userModel;
    }
}
