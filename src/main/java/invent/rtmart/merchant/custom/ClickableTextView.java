/*
 * Ties its colours to the selected flag: the constructors and every setSelected call go through
 * applySelectedState, so a caller only has to toggle selection.
 */
package invent.rtmart.merchant.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import invent.rtmart.merchant.R;

/**
 * A clickable label that shows whether it is the selected choice: selected, it is drawn with the
 * highlight colour and white text; otherwise with a light background and dark text.
 */
public class ClickableTextView extends AppCompatTextView {

    public ClickableTextView(Context context) {
        super(context);
        init();
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Set here so the label reacts to taps even when the layout leaves clickable out.
        setClickable(true);
        applySelectedState(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applySelectedState(selected);
    }

    private void applySelectedState(boolean selected) {
        // A plain background colour replaces whatever background the layout gave, so a shape or
        // ripple set there is lost at construction.
        setBackgroundColor(ContextCompat.getColor(getContext(), selected
                ? R.color.utils_custom_choice_selected : R.color.utils_custom_choice));
        setTextColor(ContextCompat.getColor(getContext(), selected
                ? R.color.utils_custom_choice_selected_text : R.color.utils_custom_choice_text));
    }
}
