package invent.rtmart.merchant.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Regroups a whole-number field as the user types, in the rupiah style: thousands separated by
 * '.', so typing 1500000 shows "1.500.000". Everything but digits is dropped, and the cursor is
 * kept at the same place relative to the end of the text.
 */
public class NumberSeparatorTextWatcher implements TextWatcher {

    private final EditText editText;
    private final DecimalFormat format;
    private boolean selfChange;

    public NumberSeparatorTextWatcher(EditText editText) {
        this.editText = editText;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        format = new DecimalFormat("#,###", symbols);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange) {
            return;
        }
        String text = s.toString();
        String digits = text.replaceAll("[^\\d]", "");
        String formatted = digits.isEmpty() ? "" : format.format(new BigInteger(digits));
        if (formatted.equals(text)) {
            return;
        }
        int fromEnd = text.length() - editText.getSelectionEnd();
        selfChange = true;
        editText.setText(formatted);
        editText.setSelection(Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd)));
        selfChange = false;
    }
}
