/*
 * Lets a store with an empty showcase search for products and add them, then asks the server
 * whether the showcase now holds one. Typing in the search box is debounced with a Timer. Every
 * change cancels the pending task. A pause of 800 ms with at least three characters stores the
 * term under SP_SEARCH_PRODUCT and rebuilds the showcase fragment, which reads that key. The
 * fragment calls dismissLoading back to hide the progress bar that setEtalase showed. Selesai
 * fetches the profile and saves it as the active user, then either keeps the store here or hands
 * off to end, which clears the search key and restarts the task.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.ProfileBean;
import invent.rtmart.merchant.fragment.EtalaseMasterFragment;
import invent.rtmart.merchant.utils.KeyboardUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Opened after sign-in (LoginActivity) or verification (InputOTPActivity) for a store whose
 * showcase is still empty. It shows the showcase by product type so products can be added from
 * the master list or as custom products. "Selesai" reloads the profile: while the store still has
 * no products it stays here, otherwise it goes on to the operating hours when those are not set
 * yet, else to the dashboard.
 */
public class TambahProdukActivity extends BaseActivity implements EtalaseMasterFragment.onClick {

    private EditText inputName;
    private ImageButton btnClear;
    private ProgressBar progressBarHorizontal;
    /**
     * Holds the one pending search task. It is replaced on each qualifying pause and cancelled on
     * every text change and in onPause.
     */
    private Timer timer;
    /**
     * True once a search term has been stored, so emptying the box resets the showcase only when a
     * search actually ran, not on every empty text.
     */
    private boolean isSearch = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_tambah_produk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Atur Etalase", false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void simpan() {

            }

            @Override
            public void trash() {

            }
        });

        inputName = findViewById(R.id.inputNama);
        btnClear = findViewById(R.id.icClear);
        progressBarHorizontal = findViewById(R.id.pb);

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName.setText("");
            }
        });

        MaterialButton btnTambahProduk = findViewById(R.id.btnTambahProduk);
        btnTambahProduk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TambahProdukActivity.this, InputCustomeEtalaseActivity.class));
            }
        });

        MaterialButton btnSelesai = findViewById(R.id.btnSelesai);
        btnSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doProfile(merchantId());
            }
        });

        inputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending search, so only the last pause in typing
                // fires one.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box after a search removes the stored term and rebuilds the
                // unfiltered showcase. One or two characters schedule nothing, so the previous
                // results stay on screen.
                if (inputName.length() == 0) {
                    if (isSearch) {
                        sharedPrefManager.removeKey("SP_SEARCH_PRODUCT");
                        KeyboardUtils.hide(inputName);
                        isSearch = false;
                        setEtalase();
                    }
                } else if (inputName.length() >= 3) {
                    // A fresh Timer is needed each time because a cancelled java.util.Timer cannot
                    // schedule again.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's background thread, so typing switches to the UI
                            // thread before it touches any view.
                            typing();
                        }
                    }, 800);
                }
                // The clear icon follows the text length after every change, including the one
                // that setText("") makes.
                btnClear.setVisibility(inputName.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The active user is saved by the sign-in that opened this screen; the stored merchant ID is
     * the fallback, as on the showcase lists.
     */
    private String merchantId() {
        if (userData.getActiveUser() != null) {
            return userData.getActiveUser().getMerchantID();
        }
        return sharedPrefManager.getSpMerchantId();
    }

    private void typing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isSearch = true;
                // The search term reaches the lists through this shared preference key.
                sharedPrefManager.saveSPString("SP_SEARCH_PRODUCT", inputName.getText().toString());
                setEtalase();
            }
        });
    }

    /**
     * Each call builds a fresh showcase, so the tabs and lists reload with the current search key
     * and with products added on the other screens.
     */
    private void setEtalase() {
        // While the showcase guide flag is set the lists load nothing, so no dismissLoading would
        // arrive.
        progressBarHorizontal.setVisibility(sharedPrefManager.getSpDialogAturEtalase() ? View.GONE : View.VISIBLE);
        // replace removes the previous showcase fragment, so containerEtalase only ever holds one
        // set of tabs.
        EtalaseMasterFragment etalaseMasterFragment = new EtalaseMasterFragment();
        etalaseMasterFragment.setOnClick(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerEtalase, etalaseMasterFragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so this is the first build of the showcase. It also
        // picks up products added on InputCustomeEtalaseActivity after coming back from it.
        setEtalase();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a scheduled search so it cannot fire while the screen is paused.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void dismissLoading() {
        // Hides the bar that setEtalase shows when the showcase guide flag is off.
        progressBarHorizontal.setVisibility(View.GONE);
    }

    /**
     * Loads the profile again, because only the server knows whether the showcase now holds a
     * product; the fresh profile replaces the stored user.
     */
    private void doProfile(String merchantID) {
        // Both the response path and the error path end with isLoading(false).
        isLoading(true);
        HashMap<String, String> params = new HashMap<>();
        // The merchant ID goes out encrypted with mCrypt, and onResponse decrypts the reply the
        // same way before parsing it.
        params.put("merchantID", mCrypt.encrypt(merchantID));
        params.put("apiname", "getprofile");
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/user.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String result = mCrypt.decrypt(response).trim();
                        if (result.equalsIgnoreCase("")) {
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        } else {
                            ProfileBean profileBean = new Gson().fromJson(result, ProfileBean.class);
                            if (profileBean.getResponseCode().equals("0000")) {
                                // The stored users are cleared first, so the fresh profile is the
                                // only one kept. It becomes the active user that merchantId and
                                // end read.
                                userData.deleteAll();
                                // With this distributor ID the SP_DONT_HAV_DISTRIBUTOR flag is set
                                // to true; this screen never sets it back to false.
                                if (profileBean.getUserModel().getMerchantDistributorID().equalsIgnoreCase("D-0000-000000")) {
                                    sharedPrefManager.saveSPBoolean("SP_DONT_HAV_DISTRIBUTOR", true);
                                }
                                userData.save(profileBean.getUserModel());
                                userData.setActiveUser(profileBean.getUserModel());

                                // "0" still means no product in the showcase, so the store stays
                                // on this screen.
                                if (profileBean.getUserModel().getMerchantStatusEtalase().equalsIgnoreCase("0")) {
                                    showMessageError(TambahProdukActivity.this, "Tambahkan minimal satu produk ke etalase Anda.");
                                } else {
                                    // Any status other than "0" counts as a filled showcase. The
                                    // operating-hour status then picks the next screen.
                                    end(profileBean.getUserModel().getMerchantStatusOperasionalHour());
                                }
                            } else {
                                showSnackbar(profileBean.getMessage(), -1, R.color.colorBadgeHeader);
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi", -1, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }

    /**
     * Continues as sign-in does once the showcase is filled: operating hours that are still unset
     * come first, otherwise the dashboard opens as the only task.
     */
    private void end(String statusOperasionalHour) {
        sharedPrefManager.removeKey("SP_SEARCH_PRODUCT");
        Intent intent;
        if (statusOperasionalHour.equalsIgnoreCase("0")) {
            // Only the route to the operating hours stores the merchant ID under spMerchantID; the
            // dashboard route leaves that key as it is.
            sharedPrefManager.saveSPString("spMerchantID", userData.getActiveUser().getMerchantID());
            intent = new Intent(TambahProdukActivity.this, JamOperasionalActivity.class);
        } else {
            intent = new Intent(TambahProdukActivity.this, DashboardActivity.class);
        }
        // Together these flags start the next screen in a fresh task. finishAffinity then closes
        // this screen and those below it, so back cannot return to sign-in or to this setup.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        // Back first clears an active search. Leaving before the dashboard was ever reached drops
        // the saved user and returns to sign-in, as the operating hours setup does.
        if (!inputName.getText().toString().equalsIgnoreCase("")) {
            inputName.setText("");
        } else if (!sharedPrefManager.getIsLogin()) {
            sharedPrefManager.removeKey("SP_SEARCH_PRODUCT");
            userData.deleteAll();
            sharedPrefManager.saveSPBoolean("SP_IS_LOGIN", false);
            startActivity(new Intent(TambahProdukActivity.this, LoginActivity.class));
            finishAffinity();
        } else {
            // A merchant who is already signed in just leaves the screen.
            finish();
        }
    }
}
