package invent.rtmart.merchant.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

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
            // Added only on first creation; a recreated activity reuses the restored fragment.
            FragmentHelper.addFragmentToActivity(getSupportFragmentManager(), inputOldPasswordFragment, R.id.mainFragment, null);
        }
    }

    /**
     * The old-password step reports here whether it was just added or restored by the system,
     * also from the back stack behind the new-password step.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof InputOldPasswordFragment) {
            ((InputOldPasswordFragment) fragment).setOnListenerPass(this);
        }
    }

    @Override
    public void nextNewPass(String oldPass) {
        Bundle arg = new Bundle();
        arg.putString(MERCHANT_ID, userData.getActiveUser().getMerchantID());
        FragmentHelper.fragmentChanger(R.id.mainFragment, getSupportFragmentManager(), new InputNewPasswordFragment(), arg, true);
    }
}
