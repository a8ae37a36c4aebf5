/*
 * Edits one stored entry: its text, reminder time and attached files. onCreate reads the entry id
 * from the intent, loads the row through the content resolver and binds it, closing at once if the
 * id is 0 or no row exists. A CursorLoader fills FilesAdapter with the entry's files; additions
 * and removals stay in the adapter until Save, when updateFiles writes them and the entry is
 * updated with completed set to 0. Text edits go straight into the bound entry, and the reminder
 * date comes from a PickerDialogFragment.
 */
package ru.dalbevel.mentalnote.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.adapters.FilesAdapter;
import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.databinding.ActivityEditEntryBinding;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.utils.FileUtils;
import ru.dalbevel.mentalnote.utils.Utils;
import ru.weltadex.fragments.PickerDialogFragment;
import ru.weltadex.views.DividerItemDecoration;

@SuppressWarnings("ALL")
public class EditEntryActivity extends BaseActivity implements View.OnClickListener, TextWatcher, LoaderManager.LoaderCallbacks<Cursor> {
    public static String PARAM_ENTRY_ID = "PARAM_ENTRY_ID";

    private ActivityEditEntryBinding binding;
    private FilesAdapter mAdapter = new FilesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Missing extras count as id 0 and close the screen.
        long entryId = (bundle == null) ? 0 : bundle.getLong(PARAM_ENTRY_ID);

        if (entryId == 0) {
            finish();
        } else {
            Entry entry = Entry.queryByID(entryId);

            // A query that finds no row closes the screen before any view is set.
            if (entry == null) {
                finish();
                return;
            }

            // The binding must hold the entry before initLoader runs, because onCreateLoader reads
            // the entry id from it.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_entry);
            binding.setEntry(entry);
            binding.setOnClickListener(this);
            binding.editText.addTextChangedListener(this);
            binding.filesList.setLayoutManager(new LinearLayoutManager(this));
            binding.filesList.setAdapter(mAdapter);
            // Item views in the list send clicks to onClick, which tells them apart by view id and
            // reads the EntryFile from the view tag.
            mAdapter.setOnClickListener(this);

            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.divider);
            // The divider is colored transparent, so it spaces the items without drawing a line.
            drawable.setColor(ContextCompat.getColor(this, android.R.color.transparent));
            binding.filesList.addItemDecoration(new DividerItemDecoration(drawable, LinearLayoutManager.VERTICAL));

