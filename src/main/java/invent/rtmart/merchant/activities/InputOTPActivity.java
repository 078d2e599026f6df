/*
 * Verifies a six-digit one-time code, then finishes one of several flows chosen by the integer
 * type in the launch intent: a profile reload and onward navigation, saving a changed phone number
 * or email, password reset, saving bank account details, or registering a new merchant. onCreate
 * reads the extras, adapts the labels, and wires the code field, buttons and resend link; for
 * types 0 and 1 it also requests a code or pre-fills one. Plain-text replies from the merchant API
 * are decrypted with mCrypt and read as a four-character status, "0000" meaning success, with any
 * message starting at index 5. Profile replies are decrypted and parsed as JSON. A successful
 * check chains further requests that end by replacing the locally saved user and moving to another
 * screen. A five-minute CountDownTimer, cancelled and resumed with the activity lifecycle, decides
 * when the resend link appears.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.custom.OtpEditText;
import invent.rtmart.merchant.data.RegisterData;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.HomeFragment;
import invent.rtmart.merchant.models.RegisterModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class InputOTPActivity extends BaseActivity {
  /**
   * The string extras default to "" so the request builders, which skip null or empty values,
   * leave them out when absent; bank fields, otpExist and from stay null when not passed.
   */
  private String merchantId = "";
  private String title = "";
  private String phoneNumber = "";
  private String email = "";
  /**
   * Registration timestamp in the TimeUtils.ddMMyyyyhhmm format, first set when the activity is
   * constructed. registerAccount refreshes it and replaces it with the timezone service's
   * formatted time when that lookup succeeds.
   */
  private String timeStamp = TimeUtils.ddMMyyyyhhmm(new DateTime().getMillis());
  /**
   * Directory passed to ImageUtils.compressImageFile for the compressed registration photo.
   */
  private String pathCompress = "/rtmart/merchant/register/";
  private MaterialButton btnVerifikasi;
  private OtpEditText otpEditText;
  private TextView txtTimer;
  private TextView txtResend;
  private TextView txtChangePhoneNumber;
  private TextView label;
  private TextView labelNoHpSalah;
  private CountDownTimer countDownTimer;
  /**
   * Milliseconds left on the countdown, 300000 (5 × 60 × 1000) at start. onTick keeps it current
   * so onResume can restart the timer from where it stopped instead of from the full five minutes.
   */
  private long waktuVariable = 5 * 60 * 1000;
  /**
   * Set by onPause and onDestroy. A running timer cancels itself on its next tick while this is
   * true, and onResume uses it to choose between a fresh run and resuming from waktuVariable.
   */
  private boolean isPaused = false;
  /**
   * Local store of registration details, looked up by phone number in registerAccount.
   */
  private RegisterData registerData;

  private String bankCode;
  private String bankName;
  private String bankAccName;
  private String bankAccAccount;

  /**
   * Decides what a good code leads to. Types 0 and 1 reload the profile and navigate on, 3 and 4
   * save phone/email through editprofile, 5 opens password reset, and 6 saves bank details. Any
   * other value registers a new merchant. It stays 0 when the TYPE extra is missing.
   */
  private int type;
  /**
   * A code entered on another screen; for types 0 and 1 it is put into the field instead of
   * requesting a new one.
   */
  private String otpExist;
  /**
   * Compared with HomeFragment's simple class name after a bank-account save to choose the screen
   * to return to.
   */
  private String from;

  /**
   * Keys for the launch intent's extras, all read once in onCreate.
   */
  public static String MERCHANT_ID = "MERCHANT_ID";
  public static String TITLE = "TITLE";
  public static String PHONE_NUMBER = "PHONE_NUMBER";
  public static String EMAIL = "EMAIL";
  public static String TYPE = "TYPE";
  public static String OTP_EXIST = "OTP_EXIST";
  public static String FROM = "FROM";
  public static String BANK_CODE = "BANK_CODE";
  public static String BANK_NAME = "BANK_NAME";
  public static String BANK_ACC_NAME = "BANK_ACC_NAME";
  public static String BANK_ACC_ACCOUNT = "BANK_ACC_ACCOUNT";

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    registerData = new RegisterData(this);

    label = findViewById(R.id.label);
    labelNoHpSalah = findViewById(R.id.labelNoHpSalah);
    txtChangePhoneNumber = findViewById(R.id.txtChngePhone);

    // Each extra is copied only when present, so missing strings keep their field defaults. TYPE
    // is read with getInt, which returns 0 for a missing key, so an absent type behaves exactly
    // like type 0.
    if (getIntent() != null && getIntent().getExtras() != null) {
      if (getIntent().getExtras().getString(MERCHANT_ID) != null)
        merchantId = getIntent().getExtras().getString(MERCHANT_ID);
      if (getIntent().getExtras().getString(TITLE) != null)
        title = getIntent().getExtras().getString(TITLE);
      if (getIntent().getExtras().getString(PHONE_NUMBER) != null)
        phoneNumber = getIntent().getExtras().getString(PHONE_NUMBER);
      if (getIntent().getExtras().getString(EMAIL) != null)
        email = getIntent().getExtras().getString(EMAIL);
      if (getIntent().getExtras().getInt(TYPE) != 0)
        type = getIntent().getExtras().getInt(TYPE);
      if (getIntent().getExtras().getString(OTP_EXIST) != null)
        otpExist = getIntent().getExtras().getString(OTP_EXIST);
      if (getIntent().getExtras().getString(BANK_NAME) != null)
        bankName = getIntent().getExtras().getString(BANK_NAME);
      if (getIntent().getExtras().getString(BANK_CODE) != null)
        bankCode = getIntent().getExtras().getString(BANK_CODE);
      if (getIntent().getExtras().getString(BANK_ACC_NAME) != null)
        bankAccName = getIntent().getExtras().getString(BANK_ACC_NAME);
      if (getIntent().getExtras().getString(BANK_ACC_ACCOUNT) != null)
        bankAccAccount = getIntent().getExtras().getString(BANK_ACC_ACCOUNT);
      if (getIntent().getExtras().getString(FROM) != null)
        from = getIntent().getExtras().getString(FROM);

    }

    // Type 4 shows the email address and offers an email change. Type 6 shows the masked phone
    // number and hides both the change link and its label. Every other type shows the masked phone
    // number with a phone change link.
    if (type == 4) {
      label.setText("Masukkan 6 digit kode yang dikirim\nke email " + email);
      txtChangePhoneNumber.setText("Perbaharui E-mail");
      labelNoHpSalah.setText("E-mail salah?");
    } else if (type == 6) {
      label.setText("Masukkan 6 digit kode yang dikirim\nke nomor " + StringUtils.formatHpWithxxx(phoneNumber));
      txtChangePhoneNumber.setVisibility(View.GONE);
      labelNoHpSalah.setVisibility(View.GONE);
    } else {
      label.setText("Masukkan 6 digit kode yang dikirim\nke nomor " + StringUtils.formatHpWithxxx(phoneNumber));
      txtChangePhoneNumber.setText("Perbaharui Nomor HP");
      labelNoHpSalah.setText("Nomor HP salah?");
    }

    // Toolbar back runs the same navigation as the system back button and additionally stops the
    // countdown.
    ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainLayout), this);
    toolbarHelper.setBackWithTitle(true, title, false, false);
    toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
      @Override
      public void back() {
        onBackPressed();
        countDownTimer.cancel();
      }

      @Override
      public void simpan() {
      }

      @Override
      public void trash() {
      }
    });

    otpEditText = findViewById(R.id.txt_pin_entry);


    // On every edit this recolours the pin underline, grey when empty, and re-evaluates whether
    // the verify button may be pressed.
    otpEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (otpEditText.getText().toString().equalsIgnoreCase("")) {
          otpEditText.setPinLineColors(ContextCompat.getColorStateList(InputOTPActivity.this, R.color.colorSemiDarkGrey));
        } else {
          otpEditText.setPinLineColors(ContextCompat.getColorStateList(InputOTPActivity.this, R.color.icon_menu_tint));
        }

        enableDisableButton();

      }
    });

    txtTimer = findViewById(R.id.txtTimer);
    txtResend = findViewById(R.id.txtResend);
    btnVerifikasi = findViewById(R.id.btnVerifikasi);
    // Verification starts only from this button; typing the full code does not submit it by
    // itself.
    btnVerifikasi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        checkOtp();

      }
    });

    // Opens the matching edit screen and closes this one. For types 0 and 1 the digits typed so
    // far travel along as OTP_EXIST. finish() runs for every type, including those with no branch
    // here.
    txtChangePhoneNumber.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (type == 0 || type == 1) {
          Intent intent = new Intent(InputOTPActivity.this, GantiNoHpOTPActivity.class);
          intent.putExtra(GantiNoHpOTPActivity.MERCHANT_ID, merchantId);
          intent.putExtra(GantiNoHpOTPActivity.TYPE, type);
          intent.putExtra(GantiNoHpOTPActivity.PHONE_NUMBER, phoneNumber);
          intent.putExtra(GantiNoHpOTPActivity.OTP_EXIST, otpEditText.getText().toString());
          startActivity(intent);
        } else if (type == 3) {
          Intent intent = new Intent(InputOTPActivity.this, UbahDetailProfilActivity.class);
          intent.putExtra(UbahDetailProfilActivity.PURPOSE, 1);
          intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE, "Ubah Nomor HP");
          intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_HINT, "Nomor HP");
          intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_VALUE, phoneNumber);
          startActivity(intent);
        } else if (type == 4) {
          Intent intent = new Intent(InputOTPActivity.this, UbahDetailProfilActivity.class);
          intent.putExtra(UbahDetailProfilActivity.PURPOSE, 2);
          intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE, "Ubah Email");
          intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_HINT, "Alamat Email");
          intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_VALUE, email);
          startActivity(intent);
        }
        finish();
      }
    });

    // The countdown is visible first; the underlined resend link stays hidden until the timer's
    // onFinish reveals it.
    txtTimer.setVisibility(View.VISIBLE);
    txtResend.setVisibility(View.GONE);
    txtResend.setPaintFlags(txtResend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    txtResend.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        resendOTP(merchantId, phoneNumber, email);

      }
    });
    // Only types 0 and 1 request a code from this screen, and only when none was handed in.
    // setText on a passed code fires the TextWatcher, which enables the verify button. Other types
    // send no code at start.
    if (type == 0 || type == 1) {
      if (otpExist == null)
        sendOTP(merchantId, phoneNumber, email);
      else
        otpEditText.setText(otpExist);
    }

  }

  @Override
  protected int getLayoutView() {
    return R.layout.activity_input_otp;
  }

  /**
   * Posts the typed code under apiname checkotp with the encrypted phone, email and merchant ID,
   * each only when non-empty. The loading state set here is cleared by whichever callback ends the
   * chain, so each branch below has to reach an isLoading(false) somewhere.
   */
  private void checkOtp() {
    isLoading(true);

    HashMap<String, String> params = new HashMap<>();
    if (phoneNumber != null && !phoneNumber.equalsIgnoreCase(""))
      params.put("phonenumber", mCrypt.encrypt(phoneNumber));
    if (email != null && !email.equalsIgnoreCase(""))
      params.put("email", mCrypt.encrypt(email));
    params.put("version", "1.5.25");
    params.put("apiname", "checkotp");
    params.put("otp", mCrypt.encrypt(otpEditText.getText().toString()));
    if (merchantId != null && !merchantId.equalsIgnoreCase(""))
      params.put("merchantID", mCrypt.encrypt(merchantId));

    AndroidNetworking.post("https://mobile.shop-merchant.example/merchant/api/user.php")
        .addBodyParameter(params)
        .setPriority(Priority.MEDIUM)
        .build().getAsString(new StringRequestListener() {
      @Override
      public void onResponse(String response) {
        Log.e("ini hapa check", response);
        String finalResult = mCrypt.decrypt(response).trim();

        // An empty decrypted reply is reported as a server problem; the loading state set above is
        // cleared on this path.
        if (finalResult.equalsIgnoreCase("")) {
          isLoading(false);
          showMessageError(InputOTPActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
        } else {
          System.out.println("dapet result : " + finalResult);
          // A reply starting with "0000" is a valid code. Otherwise the text from index 5 is shown
          // to the user as the server's message.
          if (finalResult.substring(0, 4).equals("0000")) {
            // For types 0 and 1, the formatted phone number is compared with the active user's
            // formatted merchant ID. On a match the profile is reloaded directly. On a mismatch,
            // or with no active user, logically first saves phone/email through editprofile and
            // then reloads the profile.
            if (type == 0 || type == 1) {
              if (userData.getActiveUser() != null) {
                if (StringUtils.formatHp(phoneNumber).equalsIgnoreCase(StringUtils.formatHp(userData.getActiveUser().getMerchantID()))) {
                  doProfile(merchantId);
                  System.out.println("Disini saya doProfil");
                } else {
                  logically(merchantId, phoneNumber, email);
                  System.out.println("Disini saya logically");

                }
              } else {
                logically(merchantId, phoneNumber, email);
                System.out.println("Disini saya logicaly pertama");
              }
            } else if (type == 3 || type == 4) {
              logically(merchantId, phoneNumber, email);
            } else if (type == 5) {
              // No request follows on this path, so loading is cleared before leaving for the
              // password reset screen.
              isLoading(false);
              Intent intent = new Intent(InputOTPActivity.this, OtpResetPasswordActivity.class);
              intent.putExtra(OtpResetPasswordActivity.MERCHANT_ID, merchantId);
              startActivity(intent);
              InputOTPActivity.this.finish();
            } else if (type == 6) {
              // Loading is cleared before the bank details request, so that request runs without
              // the loading indicator.
              isLoading(false);
              updateNoRek();
            } else {
              // Types not listed above, for example 2, take the registration path.
              registerAccount(phoneNumber);
              System.out.println("Disini saya register");
            }
          } else {
            isLoading(false);
            showMessageError(InputOTPActivity.this, finalResult.substring(5));
          }
        }
      }

      // A network failure shows a generic message and drops the loading state; nothing is retried.
      @Override
      public void onError(ANError anError) {
        showMessageError(InputOTPActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
        isLoading(false);
      }
    });

  }

  /**
   * Loads the registration details saved locally for this phone number, asks the timezone service
   * for the local time at the shop's latitude and longitude, then hands everything to doReg. Every
   * outcome of the lookup still registers: an OK status, another status, a JSON error or a network
   * error. Only the timestamp differs.
   */
  private void registerAccount(String hp) {
    final RegisterModel fromDb = registerData.selectByHp(hp);
    // Should the lookup fail, the device clock's time now is sent, not the time the screen opened.
    timeStamp = TimeUtils.ddMMyyyyhhmm(new DateTime().getMillis());
    AndroidNetworking.get("https://api.timezonedb.com/v2.1/get-time-zone?")
        .addQueryParameter("key", "YOUR_TIMEZONEDB_API_KEY")
        .addQueryParameter("format", "json")
        .addQueryParameter("by", "position")
        .addQueryParameter("lat", String.valueOf(fromDb.getLatitude()))
        .addQueryParameter("lng", String.valueOf(fromDb.getLongitude()))
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            try {
              String status = response.getString("status");
              // Only a status of "OK" replaces the timestamp with the service's "formatted" value;
              // any other status keeps the device time set above.
              if (status.equalsIgnoreCase("OK")) {
                timeStamp = response.getString("formatted");
              }

              doReg(fromDb.getNamaToko(), fromDb.getEmail(), fromDb.getPassword(), fromDb.getPhoneNumber(),
                  fromDb.getFullname(), fromDb.getAddress(), fromDb.getLatitude(), fromDb.getLongitude(),
                  timeStamp, fromDb.getFile(), fromDb.getReferensi(), fromDb.getAddressNote(), fromDb.getKelurahan(), fromDb.getPostalcode());


            } catch (JSONException e) {
              e.printStackTrace();
              doReg(fromDb.getNamaToko(), fromDb.getEmail(), fromDb.getPassword(), fromDb.getPhoneNumber(),
                  fromDb.getFullname(), fromDb.getAddress(), fromDb.getLatitude(), fromDb.getLongitude(),
                  timeStamp, fromDb.getFile(), fromDb.getReferensi(), fromDb.getAddressNote(), fromDb.getKelurahan(), fromDb.getPostalcode());

            }
          }

          @Override
          public void onError(ANError error) {
            doReg(fromDb.getNamaToko(), fromDb.getEmail(), fromDb.getPassword(), fromDb.getPhoneNumber(),
                fromDb.getFullname(), fromDb.getAddress(), fromDb.getLatitude(), fromDb.getLongitude(),
                timeStamp, fromDb.getFile(), fromDb.getReferensi(), fromDb.getAddressNote(), fromDb.getKelurahan(), fromDb.getPostalcode());

          }
        });


  }

  /**
   * Forwards every argument unchanged and in the same order to doRegisterTo.
   */
  private void doReg(String namaToko, String email, String password, String phonenumber, String fullname, String address,
                     String latitude, String longitude, String currentTime, String file, String referensi, String note, String kelurahan, String postalcode) {
    doRegisterTo(namaToko, email, password, phonenumber, fullname, address, latitude, longitude, currentTime, file, referensi, note, kelurahan, postalcode);

  }

  /**
   * Builds an encrypted multipart registration request with the compressed photo taken from the
   * stored file path. Email, kelurahan and postal code are sent only when non-empty; every other
   * field is always encrypted and sent.
   */
  private void doRegisterTo(String namaToko, String email, String password, String phonenumber, String fullname, String address,
                            String latitude, String longitude, String currentTime, String file, String referensi, String note, String kelurahan, String postalcode) {

    File f = new File(file);

    try {

      HashMap<String, String> params = new HashMap<>();
      params.put("apiname", "registernew");
      params.put("fullname", mCrypt.encrypt(fullname));
      if (email != null && !email.equalsIgnoreCase(""))
        params.put("email", mCrypt.encrypt(email));
      params.put("phonenumber", mCrypt.encrypt(phonenumber));
      params.put("password", mCrypt.encrypt(password));
      params.put("address", mCrypt.encrypt(address));
      params.put("addressnote", mCrypt.encrypt(note));
      params.put("latitude", mCrypt.encrypt(latitude));
      params.put("longitude", mCrypt.encrypt(longitude));
      params.put("currentTime", mCrypt.encrypt(currentTime));
      params.put("namatoko", mCrypt.encrypt(namaToko));
      params.put("reference", mCrypt.encrypt(referensi));
      if (kelurahan != null && !kelurahan.equalsIgnoreCase(""))
        params.put("kelurahan", mCrypt.encrypt(kelurahan));
      if (postalcode != null && !postalcode.equalsIgnoreCase(""))
        params.put("postalcode", mCrypt.encrypt(postalcode));
      params.put("version", "1.5.25");

      // Both branches send the same request. The flag only picks the reply handler:
      // RegisterResponseListenerAlt when it is set, RegisterResponseListener otherwise.
      if (sharedPrefManager.getIsSpIsKtpReq()) {
        File photo = ImageUtils.compressImageFile(this, f, pathCompress);

        AndroidNetworking.upload("https://mobile.shop-merchant.example/merchant/api/user.php")
            .addMultipartFile("photo", photo)
            .addMultipartParameter(params)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsString(new RegisterResponseListenerAlt(this));
      } else {
        File photo = ImageUtils.compressImageFile(this, f, pathCompress);
        AndroidNetworking.upload("https://mobile.shop-merchant.example/merchant/api/user.php")
            .addMultipartFile("photo", photo)
            .addMultipartParameter(params)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsString(new RegisterResponseListener(this));
      }
    } catch (Exception e) {
      // Any exception while compressing the photo or building the request is reported as a system
      // problem, and the loading state is cleared so the screen does not stay blocked.
      showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi",
          -1, R.color.colorBadgeHeader);
      isLoading(false);
      e.printStackTrace();
    }
  }

  /**
   * Called by the register dialog listeners once the user accepts the success dialog. It removes
   * SP_IS_KTP_REQ, fetches the new merchant's profile, keeps it as the only saved and active user,
   * and finishes through end(). Package-private so those listener classes in this package can call
   * it.
   */
  final void doProfileAfterRegist(String merchantId) {
    sharedPrefManager.removeKey("SP_IS_KTP_REQ");
    HashMap<String, String> params = new HashMap<>();
    params.put("merchantID", mCrypt.encrypt(merchantId));
    params.put("apiname", "getprofile");
    params.put("version", "1.5.25");

    AndroidNetworking.post("https://mobile.shop-merchant.example/merchant/api/user.php")
        .addBodyParameter(params)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsString(new StringRequestListener() {
          @Override
          public void onResponse(String response) {

            String finalResult = mCrypt.decrypt(response).trim();

            if (finalResult.equalsIgnoreCase("")) {
              showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi"
                  , -1, R.color.colorBadgeHeader);
              isLoading(false);
            } else {

              // After decryption the profile reply is JSON, parsed with Gson into ProfileBean;
              // success is a response code of "0000".
              ProfileBean bean = new Gson().fromJson(finalResult, ProfileBean.class);

              if (bean.getResponseCode().equals("0000")) {

                // Only one user is kept locally: all saved users are deleted before the fetched
                // one is saved and made active.
                userData.deleteAll();

                // A distributor ID equal to this fixed value sets SP_DONT_HAV_DISTRIBUTOR to true;
                // this method never sets it back to false.
                if (bean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                  sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                }

                userData.save(bean.getUserModel());
                userData.setActiveUser(bean.getUserModel());
                end();
              } else {
                showSnackbar(bean.getMessage(), -1,
                    R.color.colorBadgeHeader);
              }
            }
            // Runs after every reply, so loading is cleared even after end() has already started
            // the dashboard.
            isLoading(false);
          }

          @Override
          public void onError(ANError anError) {
            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi"
                , -1, R.color.colorBadgeHeader);
            isLoading(false);
          }
        });
  }

  /**
   * Completes a new registration. It clears any restock data, sets the etalase and opening-hours
   * dialog flags, and removes the spMerchantID that the dialog listener stored just before. It
   * then opens the dashboard as the only screen of a fresh task.
   */
  private void end() {
    isLoading(false);

    if (restokData.count() > 0) {
      restokData.deleteAll();
    }

    sharedPrefManager.saveSPBoolean("SP_SHOW_DIALOG_ATUR_ETALASE", true);
    sharedPrefManager.saveSPBoolean("SP_SHOW_JAM_OPS", true);
    sharedPrefManager.saveSPBoolean("SP_SHOW_JAM_TUTUP", false);

    sharedPrefManager.removeKey("spMerchantID");

    Intent intent = new Intent(this, DashboardActivity.class);
    // CLEAR_TASK together with NEW_TASK starts the dashboard in a fresh task, and finishAffinity
    // closes the rest of this one, so back cannot return to the OTP or registration screens.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finishAffinity();
  }

  /**
   * Saves the bank code, bank name, account holder and account number from the intent through
   * editprofile. On success the profile is reloaded, and doProfile, seeing type 6, shows the
   * confirmation. Loading is cleared as soon as any reply arrives.
   */
  private void updateNoRek() {
    HashMap<String, String> data = new HashMap<>();
    data.put("apiname", "editprofile");
    data.put("version", "1.5.25");
    data.put("bankCode", mCrypt.encrypt(bankCode));
    data.put("bankName", mCrypt.encrypt(bankName));
    data.put("bankAccountName", mCrypt.encrypt(bankAccName));
    data.put("bankAccountNumber", mCrypt.encrypt(bankAccAccount));
    data.put("merchantID", mCrypt.encrypt(merchantId));

    AndroidNetworking.upload("https://mobile.shop-merchant.example/merchant/api/user.php")
        .addMultipartParameter(data)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsString(new StringRequestListener() {
          @Override
          public void onResponse(String response) {
            Log.e("ini hapa", response);
            isLoading(false);
            String finalResult = mCrypt.decrypt(response).trim();

            if (finalResult.equalsIgnoreCase("")) {
              showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi"
                  , -1, R.color.colorBadgeHeader);
            } else if (finalResult.substring(0, 4).equals("0000")) {
              doProfile(merchantId);
            } else {
              showSnackbar(finalResult.substring(5), -1,
                  R.color.colorBadgeHeader);
            }
          }

          @Override
          public void onError(ANError anError) {
            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi"
                , -1, R.color.colorBadgeHeader);
            isLoading(false);
          }
        });


  }

  /**
   * Saves the verified phone number and/or email for the merchant through editprofile, each only
   * when non-empty. On success the profile is reloaded so local data matches the server. Loading
   * is cleared when this reply arrives, before the profile request starts.
   */
  private void logically(String merchantId, String phoneNumber, String email) {
    HashMap<String, String> data = new HashMap<>();
    data.put("apiname", "editprofile");
    data.put("version", "1.5.25");
    if (phoneNumber != null && !phoneNumber.equalsIgnoreCase(""))
      data.put("phonenumber", mCrypt.encrypt(phoneNumber));
    if (email != null && !email.equalsIgnoreCase(""))
      data.put("email", mCrypt.encrypt(email));
    data.put("merchantID", mCrypt.encrypt(merchantId));

    AndroidNetworking.upload("https://mobile.shop-merchant.example/merchant/api/user.php")
        .addMultipartParameter(data)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsString(new StringRequestListener() {
          @Override
          public void onResponse(String response) {
            isLoading(false);
            String finalResult = mCrypt.decrypt(response);

            if (finalResult.equalsIgnoreCase("")) {
              showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi",
                  -1, R.color.colorBadgeHeader);
            } else if (finalResult.substring(0, 4).equals("0000")) {
              doProfile(merchantId);
            } else {
              showSnackbar(finalResult.substring(5), -1,
                  R.color.colorBadgeHeader);
            }
          }

          @Override
          public void onError(ANError anError) {
            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi"
                , -1, R.color.colorBadgeHeader);
            isLoading(false);
          }
        });

  }

  /**
   * Fetches the profile, replaces the locally saved user with it, then routes by type. Type 0 goes
   * to type0, 1 to type1, 3 and 4 just close this screen, and 6 goes to successAddNoRek. Type 5
   * and unlisted types do nothing further here.
   */
  private void doProfile(final String merchantId) {
    HashMap<String, String> params = new HashMap<>();
    params.put("merchantID", mCrypt.encrypt(merchantId));
    params.put("version", "1.5.25");
    params.put("apiname", "getprofile");

    AndroidNetworking.post("https://mobile.shop-merchant.example/merchant/api/user.php")
        .addBodyParameter(params)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsString(new StringRequestListener() {
          @Override
          public void onResponse(String response) {
            String finalResult = mCrypt.decrypt(response).trim();

            if (finalResult.equalsIgnoreCase("")) {
              showSnackbar(getString(R.string.message_unavailable),
                  -1, R.color.colorBadgeHeader);
              isLoading(false);
            } else {

              ProfileBean bean = new Gson().fromJson(finalResult, ProfileBean.class);

              if (bean.getResponseCode().equals("0000")) {

                userData.deleteAll();

                if (bean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                  sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                }

                userData.save(bean.getUserModel());
                userData.setActiveUser(bean.getUserModel());

                if (type == 0) {
                  type0();
                } else if (type == 1) {
                  type1(bean.getUserModel().getMerchantStatusEtalase(),
                      bean.getUserModel().getMerchantStatusOperasionalHour());
                } else if (type == 3 || type == 4) {
                  finish();
                } else if (type == 6) {
                  successAddNoRek();
                }
              } else {
                showSnackbar(bean.getMessage(), -1, R.color.colorBadgeHeader);
              }
            }
            isLoading(false);
          }

          @Override
          public void onError(ANError anError) {
            // Cancelled requests end silently. A connectionError detail gets the connection-lost
            // message; every other error gets the generic unavailable one.
            if (anError != null && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
              if (anError.getErrorDetail().equals("connectionError")) {
                showSnackbar(getString(R.string.message_connection_lost), -1, R.color.colorBadgeHeader);
              } else {
                showSnackbar(getString(R.string.message_unavailable), -1, R.color.colorBadgeHeader);
              }
            }

            isLoading(false);
          }
        });

  }

  /**
   * Shows a success dialog, and two seconds later dismisses it if it is still attached. It then
   * restarts at the dashboard when the flow came from HomeFragment, or at the profile screen
   * otherwise. The isAdded check avoids dismissing a dialog that is already gone.
   */
  private void successAddNoRek() {
    final DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Sukses",
        "Pendaftaran Nomor Rekening Toko berhasil.",
        null);

    dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);

    // dismissAllowingStateLoss lets the dismissal run even if the activity state was saved during
    // the two-second wait.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (dialogConfirmation.isAdded()) {
          dialogConfirmation.dismissAllowingStateLoss();
        }
        if (from.equalsIgnoreCase(HomeFragment.class.getSimpleName())) {
          startActivity(new Intent(InputOTPActivity.this, DashboardActivity.class));
        } else {
          startActivity(new Intent(InputOTPActivity.this, UbahProfilActivity.class));
        }
        finishAffinity();
      }
    }, 2000);
  }

  /**
   * Restock data is cleared only when the merchant ID saved in preferences differs from the newly
   * active user's; the dashboard then opens as a fresh task.
   */
  private void type0() {
    if (!sharedPrefManager.getSpMerchantId().equalsIgnoreCase(userData.getActiveUser().getMerchantID())) {
      if (restokData.count() > 0) {
        restokData.deleteAll();
      }
    }

    Intent intent = new Intent(InputOTPActivity.this, DashboardActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finishAffinity();
  }

  /**
   * Sends a type 1 user to the first setup step whose status is "0". A display status of "0"
   * offers TambahProdukActivity; otherwise an opening-hours status of "0" offers
   * JamOperasionalActivity. Any other combination goes to the dashboard exactly as type0 does.
   * Cancelling either dialog leaves the user on this screen.
   */
  private void type1(String statusEtalase, String statusOperasionalHour) {
    if (statusEtalase.equalsIgnoreCase("0")) {

      MessageDialog messageDialog = MessageDialog.newInstance("Anda belum mendaftarkan produk Anda. Daftarkan Sekarang.");
      messageDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
      messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
        @Override
        public void onOke() {
          // The merchant ID and a cleared saved product search are prepared only if the user
          // accepts, just before the add-product screen opens.
          sharedPrefManager.saveSPString("spMerchantID", userData.getActiveUser().getMerchantID());
          sharedPrefManager.removeKey("SP_SEARCH_PRODUCT");

          Intent intent = new Intent(InputOTPActivity.this, TambahProdukActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
          finishAffinity();
        }

        @Override
        public void onCancel() {
        }
      });
    } else {

      if (statusOperasionalHour.equalsIgnoreCase("0")) {

        // Unlike the product branch, spMerchantID is stored here before the dialog is shown, so it
        // is set even if the user cancels.
        sharedPrefManager.saveSPString("spMerchantID", userData.getActiveUser().getMerchantID());

        final MessageDialog alertDialog = MessageDialog.newInstance("Anda belum mengatur "
            + " jam operasional Anda. Atur Sekarang.");
        alertDialog.show(getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        alertDialog.setOnClickListener(new MessageDialog.OnClickListener() {
          @Override
          public void onOke() {

            Intent intent = new Intent(InputOTPActivity.this, JamOperasionalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finishAffinity();
          }

          @Override
          public void onCancel() {

          }
        });
      } else {
        if (!sharedPrefManager.getSpMerchantId().equalsIgnoreCase(userData.getActiveUser().getMerchantID())) {
          if (restokData.count() > 0) {
            restokData.deleteAll();
          }
        }

        Intent intent = new Intent(InputOTPActivity.this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
      }
    }
  }

  /**
   * Refreshes the button state and starts the countdown, unless the resend link is already visible
   * because an earlier countdown ran out.
   */
  @Override
  protected void onResume() {
    super.onResume();

    enableDisableButton();

    // After a pause the countdown continues from the remaining time instead of restarting
    if (!isPaused) {
      if (txtResend.getVisibility() == View.GONE) {
        startTimer(5 * 60 * 1000, 1000);
      }
    } else {
      if (txtResend.getVisibility() == View.GONE) {
        isPaused = false;
        startTimer(waktuVariable, 1000);
      }
    }
  }

  /**
   * Returns the last standalone six-digit number in the text, or "" when there is none. Example:
   * "kode 123456, ref 7654321 lalu 654321" gives "654321". The seven-digit 7654321 is skipped
   * because \b requires a word boundary on both sides of exactly six digits.
   */
  private String parseCode(String message) {
    Pattern p = Pattern.compile("\\b\\d{6}\\b");
    Matcher m = p.matcher(message);
    String code = "";
    while (m.find()) {
      code = m.group(0);
    }
    return code;
  }

  /**
   * Cancelling and flagging the pause stops ticks in the background; waktuVariable already holds
   * the last remaining time for onResume.
   */
  @Override
  protected void onPause() {
    super.onPause();
    isPaused = true;
    countDownTimer.cancel();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    isPaused = true;
    countDownTimer.cancel();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  /**
   * The first argument is the total duration in milliseconds and the second the tick interval.
   */
  private void startTimer(long millisInFuture, long countDownInterval) {
    // Each call builds and starts a new timer and stores it in countDownTimer; the lifecycle
    // cancels reach only the timer stored last.
    countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
      // Zero-pads to two digits: 0 gives "00", 7 gives "07", 12 gives "12".
      private String twoDigitString(long number) {
        if (number == 0) {
          return "00";
        }
        if (number / 10 == 0) {
          return "0" + number;
        }
        return String.valueOf(number);
      }

      @Override
      public void onTick(long millisUntilFinished) {
        if (isPaused) {
          cancel();
        } else {
          // Example: with 125000 ms left, 125 % 60 gives 5 seconds and 125000 / 60000 gives 2
          // minutes, shown as "02:05".
          int seconds = (int) (millisUntilFinished / 1000) % 60;
          int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
          txtTimer.setText(twoDigitString(minutes) + ":" + twoDigitString(seconds));
          waktuVariable = millisUntilFinished;
        }
      }

      // When time runs out the timer text is replaced by the resend link. From then on onResume no
      // longer restarts the countdown until a resend succeeds.
      @Override
      public void onFinish() {
        txtTimer.setText("00:00");
        txtTimer.setVisibility(View.GONE);
        txtResend.setVisibility(View.VISIBLE);
        cancel();
      }
    }.start();

  }

  /**
   * Requests a new code under apiname resendotp with whichever of phone, email and merchant ID are
   * non-empty. Only a "0000" reply shows the timer again, resets isPaused and starts a fresh
   * five-minute countdown.
   */
  private void resendOTP(String merchantId, String phonenumber, String email) {
    isLoading(true);
    HashMap<String, String> params = new HashMap<>();
    if (phonenumber != null && !phonenumber.equalsIgnoreCase(""))
      params.put("phonenumber", mCrypt.encrypt(phonenumber));
    if (email != null && !email.equalsIgnoreCase(""))
      params.put("email", mCrypt.encrypt(email));
    params.put("version", "1.5.25");
    params.put("apiname", "resendotp");
    if (merchantId != null && !merchantId.equalsIgnoreCase(""))
      params.put("merchantID", mCrypt.encrypt(merchantId));

    AndroidNetworking.post("https://mobile.shop-merchant.example/merchant/api/user.php")
        .addBodyParameter(params)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsString(new StringRequestListener() {
          @Override
          public void onResponse(String response) {
            String finalResult = mCrypt.decrypt(response).trim();

            if (finalResult.equalsIgnoreCase("")) {
              showMessageError(InputOTPActivity.this, getString(R.string.message_unavailable));
            } else if (finalResult.substring(0, 4).equals("0000")) {
              txtTimer.setVisibility(View.VISIBLE);
              txtResend.setVisibility(View.GONE);
              isPaused = false;
              startTimer(5 * 60 * 1000, 1000);
            } else {
              showMessageError(InputOTPActivity.this, finalResult.substring(5));
            }
            isLoading(false);
          }

          @Override
          public void onError(ANError anError) {
            if (anError != null && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
              if (anError.getErrorDetail().equals("connectionError")) {
                showMessageError(InputOTPActivity.this, getString(R.string.message_connection_lost));
              } else {
                showMessageError(InputOTPActivity.this, getString(R.string.message_unavailable));
              }
            }
            isLoading(false);
          }
        });

  }

  /**
   * Sends the first code with the same resendotp request as resendOTP. It never turns loading on
   * and never touches the timer, and it stays silent on success, showing only errors.
   */
  private void sendOTP(String merchantId, String phonenumber, String email) {
    HashMap<String, String> params = new HashMap<>();
    if (phonenumber != null && !phonenumber.equalsIgnoreCase(""))
      params.put("phonenumber", mCrypt.encrypt(phonenumber));
    if (email != null && !email.equalsIgnoreCase(""))
      params.put("email", mCrypt.encrypt(email));
    params.put("version", "1.5.25");
    params.put("apiname", "resendotp");
    if (merchantId != null && !merchantId.equalsIgnoreCase(""))
      params.put("merchantID", mCrypt.encrypt(merchantId));

    AndroidNetworking.post("https://mobile.shop-merchant.example/merchant/api/user.php")
        .addBodyParameter(params)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsString(new StringRequestListener() {
          @Override
          public void onResponse(String response) {
            String finalResult = mCrypt.decrypt(response).trim();

            if (finalResult.equalsIgnoreCase("")) {
              showMessageError(InputOTPActivity.this, getString(R.string.message_unavailable));
            } else if (!finalResult.substring(0, 4).equals("0000")) {
              showMessageError(InputOTPActivity.this, finalResult.substring(5));
            }
            isLoading(false);
          }

          @Override
          public void onError(ANError anError) {
            if (anError != null && !anError.getErrorDetail().equalsIgnoreCase("requestCancelledError")) {
              if (anError.getErrorDetail().equals("connectionError")) {
                showMessageError(InputOTPActivity.this, getString(R.string.message_connection_lost));
              } else {
                showMessageError(InputOTPActivity.this, getString(R.string.message_unavailable));
              }
            }
            isLoading(false);
          }
        });

  }

  /**
   * Any non-empty text enables the verify button; the code's length is not checked here.
   */
  private void enableDisableButton() {
    if (otpEditText.getText().toString().equalsIgnoreCase("")) {
      btnVerifikasi.setEnabled(false);
    } else {
      btnVerifikasi.setEnabled(true);
    }
  }

  /**
   * For types 3 and 4, back reopens the phone or email edit screen with the current value before
   * closing. Every other type just closes.
   */
  @Override
  public void onBackPressed() {
    if (type == 3) {
      Intent intent = new Intent(InputOTPActivity.this, UbahDetailProfilActivity.class);
      intent.putExtra(UbahDetailProfilActivity.PURPOSE, 1);
      intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE, "Ubah Nomor HP");
      intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_HINT, "Nomor HP");
      intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_VALUE, phoneNumber);
      startActivity(intent);
    } else if (type == 4) {
      Intent intent = new Intent(InputOTPActivity.this, UbahDetailProfilActivity.class);
      intent.putExtra(UbahDetailProfilActivity.PURPOSE, 2);
      intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE, "Ubah Email");
      intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_HINT, "Alamat Email");
      intent.putExtra(UbahDetailProfilActivity.PURPOSE_TITLE_VALUE, email);
      startActivity(intent);
    }
    finish();
  }

}
