/*
 * Robolectric test of the reminder path from a scheduled alarm to shown notifications. Notes are
 * inserted through Entry with reminder times relative to the current second, ReminderHelper
 * schedules the alarm, and firing its PendingIntent runs ReminderReceiver on the main looper. The
 * test then checks the notifications, the events posted on RxBus, each note's reminder_has_shown
 * column and the next alarm time. A second, direct broadcast checks that only a newly due note is
 * shown.
 */
package ru.dalbevel.mentalnote.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.EntriesActivity;
import ru.dalbevel.mentalnote.bus.EntryReminderEvent;
import ru.dalbevel.mentalnote.bus.EntryReminderTabEvent;
import ru.dalbevel.mentalnote.content.Entry;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.utils.ReminderHelper;
import ru.dalbevel.mentalnote.utils.Settings;
import ru.weltadex.rx.RxBus;
import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.dalbevel.mentalnote.utils.ReminderHelperTest.await;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notifiesDueOpenRemindersOnceAndMarksThem() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<String> events = new ArrayList<>();
        // Records bus events as short strings in arrival order, so order and positions can be
        // compared as one string.
        Subscription bus = RxBus.subscribe(e -> events.add(e instanceof EntryReminderEvent
                ? "entry " + ((EntryReminderEvent) e).position
                : "tab " + ((EntryReminderTabEvent) e).position));
        Settings.putUID("1");
        // Reminder times are in seconds, while alarm trigger times are in milliseconds, hence the
        // multiplication by 1000 below.
        long now = System.currentTimeMillis() / 1000;
        // Due a minute ago, it is the earliest open reminder, so the first alarm is set for it.
        long urgent = note("urgent", Entry.ImportanceType.urgent, now - 60, false, 0);
        long important = note("important", Entry.ImportanceType.important, now - 5, false, 0);
        long future = note("future", Entry.ImportanceType.normal, now + 3600, false, 0);
        // The deleted and completed notes are due as well but must get no notification.
        note("deleted", Entry.ImportanceType.normal, now - 30, true, 0);
        note("completed", Entry.ImportanceType.normal, now - 30, false, now);
        ReminderHelper.INSTANCE.updateAlarms();
        // Scheduling may finish later, so this polls until the alarm points at the urgent note:
        // (now - 60) * 1000 milliseconds.
        await(() -> alarms.peekNextScheduledAlarm() != null
                && alarms.peekNextScheduledAlarm().triggerAtTime == (now - 60) * 1000);

        // Sending the alarm's PendingIntent delivers the broadcast; idling the main looper lets
        // the receiver run.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, Long> shown = new HashMap<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            assertEquals(context.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(EntriesActivity.class.getName(), tap.getComponent().getClassName());
            // Keyed by notification text with the entry id passed to EntriesActivity, so the set
            // of notes and their ids are checked in one comparison.
            shown.put(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), tap.getLongExtra("param_entry_id", 0));
        }
        Map<String, Long> expected = new HashMap<>();
        expected.put("urgent", urgent);
        expected.put("important", important);
        // Only the two due open notes; the future, deleted and completed ones are absent.
        assertEquals(expected, shown);
        // Each shown note posts an entry event and then a tab event with the same position,
        // counted from 0 in showing order.
        assertEquals("[entry 0, tab 0, entry 1, tab 1]", events.toString());
        // Shown notes are marked 1, and the future note stays 0.
        assertEquals("[1, 1, 0]", shownFlags(urgent, important, future));
        // With both due reminders marked, the next alarm moves on to the future note.
        await(() -> alarms.peekNextScheduledAlarm().triggerAtTime == (now + 3600) * 1000);

        // a note due in this very second (as when its alarm fires) is shown; the earlier ones are not shown again
        note("now", Entry.ImportanceType.normal, System.currentTimeMillis() / 1000, false, 0);
        // A plain broadcast straight to the receiver, bypassing AlarmManager.
        context.sendBroadcast(new Intent(context, ReminderReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(manager).size());
        // The events gain only position 2, so the earlier notes were not shown again.
        assertEquals("[entry 0, tab 0, entry 1, tab 1, entry 2, tab 2]", events.toString());
        // RxBus.subscribe is static, so the subscription is ended here to stop recording.
        bus.unsubscribe();
    }

    /**
     * Inserts a note and returns its row id; deleted false and completed 0 leave it open.
     */
    private long note(String text, Entry.ImportanceType importance, long remind, boolean deleted, long completed) {
        Entry entry = new Entry(text, importance);
        entry.setRemind_datetime(remind);
        entry.setDeleted(deleted);
        entry.setCompleted(completed);
        return entry.insert(context);
    }

    /**
     * Reads reminder_has_shown for each id through the provider, in the order given, as a list
     * string such as [1, 1, 0].
     */
    private String shownFlags(long... ids) {
        List<Integer> flags = new ArrayList<>();
        for (long id : ids) {
            try (Cursor c = context.getContentResolver().query(DBContract.EntriesColumns.CONTENT_URI,
                    new String[]{"reminder_has_shown"}, "_id=?", new String[]{String.valueOf(id)}, null)) {
                c.moveToFirst();
                flags.add(c.getInt(0));
            }
        }
        return flags.toString();
    }
}
