/*
 * Formats durations given in seconds as clock strings and finds the first and last millisecond of
 * the local day that holds an instant.
 */
package ru.dalbevel.mentalnote.utils;

import android.annotation.SuppressLint;

import java.util.TimeZone;

public class DateTimeUtils {
  public static int MILLS_IN_DAY = 1000*60*60*24;

  @SuppressLint("DefaultLocale")
  public static String secondsToString(long pTime) {
    if (pTime >= 60 * 60) {
      // For example 3725 seconds gives 01:02:05, and below one hour 125 gives 02:05.
      return String.format("%02d:%02d:%02d", pTime / 60 / 60, pTime / 60 % 60, pTime % 60);
    } else {
      return String.format("%02d:%02d", pTime / 60, pTime % 60);
    }
  }

  public static long getDayBeginMills(long timeMills){
    // Shifts the instant into local time, counts whole days, then shifts back; with a +3h offset,
    // 22:00 UTC is 01:00 local on the next day, so the day begins at 21:00 UTC.
    long days = (timeMills + TimeZone.getDefault().getOffset(timeMills))/MILLS_IN_DAY;
    return MILLS_IN_DAY*days - TimeZone.getDefault().getOffset(timeMills);
  }

  public static long getDayEndMills(long timeMills){
    long days = (timeMills + TimeZone.getDefault().getOffset(timeMills))/MILLS_IN_DAY;
    // One millisecond before the next local day begins.
    return MILLS_IN_DAY*days + MILLS_IN_DAY - 1 - TimeZone.getDefault().getOffset(timeMills);
  }

}
