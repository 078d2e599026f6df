/*
 * Last onboarding page, whose start button leads to the login screen.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.LoginActivity;

public class OnBoardFragment3 extends BaseFragment {
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Button buttonStart = view.findViewById(R.id.buttonStart);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started before the host activity finishes, so the onboarding pages
                // leave the back stack and back from login does not return here.
                startActivity(new Intent(parentActivity(), LoginActivity.class));
                parentActivity().finish();
            }
        });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_onboard_3;
    }

}
