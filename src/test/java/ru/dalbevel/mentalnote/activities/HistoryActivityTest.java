/*
 * Robolectric tests for the history screen, which lists completed entries inside a chosen time
 * range. note() stores entries with a given completion time, rows() reads the texts the
 * HistoryAdapter holds, and waitRows() polls until they match. The first test reads the loader's
 * bounds and then moves them through the date picker dialogs. The second expands a row and uses
 * its share, delete, swipe and plus controls, then saves in the editor, which takes the entry off
 * the list and leaves it open.
 */
package ru.dalbevel.mentalnote.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.adapters.HistoryAdapter;
import ru.dalbevel.mentalnote.content.Entry;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.utils.Settings;
import ru.dalbevel.mentalnote.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.dalbevel.mentalnote.activities.EditEntryActivityTest.idle;
import static ru.dalbevel.mentalnote.activities.EditEntryActivityTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Robolectric application context; every entry is inserted and updated through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts with a user id stored in Settings.
        Settings.putUID("1");
    }

    /**
     * Inserts first and updates afterwards, so the entry has an id before its completion time
     * (seconds, as returned by Utils.getTimeUTC) is written; a value of 0 leaves it open.
     */
    private Entry note(String text, long completed) {
        Entry entry = new Entry(text, Entry.ImportanceType.normal);
        entry.insert(context);
        entry.setCompleted(completed);
        entry.update(context);
        return entry;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        // Reads the adapter rather than the child views, so rows that are not laid out still
        // count, in adapter order.
        for (int i = 0; i < adapter.getItemCount(); i++) texts.add(adapter.get(i).getText());
        return texts;
    }

    private static void waitRows(RecyclerView list, String... texts) throws InterruptedException {
        // waitFor polls the adapter; the assertEquals after it fails with both lists if the wait
        // ended without a match.
        waitFor(() -> rows(list).equals(Arrays.asList(texts)));
        assertEquals(Arrays.asList(texts), rows(list));
    }

    private static void pick(HistoryActivity activity, int button, Calendar day) {
        // Clicks the button that opens the picker, then idle() runs the main looper so the dialog
        // is shown.
        activity.findViewById(button).performClick();
        idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PickerDialogFragment");
        // The DatePicker sits two levels below the dialog's root view: the first child of the
        // first child of the root's first child.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) picker.getView()).getChildAt(0);
        DatePicker date = (DatePicker) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // android.R.id.button1 is the positive button; idle() then lets the new bound reach the
        // loader.
        picker.getDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    @Test
    public void completedNotesOfThePickedRangeInSeconds() throws Exception {
        long now = Utils.getTimeUTC();
        note("week old", now - 7 * 86400);
        note("month old", now - 30 * 86400);
        note("open", 0);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The history loader passes its range as two selection arguments, lower bound first, in
        // seconds.
        String[] bounds = ((CursorLoader) activity.getSupportLoaderManager().<Cursor>getLoader(BaseActivity.HISTORY_LOADER_IDENTIFIER)).getSelectionArgs();
        long from = Long.parseLong(bounds[0]), to = Long.parseLong(bounds[1]);
        // Inclusive bounds spanning eight days less one second (8*86400-1 = 691199), with the
        // upper bound within a day after now.
        assertEquals(8 * 86400 - 1, to - from);
        assertTrue(now <= to && to < now + 86400);
        // These entries land exactly on each bound and one second below the lower bound, so the
        // test checks that both ends are inclusive.
        note("first second", from);
        note("last second", to);
        note("before", from - 1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lst_history);
        // Newest completion comes first: to, then now-7d, then from. "before", "month old"
        // (now-30d) and the open entry are excluded.
        waitRows(list, "last second", "week old", "first second");

        Calendar day = Calendar.getInstance();
        // A lower bound 31 days back also takes in "before" and "month old".
        day.add(Calendar.DAY_OF_MONTH, -31);
        pick(activity, R.id.btn_from, day);
        waitRows(list, "last second", "week old", "first second", "before", "month old");
        // -31 + 29 puts the upper bound two days back, which drops only "last second" (at to).
        day.add(Calendar.DAY_OF_MONTH, 29);
        pick(activity, R.id.btn_to, day);
        waitRows(list, "week old", "first second", "before", "month old");
    }

    @Test
    public void rowsExpandShareDeleteAndReopen() throws Exception {
        long now = Utils.getTimeUTC();
        // Completed 60 s and 120 s ago, so "kept" is listed above "trashed".
        Entry kept = note("kept", now - 60);
        Entry trashed = note("trashed", now - 120);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lst_history);
        waitRows(list, "kept", "trashed");

        // Child 1 is the "trashed" row; its menu button stays hidden until the row is clicked.
        View row = list.getChildAt(1);
        assertFalse(row.findViewById(R.id.btn_menu).isShown());
        row.findViewById(R.id.item_lst_history).performClick();
        idle();
        assertTrue(row.findViewById(R.id.btn_menu).isShown());
        row.findViewById(R.id.btn_menu).performClick();
        idle();
        assertTrue(row.findViewById(R.id.btn_trash).isShown());
        row.findViewById(R.id.btn_mail).performClick();
        // The mail button starts a chooser; the share intent it wraps is in EXTRA_INTENT and
        // carries the entry text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("trashed", share.getStringExtra(Intent.EXTRA_TEXT));
        row.findViewById(R.id.btn_trash).performClick();
        waitRows(list, "kept");
        // Trash marks the row deleted in storage rather than removing it, and the list drops it.
        assertTrue(EditEntryActivity.Entry.queryByID(trashed.getId()).isDeleted());

        // After the removal, child 0 is "kept"; clicking it expands it again.
        row = list.getChildAt(0);
        row.findViewById(R.id.item_lst_history).performClick();
        idle();
        long t = SystemClock.uptimeMillis();
        // Synthetic leftward swipe at y=10: down at x=300, moves to 250 and then 100, up at 100,
        // with each event 10 ms after the one before.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, e[0], e[1], 10, 0));
        }
        Intent swiped = shadowOf(activity).getNextStartedActivity();
        row.findViewById(R.id.btn_plus).performClick();
        Intent plus = shadowOf(activity).getNextStartedActivity();
        // Both the swipe and the plus button open EditEntryActivity for "kept".
        for (Intent edit : new Intent[]{swiped, plus}) {
            assertEquals(EditEntryActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(kept.getId(), edit.getLongExtra(EditEntryActivity.PARAM_ENTRY_ID, 0));
        }

        EditEntryActivity editor = Robolectric.buildActivity(EditEntryActivity.class, plus).setup().get();
        // Saving from the editor started by the plus intent empties the list, and the direct query
        // below finds "kept" open (completed=0) and not deleted.
        editor.findViewById(R.id.btn_save).performClick();
        waitRows(list);
        Cursor open = context.getContentResolver().query(DBContract.EntriesColumns.CONTENT_URI,
                DBContract.EntriesColumns.PROJECTION, "completed=0 and deleted=0", null, null);
        assertEquals(1, open.getCount());
        assertEquals("kept", new Entry(open).getText());
        open.close();
    }
}
