/*
 * Three-string record of one marital status entry (id, name and type). Gson maps it from JSON keys
 * named exactly like the fields.
 */
package invent.rtmart.merchant.models;

import com.google.gson.annotations.SerializedName;

public class MaritalStatusModel {

    /**
     * The annotation fixes the JSON key. A later rename of the Java field keeps reading the same
     * key as long as this value stays the same.
     */
    @SerializedName("maritalStatusId")
    private String maritalStatusId;

    @SerializedName("maritalStatusName")
    private String maritalStatusName;

    @SerializedName("maritalStatusType")
    private String maritalStatusType;

    public void setMaritalStatusId(String maritalStatusId){
        this.maritalStatusId = maritalStatusId;
    }

    public void setMaritalStatusName(String maritalStatusName){
        this.maritalStatusName = maritalStatusName;
    }

    public String getMaritalStatusId(){
        return maritalStatusId;
    }

    public String getMaritalStatusName(){
        return maritalStatusName;
    }

    public void setMaritalStatusType(String maritalStatusType) {
        this.maritalStatusType = maritalStatusType;
    }

    public String getMaritalStatusType() {
        return maritalStatusType;
    }

}