            getSupportLoaderManager().initLoader(FILE_LOADER_IDENTIFIER, null, this);
        }
    }

    public static class Entry extends ru.dalbevel.mentalnote.content.Entry {

        public Entry(Cursor c) {
            super(c);
        }

        /**
         * Returns null when the cursor is null or empty; only the first row is read, and the
         * cursor is closed either way.
         */
        public static Entry queryByID(long _id) {
            Uri uri = ContentUris.withAppendedId(DBContract.EntriesColumns.CONTENT_URI, _id);
            Cursor c = Application.getContext().getContentResolver().query(uri, DBContract.EntriesColumns.PROJECTION, null, null, null);

            Entry entry = null;

            if (c != null) {
                if (c.moveToFirst()) {
                    entry = new Entry(c);
                }
                c.close();
            }

            return entry;
        }

        @Bindable
        @SuppressLint("SimpleDateFormat")
        public String getRemindData() {
            // The stored reminder is in seconds, so it is multiplied by 1000 for Date, then
            // formatted with the device's default locale and time zone; a value of 0 still formats
            // as a real date rather than blank.
            return new SimpleDateFormat("dd MMMMMMMMM yyyy").format(new Date(getRemindDatetime() * 1000));
        }

        @Bindable
        @SuppressLint("SimpleDateFormat")
        public String getRemindTime() {
            // Same seconds-to-milliseconds step, shown as 24-hour hours and minutes.
            return new SimpleDateFormat("HH:mm").format(new Date(getRemindDatetime() * 1000));
        }

        @Bindable
        public long getRemindDatetime() {
            return getRemind_datetime();
        }

        /**
         * Resets reminder_has_shown to false, then notifies remindDatetime, remindData and
         * remindTime, since the two formatted strings derive from the same value and bound views
         * would otherwise keep the old text.
         */
        public void setRemindDatetime(long remind_datetime) {
            reminder_has_shown = false;
            setRemind_datetime(remind_datetime);
            notifyPropertyChanged(BR.remindDatetime);
            notifyPropertyChanged(BR.remindData);
            notifyPropertyChanged(BR.remindTime);
        }

        /**
         * urgent and important pick the tab0 and tab1 colors; every other importance value uses
         * tab2.
         */
        public int getColorAppBar(){
            switch (getImportance()){
                case urgent:
                    return ContextCompat.getColor(Application.getContext(), R.color.tab0_audioProgressColor);

                case important:
                    return ContextCompat.getColor(Application.getContext(), R.color.tab1_audioProgressColor);

                default:
                    return ContextCompat.getColor(Application.getContext(), R.color.tab2_audioProgressColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and Cancel write nothing, so text edits on the in-memory entry and file changes
            // held in the adapter are dropped.
            case R.id.btn_back:
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_save:
                // Files are written before the entry, and every save sets completed back to 0.
                updateFiles();
                binding.getEntry().setCompleted(0);
                binding.getEntry().update(this);
                finish();
                break;

            case R.id.btn_notify:
                btnNotifyClick();
                break;

            case R.id.btn_delete:
                // The delete and file-name views carry their EntryFile in the view tag.
                mAdapter.remove((EntryFile) v.getTag());
                break;

            case R.id.file_name:
                FileUtils.openFile(this, (EntryFile) v.getTag());
                break;

            case R.id.btn_add_more:
                showFileChooser();
                break;
        }
    }

    private void showFileChooser() {
        // Any openable file of any type can be picked; when no app handles the chooser, the
        // exception is ignored and nothing happens.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.choose_file)),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    Utils.log("File Uri: " + uri.toString());
                    // Get the path
                    String path = Utils.getPath(Application.getContext(), uri);
                    Utils.log("File Path: " + path);
                    // The file is only added to the adapter; updateFiles inserts it into the
                    // database when Save runs.
                    mAdapter.add(new EntryFile(binding.getEntry().getId(), path));
                }
                break;
        }
        // super is still called for every request, so BaseActivity passes the result to
        // InAppHelper too.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void btnNotifyClick() {
        final Entry entry = binding.getEntry();

        PickerDialogFragment pickerFrag = new PickerDialogFragment();
        pickerFrag.setCallback(new PickerDialogFragment.Action() {
            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // Only the picked start date is stored, converted from milliseconds to whole
                // seconds by integer division (5250 ms becomes 5); the hour, minute and recurrence
                // arguments are not used.
                entry.setRemindDatetime(selectedDate.getStartDate().getTime().getTime() / 1000);
            }
        });

        // The picker opens on the current time when no reminder is set (0), otherwise on the
        // stored seconds times 1000.
        Pair<Boolean, SublimeOptions> optionsPair = PickerDialogFragment.getOptions(
                true,
                true,
                false,
                false, PickerDialogFragment.TypePicker.date, System.currentTimeMillis(), 0 == entry.getRemindDatetime() ? System.currentTimeMillis() : entry.getRemindDatetime() * 1000);

        // Valid options
        Bundle bundle = new Bundle();
        bundle.putParcelable(PickerDialogFragment.OPTIONS_ARG, optionsPair.second);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), PickerDialogFragment.class.getSimpleName());
    }

    /**
     * Adapter entries with _id 0 are inserted; the rest are kept, and database rows not among them
     * are deleted. Example: the database holds A and B, the adapter holds A and a new C, so C is
     * inserted and B deleted. The database list is read before the inserts, so new rows can't be
     * deleted here; removeAll matches rows through EntryFile.equals.
     */
    private void updateFiles() {
        List<EntryFile> filesCurrent = mAdapter.get();
        Cursor c = EntryFile.query(binding.getEntry().getId());
        List<EntryFile> filesDB = EntryFile.from(c);
        if (c != null) c.close();

        List<EntryFile> filesCurrentWithId = new ArrayList<>();

        for (EntryFile ef : filesCurrent) {
            if (ef._id == 0) {
                ef.insert(this);
            } else {
                filesCurrentWithId.add(ef);
            }
        }

        filesDB.removeAll(filesCurrentWithId);
        for (EntryFile ef : filesDB) {
            ef.delete(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the first newline is removed per call, but deleting from the Editable calls
        // afterTextChanged again, so pasted text loses every newline; Enter also hides the
        // keyboard.
        int pos_enter = s.toString().indexOf("\n");
        if (pos_enter > -1) {
            s.delete(pos_enter, pos_enter + 1);

            Utils.hideKeyboard(this, binding.editText);
        }

        // setText is skipped when the text already matches, which also covers the nested calls
        // caused by the deletion above.
        if (!TextUtils.equals(binding.getEntry().getText(), s.toString())) {
            binding.getEntry().setText(s.toString());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cl = null;

        // Only the file loader is created here; any other id gets null. It selects rows whose eid
        // is this entry's id, newest _ID first.
        switch (id) {
            case FILE_LOADER_IDENTIFIER:
                cl = new CursorLoader(this, DBContract.FilesColumns.CONTENT_URI,
                        DBContract.FilesColumns.PROJECTION, "eid=?", new String[]{Long.toString(binding.getEntry().getId())}, BaseColumns._ID + " DESC");
                break;
        }

        return cl;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case FILE_LOADER_IDENTIFIER:
                // The loader manages the cursor, so it is converted here and not closed.
                mAdapter.setData(EntryFile.from(data));
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case FILE_LOADER_IDENTIFIER:
                // The old cursor is no longer valid, so the adapter is emptied instead of keeping
                // rows from it.
                mAdapter.setData(new ArrayList<EntryFile>());
                break;
        }
    }
}
