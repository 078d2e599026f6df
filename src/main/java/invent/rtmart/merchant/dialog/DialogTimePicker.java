/*
 * Shows a 24-hour time picker, preset from arguments, in a dialog that back presses and outside
 * touches can't close. newInstance stores the title, hour and minute in the arguments, so they
 * survive recreation. onViewCreated reads them back, hides the title row when the title is null or
 * empty, and sets the picker through the setters that suit the API level. The confirm button hands
 * the live TimePicker to the listener's ya, and the cancel button calls close. Neither button
 * dismisses the dialog, so the listener must.
 */
package invent.rtmart.merchant.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import invent.rtmart.merchant.R;

public class DialogTimePicker extends BaseDialogFragment {
    public static String DIALOG_CONFIRMATION_TAG = "DIALOG_CONFIRMATION_TAG";
    public static String DIALOG_CONFIRMATION_TITLE = "DIALOG_CONFIRMATION_TITLE";//TITLE
    public static String DIALOG_HOUR = "DIALOG_HOUR";
    public static String DIALOG_MINUTE = "DIALOG_MINUTE";

    /**
     * Held only in a field, not in the arguments, so an instance the system rebuilds through the
     * no-argument constructor has no listener, and its buttons do nothing until setOnClickListener
     * is called again.
     */
    private OnClickListener onClickListener;

    /**
     * putInt unboxes currentHour and currentMinute, so passing null for either throws a
     * NullPointerException here.
     */
    public static DialogTimePicker newInstance(String title, Integer currentHour, Integer currentMinute) {
        DialogTimePicker f = new DialogTimePicker();
        Bundle args = new Bundle();
        args.putString(DIALOG_CONFIRMATION_TITLE, title);
        args.putInt(DIALOG_HOUR, currentHour);
        args.putInt(DIALOG_MINUTE, currentMinute);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, by which point DialogFragment has shown the dialog and its
        // window exists.
        resizeDialog(0.9);
    }

    public DialogTimePicker() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return inflater.inflate(R.layout.fragment_dialog_time, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleDialog = view.findViewById(R.id.titleDialog);
        View sepThree = view.findViewById(R.id.sep_three);
        TimePicker timePicker = view.findViewById(R.id.timePicker);

        // Blocking focus for the picker's child views keeps its inner fields from taking focus.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);

        if (getArguments() != null) {
            titleDialog.setText(getArguments().getString(DIALOG_CONFIRMATION_TITLE));

            // A missing title and an empty one both hide the title and its separator; for example,
            // newInstance("", 8, 30) shows only the picker, set to 08:30.
            if (getArguments().getString(DIALOG_CONFIRMATION_TITLE) == null ||
                    getArguments().getString(DIALOG_CONFIRMATION_TITLE).equalsIgnoreCase("")) {
                titleDialog.setVisibility(View.GONE);
                sepThree.setVisibility(View.GONE);
            }

            // Arguments from newInstance always hold both keys, so these checks matter only for
            // arguments set some other way.
            if (getArguments().containsKey(DIALOG_HOUR)) {
                // setHour and setMinute exist from API 23 on; older releases use setCurrentHour
                // and setCurrentMinute instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    timePicker.setHour(getArguments().getInt(DIALOG_HOUR));
                } else {
                    timePicker.setCurrentHour(getArguments().getInt(DIALOG_HOUR));
                }
            }

            if (getArguments().containsKey(DIALOG_MINUTE)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    timePicker.setMinute(getArguments().getInt(DIALOG_MINUTE));
                } else {
                    timePicker.setCurrentMinute(getArguments().getInt(DIALOG_MINUTE));
                }
            }
        }

        TextView btnYa = view.findViewById(R.id.btnYa);

        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker itself is passed so that the listener reads the chosen hour and
                // minute from it at the moment of the tap.
                if (onClickListener != null) onClickListener.ya(timePicker);
            }
        });

        TextView btnCancel = view.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) onClickListener.close();
            }
        });
    }

    public interface OnClickListener {
        void ya(TimePicker timePicker);

        void close();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
