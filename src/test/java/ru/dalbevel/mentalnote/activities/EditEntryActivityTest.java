/*
 * Robolectric tests for EditEntryActivity, opened on one urgent note that is inserted for user 1
 * before each test. They cover saving and cancelling edited text, picking and saving a reminder
 * time, and editing the list of attached files, which is written back only on save. The helpers
 * drive the main looper by hand. idle runs queued tasks, waitFor polls while background loading
 * finishes, and type inserts one key at a time at the cursor. savedFiles reads the note's file
 * names back from storage.
 */
package ru.dalbevel.mentalnote.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.content.Entry;
import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.utils.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditEntryActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Entry entry;

    @Before
    public void setUp() {
        Settings.putUID("1");
        entry = new Entry("note", Entry.ImportanceType.urgent);
        // The inserted note gets the id that every test passes to the editor.
        entry.insert(context);
    }

    static void idle() {
        // This runs the tasks already queued on the main looper, such as posted view updates, so
        // that assertions see their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the app's background work (loaders, Rx) shows its result. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This polls for up to 300 rounds of 10 ms, about 3 seconds. It does not assert, so
        // callers check the condition themselves afterwards, as filesAreReconciledOnSaveOnly does.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    private EditEntryActivity open() {
        // The editor is opened by entry id, and the id comes from the insert in setUp.
        Intent intent = new Intent(context, EditEntryActivity.class).putExtra(EditEntryActivity.PARAM_ENTRY_ID, entry.getId());
        EditEntryActivity activity = Robolectric.buildActivity(EditEntryActivity.class, intent).setup().get();
        // Idling lets work posted during setup finish before the caller inspects the views.
        idle();
        return activity;
    }

    private static void type(EditText edit, String keys) {
        for (char key : keys.toCharArray()) {
            // Each key is inserted at the selection start, so the caller places the cursor first.
            // Here it is the end of the text.
            edit.getText().insert(edit.getSelectionStart(), String.valueOf(key));
            // Idling after each key lets any posted work from text watchers run, as it would
            // between real key presses.
            idle();
        }
    }

    private List<String> savedFiles() {
        Cursor c = EntryFile.query(entry.getId());
        List<String> names = new ArrayList<>();
        for (EntryFile f : EntryFile.from(c)) names.add(f.filename);
        // The cursor is closed only after EntryFile.from has been walked to the end in the loop.
        c.close();
        return names;
    }

    @Test
    public void textIsSavedAndReopensTheNoteButCancelDiscards() {
        // The note is completed first, so the test can check that saving brings the completion
        // value back to 0.
        entry.complete(context);
        EditEntryActivity activity = open();
        ColorDrawable appBar = (ColorDrawable) activity.findViewById(R.id.appbar).getBackground();
        // For an urgent note, the app bar background is the tab0 audio progress colour.
        assertEquals(ContextCompat.getColor(context, R.color.tab0_audioProgressColor), appBar.getColor());
        // The text field is the second child of the app bar.
        EditText edit = (EditText) ((ViewGroup) activity.findViewById(R.id.appbar)).getChildAt(1);
        edit.setSelection(edit.length());
        type(edit, " two\n");
        // The trailing newline typed above is expected not to appear in the field's text.
        assertEquals("note two", edit.getText().toString());
        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(activity.isFinishing());
        // The saved state is read from storage by id, not from the activity's views.
        Entry saved = EditEntryActivity.Entry.queryByID(entry.getId());
        assertEquals("note two", saved.getText());
        assertEquals(0, saved.getCompleted());

        // The editor is reopened on the saved note to check that cancel throws away a further
        // edit.
        activity = open();
        edit = (EditText) ((ViewGroup) activity.findViewById(R.id.appbar)).getChildAt(1);
        type(edit, "x");
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        // The text is still the saved one, not "note twox".
        assertEquals("note two", EditEntryActivity.Entry.queryByID(entry.getId()).getText());
    }

    @Test
    public void reminderIsPickedAndSavedInSeconds() {
        EditEntryActivity activity = open();
        // The reminder button opens the date and time picker, which is found under the tag
        // "PickerDialogFragment".
        activity.findViewById(R.id.btn_notify).performClick();
        idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PickerDialogFragment");
        // The dialog's content is a scroll container whose first child holds the DatePicker and
        // then the TimePicker.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) picker.getView()).getChildAt(0);
        ViewGroup pickers = (ViewGroup) scroll.getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2031, 4, 6);
        ((android.widget.TimePicker) pickers.getChildAt(1)).setCurrentHour(9);
        ((android.widget.TimePicker) pickers.getChildAt(1)).setCurrentMinute(30);
        // button1 is the dialog's positive button, and it confirms the picked date and time.
        picker.getDialog().findViewById(android.R.id.button1).performClick();
        idle();
        TextView label = (TextView) ((ViewGroup) activity.findViewById(R.id.btn_notify)).getChildAt(1);
        // Once a reminder is set, the button's label changes to the edit text.
        assertEquals(context.getString(R.string.edit_entry_edit), label.getText().toString());
        activity.findViewById(R.id.btn_save).performClick();

        Calendar expected = Calendar.getInstance();
        // Calendar months are zero-based like DatePicker's, so the two 4s mean the same month.
        // Seconds are zeroed to match a picked minute.
        expected.set(2031, 4, 6, 9, 30, 0);
        // The division by 1000 matches remind_datetime, which is stored in seconds.
        assertEquals(expected.getTimeInMillis() / 1000, EditEntryActivity.Entry.queryByID(entry.getId()).getRemind_datetime());
    }

    @Test
    public void filesAreReconciledOnSaveOnly() throws Exception {
        // Two files are attached before the editor opens. c.txt is a real empty file that is
        // handed back as the picker's result.
        new EntryFile(entry.getId(), "/sdcard/a.txt").insert(context);
        new EntryFile(entry.getId(), "/sdcard/b.txt").insert(context);
        File picked = new File(context.getFilesDir(), "c.txt");
        picked.createNewFile();

        // The same edits run twice: first the editor is left with back, which must discard them,
        // then with save, which must keep them.
        for (boolean save : new boolean[]{false, true}) {
            EditEntryActivity activity = open();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.files_list);
            // Three rows are expected: the two files plus the row with the add button.
            waitFor(() -> list.getChildCount() == 3);
            assertEquals(3, list.getChildCount());
            // b.txt is listed first, before a.txt.
            View b = list.getChildAt(0);
            assertEquals("b.txt", ((TextView) b.findViewById(R.id.file_name)).getText().toString());
            b.findViewById(R.id.file_name).performClick();
            // Tapping a file name opens the file with ACTION_VIEW on its stored path.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("/sdcard/b.txt", view.getData().getPath());
            // Deleting changes only the list on screen. Storage is checked after the editor is
            // left.
            b.findViewById(R.id.btn_delete).performClick();
            idle();
            // Once b is removed, the add button's row is the second child.
            list.getChildAt(1).findViewById(R.id.btn_add_more).performClick();
            // The add button starts a chooser for a result, and the result comes back as a file
            // uri for c.txt.
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            idle();
            // The list is back to three rows: a.txt, the new c.txt and the add row.
            assertEquals(3, list.getChildCount());
            activity.findViewById(save ? R.id.btn_save : R.id.btn_back).performClick();
            assertTrue(activity.isFinishing());
            List<String> files = savedFiles();
            // Two files remain either way: a and b after back, a and c after save.
            assertEquals(2, files.size());
            assertEquals(save, files.contains("c.txt"));
            assertEquals(!save, files.contains("b.txt"));
            assertTrue(files.contains("a.txt"));
        }
    }
}
