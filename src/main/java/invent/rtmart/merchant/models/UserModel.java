package invent.rtmart.merchant.models;

/**
 * The merchant's profile: the "data" of getprofile (ProfileBean), and the row UserData keeps for
 * the signed-in merchant. Gson maps the JSON keys to the field names as written here. id is only
 * the local row id and is null until UserData saves the model. Every other value is kept as the
 * text the server sent, flags included ("0"/"1"). isTrading, isBlocked and blockedMessage come
 * from the fresh profile only; UserData does not store them.
 */
public class UserModel {

    private Integer id;
    private String merchantID;
    private String merchantOwnerFullName;
    private String merchantEmail;
    private String merchantOwnerBirthdate;
    private String merchantPhoneNumber;
    private String merchantOwnerPhoneNumber;
    private String merchantStoreImage;
    private String merchantStorePhoneNumber;
    private String merchantCreatedDate;
    private String merchantRating;
    private String merchantStatusEtalase;
    private String merchantAreaID;
    private String merchantStorename;
    private String merchantStoreAddress;
    private String merchantAddressNote;
    private String merchantLatitude;
    private String merchantLongitude;
    private String merchantDistributorID;
    private String merchantGender;
    private String merchantStatusOperasionalHour;
    private String merchantIsVerified;
    private String merchantNamaRek;
    private String merchantNoRek;
    private String merchantBankRek;
    private String merchantBankCodeRek;
    private String isPowerMerchant;
    private String isKtpId;
    private String fotoKtp;
    private String fullnameKtp;
    private String noKtp;
    private String photoNpwp;
    private String npwpNumber;
    private String isHasNpwp;
    private String isTrading;
    private String isBlocked;
    private String blockedMessage;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getMerchantOwnerFullName() {
        return merchantOwnerFullName;
    }

    public void setMerchantOwnerFullName(String merchantOwnerFullName) {
        this.merchantOwnerFullName = merchantOwnerFullName;
    }

    public String getMerchantEmail() {
        return merchantEmail;
    }

    public void setMerchantEmail(String merchantEmail) {
        this.merchantEmail = merchantEmail;
    }

    public String getMerchantOwnerBirthdate() {
        return merchantOwnerBirthdate;
    }

    public void setMerchantOwnerBirthdate(String merchantOwnerBirthdate) {
        this.merchantOwnerBirthdate = merchantOwnerBirthdate;
    }

    public String getMerchantPhoneNumber() {
        return merchantPhoneNumber;
    }

    public void setMerchantPhoneNumber(String merchantPhoneNumber) {
        this.merchantPhoneNumber = merchantPhoneNumber;
    }

    public String getMerchantOwnerPhoneNumber() {
        return merchantOwnerPhoneNumber;
    }

    public void setMerchantOwnerPhoneNumber(String merchantOwnerPhoneNumber) {
        this.merchantOwnerPhoneNumber = merchantOwnerPhoneNumber;
    }

    public String getMerchantStoreImage() {
        return merchantStoreImage;
    }

    public void setMerchantStoreImage(String merchantStoreImage) {
        this.merchantStoreImage = merchantStoreImage;
    }

    public String getMerchantStorePhoneNumber() {
        return merchantStorePhoneNumber;
    }

    public void setMerchantStorePhoneNumber(String merchantStorePhoneNumber) {
        this.merchantStorePhoneNumber = merchantStorePhoneNumber;
    }

    public String getMerchantCreatedDate() {
        return merchantCreatedDate;
    }

    public void setMerchantCreatedDate(String merchantCreatedDate) {
        this.merchantCreatedDate = merchantCreatedDate;
    }

    public String getMerchantRating() {
        return merchantRating;
    }

    public void setMerchantRating(String merchantRating) {
        this.merchantRating = merchantRating;
    }

    public String getMerchantStatusEtalase() {
        return merchantStatusEtalase;
    }

    public void setMerchantStatusEtalase(String merchantStatusEtalase) {
        this.merchantStatusEtalase = merchantStatusEtalase;
    }

    public String getMerchantAreaID() {
        return merchantAreaID;
    }

    public void setMerchantAreaID(String merchantAreaID) {
        this.merchantAreaID = merchantAreaID;
    }

