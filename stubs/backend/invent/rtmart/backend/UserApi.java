// Stand-in for the app's backend (test source root stubs/backend): /merchant/api/user.php, the account operations.
package invent.rtmart.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * user.php (API.md 12): sign-in, registration with OTP, password reset and change, logout, and the profile edits the
 * OTP flows make. PIPE replies unless noted; getprofile answers the JSON envelope.
 */
final class UserApi {

    private final Backend backend;
    private final State state;

    UserApi(Backend backend) {
        this.backend = backend;
        this.state = backend.state();
        backend.api("user", "login", this::login);
        backend.api("user", "getprofile", this::getprofile);
        backend.api("user", "preregister", this::preregister);
        backend.api("user", "checkotp", this::checkotp);
        backend.api("user", "resendotp", this::resendotp);
        backend.api("user", "registernew", this::registernew);
        backend.api("user", "forgotpassword", this::forgotpassword);
        backend.api("user", "checkoldpassword", this::checkoldpassword);
        backend.api("user", "changepassword", this::changepassword);
        backend.api("user", "logout", this::logout);
        backend.api("user", "editprofile", this::editprofile);
    }

    /** username (phone, e-mail or merchant ID) + password → merchantID FS storeName FS isVerified. */
    private Reply login(Request r) {
        if (!r.has("username") || !r.has("password")) {
            return Reply.fail("0001", "Nomor HP/email dan password harus diisi");
        }
        Merchant m = state.merchantByLogin(r.param("username"));
        if (m == null || !m.hasPassword(r.param("password"))) {
            return Reply.fail("0002", "Nomor HP/email atau password salah");
        }
        m.signedIn = true;
        return Reply.ok(Reply.fields(m.merchantID, m.merchantStorename, m.merchantIsVerified));
    }

