/*
 * Collects a new phone number and hands it to InputOTPActivity. onCreate reads the merchant ID,
 * type, OTP flag and current phone number from the intent extras, then keeps the send button
 * disabled until the field has text. Sending forwards the typed number, while going back forwards
 * the original number and OTP flag; both paths finish this screen. onResume rebuilds the toolbar
 * and routes its back action to onBackPressed.
 */
package invent.rtmart.merchant.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.utils.ToolbarHelper;

public class GantiNoHpOTPActivity extends BaseActivity {
	private TextInputEditText inputField;
	private MaterialButton btnSendOTP;

	private String merchantID;
	private Integer type;
	private String otpExist;
	private String phoneNumber;

	private TextInputLayout inputFieldLayout;
	public static String TYPE = "TYPE";
	public static String MERCHANT_ID = "MERCHANT_ID";
	public static String PHONE_NUMBER = "PHONE_NUMBER";
	public static String OTP_EXIST = "OTP_EXIST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, every field below stays null and is forwarded as null later.
		if (getIntent() != null && getIntent().getExtras() != null) {
			merchantID = getIntent().getExtras().getString(MERCHANT_ID);
			// getInt yields 0 when the key is absent, so type is 0 rather than null whenever any
			// extras exist.
			type = getIntent().getExtras().getInt(TYPE);
			otpExist = getIntent().getExtras().getString(OTP_EXIST);
			phoneNumber = getIntent().getExtras().getString(PHONE_NUMBER);
		}
		inputFieldLayout = findViewById(R.id.textInputLayoutOld);
		Typeface typeface = ResourcesCompat.getFont(this, R.font.nelveticaneuebold);
		inputFieldLayout.setTypeface(typeface);

		inputField = findViewById(R.id.inputField);

		btnSendOTP = findViewById(R.id.btnSendOTP);
		btnSendOTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Forwards the typed number instead of phoneNumber and omits OTP_EXIST, unlike the
				// back path.
				Intent i = new Intent(GantiNoHpOTPActivity.this, InputOTPActivity.class);
				i.putExtra(InputOTPActivity.MERCHANT_ID, merchantID);
				i.putExtra(InputOTPActivity.TITLE, "Verifikasi");
				i.putExtra(InputOTPActivity.TYPE, type);
				i.putExtra(InputOTPActivity.PHONE_NUMBER, inputField.getText().toString());
				startActivity(i);
				finish();
			}
		});
		// The field starts empty, so the button stays off until the first text change re-evaluates
		// it.
		btnSendOTP.setEnabled(false);
		// working toward to enabling the button
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableDisableButton();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Returns the original phone number and otpExist so the OTP screen can restore its prior
		// state.
		Intent i = new Intent(this, InputOTPActivity.class);
		i.putExtra(InputOTPActivity.MERCHANT_ID, merchantID);
		i.putExtra(InputOTPActivity.TYPE, type);
		i.putExtra(InputOTPActivity.TITLE, "Verifikasi");
		i.putExtra(InputOTPActivity.PHONE_NUMBER, phoneNumber);
		i.putExtra(InputOTPActivity.OTP_EXIST, otpExist);
		startActivity(i);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new helper is bound on every resume, so the listener is re-attached each time the
		// screen returns to the foreground.
		ToolbarHelper mToolbar = new ToolbarHelper(findViewById(R.id.mainLayout), this);
		mToolbar.setBackWithTitle(true, "Ubah Nomor HP", false, false);
		mToolbar.setOnClickListener(new ToolbarHelper.OnClickListener() {
			@Override
			public void back() {
				onBackPressed();
			}

			@Override
			public void trash() {

			}

			@Override
			public void simpan() {

			}
		});
	}

	@Override
	protected int getLayoutView() {
		return R.layout.activity_change_phone;
	}

	private void enableDisableButton() {
		// Only a zero-length string disables the button; a value such as "  " counts as non-empty
		// and enables it.
		if (inputField.getText().toString().equalsIgnoreCase("") || inputField.getText().toString().equalsIgnoreCase("")) {
			btnSendOTP.setEnabled(false);
		} else {
			btnSendOTP.setEnabled(true);
		}
	}
}
