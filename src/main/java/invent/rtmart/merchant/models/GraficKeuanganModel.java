/*
 * Plain holder filled through setters. date and year can be set, but only count, month and day can
 * be read back.
 */
package invent.rtmart.merchant.models;

/**
 * One chart point: the yyyy-MM-dd date, split into year, month and day, and the value as text.
 * The chart labels points with day/month and parses count itself.
 */
public class GraficKeuanganModel {
    private String date;
    private String count;
    private String year;
    /**
     * month and day are stored as given; this class neither checks nor pads them.
     */
    private String month;
    private String day;

    public void setDate(String date) {
        this.date = date;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
