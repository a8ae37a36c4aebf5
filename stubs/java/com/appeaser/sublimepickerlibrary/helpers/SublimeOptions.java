// Stand-in for the picker library's SublimeOptions (com.appeaser.sublimepickerlibrary), which no
// registry serves. Defaults: date picker only, starting now, no date range bounds.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class SublimeOptions implements Parcelable {

    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;
    public static final int ACTIVATE_REPEAT_OPTION_PICKER = 0x04;

    public enum Picker { DATE_PICKER, TIME_PICKER, REPEAT_OPTION_PICKER }

    private int displayOptions = ACTIVATE_DATE_PICKER;
    private Picker pickerToShow = Picker.DATE_PICKER;
    private boolean canPickDateRange;
    private int hour, minute;
    private boolean is24Hour;
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = (Calendar) startDate.clone();
    private long minDate = Long.MIN_VALUE;
    private long maxDate = Long.MIN_VALUE;

    public SublimeOptions() {
        hour = startDate.get(Calendar.HOUR_OF_DAY);
        minute = startDate.get(Calendar.MINUTE);
    }

    private SublimeOptions(Parcel in) {
        displayOptions = in.readInt();
        pickerToShow = Picker.values()[in.readInt()];
        canPickDateRange = in.readInt() != 0;
        hour = in.readInt();
        minute = in.readInt();
        is24Hour = in.readInt() != 0;
        startDate.setTimeInMillis(in.readLong());
        endDate.setTimeInMillis(in.readLong());
        minDate = in.readLong();
        maxDate = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayOptions);
        dest.writeInt(pickerToShow.ordinal());
        dest.writeInt(canPickDateRange ? 1 : 0);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(is24Hour ? 1 : 0);
        dest.writeLong(startDate.getTimeInMillis());
        dest.writeLong(endDate.getTimeInMillis());
        dest.writeLong(minDate);
        dest.writeLong(maxDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions(in);
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };

    /**
     * Any int is stored as given, whereas the library's setter throws IllegalArgumentException for
     * invalid flag sets. Here a value with neither picker flag makes SublimePicker show the date
     * picker.
     */
    public void setDisplayOptions(int displayOptions) {
        this.displayOptions = displayOptions;
    }

    public void setPickerToShow(Picker pickerToShow) {
        this.pickerToShow = pickerToShow;
    }

    public void setCanPickDateRange(boolean canPickDateRange) {
        this.canPickDateRange = canPickDateRange;
    }

    public void setTimeParams(int hour, int minute, boolean is24Hour) {
        this.hour = hour;
        this.minute = minute;
        this.is24Hour = is24Hour;
    }

    public void setDateParams(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setDateRange(long minDate, long maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public boolean isActivated(int picker) {
        return (displayOptions & picker) != 0;
    }

    public Picker getPickerToShow() {
        return pickerToShow;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean is24Hour() {
        return is24Hour;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public long getMinDate() {
        return minDate;
    }

    public long getMaxDate() {
        return maxDate;
    }
}