    public String getMerchantStorename() {
        return merchantStorename;
    }

    public void setMerchantStorename(String merchantStorename) {
        this.merchantStorename = merchantStorename;
    }

    public String getMerchantStoreAddress() {
        return merchantStoreAddress;
    }

    public void setMerchantStoreAddress(String merchantStoreAddress) {
        this.merchantStoreAddress = merchantStoreAddress;
    }

    public String getMerchantAddressNote() {
        return merchantAddressNote;
    }

    public void setMerchantAddressNote(String merchantAddressNote) {
        this.merchantAddressNote = merchantAddressNote;
    }

    public String getMerchantLatitude() {
        return merchantLatitude;
    }

    public void setMerchantLatitude(String merchantLatitude) {
        this.merchantLatitude = merchantLatitude;
    }

    public String getMerchantLongitude() {
        return merchantLongitude;
    }

    public void setMerchantLongitude(String merchantLongitude) {
        this.merchantLongitude = merchantLongitude;
    }

    public String getMerchantDistributorID() {
        return merchantDistributorID;
    }

    public void setMerchantDistributorID(String merchantDistributorID) {
        this.merchantDistributorID = merchantDistributorID;
    }

    public String getMerchantGender() {
        return merchantGender;
    }

    public void setMerchantGender(String merchantGender) {
        this.merchantGender = merchantGender;
    }

    public String getMerchantStatusOperasionalHour() {
        return merchantStatusOperasionalHour;
    }

    public void setMerchantStatusOperasionalHour(String merchantStatusOperasionalHour) {
        this.merchantStatusOperasionalHour = merchantStatusOperasionalHour;
    }

    public String getMerchantIsVerified() {
        return merchantIsVerified;
    }

    public void setMerchantIsVerified(String merchantIsVerified) {
        this.merchantIsVerified = merchantIsVerified;
    }

    public String getMerchantNamaRek() {
        return merchantNamaRek;
    }

    public void setMerchantNamaRek(String merchantNamaRek) {
        this.merchantNamaRek = merchantNamaRek;
    }

    public String getMerchantNoRek() {
        return merchantNoRek;
    }

    public void setMerchantNoRek(String merchantNoRek) {
        this.merchantNoRek = merchantNoRek;
    }

    public String getMerchantBankRek() {
        return merchantBankRek;
    }

    public void setMerchantBankRek(String merchantBankRek) {
        this.merchantBankRek = merchantBankRek;
    }

    public String getMerchantBankCodeRek() {
        return merchantBankCodeRek;
    }

    public void setMerchantBankCodeRek(String merchantBankCodeRek) {
        this.merchantBankCodeRek = merchantBankCodeRek;
    }

    public String getIsPowerMerchant() {
        return isPowerMerchant;
    }

    public void setIsPowerMerchant(String isPowerMerchant) {
        this.isPowerMerchant = isPowerMerchant;
    }

    public String getIsKtpId() {
        return isKtpId;
    }

    public void setIsKtpId(String isKtpId) {
        this.isKtpId = isKtpId;
    }

    public String getFotoKtp() {
        return fotoKtp;
    }

    public void setFotoKtp(String fotoKtp) {
        this.fotoKtp = fotoKtp;
    }

    public String getFullnameKtp() {
        return fullnameKtp;
    }

    public void setFullnameKtp(String fullnameKtp) {
        this.fullnameKtp = fullnameKtp;
    }

    public String getNoKtp() {
        return noKtp;
    }

    public void setNoKtp(String noKtp) {
        this.noKtp = noKtp;
    }

    public String getPhotoNpwp() {
        return photoNpwp;
    }

    public void setPhotoNpwp(String photoNpwp) {
        this.photoNpwp = photoNpwp;
    }

    public String getNpwpNumber() {
        return npwpNumber;
    }

    public void setNpwpNumber(String npwpNumber) {
        this.npwpNumber = npwpNumber;
    }

    public String getIsHasNpwp() {
        return isHasNpwp;
    }

    public void setIsHasNpwp(String isHasNpwp) {
        this.isHasNpwp = isHasNpwp;
    }

    public String getIsTrading() {
        return isTrading;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public String getBlockedMessage() {
        return blockedMessage;
    }
}
