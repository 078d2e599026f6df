/*
 * Static first onboarding page that only inflates fragment_onboard_1 and wires no views.
 */
package invent.rtmart.merchant.fragment;

import android.os.Bundle;
import android.view.View;

import invent.rtmart.merchant.R;

public class OnBoardFragment1 extends BaseFragment {
    @Override
    protected int getLayoutView() {
        return R.layout.fragment_onboard_1;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
    }
}
