// Stand-in for the picker library's SublimePicker (com.appeaser.sublimepickerlibrary), which no registry
// serves. Shows a platform DatePicker and/or TimePicker per the options; with both activated they are
// stacked (the picker to show on top) in a scroll view that takes the room left above Cancel
// (android.R.id.button2) and OK (android.R.id.button1), so the buttons stay in sight. No range or
// repeat picking.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

public class SublimePicker extends LinearLayout {

    public SublimePicker(Context context) {
        this(context, null);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub checks nothing here, so a null listener only fails when a button is tapped; the
     * library's initializePicker throws IllegalArgumentException for a null listener at once.
     */
    public void initializePicker(SublimeOptions options, final SublimeListenerAdapter listener) {
        final SublimeOptions opts = options != null ? options : new SublimeOptions();
        final Calendar start = (Calendar) opts.getStartDate().clone();
        Context context = getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(box);
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        boolean showTime = opts.isActivated(SublimeOptions.ACTIVATE_TIME_PICKER);
        final DatePicker datePicker =
                opts.isActivated(SublimeOptions.ACTIVATE_DATE_PICKER) || !showTime ? new DatePicker(context) : null;
        if (datePicker != null) {
            datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            // Set after the date, so the picker moves a start date outside the range into it.
            long min = opts.getMinDate(), max = opts.getMaxDate();
            if (min != Long.MIN_VALUE) datePicker.setMinDate(min);
            if (max != Long.MIN_VALUE && (min == Long.MIN_VALUE || max >= min)) datePicker.setMaxDate(max);
            box.addView(datePicker);
        }
        final TimePicker timePicker = showTime ? new TimePicker(context) : null;
        if (timePicker != null) {
            timePicker.setIs24HourView(opts.is24Hour());
            timePicker.setCurrentHour(opts.getHour());
            timePicker.setCurrentMinute(opts.getMinute());
            box.addView(timePicker, opts.getPickerToShow() == SublimeOptions.Picker.TIME_PICKER ? 0 : box.getChildCount());
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addView(buttons);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> listener.onCancelled());
        buttons.addView(cancel);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (datePicker != null) {
                start.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
            int hour = timePicker != null ? timePicker.getCurrentHour() : opts.getHour();
            int minute = timePicker != null ? timePicker.getCurrentMinute() : opts.getMinute();
            listener.onDateTimeRecurrenceSet(this, new SelectedDate(start, (Calendar) start.clone()), hour, minute,
                    SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
        });
        buttons.addView(ok);
    }
}
