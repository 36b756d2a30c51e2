/*
 * Shows a time picker dialog preset from a millisecond time in the fragment's arguments and
 * reports the pick through the listener given to the static show method. show stores the time in
 * arguments and attaches the fragment under the TIME_PICKER tag; onCreateDialog reads it back into
 * a field and builds the dialog from it.
 */
package au.com.welmetix.stemsone.ui.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment {

    /**
     * Same text as the date picker's key; each fragment reads only its own arguments bundle, so
     * the two never collide.
     */
    private static final String TIME_ARGS_KEY = "DatePickerFragment.time";

    private TimePickerDialog.OnTimeSetListener listener;
    private long time;

    public static void show(AppCompatActivity activity, TimePickerDialog.OnTimeSetListener listener, long time) {
        TimePickerFragment fragment = new TimePickerFragment(listener);
        Bundle args = new Bundle();
        args.putLong(TIME_ARGS_KEY, time);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), FragmentIdentifiers.TIME_PICKER);
    }

    public TimePickerFragment() {
    }

    private TimePickerFragment(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        readArguments();

        // Use the given time as the default time in the picker
        final Calendar c = Calendar.getInstance();
        Date date = new Date();
        date.setTime(time);
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY gives 0 to 23, so 3:30 pm passes as 15 and 30; seconds and the date are
        // dropped, and the clock style follows the device's 24-hour setting.
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), listener, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            Date now = new Date();
            // A missing key falls back to the current time; with no arguments at all the field
            // stays 0.
            time = args.getLong(TIME_ARGS_KEY, now.getTime());
        }
    }
}
