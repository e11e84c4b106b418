/*
 * Shows the platform date picker, starting at the date passed to newInstance or at today, and
 * hands the picked date back together with the integer type the dialog was created with. The date
 * and type travel in the fragment arguments. onCreateDialog reads them, and onDateSet forwards the
 * result to the listener taken from the host context in onAttach.
 */
package com.brabetia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;

import com.brabetia.android.R;
import com.brabetia.android.listener.OnDateChangedListener;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    public static final String TAG = DatePickerDialog.class.getSimpleName();
    public static final String BUNDLE_DATE = "date";
    public static final String BUNDLE_TYPE = "type";

    /**
     * Static, so all instances share it, and whichever host attached last receives the dates.
     */
    private static OnDateChangedListener listener;
    private Context context;
    private int type;

    public static DatePickerDialog newInstance(Date date, int type) {
        DatePickerDialog dialog = new DatePickerDialog();

        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DATE, date);
        args.putInt(BUNDLE_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // A host that does not implement the interface is only logged, and listener then keeps its
        // previous value.
        try {
            listener = (OnDateChangedListener) context;
        } catch (ClassCastException ex) {
            Log.e(TAG, "Activity needs to implement OnDateChangedListener.", ex);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            Date date = (Date) arguments.getSerializable(BUNDLE_DATE);
            if (date != null) {
                calendar.setTime(date);
            }
            type = arguments.getInt(BUNDLE_TYPE, 0);
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is also what the platform picker expects, so month
        // passes through unchanged; 0 is January.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new android.app.DatePickerDialog(context, R.style.BrabetiaTheme_Onboard_Dialog, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // set changes only the year, month and day, so the time-of-day fields keep the values from
        // getInstance().
        calendar.set(year, month, dayOfMonth);
        listener.setDate(calendar.getTime(), this.type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context = null;
    }
}