    /** merchantID → JSON envelope, data = the profile (the app's UserModel). */
    private Reply getprofile(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.json("0001", "Merchant tidak ditemukan", null);
        }
        return Reply.jsonOk("Sukses", m.profile(backend.imagesUrl()));
    }

    /** phonenumber, email?: a new registration must use a free phone number and e-mail; the OTP goes to the phone. */
    private Reply preregister(Request r) {
        String phone = r.param("phonenumber");
        if (!validPhone(phone)) {
            return Reply.fail("0001", "Nomor HP tidak valid");
        }
        if (state.merchantByPhone(phone) != null) {
            return Reply.fail("0002", "Nomor HP sudah terdaftar");
        }
        if (r.has("email") && state.merchantByEmail(r.param("email")) != null) {
            return Reply.fail("0003", "Email sudah terdaftar");
        }
        state.sendOtp(phone.trim(), "preregister");
        return Reply.ok("Kode OTP telah dikirim ke " + phone.trim());
    }

    /**
     * otp + phonenumber? email? merchantID?: checks the code against the last one sent to the phone or e-mail (to the
     * merchant's phone when only merchantID is given). A merchant whose own phone or e-mail passes is verified.
     */
    private Reply checkotp(Request r) {
        Merchant m = null;
        if (r.has("merchantID")) {
            m = state.merchant(r.param("merchantID"));
            if (m == null) {
                return Reply.fail("0001", "Merchant tidak ditemukan");
            }
        }
        List<String> contacts = new ArrayList<>();
        if (r.has("phonenumber")) {
            contacts.add(r.param("phonenumber").trim());
        }
        if (r.has("email")) {
            contacts.add(r.param("email").trim());
        }
        if (contacts.isEmpty() && m != null && !Merchant.empty(m.merchantPhoneNumber)) {
            contacts.add(m.merchantPhoneNumber);
        }
        if (contacts.isEmpty()) {
            return Reply.fail("0001", "Nomor HP atau email harus diisi");
        }
        if (!r.has("otp")) {
            return Reply.fail("0002", "Kode OTP harus diisi");
        }
        switch (state.checkOtp(contacts, r.param("otp").trim())) {
            case OK:
                if (m != null && ownsAny(m, contacts)) {
                    m.merchantIsVerified = "1";
                }
                return Reply.ok("Verifikasi berhasil");
            case EXPIRED:
                return Reply.fail("0003", "Kode OTP sudah kedaluwarsa, silakan kirim ulang kode");
            case NONE_SENT:
                return Reply.fail("0004", "Belum ada kode OTP untuk nomor ini, silakan kirim ulang kode");
            default:
                return Reply.fail("0002", "Kode OTP salah");
        }
    }

    /** phonenumber? email? merchantID?: a new code to the phone, else the e-mail, else the merchant's phone. */
    private Reply resendotp(Request r) {
        Merchant m = null;
        if (r.has("merchantID")) {
            m = state.merchant(r.param("merchantID"));
            if (m == null) {
                return Reply.fail("0001", "Merchant tidak ditemukan");
            }
        }
        String to;
        if (r.has("phonenumber")) {
            to = r.param("phonenumber").trim();
            if (!validPhone(to)) {
                return Reply.fail("0002", "Nomor HP tidak valid");
            }
            Merchant owner = state.merchantByPhone(to);
            if (m != null && owner != null && owner != m) {
                return Reply.fail("0003", "Nomor HP sudah digunakan akun lain");
            }
        } else if (r.has("email")) {
            to = r.param("email").trim();
            Merchant owner = state.merchantByEmail(to);
            if (m != null && owner != null && owner != m) {
                return Reply.fail("0003", "Email sudah digunakan akun lain");
            }
        } else if (m != null && !Merchant.empty(m.merchantPhoneNumber)) {
            to = m.merchantPhoneNumber;
        } else {
            return Reply.fail("0002", "Nomor HP atau email harus diisi");
        }
        state.sendOtp(to, "resendotp");
        return Reply.ok("Kode OTP telah dikirim ke " + to);
    }

    /**
     * Multipart: fullname, email?, phonenumber, password, address, addressnote, latitude, longitude, currentTime,
     * namatoko, reference, kelurahan?, postalcode?, file part photo. The phone must have passed checkotp. The new
     * store gets the nearest distributor that serves its position. → merchantID FS distributorID.
     */
    private Reply registernew(Request r) {
        String phone = r.param("phonenumber");
        if (!validPhone(phone)) {
            return Reply.fail("0001", "Nomor HP tidak valid");
        }
        if (!r.has("fullname") || !r.has("namatoko") || !r.has("address")) {
            return Reply.fail("0001", "Data pendaftaran belum lengkap");
        }
        String password = r.param("password");
        if (password == null || password.length() < 6) {
            return Reply.fail("0001", "Password minimal 6 karakter");
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.param("latitude").trim());
            lng = Double.parseDouble(r.param("longitude").trim());
        } catch (RuntimeException e) {
            return Reply.fail("0001", "Lokasi toko tidak valid");
        }
        if (r.file("photo") == null) {
            return Reply.fail("0001", "Foto toko harus diunggah");
        }
        if (state.merchantByPhone(phone) != null) {
            return Reply.fail("0002", "Nomor HP sudah terdaftar");
        }
        if (r.has("email") && state.merchantByEmail(r.param("email")) != null) {
            return Reply.fail("0003", "Email sudah terdaftar");
        }
        if (!state.takeVerified(phone.trim())) {
            return Reply.fail("0004", "Nomor HP belum diverifikasi");
        }

        Merchant m = new Merchant();
        m.password = password;
        m.merchantOwnerFullName = r.param("fullname").trim();
        m.merchantEmail = r.has("email") ? r.param("email").trim() : "";
        m.merchantPhoneNumber = phone.trim();
        m.merchantOwnerPhoneNumber = phone.trim();
        m.merchantStorePhoneNumber = phone.trim();
        m.merchantStorename = r.param("namatoko").trim();
        m.merchantStoreAddress = r.param("address").trim();
        m.merchantAddressNote = r.has("addressnote") ? r.param("addressnote").trim() : "";
        m.merchantLatitude = String.valueOf(lat);
        m.merchantLongitude = String.valueOf(lng);
        m.kelurahan = r.has("kelurahan") ? r.param("kelurahan").trim() : "";
        m.postalCode = r.has("postalcode") ? r.param("postalcode").trim() : "";
        m.reference = r.has("reference") ? r.param("reference").trim() : "";
        m.merchantStoreImage = r.file("photo");
        m.merchantCreatedDate = r.has("currentTime") ? r.param("currentTime").trim()
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        m.merchantIsVerified = "1";
        m.merchantRating = "0";
        m.isPowerMerchant = "0";
        m.isTrading = "0";
        m.isBlocked = "0";
        Map<String, String> distributor = state.distributorFor(lat, lng);
        m.merchantDistributorID = distributor == null ? State.NO_DISTRIBUTOR : distributor.get("distributorID");
        m.merchantAreaID = distributor == null ? "" : distributor.get("areaID");
        state.addMerchant(m);
        System.out.println("[backend] registered " + m.merchantID + " (" + m.merchantStorename + ", " + m.merchantPhoneNumber + ")");
        return Reply.ok(Reply.fields(m.merchantID, m.merchantDistributorID));
    }

    /** phonenumber → an OTP to that phone and the merchant's ID as the payload. */
    private Reply forgotpassword(Request r) {
        if (!r.has("phonenumber")) {
            return Reply.fail("0001", "Nomor HP harus diisi");
        }
        Merchant m = state.merchantByPhone(r.param("phonenumber"));
        if (m == null) {
            return Reply.fail("0002", "Nomor HP tidak terdaftar");
        }
        state.sendOtp(r.param("phonenumber").trim(), "forgotpassword");
        return Reply.ok(m.merchantID);
    }

    /** merchantID + oldpassword: is it the current password? */
    private Reply checkoldpassword(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        if (!r.has("oldpassword") || !m.hasPassword(r.param("oldpassword"))) {
            return Reply.fail("0002", "Password lama salah");
        }
        return Reply.ok("Password benar");
    }

    /** merchantID + newpassword (at least 6 characters). */
    private Reply changepassword(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        String password = r.param("newpassword");
        if (password == null || password.length() < 6) {
            return Reply.fail("0002", "Password minimal 6 karakter");
        }
        m.password = password;
        m.signedIn = false;
        return Reply.ok("Password berhasil diubah. Silakan masuk kembali dengan password baru.");
    }

    /** merchantID: ends the session and forgets the device's push token. */
    private Reply logout(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        m.signedIn = false;
        m.pushToken = null;
        return Reply.ok("Berhasil keluar");
    }

    /**
     * Multipart, merchantID + whichever fields are sent: phonenumber / email (a new one must have passed checkotp and
     * be free), bankCode + bankName + bankAccountName + bankAccountNumber, storeName, file part photo, address +
     * addressnote + latitude + longitude + kelurahan? + postalcode?.
     */
    private Reply editprofile(Request r) {
        Merchant m = state.merchant(r.param("merchantID"));
        if (m == null) {
            return Reply.fail("0001", "Merchant tidak ditemukan");
        }
        String phone = r.has("phonenumber") ? r.param("phonenumber").trim() : null;
        boolean newPhone = phone != null && !State.phoneKey(phone).equals(State.phoneKey(m.merchantPhoneNumber));
        if (newPhone) {
            if (!validPhone(phone)) {
                return Reply.fail("0002", "Nomor HP tidak valid");
            }
            if (state.merchantByPhone(phone) != null) {
                return Reply.fail("0003", "Nomor HP sudah digunakan akun lain");
            }
        }
        String email = r.has("email") ? r.param("email").trim() : null;
        boolean newEmail = email != null && !email.equalsIgnoreCase(m.merchantEmail == null ? "" : m.merchantEmail);
        if (newEmail && state.merchantByEmail(email) != null) {
            return Reply.fail("0003", "Email sudah digunakan akun lain");
        }
        boolean bank = r.has("bankCode") || r.has("bankName") || r.has("bankAccountName") || r.has("bankAccountNumber");
        if (bank && !(r.has("bankCode") && r.has("bankName") && r.has("bankAccountName") && r.has("bankAccountNumber"))) {
            return Reply.fail("0004", "Data rekening belum lengkap");
        }
        if (newPhone && !state.takeVerified(phone)) {
            return Reply.fail("0005", "Nomor HP belum diverifikasi");
        }
        if (newEmail && !state.takeVerified(email)) {
            return Reply.fail("0005", "Email belum diverifikasi");
        }

        if (newPhone) {
            // the number has just passed checkotp: the account's phone is verified
            m.merchantPhoneNumber = phone;
            m.merchantIsVerified = "1";
        }
        if (newEmail) {
            m.merchantEmail = email;
        }
        if (bank) {
            m.merchantBankCodeRek = r.param("bankCode").trim();
            m.merchantBankRek = r.param("bankName").trim();
            m.merchantNamaRek = r.param("bankAccountName").trim();
            m.merchantNoRek = r.param("bankAccountNumber").trim();
        }
        if (r.has("storeName")) {
            m.merchantStorename = r.param("storeName").trim();
        }
        if (r.file("photo") != null) {
            m.merchantStoreImage = r.file("photo");
        }
        if (r.has("address")) { // the store's address and map point (EditAlamatActivity)
            m.merchantStoreAddress = r.param("address").trim();
            m.merchantAddressNote = r.has("addressnote") ? r.param("addressnote").trim() : "";
            m.merchantLatitude = r.param("latitude").trim();
            m.merchantLongitude = r.param("longitude").trim();
            m.kelurahan = r.has("kelurahan") ? r.param("kelurahan").trim() : "";
            m.postalCode = r.has("postalcode") ? r.param("postalcode").trim() : "";
        }
        return Reply.ok("Profil berhasil diperbarui");
    }

    private static boolean validPhone(String phone) {
        return State.phoneKey(phone).matches("08[0-9]{7,11}");
    }

    private static boolean ownsAny(Merchant m, List<String> contacts) {
        for (String c : contacts) {
            if (c.contains("@") ? c.equalsIgnoreCase(m.merchantEmail)
                    : State.phoneKey(c).equals(State.phoneKey(m.merchantPhoneNumber))) {
                return true;
            }
        }
        return false;
    }
}
