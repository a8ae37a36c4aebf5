/*
 * Turns due reminder alarms into system notifications. When the alarm broadcast arrives, onReceive
 * queries the content provider for every undeleted, incomplete entry whose reminder time has
 * passed and has not yet been shown, oldest first. Each row becomes an Entry, is posted through
 * showNotification, and is then saved back with reminder_has_shown set. showNotification also
 * publishes two RxBus events so open screens can react to the shown reminder. The notification
 * manager field is assigned at the start of each onReceive and is only valid for use after that.
 */
package ru.dalbevel.mentalnote.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.EntriesActivity;
import ru.dalbevel.mentalnote.bus.EntryReminderEvent;
import ru.dalbevel.mentalnote.bus.EntryReminderTabEvent;
import ru.dalbevel.mentalnote.content.Entry;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.weltadex.rx.RxBus;

/**
 * BroadcastReceiver class which launches in case of reminder alarm
 */

public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Offset added to the entry id to form the notification id, so entry 5 is posted as
     * notification 6.
     */
    private static final int NOTIFY_ID = 1;

    /**
     * Set at the start of onReceive; showNotification reads it, so it must only be called after
     * that assignment.
     */
    private NotificationManagerCompat notificationManagerCompat;

    /**
     * Folds a long into int range by repeatedly subtracting Integer.MAX_VALUE, e.g. 2147483648
     * becomes 1; values already in range, including negatives, go straight to the cast, which
     * keeps the low 32 bits.
     */
    public static int safeLongToInt(long l) {
        while (l > Integer.MAX_VALUE) {
            l = l - Integer.MAX_VALUE;
        }
        return (int) l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // remind_datetime is compared against the current time divided by 1000, so stored reminder
        // times are in seconds.
        notificationManagerCompat = NotificationManagerCompat.from(context);

        // load entries from database, which reminder time is not later than now
        Cursor cursor = context.getContentResolver().query(
                DBContract.EntriesColumns.CONTENT_URI,
                DBContract.EntriesColumns.PROJECTION,
                "deleted=0 and reminder_has_shown=0 and remind_datetime<=? and remind_datetime>0 and (completed=0 or completed is null)",
                new String[]{Long.toString(System.currentTimeMillis() / 1000)},
                "remind_datetime ASC"
        );
        // A null cursor means the query could not run, and then no notification is shown.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Entry entry = new Entry(cursor);

                        // show notification
                        showNotification(context, entry);

                        // mark entry as reminder shown
                        entry.reminder_has_shown = true;
                        // Saving the shown flag keeps the next alarm from matching and
                        // re-notifying the same entry.
                        entry.update(context);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * builds notification with passed entry data and puts it to the system notification bar
     *
     * @param context of application
     * @param entry to show
     */
    private void showNotification(Context context, Entry entry) {
        Intent entryIntent = new Intent(context, EntriesActivity.class);
        entryIntent.putExtra("param_entry_id", entry.getId());

        // A request code derived from the entry id keeps each entry's PendingIntent separate; with
        // FLAG_UPDATE_CURRENT a matching one only has its extras replaced, so each notification
        // opens its own entry.
        int requestID = safeLongToInt(entry.getId());

        entryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                requestID,
                entryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_reminder_white)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(entry.getText())
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setLights(Color.WHITE, 1000, 5000)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // A distinct id per entry lets several reminders stay visible at once instead of replacing
        // each other.
        notificationManagerCompat.notify(safeLongToInt(entry.getId()) + NOTIFY_ID, mBuilder.build());

        // notify subscribers about the shown reminder
        RxBus.send(new EntryReminderEvent(
                Entry.getTabPositionByImportance(entry.getImportance()), true));
        // Both events carry the tab position derived from the entry's importance, one for entry
        // subscribers and one for tab subscribers.
        RxBus.send(new EntryReminderTabEvent(
                Entry.getTabPositionByImportance(entry.getImportance()), true));
    }
}
