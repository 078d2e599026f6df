package invent.rtmart.merchant.models;

/**
 * One row of the customer statistics list. no is the running number; nama and data1..data4 hold
 * the row's fields, whose meaning depends on the list type (ranking or activity).
 */
public class SubPelangganModel {
    private String no;
    private String nama;
    private String data1;
    private String data2;
    private String data3;
    private String data4;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }
}
