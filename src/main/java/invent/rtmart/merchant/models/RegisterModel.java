/*
 * Plain mutable holder with one getter and setter per field and no checks of its own. Any rule on
 * required fields or formats therefore lives with the code that fills or posts it. Every field is
 * null until set.
 */
package invent.rtmart.merchant.models;

/**
 * Local draft of a new merchant registration, kept in RegisterData between the form and the OTP
 * screen, which posts it to registernew. id is the local row id, null until saved. Coordinates
 * are decimal strings; file is the path of the store photo.
 */
public class RegisterModel {
    private Long id;
    private String namaToko;
    private String fullname;
    private String fullnamektp;
    private String email;
    private String password;
    /**
     * phoneNumber, postalcode and noKtp are strings, so leading zeros and a leading + survive.
     */
    private String phoneNumber;
    private String address;
    private String addressNote;
    /**
     * latitude and longitude stay text and must be parsed before any numeric use.
     */
    private String latitude;
    private String longitude;
    private String kelurahan;
    private String postalcode;
    private String gender;
    /**
     * Kept as text; this class fixes no date format.
     */
    private String ownerBirhtDate;
    private String referensi;
    private String file;
    private String noKtp;
    private String fileKtp;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNamaToko() {
        return namaToko;
    }

    public void setNamaToko(String namaToko) {
        this.namaToko = namaToko;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getFullnamektp() {
        return fullnamektp;
    }

    public void setFullnamektp(String fullnamektp) {
        this.fullnamektp = fullnamektp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressNote() {
        return addressNote;
    }

    public void setAddressNote(String addressNote) {
        this.addressNote = addressNote;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getKelurahan() {
        return kelurahan;
    }

    public void setKelurahan(String kelurahan) {
        this.kelurahan = kelurahan;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOwnerBirhtDate() {
        return ownerBirhtDate;
    }

    public void setOwnerBirhtDate(String ownerBirhtDate) {
        this.ownerBirhtDate = ownerBirhtDate;
    }

    public String getReferensi() {
        return referensi;
    }

    public void setReferensi(String referensi) {
        this.referensi = referensi;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getNoKtp() {
        return noKtp;
    }

    public void setNoKtp(String noKtp) {
        this.noKtp = noKtp;
    }

    public String getFileKtp() {
        return fileKtp;
    }

    public void setFileKtp(String fileKtp) {
        this.fileKtp = fileKtp;
    }
}
