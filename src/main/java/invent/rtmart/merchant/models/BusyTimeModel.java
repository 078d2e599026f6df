/*
 * Pairs a hari string with a jumlah string. Nothing parses, checks or links the two, and each
 * stays null until it is set.
 */
package invent.rtmart.merchant.models;

public class BusyTimeModel {
    private String hari;
    private String jumlah;

    public void setHari(String hari) {
        this.hari = hari;
    }

    public void setJumlah(String jumlah) {
        this.jumlah = jumlah;
    }

    public String getHari() {
        return hari;
    }

    public String getJumlah() {
        return jumlah;
    }
}
