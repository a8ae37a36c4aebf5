/*
 * Keeps one system alarm set for the earliest pending note reminder. init starts a CursorLoader
 * over entries that are not deleted, not completed, not yet shown and have a reminder time, sorted
 * by that time. Each load result either reschedules the alarm or cancels it. init must run before
 * updateAlarms, and destroy detaches the loader.
 */
package ru.dalbevel.mentalnote.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.content.Entry;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.receivers.ReminderReceiver;

public enum ReminderHelper {
  INSTANCE;
  private CursorLoader cursorLoader;
  private Context context;
  private AlarmManager alarmManager;

  /**
   * Receives each load result and hands it to the private cursor overload.
   */
  private Loader.OnLoadCompleteListener<Cursor> dataChangeListener = (loader, data) -> {
    ReminderHelper.this.updateAlarms(data);
  };

  public void init(Context context){
    this.context = context;
    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Completed may be 0 or null; the ascending sort puts the nearest reminder in the first row.
    cursorLoader = new CursorLoader(context,
            DBContract.EntriesColumns.CONTENT_URI,
            DBContract.EntriesColumns.PROJECTION,
            "deleted=0 and reminder_has_shown=0 and remind_datetime>0 and (completed=0 or completed is null)",
            new String[]{},
            "remind_datetime ASC");
    cursorLoader.registerListener(R.id.cursorLoaderListenreId, dataChangeListener);
    cursorLoader.startLoading();
  }

  public void updateAlarms(){
    // Forces a fresh query even if the content has not changed, and the result arrives through
    // dataChangeListener.
    cursorLoader.forceLoad();
  }

  // Schedules the earliest pending reminder, or cancels the alarm when none is left
  private void updateAlarms(Cursor data){
    Intent intent = new Intent(context, ReminderReceiver.class);
    if(data!=null && data.moveToFirst()) {
      Entry entry = new Entry(data);
      // Request code 0 and the same intent every time mean FLAG_UPDATE_CURRENT reuses one
      // PendingIntent, so a new alarm replaces the earlier one.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // remind_datetime is multiplied into milliseconds here, so 90 becomes 90000.
      setAlarm(entry.getRemind_datetime() * 1000L, pendingIntent);

    }else {
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // Matching the same intent makes this cancel the alarm set in the branch above.
      alarmManager.cancel(pendingIntent);
    }
  }

  private void setAlarm(long time, PendingIntent pendingIntent){
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
      // From API 23 the idle variant also fires during Doze, from 19 setExact keeps the time
      // exact, and below 19 plain set already fires on time.
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

  }

  public void destroy(){
    if(cursorLoader!=null) {
      // The listener is removed first so a cancelled load delivers nothing.
      cursorLoader.unregisterListener(dataChangeListener);
      cursorLoader.cancelLoad();
      cursorLoader.stopLoading();
    }
  }

}
