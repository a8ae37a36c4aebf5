/*
 * Robolectric tests of ReminderHelper's alarm scheduling and of the boot receiver's registration.
 * Notes with reminder times are inserted, updateAlarms is called, and the shadow AlarmManager is
 * polled until a single alarm points at the earliest reminder that is not shown, completed or
 * deleted. Marking notes shown or completing them moves or removes that alarm. The static await
 * polls with main-looper idling and is also used by ReminderReceiverTest.
 */
package ru.dalbevel.mentalnote.utils;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

import ru.dalbevel.mentalnote.content.Entry;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.receivers.ReminderBootReceiver;
import ru.dalbevel.mentalnote.receivers.ReminderReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void alarmFollowsEarliestPendingReminderAndGoesWhenNoneIsLeft() throws Exception {
        Settings.putUID("1");
        long now = System.currentTimeMillis() / 1000;
        Entry later = note("later", now + 100);
        // Inserted after the later note, so the choice rests on time and not on insert order.
        Entry earliest = note("earliest", now + 50);
        // a note whose completed is null is open
        Entry open = note("open", now + 75);
        ContentValues noCompleted = new ContentValues();
        noCompleted.putNull(DBContract.EntriesColumns.COMPLETED);
        // Written through the provider so the row holds a real NULL in completed.
        context.getContentResolver().update(DBContract.EntriesColumns.CONTENT_URI, noCompleted, "_id=?", new String[]{Long.toString(open.getId())});
        // The completed note (now + 10) and the deleted one (now + 20) are due before earliest, so
        // an alarm at now + 50 shows both are skipped.
        Entry done = new Entry("done", Entry.ImportanceType.normal);
        done.setRemind_datetime(now + 10);
        done.setCompleted(now);
        done.insert(context);
        Entry deleted = new Entry("deleted", Entry.ImportanceType.normal);
        deleted.setRemind_datetime(now + 20);
        deleted.setDeleted(true);
        deleted.insert(context);
        ReminderHelper.INSTANCE.updateAlarms();
        awaitAlarmAt(now + 50);
        // The alarm's PendingIntent must target ReminderReceiver.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());

        earliest.reminder_has_shown = true;
        // Marking earliest as shown hands the alarm to the next pending note, the open one at now
        // + 75.
        earliest.update(context);
        awaitAlarmAt(now + 75);
        open.reminder_has_shown = true;
        open.update(context);
        awaitAlarmAt(now + 100);

        // Completing the last pending note leaves none, so the alarm is cancelled.
        later.complete(context);
        await(() -> alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootReceiverIsRegistered() {
        // setPackage limits the query to this app's receivers; the first match must be
        // ReminderBootReceiver.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName());
        assertEquals(ReminderBootReceiver.class.getName(), context.getPackageManager()
                .queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
    }

    private Entry note(String text, long remind) {
        Entry entry = new Entry(text, Entry.ImportanceType.normal);
        entry.setRemind_datetime(remind);
        entry.insert(context);
        return entry;
    }

    private void awaitAlarmAt(long seconds) throws Exception {
        await(() -> alarms.peekNextScheduledAlarm() != null
                && alarms.peekNextScheduledAlarm().triggerAtTime == seconds * 1000);
        // Rescheduling replaces the alarm instead of adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each round,
     * then checks done once more so a timeout fails the test.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
