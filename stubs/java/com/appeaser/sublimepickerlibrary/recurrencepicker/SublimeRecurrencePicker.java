// Stand-in for the picker library's SublimeRecurrencePicker (com.appeaser.sublimepickerlibrary), which
// no registry serves: only its RecurrenceOption enum is used.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public class SublimeRecurrencePicker {

    public enum RecurrenceOption { DOES_NOT_REPEAT }
}
