/*
 * Draws the code itself instead of the normal text: onDraw never calls the parent's drawing, so
 * only the slot lines and one centred character per filled slot appear. init reads the slot count
 * from the layout once and caps the text with a length filter. onSelectionChanged pins the cursor
 * to the end, so characters always fill the slots from the left.
 */
package invent.rtmart.merchant.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import invent.rtmart.merchant.R;

/**
 * A one-time-code field drawn as a row of separate digit slots, each underlined by a pin line.
 * The number of slots is the field's android:maxLength (6 when the layout sets none); the text
 * cannot be longer, and the cursor always stays at the end.
 */
public class OtpEditText extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_LENGTH = 6;
    private static final float SLOT_SPACE_DP = 8f;
    private static final float LINE_DP = 2f;

    private int length = DEFAULT_LENGTH;
    private float slotSpace;
    private float lineHeight;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList pinLineColors;

    public OtpEditText(Context context) {
        super(context);
        init(context, null);
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OtpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Read from the raw XML attributes in the android namespace, so only a maxLength
            // written in the layout counts; a value that comes from a style is not seen.
            length = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_LENGTH);
            // A layout that names its own inputType keeps it; otherwise the keyboard is numeric.
            if (attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
                setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // setFilters replaces the whole filter array, so this length cap is the only filter, and a
        // later setFilters call by a caller would remove it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        slotSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SLOT_SPACE_DP,
                getResources().getDisplayMetrics());
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_DP,
                getResources().getDisplayMetrics());
        linePaint.setStrokeWidth(lineHeight);
        pinLineColors = ContextCompat.getColorStateList(context, R.color.utils_custom_otp_line);
        // Removes the field's own background drawing so only the slot lines show.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    /**
     * Colours of the pin lines, picked by the field's current state (focused, enabled...).
     */
    public void setPinLineColors(ColorStateList colors) {
        this.pinLineColors = colors;
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The code is only typed or erased at its end.
        Editable text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            // setSelection re-enters this method with both ends at the length, which fails the
            // test, so the call happens once per stray move.
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // The padded width minus the gaps is shared among the slots: at 300px wide with no
        // padding, 16px gaps and 6 slots, each slot is (300 - 80) / 6, about 36.7px.
        float slotWidth = (available - slotSpace * (length - 1)) / length;
        float lineY = getHeight() - getPaddingBottom() - lineHeight / 2f;

        Paint textPaint = digitPaint;
        textPaint.set(getPaint());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres each glyph between the top padding and the top of the pin line; ascent is
        // negative, so subtracting half of ascent plus descent moves the baseline down until the
        // glyph's middle sits at that centre.
        float textBaseline = getPaddingTop()
                + (lineY - lineHeight - getPaddingTop()) / 2f - (metrics.ascent + metrics.descent) / 2f;

        linePaint.setColor(pinLineColors.getColorForState(getDrawableState(), pinLineColors.getDefaultColor()));
        Editable text = getText();
        int textLength = text == null ? 0 : text.length();
        for (int i = 0; i < length; i++) {
            float left = getPaddingLeft() + i * (slotWidth + slotSpace);
            canvas.drawLine(left, lineY, left + slotWidth, lineY, linePaint);
            if (i < textLength) {
                // Draws only character i, so a code shorter than length leaves the remaining slots
                // as bare lines.
                canvas.drawText(text, i, i + 1, left + slotWidth / 2f, textBaseline, textPaint);
            }
        }
    }
}
