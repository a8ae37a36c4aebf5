// Stand-in for the picker library's SublimeListenerAdapter (com.appeaser.sublimepickerlibrary), which
// no registry serves.
package com.appeaser.sublimepickerlibrary.helpers;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Date;

public abstract class SublimeListenerAdapter {

    public abstract void onCancelled();

    public abstract void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker,
                                                 SelectedDate selectedDate,
                                                 int hourOfDay, int minute,
                                                 SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                 String recurrenceRule);

    /** Label text for a picked time; null leaves the picker's own. This stand-in shows no labels. */
    public CharSequence formatTime(Date selectedTime) {
        return null;
    }

    public CharSequence formatDate(SelectedDate selectedDate) {
        return null;
    }
}
