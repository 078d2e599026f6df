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
        if (savedInstanceState == null) {
            InputOldPasswordFragment inputOldPasswordFragment = new InputOldPasswordFragment();
            inputOldPasswordFragment.setOnListenerPass(this);
            // Added only on first creation; a recreated activity reuses the restored fragment.
            FragmentHelper.addFragmentToActivity(getSupportFragmentManager(), inputOldPasswordFragment, R.id.mainFragment, null);
        } else {
            for (Object fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof InputOldPasswordFragment) {
                    ((InputOldPasswordFragment) fragment).setOnListenerPass(this);
                }
            }
        }
    }

    @Override
    public void nextNewPass(String oldPass) {
        Bundle arg = new Bundle();
        arg.putString(MERCHANT_ID, userData.getActiveUser().getMerchantID());
        FragmentHelper.fragmentChanger(R.id.mainFragment, getSupportFragmentManager(), new InputNewPasswordFragment(), arg, true);
    }
}
