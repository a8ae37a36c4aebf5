/*
 * Robolectric tests of EntriesActivity, the main screen that shows open notes in three tabs
 * (urgent, important, normal) inside a ViewPager. Each test inserts notes for user 1, starts the
 * activity and waits until the normal tab's title shows a count. It then drives rows, menus, the
 * recorder, drags and broadcasts, and checks both the views and the stored rows through the
 * content provider. Helpers find the list on screen for a tab, find a row's binding by position or
 * by note text, and read single columns back by id. waitFor polls the main looper and fails the
 * test if the condition never holds.
 */
package ru.dalbevel.mentalnote.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.adapters.EntriesAdapter;
import ru.dalbevel.mentalnote.bus.EntryReminderEvent;
import ru.dalbevel.mentalnote.bus.EntryReminderTabEvent;
import ru.dalbevel.mentalnote.content.BindingViewHolder;
import ru.dalbevel.mentalnote.content.Entry;
import ru.dalbevel.mentalnote.databinding.ViewAudioEntryBinding;
import ru.dalbevel.mentalnote.databinding.ViewEntryBinding;
import ru.dalbevel.mentalnote.databinding.ViewEntryReminderBinding;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.utils.FileUtils;
import ru.dalbevel.mentalnote.utils.Settings;
import ru.dalbevel.mentalnote.utils.recycler_view_touch_helpers.ItemTouchHelperCallback;
import ru.weltadex.rx.RxBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntriesActivityTest {

    private EntriesActivity activity;

    @Before
    public void setUp() {
        // A user id is stored before each test, ahead of any note insert.
        Settings.putUID("1");
    }

    private void start(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(EntriesActivity.class, intent).setup().get();
        // Tab titles gain a "(count)" once notes are loaded, as in "Normal (2)", so this waits for
        // the first load to finish.
        waitFor(() -> tab(2).getText().toString().contains("("));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This polls for up to 250 rounds of 20 ms, about 5 seconds, and then the final assertion
        // fails the test if the condition still does not hold.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private TabLayout.Tab tab(int position) {
        return ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position);
    }

    /** Selects the tab and returns its list. */
    private RecyclerView list(int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Passing false switches pages without scrolling, so the page is in place after one idle.
        pager.setCurrentItem(tab, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also keeps neighbouring pages as children. The page on screen is the child
            // whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (RecyclerView) pager.getChildAt(i);
        }
        throw new AssertionError("no list " + tab);
    }

    private static ViewDataBinding row(RecyclerView list, int position) {
        // Rows are BindingViewHolders, so the binding's class shows which row layout a note uses.
        return ((BindingViewHolder) list.findViewHolderForAdapterPosition(position)).binding;
    }

    private static ViewDataBinding row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewDataBinding binding = ((BindingViewHolder) list.getChildViewHolder(list.getChildAt(i))).binding;
            // The match uses the Entry stored as the tag of the row's entry container. Only
            // attached rows are searched, and null is returned when none matches.
            if (((Entry) binding.getRoot().findViewById(R.id.entry_container).getTag()).getText().equals(text)) return binding;
        }
        return null;
    }

    private static String text(RecyclerView list, int position) {
        // This works only for rows that use the plain note layout.
        return ((ViewEntryBinding) row(list, position)).textView.getText().toString();
    }

    private static Entry note(String text, Entry.ImportanceType importance, int weight, long remind) {
        Entry entry = new Entry(text, importance);
        entry.setWeight(weight);
        // The remind value is in seconds, and these tests pass 0 for notes without a reminder.
        entry.setRemind_datetime(remind);
        entry.insert(RuntimeEnvironment.getApplication());
        return entry;
    }

    private static Cursor query(String selection) {
        // Rows come back heaviest first, and the cursor is moved to the first row so callers can
        // read it directly.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBContract.EntriesColumns.CONTENT_URI,
                DBContract.EntriesColumns.PROJECTION, selection, null, "weight DESC");
        c.moveToFirst();
        return c;
    }

    private static long value(long id, String column) {
        // The id goes straight into the selection, and the cursor is closed after one column is
        // read.
        Cursor c = query("_id=" + id);
        long v = c.getLong(c.getColumnIndex(column));
        c.close();
        return v;
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.edit_text)).setText(text);
        activity.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void tabsListOpenNotesByWeightAndAddToCurrentTab() throws Exception {
        // Tab positions map to importance levels: 0 is urgent, 1 important and 2 normal.
        assertEquals(Entry.ImportanceType.urgent, Entry.getTypeByTabPosition(0));
        assertEquals(Entry.ImportanceType.important, Entry.getTypeByTabPosition(1));
        assertEquals(Entry.ImportanceType.normal, Entry.getTypeByTabPosition(2));
        note("light", Entry.ImportanceType.normal, 1, 0);
        note("heavy", Entry.ImportanceType.normal, 5, 0);
        // This completed note has the highest weight but must not show in the open list.
        note("done", Entry.ImportanceType.normal, 9, 0).complete(RuntimeEnvironment.getApplication());
        Settings.putToken("sid", "SESS", "token");
        // With a session token stored, BootActivity forwards to EntriesActivity, and the test
        // starts that intent.
        Intent next = shadowOf(Robolectric.buildActivity(BootActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(EntriesActivity.class.getName(), next.getComponent().getClassName());
        start(next);

        RecyclerView normal = list(2);
        waitFor(() -> normal.getAdapter().getItemCount() == 2);
        // Heavier notes come first, weight 5 before weight 1, and the completed note with weight 9
        // is absent.
        assertEquals("heavy", text(normal, 0));
        assertEquals("light", text(normal, 1));
        assertEquals("Normal (2)", tab(2).getText().toString());

        RecyclerView important = list(1);
        // The note is added while the important tab is current, so it takes that tab's importance.
        type("Buy milk");
        waitFor(() -> important.getChildCount() == 1);
        assertTrue(row(important, 0) instanceof ViewEntryBinding);
        assertEquals("Buy milk", text(important, 0));
        Cursor c = query("text='Buy milk'");
        assertEquals(Entry.ImportanceType.important.ordinal(), c.getInt(c.getColumnIndex("importance")));
        // A note added to an empty important tab is stored with weight 10.
        assertEquals(10, c.getInt(c.getColumnIndex("weight")));
        c.close();
        // The tab title's count updates after the insert.
        waitFor(() -> tab(1).getText().toString().equals("Important (1)"));

        ShadowActivity shadow = shadowOf(activity);
        // The menu items open the history screen and the settings screen.
        shadow.clickMenuItem(R.id.action_history);
        assertEquals(HistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastFreeLimitNothingIsAddedUnlessBought() throws Exception {
        // This fills the normal tab up to the free limit, and the wait below expects "Normal (30)"
        // for that count.
        for (int i = 0; i < EntriesAdapter.MAX_FREE_COUNT; i++) note("n" + i, Entry.ImportanceType.normal, 0, 0);
        start(new Intent());
        waitFor(() -> tab(2).getText().toString().equals("Normal (30)"));

        type("one too many");
        idle();
        // Past the limit the add is refused: no row is stored and the text stays in the field.
        assertEquals(0, query("text='one too many'").getCount());
        assertEquals("one too many", ((EditText) activity.findViewById(R.id.edit_text)).getText().toString());

        // Setting the purchase flag lifts the limit. commit writes it before the next add reads
        // it.
        activity.getSharedPreferences("Purchase", Activity.MODE_PRIVATE).edit().putBoolean("InApp", true).commit();
        RecyclerView normal = list(2);
        type("one too many");
        // With the flag set, the same text is now stored.
        assertEquals(1, query("text='one too many'").getCount());
        waitFor(() -> tab(2).getText().toString().equals("Normal (31)"));
        // added above the rows in sight, the new note is scrolled into view
        waitFor(() -> normal.getAdapter().getItemCount() == 31);
        idle();
        assertEquals(0, normal.getChildAdapterPosition(normal.getChildAt(0)));
        assertEquals("one too many", text(normal, 0));
    }

    @Test
    public void recordsAudioNoteAndPlaysIt() throws Exception {
        start(new Intent());
        RecyclerView urgent = list(0);

        // The first press starts recording while the urgent tab is current.
        activity.findViewById(R.id.btn_record).performClick();
        // 3.1 seconds of looper time fires three one-second ticks, shown as "00:03".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        ViewGroup recording = (ViewGroup) activity.findViewById(R.id.recording_container);
        assertEquals("00:03", ((TextView) ((ViewGroup) recording.getChildAt(0)).getChildAt(0)).getText().toString());
        activity.findViewById(R.id.btn_record).performClick();
        // The second press stops recording and removes the recording display.
        assertEquals(0, recording.getChildCount());

        // The recording is saved as an urgent note with the text "Audio note" and one file row.
        Cursor c = query("text='Audio note'");
        assertEquals(Entry.ImportanceType.urgent.ordinal(), c.getInt(c.getColumnIndex("importance")));
        long id = c.getLong(0);
        c.close();
        Cursor f = RuntimeEnvironment.getApplication().getContentResolver().query(DBContract.FilesColumns.CONTENT_URI,
                DBContract.FilesColumns.PROJECTION, "eid=" + id, null, null);
        assertEquals(1, f.getCount());
        f.moveToFirst();
        String path = f.getString(f.getColumnIndex("fullpath"));
        f.close();
        // The file is created in the directory that FileUtils.newFilePath uses, under a name
        // ending in .mp3.
        assertTrue(path, path.startsWith(new File(FileUtils.newFilePath("x")).getParent()) && path.endsWith(".mp3"));

        waitFor(() -> urgent.getChildCount() == 1 && row(urgent, 0) instanceof ViewAudioEntryBinding);
        ViewAudioEntryBinding audio = (ViewAudioEntryBinding) row(urgent, 0);
        // This tells the shadow player that the file lasts 10000 ms and prepares with no delay, so
        // playback can start in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        audio.btnPlay.performClick();
        EntriesAdapter.Entry entry = audio.getEntry();
        assertTrue(entry.isPlaying());
        // the timer ticks each second just after start: 2000 ms and a little of 10000 ms, rounded up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(21, entry.getProgress());
        assertEquals(21, audio.progressView.getProgress());
        // Seeking to 50 is 5000 ms of the 10000 ms track, and one more second of play gives 6000
        // ms, shown as 60.
        shadowOf(audio.progressView).getOnSeekBarChangeListener().onProgressChanged(audio.progressView, 50, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(60, entry.getProgress());
        // The play button toggles between pause and resume.
        audio.btnPlay.performClick();
        assertFalse(entry.isPlaying());
        audio.btnPlay.performClick();
        assertTrue(entry.isPlaying());

        // a reload while playing (here: a new note) releases the player; pause must not fail
        type("while playing");
        waitFor(() -> urgent.getChildCount() == 2 && !entry.isPlaying());
        ViewAudioEntryBinding reloaded = (ViewAudioEntryBinding) row(urgent, "Audio note");
        // The rebound row still holds the swipe-right view under its own id.
        assertEquals(R.id.view_swipe_right, reloaded.viewSwipeRight.getId());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on is recorded, so the next play's player can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        reloaded.btnPlay.performClick();
        assertTrue(reloaded.getEntry().isPlaying());
        reloaded.btnPlay.performClick();
        assertFalse(reloaded.getEntry().isPlaying());
        // played to its end, the player is released
        reloaded.btnPlay.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(reloaded.getEntry().isPlaying());
        // The first player created after the reload reaches END, the state it is in after release.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void rowActionsChangeTheNote() throws Exception {
        // Five notes are made, one per row action. They are found by text because all have weight
        // 0.
        for (String text : new String[]{"select", "trash", "complete", "attach", "remind"}) {
            note(text, Entry.ImportanceType.normal, 0, 0);
        }
        start(new Intent());
        RecyclerView list = list(2);
        waitFor(() -> list.getChildCount() == 5);

        ViewEntryBinding row = (ViewEntryBinding) row(list, "select");
        // Tapping the row toggles its selected state, and the second tap further down clears it
        // again.
        row.entryContainer.performClick();
        assertTrue(row.getEntry().isSelected());
        row.btnMenu.performClick();
        View menu = (View) row.btnEdit.getParent();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // one row menu is open at a time
        ViewEntryBinding other = (ViewEntryBinding) row(list, "trash");
        other.btnMenu.performClick();
        // Opening another row's menu hides the first. Reopening the first hides the other, and a
        // second tap closes it.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, ((View) other.btnEdit.getParent()).getVisibility());
        row.btnMenu.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.INVISIBLE, ((View) other.btnEdit.getParent()).getVisibility());
        row.btnMenu.performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        row.entryContainer.performClick();
        assertFalse(row.getEntry().isSelected());

        Entry trash = ((ViewEntryBinding) row(list, "trash")).getEntry();
        ((ViewEntryBinding) row(list, "trash")).btnTrash.performClick();
        // Trash keeps the stored row and sets deleted to 1.
        assertEquals(1, value(trash.getId(), "deleted"));
        Entry complete = ((ViewEntryBinding) row(list, "complete")).getEntry();
        ((ViewEntryBinding) row(list, "complete")).btnComplete.performClick();
        // Complete stores a nonzero completion value.
        assertTrue(value(complete.getId(), "completed") > 0);
        // Both notes leave the open list, three rows remain, and the title count follows.
        waitFor(() -> list.getChildCount() == 3 && tab(2).getText().toString().equals("Normal (3)"));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView historyList = (RecyclerView) history.findViewById(R.id.lst_history);
        // The history screen then holds exactly one note.
        waitFor(() -> historyList.getAdapter().getItemCount() == 1);

        Entry attach = ((ViewEntryBinding) row(list, "attach")).getEntry();
        ((ViewEntryBinding) row(list, "attach")).btnAtach.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Attach asks for a file with BaseActivity.FILE_SELECT_CODE. The result is a file uri to
        // an empty file in the cache directory.
        assertEquals(BaseActivity.FILE_SELECT_CODE, chooser.requestCode);
        File file = new File(activity.getCacheDir(), "plan.txt");
        new FileOutputStream(file).close();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Cursor files = RuntimeEnvironment.getApplication().getContentResolver().query(DBContract.FilesColumns.CONTENT_URI,
                DBContract.FilesColumns.PROJECTION, "eid=" + attach.getId(), null, null);
        assertTrue(files.moveToFirst());
        // A file uri is stored by its path as given, which is what Utils.getPath returns for the
        // file scheme.
        assertEquals(file.getPath(), files.getString(files.getColumnIndex("fullpath")));
        // The row's count label follows the stored file.
        waitFor(() -> ((ViewEntryBinding) row(list, "attach")).filesCountView.getText().toString().equals("Files: 1"));

        ViewEntryBinding remindRow = (ViewEntryBinding) row(list, "remind");
        EntriesAdapter.Entry remind = remindRow.getEntry();
        remindRow.btnNotify.performClick();
        idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PickerDialogFragment");
        // Confirming without touching the pickers keeps their initial value, the current time.
        picker.getView().findViewById(android.R.id.button1).performClick();
        // The expected value is the current minute in seconds: ms / 60000 * 60, so 125000 ms gives
        // 2 minutes, which is 120.
        long minute = System.currentTimeMillis() / 60000 * 60;
        assertEquals(minute, value(remind.getId(), "remind_datetime"));
        // Setting a reminder stores reminder_has_shown as 0.
        assertEquals(0, value(remind.getId(), "reminder_has_shown"));
        idle();
        // The row's label shows the reminder date through the entry_remind string.
        assertEquals(activity.getString(R.string.entry_remind, remind.getRemindDate()), remindRow.remindView.getText().toString());
    }

    @Test
    public void rowActionsOpenEditorAndShare() throws Exception {
        Entry entry = note("share me", Entry.ImportanceType.urgent, 0, 0);
        start(new Intent());
        RecyclerView list = list(0);
        waitFor(() -> list.getChildCount() == 1);
        ViewEntryBinding row = (ViewEntryBinding) row(list, 0);

        row.btnEdit.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditEntryActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is opened with the note's id as PARAM_ENTRY_ID.
        assertEquals(entry.getId(), edit.getLongExtra(EditEntryActivity.PARAM_ENTRY_ID, 0));
        row.btnMail.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share wraps the text intent in a chooser, as Utils.shareEntry does, so the text is read
        // from the chooser's EXTRA_INTENT.
        assertEquals("share me", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // swiping the selected row to the left reveals the right side: the editor opens, once,
        // also after the row was bound again (here: for a reminder shown in its tab)
        RxBus.send(new EntryReminderEvent(0, true));
        idle();
        // The row is looked up again after the reminder event, which binds it anew.
        row = (ViewEntryBinding) row(list, 0);
        row.entryContainer.performClick();
        idle();
        // The row is dragged 200 px to the left from x 300, in two steps, ending at x 100.
        swipe(row.swipeLayout, -200);
        assertEquals(entry.getId(), shadowOf(activity).getNextStartedActivity().getLongExtra(EditEntryActivity.PARAM_ENTRY_ID, 0));
        // The swipe starts the editor only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Swiping back to the right closes the revealed side: the menu is visible and the
        // swipe-right view is hidden.
        swipe(row.swipeLayout, 200);
        assertEquals(View.VISIBLE, ((View) row.btnEdit.getParent()).getVisibility());
        assertEquals(View.INVISIBLE, row.viewSwipeRight.getVisibility());
    }

    private static void swipe(View view, int dx) {
        long t = android.os.SystemClock.uptimeMillis();
        // All events share one down time and are 10 ms apart at y 10, so the gesture moves only
        // horizontally.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300 + dx, 10, 0));
    }

    @Test
    public void dueReminderRowMarksTabAndTapClearsIt() throws Exception {
        // The time is in seconds, to match remind_datetime.
        long now = System.currentTimeMillis() / 1000;
        // One reminder is a minute past and one an hour ahead, so only the first is due.
        Entry due = note("due", Entry.ImportanceType.important, 2, now - 60);
        note("later", Entry.ImportanceType.important, 1, now + 3600);
        // The entry id extra makes the activity open on that note's tab, important, at position 1.
        start(new Intent().putExtra("param_entry_id", due.getId()));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView list = list(1);
        waitFor(() -> list.getChildCount() == 2);
        // A due note uses the reminder row layout, and the other note uses the plain layout.
        assertTrue(row(list, "due") instanceof ViewEntryReminderBinding);
        assertTrue(row(list, "later") instanceof ViewEntryBinding);
        // A tab that holds a due reminder shows an icon.
        assertNotNull(tab(1).getIcon());
        assertNull(tab(0).getIcon());
        RxBus.send(new EntryReminderTabEvent(0, true));
        // An EntryReminderTabEvent for tab 0 sets that tab's icon directly.
        assertNotNull(tab(0).getIcon());

        ((ViewEntryReminderBinding) row(list, "due")).entryContainer.performClick();
        // Tapping the due row clears its reminder to 0. The row then goes back to the plain
        // layout, and the tab loses its icon.
        assertEquals(0, value(due.getId(), "remind_datetime"));
        waitFor(() -> row(list, "due") instanceof ViewEntryBinding && tab(1).getIcon() == null);
    }

    @Test
    public void dragSwapsWeightsInTabAndDropOnTabHeaderMovesNote() throws Exception {
        Entry a = note("a", Entry.ImportanceType.normal, 1, 0);
        Entry b = note("b", Entry.ImportanceType.normal, 2, 0);
        start(new Intent());
        RecyclerView list = list(2);
        waitFor(() -> list.getChildCount() == 2);
        // b comes first because its weight of 2 is above 1.
        assertEquals("b", text(list, 0));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // A separate callback over the tab's adapter lets the test call the drag steps directly,
        // in the helper's order.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback((EntriesAdapter) list.getAdapter(), tabs);

        RecyclerView.ViewHolder held = list.findViewHolderForAdapterPosition(0);
        callback.onSelectedChanged(held, ItemTouchHelper.ACTION_STATE_DRAG);
        // Moving b from position 0 onto position 1 and ending the drag swaps the two weights in
        // storage.
        callback.onMove(list, held, list.findViewHolderForAdapterPosition(1));
        callback.clearView(list, held);
        waitFor(() -> value(a.getId(), "weight") == 2 && value(b.getId(), "weight") == 1);
        waitFor(() -> text(list, 0).equals("a"));

        held = list.findViewHolderForAdapterPosition(0);
        callback.onSelectedChanged(held, ItemTouchHelper.ACTION_STATE_DRAG);
        View header = ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        int[] to = new int[2];
        int[] from = new int[2];
        header.getLocationOnScreen(to);
        held.itemView.getLocationOnScreen(from);
        // dx and dy move the row's centre onto the centre of tab 0's header. For example, a header
        // centre at x 120 and a row centre at x 540 give dx -420.
        callback.onChildDraw(new Canvas(), list, held,
                to[0] + header.getWidth() / 2 - from[0] - held.itemView.getWidth() / 2,
                to[1] + header.getHeight() / 2 - from[1] - held.itemView.getHeight() / 2,
                ItemTouchHelper.ACTION_STATE_DRAG, true);
        // tabUnder finds tab 0 under the moved centre.
        assertEquals(0, EntriesActivity.sEntriesMove);
        int tab0 = ContextCompat.getColor(activity, R.color.tab0);
        assertEquals(tab0, ItemTouchHelperCallback.draggableColor);
        idle();
        // After the notify, the entry redraws its background in tab 0's colour.
        assertEquals(tab0, ((ColorDrawable) held.itemView.getBackground()).getColor());
        callback.clearView(list, held);
        // Once the drag has ended, the drop target is back to -1.
        assertEquals(-1, EntriesActivity.sEntriesMove);
        // Dropped over tab 0, the note becomes urgent and moves from the normal list to the urgent
        // list.
        waitFor(() -> value(a.getId(), "importance") == Entry.ImportanceType.urgent.ordinal());
        RecyclerView urgent = list(0);
        waitFor(() -> urgent.getChildCount() == 1 && text(urgent, 0).equals("a") && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void syncBroadcastShowsRunningSync() throws Exception {
        start(new Intent());
        View progress = activity.findViewById(R.id.progress_sync);
        assertEquals(View.GONE, progress.getVisibility());
        // The SyncReceiver action with a SYNCING_STATUS extra switches the progress view between
        // visible and gone.
        Intent status = new Intent("ru.dalbevel.mentalnote.receivers.SyncReceiver");
        activity.sendBroadcast(status.putExtra("SYNCING_STATUS", true));
        idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        activity.sendBroadcast(status.putExtra("SYNCING_STATUS", false));
        idle();
        assertEquals(View.GONE, progress.getVisibility());
    }
}
