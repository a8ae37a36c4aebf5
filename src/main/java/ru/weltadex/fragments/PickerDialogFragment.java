/*
 * Shows a date, time and recurrence picker from the SublimePicker library inside a dialog and
 * reports what the user picks. A caller builds SublimeOptions with getOptions and checks the
 * Boolean in the returned pair. It then stores the options in the arguments under OPTIONS_ARG and
 * registers an Action with setCallback. onCreateView inflates the picker and starts it with those
 * options and the inner listener, which forwards a cancel or the chosen values to the stored
 * Callback and closes the dialog either way. The constructor sets up the formatter the listener
 * uses to display times.
 */
package ru.weltadex.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.R;

public class PickerDialogFragment extends DialogFragment {

    /**
     * Arguments key under which onCreateView looks for a parcelable SublimeOptions.
     */
    public static String OPTIONS_ARG = "SUBLIME_OPTIONS";

    /**
     * Contract held in mCallback; setCallback builds one from an Action, and that one ignores
     * cancel.
     */
    public interface Callback {
        void onCancelled();
        void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                     int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                     String recurrenceRule);
    }

    public interface Action {
        void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                     int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                     String recurrenceRule);
    }

    /**
     * Chooses which picker page appears first; getOptions maps each constant to a
     * SublimeOptions.Picker.
     */
    public enum TypePicker {
        date,
        time,
        repeat_option
    }

    /**
     * The time format follows the device 24-hour setting.
     */
    public PickerDialogFragment() {
        Locale locale = Locale.getDefault();
        // The pattern is fixed once, at construction, from the device setting: "HH:mm" gives 14:05
        // and "hh:mm aa" gives 02:05 PM for the same moment.
        if (android.text.format.DateFormat.is24HourFormat(Application.getContext())) {
            mTimeFormatter = new SimpleDateFormat("HH:mm", locale);
        } else {
            mTimeFormatter = new SimpleDateFormat("hh:mm aa", locale);
        }
        // The formatter works in GMT, not the device zone, so formatTime shows the hours and
        // minutes the Date has in GMT.
        mTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    private DateFormat mTimeFormatter;
    private Callback mCallback;

    public static Pair<Boolean, SublimeOptions> getOptions(boolean cbDatePicker, boolean cbTimePicker,
                                                           boolean cbRecurrencePicker, boolean cbAllowDateRangeSelection,
                                                           TypePicker type, long minDate, long maxDate, long curDate) {
        // Each enabled flag ORs one activation bit into displayOptions; the total also decides the
        // validity result below.
        SublimeOptions options = new SublimeOptions();

        // Set Options....
        int displayOptions = 0;

        // Options: Date picker, Time Picker, Recurrence Picker
        if (cbDatePicker)
            displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;

        if (cbTimePicker)
            displayOptions |= SublimeOptions.ACTIVATE_TIME_PICKER;

        if (cbRecurrencePicker)
            displayOptions |= SublimeOptions.ACTIVATE_REPEAT_OPTION_PICKER;

        // The default branch is reached by no non-null constant; a null type throws
        // NullPointerException here.
        switch (type) {
            case time:
                options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER);
                break;
            case date:
                options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
                break;
            case repeat_option:
                options.setPickerToShow(SublimeOptions.Picker.REPEAT_OPTION_PICKER);
                break;
            default:
                options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
                break;
        }

        options.setDisplayOptions(displayOptions);

        // Enable/disable the date range selection feature
        options.setCanPickDateRange(cbAllowDateRangeSelection);

        // Time fields are read in the default time zone: a curDate at 09:05 local time gives hour
        // 9 and minute 5.
        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(curDate);

        // Initial time taken from the current date
        options.setTimeParams(curCal.get(Calendar.HOUR_OF_DAY), curCal.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(Application.getContext()));

        // Start and end both set to curDate preselect a single day; the two separate Calendar
        // instances stay independent objects.
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(curDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(curDate);
        options.setDateParams(startCal, endCal);
        // minDate and maxDate are passed as given to bound the dates the picker allows.
        options.setDateRange(minDate, maxDate);

        // If 'displayOptions' is zero, the chosen options are not valid
        return new Pair<>(displayOptions != 0 ? Boolean.TRUE : Boolean.FALSE, options);
    }

    public static Pair<Boolean, SublimeOptions> getOptions(boolean cbDatePicker, boolean cbTimePicker,
                                                           boolean cbRecurrencePicker, boolean cbAllowDateRangeSelection,
                                                           TypePicker type, long minDate, long curDate) {
        // Same as the full form, with Long.MIN_VALUE passed as maxDate.
        return getOptions(cbDatePicker, cbTimePicker, cbRecurrencePicker, cbAllowDateRangeSelection, type, minDate, Long.MIN_VALUE, curDate);
    }

    private SublimeListenerAdapter mListener = new SublimeListenerAdapter() {
        @Override
        public void onCancelled() {
            // Both handlers dismiss the dialog after forwarding, even when no callback was set.
            if (mCallback != null) {
                mCallback.onCancelled();
            }
            dismiss();
        }

        @Override
        public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker,
                                            SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {

            if (mCallback != null) {
                mCallback.onDateTimeRecurrenceSet(selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule);
            }
            dismiss();
        }

        @Override
        public CharSequence formatTime(Date selectedTime) {
            // Uses the formatter from the constructor, so the 12- or 24-hour choice and the GMT
            // zone apply to every time the picker displays.
            return mTimeFormatter.format(selectedTime);
        }

        @Override
        public CharSequence formatDate(SelectedDate selectedDate) {
            return super.formatDate(selectedDate);
        }
    };

    public void setCallback(final Action action) {
        // A null action leaves any callback set earlier in place.
        if (action != null) {
            this.mCallback = new Callback() {
                @Override
                public void onCancelled() {

                }

                @Override
                public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                    int hourOfDay, int minute,
                                                    SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                    // Writes the chosen hour and minute into both ends of the selection and zeroes
                    // seconds, changing the library's calendars in place. A 14:30 pick on one day
                    // yields start and end at 14:30:00 of that day before the Action runs;
                    // milliseconds keep their old value.
                    selectedDate.getStartDate().set(Calendar.HOUR_OF_DAY, hourOfDay);
                    selectedDate.getStartDate().set(Calendar.MINUTE     , minute);
                    selectedDate.getStartDate().set(Calendar.SECOND     , 0);

                    selectedDate.getEndDate().set(Calendar.HOUR_OF_DAY, hourOfDay);
                    selectedDate.getEndDate().set(Calendar.MINUTE     , minute);
                    selectedDate.getEndDate().set(Calendar.SECOND     , 0);

                    action.onDateTimeRecurrenceSet(selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule);
                }
            };
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the activity's inflater, not the one passed to this method.
        SublimePicker sublimePicker =
                (SublimePicker) getActivity().getLayoutInflater()
                        .inflate(R.layout.sublime_picker, container);

        // Software layer for the picker on API 11 (HONEYCOMB) to 17 (J_MR1)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Only API levels from HONEYCOMB up to but not including JELLY_BEAN_MR2 get this; all
            // other versions keep the default layer type.
            sublimePicker.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Bundle bundle = getArguments();
        SublimeOptions options = null;

        // Without arguments, options stays null and is passed as null to initializePicker.
        if (bundle != null) {
            options = bundle.getParcelable(OPTIONS_ARG);
        }

        sublimePicker.initializePicker(options, mListener);
        return sublimePicker;
    }

}
