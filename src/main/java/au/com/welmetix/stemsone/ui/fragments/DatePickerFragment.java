/*
 * Shows a date picker dialog preset from a millisecond time stored in the fragment's arguments. It
 * can be limited by a minimum date and, through a static switch, by the current time. Callers use
 * a static show method, which builds the fragment with the listener, stores the times in arguments
 * and attaches it under the DATE_PICKER tag. onCreateDialog reads the arguments back into fields
 * before building the dialog, and the chosen date reaches the caller only through the listener.
 */
package au.com.welmetix.stemsone.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

    private static final String TIME_ARGS_KEY = "DatePickerFragment.time";
    private static final String MIN_TIME_ARGS_KEY = "DatePickerFragment.minDate";

    private DatePickerDialog.OnDateSetListener listener;
    private long time;
    private long minTime;
    /**
     * Static, so it applies to every date picker shown afterwards until some code resets it; the
     * maximum is the current time at the moment the dialog is built.
     */
    public static boolean preventFutureDates = false;

    public static void show(AppCompatActivity activity, DatePickerDialog.OnDateSetListener listener, long time) {
        DatePickerFragment fragment = new DatePickerFragment(listener);
        Bundle args = new Bundle();
        args.putLong(TIME_ARGS_KEY, time);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), FragmentIdentifiers.DATE_PICKER);
    }

    public static void show(AppCompatActivity activity, DatePickerDialog.OnDateSetListener listener, long time, long minTime) {
        DatePickerFragment fragment = new DatePickerFragment(listener);
        Bundle args = new Bundle();
        args.putLong(TIME_ARGS_KEY, time);
        args.putLong(MIN_TIME_ARGS_KEY, minTime);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), FragmentIdentifiers.DATE_PICKER);
    }

    public DatePickerFragment() {
    }

    private DatePickerFragment(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Must run first, since the calendar below is filled from the time field it sets.
        readArguments();

        // Use the given time as the default date in the picker
        final Calendar c = Calendar.getInstance();
        Date date = new Date();
        date.setTime(time);
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so March
        // passes as 2 with no adjustment.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), listener, year, month, day);
        if(preventFutureDates) {
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        // When the three-argument show was used, no minimum was stored, so no minimum is applied.
        Bundle args = getArguments();
        // With no arguments at all, minTime keeps its field default of 0, so the minimum becomes
        // the epoch.
        if (args == null || args.containsKey(MIN_TIME_ARGS_KEY)) {
            dpd.getDatePicker().setMinDate(minTime);
        }
        return dpd;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            Date now = new Date();
            time = args.getLong(TIME_ARGS_KEY, now.getTime());
            // Missing keys fall back to the current time; the minimum's fallback never takes
            // effect, because onCreateDialog only applies minTime when its key is present.
            minTime = args.getLong(MIN_TIME_ARGS_KEY, now.getTime());
        }
    }
}
