/*
 * Holds one kelurahan string and one kodepos string. Both stay null until their setters run, and
 * each value is stored and returned exactly as given.
 */
package invent.rtmart.merchant.models;

public class AreaModel {
    private String kelurahan;
    private String kodepos;

    public String getKelurahan() {
        return kelurahan;
    }

    public String getKodepos() {
        return kodepos;
    }

    public void setKelurahan(String kelurahan) {
        this.kelurahan = kelurahan;
    }

    public void setKodepos(String kodepos) {
        this.kodepos = kodepos;
    }
}
