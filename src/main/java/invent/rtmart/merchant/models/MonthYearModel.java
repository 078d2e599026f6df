/*
 * Plain holder with no @SerializedName, so the Gson JSON keys are the field names. Renaming a
 * field breaks JSON already passed between screens.
 */
package invent.rtmart.merchant.models;

/**
 * A billing period: the month name and year shown to the user, and monthInteger, the number of
 * months sent to the BPJS inquiry. Passed between screens as Gson JSON.
 */
public class MonthYearModel {
    private String month;
    /**
     * A primitive int, so it is 0 rather than null until set.
     */
    private int monthInteger;
    private String year;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getMonthInteger() {
        return monthInteger;
    }

    public void setMonthInteger(int monthInteger) {
        this.monthInteger = monthInteger;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
