/*
 * Serializable record of one jam setting: hari, opening and closing times, and the flags is24Jam,
 * statusToko and isSettingGeneral, all Strings that start null. The setters store whatever they
 * are given. Nothing here checks that jamTutup comes after jamBuka or that is24Jam agrees with the
 * times.
 */
package invent.rtmart.merchant.models;

import java.io.Serializable;

public class JamOperasioanlModel implements Serializable {
    private String hari;
    /**
     * These flags are strings rather than booleans, so callers must compare their text. A null
     * value means unset.
     */
    private String is24Jam;
    private String statusToko;
    private String jamBuka;
    private String jamTutup;
    private String isSettingGeneral;

    public String getIsSettingGeneral() {
        return isSettingGeneral;
    }

    public void setIsSettingGeneral(String isSettingGeneral) {
        this.isSettingGeneral = isSettingGeneral;
    }

    public void setHari(String hari) {
        this.hari = hari;
    }

    public void setIs24Jam(String is24Jam) {
        this.is24Jam = is24Jam;
    }

    public void setJamBuka(String jamBuka) {
        this.jamBuka = jamBuka;
    }

    public void setJamTutup(String jamTutup) {
        this.jamTutup = jamTutup;
    }

    public String getJamBuka() {
        return jamBuka;
    }

    public String getJamTutup() {
        return jamTutup;
    }

    public void setStatusToko(String statusToko) {
        this.statusToko = statusToko;
    }

    public String getHari() {
        return hari;
    }

    public String getIs24Jam() {
        return is24Jam;
    }

    public String getStatusToko() {
        return statusToko;
    }
}
