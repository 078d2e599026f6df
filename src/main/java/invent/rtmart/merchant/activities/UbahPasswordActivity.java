package invent.rtmart.merchant.activities;

import android.os.Bundle;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.fragment.InputNewPasswordFragment;
import invent.rtmart.merchant.fragment.InputOldPasswordFragment;
import invent.rtmart.merchant.utils.FragmentHelper;

/**
 * Two-step password change: the old-password fragment goes in first and calls nextNewPass when its
 * step is done.
 */
public class UbahPasswordActivity extends BaseActivity implements InputOldPasswordFragment.onListenerPass {

    public static String MERCHANT_ID = "MERCHANT_ID";

    @Override
    protected int getLayoutView() {
        return R.layout.activity_ubah_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputOldPasswordFragment inputOldPasswordFragment = new InputOldPasswordFragment();
        inputOldPasswordFragment.setOnListenerPass(this);
        // Added only once in onCreate, without a savedInstanceState check, so recreating the
        // activity adds the fragment again.
        FragmentHelper.addFragmentToActivity(getSupportFragmentManager(), inputOldPasswordFragment, R.id.mainFragment, null);
    }

    @Override
    public void nextNewPass(String oldPass) {
        Bundle arg = new Bundle();
        arg.putString(MERCHANT_ID, userData.getActiveUser().getMerchantID());
        FragmentHelper.fragmentChanger(R.id.mainFragment, getSupportFragmentManager(), new InputNewPasswordFragment(), arg, true);
    }
}
