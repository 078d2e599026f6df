/*
 * Turns typing in the name field into a debounced search. Each edit cancels the pending Timer, and
 * text of 3 or more characters schedules typing() 800 ms later. typing() saves the text under
 * SP_SEARCH_PRODUCT and rebuilds the showcase through setEtalase. The lists read that key
 * themselves, so the preference is the only link between the field and the results. onResume also
 * rebuilds the lists and applies the guide lock, and the child list reaches back through the
 * onClick interface to hide the progress bar.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.InputCustomeEtalaseActivity;
import invent.rtmart.merchant.utils.KeyboardUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The dashboard's products tab. It hosts EtalaseMasterFragment (one tab per product type, each
 * listing the showcase products), a name search that reaches the lists through the
 * SP_SEARCH_PRODUCT preference, and the entry to add a custom product. While the showcase guide
 * flag is set, the host is asked to block its navigation until the guide ends.
 */
public class ProductFragment extends BaseFragment implements EtalaseMasterFragment.onClick {
    public static String PRODUCTFRAGMENT_TAG = "PRODUCTFRAGMENT_TAG";

    private View mView;
    private EditText inputName;
    private ImageButton btnClear;
    private ProgressBar progressBarHorizontal;
    private MaterialButton btnTambahProduk;
    /**
     * The pending search. A new Timer replaces it for each scheduled search, and every edit and
     * onPause cancel it.
     */
    private Timer timer;
    /**
     * Becomes true once a search has run; only then does emptying the field clear the key and
     * reload the lists.
     */
    private boolean isSearch = false;
    /**
     * Set by the host and may be null, so every call on it is guarded.
     */
    private ProductFragmentListener productFragmentListener;

    /**
     * initialization is called on resume when offline; disableAllProductFragment gets the guide
     * flag on resume when online.
     */
    public interface ProductFragmentListener {
        void initialization();
        void disableAllProductFragment(boolean isDisable);
    }

    public void setProductFragmentListener(ProductFragmentListener productFragmentListener) {
        this.productFragmentListener = productFragmentListener;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_product;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        this.mView = view;
        // The search field starts empty, so a search key left from an earlier visit must not
        // keep filtering the lists.
        sharedPrefManager.removeKey("SP_SEARCH_PRODUCT");

        inputName = view.findViewById(R.id.inputNama);
        btnClear = view.findViewById(R.id.icClear);
        progressBarHorizontal = view.findViewById(R.id.pb);
        btnTambahProduk = view.findViewById(R.id.btnTambahProduk);

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers afterTextChanged with length 0, which resets the
                // search if one was active.
                inputName.setText("");
            }
        });

        btnTambahProduk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parentActivity(), InputCustomeEtalaseActivity.class));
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
                // Example: typing abcd quickly schedules a search after c and again after d, but
                // the edit to d cancels the first timer, so one search for abcd runs 800 ms after
                // the last key. Going from abc back to ab cancels the pending timer and schedules
                // none, so the lists keep the last applied filter.
                if (inputName.length() == 0) {
                    // The list is reset only when a search was active.
                    if (isSearch) {
                        sharedPrefManager.removeKey("SP_SEARCH_PRODUCT");
                        KeyboardUtils.hide(inputName);
                        isSearch = false;
                        setEtalase();
                    }
                } else if (inputName.length() >= 3) {
                    // Fewer than 3 characters schedules no search.
                    timer = new Timer();
                    // 800 ms is the pause after the last edit before the search runs.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            typing();
                        }
                    }, 800);
                }
                // Runs on every edit, so the clear button shows exactly when the field has text.
                btnClear.setVisibility(inputName.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The timer runs on its own thread; the search is moved to the UI thread, and dropped when the
     * fragment has already left its activity.
     */
    private void typing() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                isSearch = true;
                // The key is saved before the rebuild because the new lists read it when they
                // load.
                sharedPrefManager.saveSPString("SP_SEARCH_PRODUCT", inputName.getText().toString());
                setEtalase();
            }
        });
    }

    /**
     * Builds a fresh EtalaseMasterFragment, so the type tabs and every list are fetched again with
     * the current search key.
     */
    private void setEtalase() {
        // While the guide runs the lists are not loaded, so no dismissLoading would arrive.
        progressBarHorizontal.setVisibility(sharedPrefManager.getSpDialogAturEtalase() ? View.GONE : View.VISIBLE);
        EtalaseMasterFragment etalaseMasterFragment = new EtalaseMasterFragment();
        // Lets the child list call dismissLoading on this fragment.
        etalaseMasterFragment.setOnClick(this);
        // replace drops the previous EtalaseMasterFragment, so each search or resume leaves
        // exactly one in containerEtalase; commit takes effect later, not at once.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerEtalase, etalaseMasterFragment)
                .commit();
    }

    /**
     * Reloads on every resume, so a product added or edited on another screen, and any new type
     * tab it brings, shows up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When offline, nothing is loaded, the inputs keep their current enabled state, and the
        // host's initialization takes over.
        if (isNetworkAvailable(parentActivity())) {
            boolean isGuide = sharedPrefManager.getSpDialogAturEtalase();
            // During the showcase guide only the guide's own buttons lead on; the last step clears
            // the flag and restarts the dashboard.
            inputName.setEnabled(!isGuide);
            btnTambahProduk.setEnabled(!isGuide);
            if (productFragmentListener != null) {
                productFragmentListener.disableAllProductFragment(isGuide);
            }
            setEtalase();
        } else {
            if (productFragmentListener != null) {
                productFragmentListener.initialization();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a scheduled search from firing while paused. Text typed but not yet searched is
        // not searched on return, though onResume reloads with the last saved key.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void dismissLoading() {
        // Called by the showcase lists once a page has loaded.
        progressBarHorizontal.setVisibility(View.GONE);
    }
}
