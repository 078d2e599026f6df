/*
 * Hosts the new-password step by adding an InputNewPasswordFragment into R.id.mainFragment through
 * FragmentHelper, handing it the launching intent's extras.
 */
package invent.rtmart.merchant.activities;

import android.os.Bundle;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.fragment.InputNewPasswordFragment;
import invent.rtmart.merchant.utils.FragmentHelper;

public class OtpResetPasswordActivity extends BaseActivity {

    /**
     * Extra key for the merchant ID. This class never reads it; it travels with the extras passed
     * to FragmentHelper.
     */
    public static String MERCHANT_ID = "MERCHANT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputNewPasswordFragment fragmentLogin = new InputNewPasswordFragment();
        FragmentHelper.addFragmentToActivity(
                getSupportFragmentManager(), fragmentLogin,
                R.id.mainFragment, getIntent().getExtras());
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_otp_reset_password;
    }
}
