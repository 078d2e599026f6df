// Stand-in for the app's backend (test source root stubs/backend): one merchant account as the backend keeps it.
package invent.rtmart.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A merchant account: login data, the profile fields getprofile reports (named as the app's UserModel reads them),
 * and the store's showcase and opening hours. Seeded from data/merchants.json, created by registernew.
 */
final class Merchant {

    String merchantID;
    String password;

    String merchantOwnerFullName;
    String merchantOwnerBirthdate;
    String merchantGender;
    String merchantEmail;
    String merchantPhoneNumber;
    String merchantOwnerPhoneNumber;
    String merchantStorePhoneNumber;
    String merchantStorename;
    /** Relative to /images/. */
    String merchantStoreImage;
    String merchantStoreAddress;
    String merchantAddressNote;
    String kelurahan;
    String postalCode;
    String merchantLatitude;
    String merchantLongitude;
    String merchantAreaID;
    String merchantDistributorID;
    String merchantCreatedDate;
    String merchantRating;
    String merchantIsVerified;
    String reference;

    String merchantBankCodeRek;
    String merchantBankRek;
    String merchantNamaRek;
    String merchantNoRek;

    String isPowerMerchant;
    String isTrading;
    String isBlocked;
    String blockedMessage;

    String noKtp;
    String fullnameKtp;
    /** Relative to /images/. */
    String fotoKtp;
    String npwpNumber;
    /** Relative to /images/. */
    String photoNpwp;

    /** Push token of the signed-in device; logout clears it. */
    String pushToken;
    boolean signedIn;

    /** Products in the store's showcase: productID, price, stock, purchasePrice, isActive (see merchants.json). */
    List<Map<String, String>> showcase = new ArrayList<>();
    /** Opening hours, one entry a day: day, open, close, status, is24 (see merchants.json). */
    List<Map<String, String>> hours = new ArrayList<>();

    boolean hasPassword(String candidate) {
        return password != null && password.equals(candidate);
    }

    /** The getprofile data object; never holds an "id" key (the app's local row id). */
    Map<String, Object> profile(String imagesUrl) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("merchantID", merchantID);
        p.put("merchantOwnerFullName", text(merchantOwnerFullName));
        p.put("merchantEmail", text(merchantEmail));
        p.put("merchantOwnerBirthdate", text(merchantOwnerBirthdate));
        p.put("merchantPhoneNumber", text(merchantPhoneNumber));
        p.put("merchantOwnerPhoneNumber", text(merchantOwnerPhoneNumber));
        p.put("merchantStoreImage", text(merchantStoreImage));
        p.put("merchantStorePhoneNumber", text(merchantStorePhoneNumber));
        p.put("merchantCreatedDate", text(merchantCreatedDate));
        p.put("merchantRating", orElse(merchantRating, "0"));
        p.put("merchantStatusEtalase", showcase.isEmpty() ? "0" : "1");
        p.put("merchantAreaID", text(merchantAreaID));
        p.put("merchantStorename", text(merchantStorename));
        p.put("merchantStoreAddress", text(merchantStoreAddress));
        p.put("merchantAddressNote", text(merchantAddressNote));
        p.put("merchantLatitude", text(merchantLatitude));
        p.put("merchantLongitude", text(merchantLongitude));
        p.put("merchantDistributorID", orElse(merchantDistributorID, State.NO_DISTRIBUTOR));
        p.put("merchantGender", text(merchantGender));
        p.put("merchantStatusOperasionalHour", hours.isEmpty() ? "0" : "1");
        p.put("merchantIsVerified", orElse(merchantIsVerified, "0"));
        p.put("merchantNamaRek", orElse(merchantNamaRek, "-"));
        p.put("merchantNoRek", orElse(merchantNoRek, "-"));
        p.put("merchantBankRek", orElse(merchantBankRek, "-"));
        p.put("merchantBankCodeRek", orElse(merchantBankCodeRek, "-"));
        p.put("isPowerMerchant", orElse(isPowerMerchant, "0"));
        p.put("isKtpId", empty(noKtp) ? "0" : "1");
        p.put("fotoKtp", empty(fotoKtp) ? "" : imagesUrl + fotoKtp);
        p.put("fullnameKtp", text(fullnameKtp));
        p.put("noKtp", text(noKtp));
        p.put("isHasNpwp", empty(npwpNumber) ? "0" : "1");
        p.put("photoNpwp", empty(photoNpwp) ? "" : imagesUrl + photoNpwp);
        p.put("npwpNumber", text(npwpNumber));
        p.put("isTrading", orElse(isTrading, "0"));
        p.put("isBlocked", orElse(isBlocked, "0"));
        p.put("blockedMessage", text(blockedMessage));
        return p;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String orElse(String s, String otherwise) {
        return empty(s) ? otherwise : s;
    }
}
