/*
 * Shows the note entries completed within a chosen date range and lets the user change that range
 * and act on single entries. onCreate binds a HistoryData holder to the layout and listens for
 * changes to its from/to properties. Each change restarts the cursor loader, whose query reads its
 * bounds from that same holder, and onLoadFinished passes the rows to the adapter. Taps and swipes
 * on rows come back into this activity, which reads the row's HistoryEntry from the view's tag.
 * The date pickers write into HistoryData, which triggers the next reload.
 */
package ru.dalbevel.mentalnote.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.daimajia.swipe.SwipeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.adapters.HistoryAdapter;
import ru.dalbevel.mentalnote.databinding.ActivityHistoryBinding;
import ru.dalbevel.mentalnote.db.DBContract;
import ru.dalbevel.mentalnote.utils.DateTimeUtils;
import ru.dalbevel.mentalnote.utils.Utils;
import ru.weltadex.fragments.PickerDialogFragment;
import ru.weltadex.views.DividerItemDecoration;

public class HistoryActivity extends BaseActivity implements
        View.OnClickListener,
        SwipeLayout.SwipeListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private ActivityHistoryBinding binding;
    private HistoryAdapter adapter = new HistoryAdapter();

    /**
     * Both branches restart the same loader, so a change to either bound re-runs the query with
     * the values onCreateLoader reads at that moment; other property ids are ignored. A restart is
     * needed because initLoader would keep the existing loader and its old selection arguments.
     */
    private Observable.OnPropertyChangedCallback changeDateCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            if (propertyId == BR.from) {
                getSupportLoaderManager().restartLoader(HISTORY_LOADER_IDENTIFIER, null, HistoryActivity.this);
            } else if (propertyId == BR.to) {
                getSupportLoaderManager().restartLoader(HISTORY_LOADER_IDENTIFIER, null, HistoryActivity.this);
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_history);
        // The holder must be set before the loader is initialised below, because onCreateLoader
        // reads binding.getData() for the query bounds.
        binding.setData(new HistoryData());
        binding.setOnClickListener(this);

        binding.getData().addOnPropertyChangedCallback(changeDateCallback);

        binding.lstHistory.setLayoutManager(new LinearLayoutManager(this));
        binding.lstHistory.setAdapter(adapter);

        // The adapter reports row taps, button taps and swipe events back here; onDestroy clears
        // both listeners so the adapter stops referring to this activity.
        adapter.setOnClickListener(this);
        adapter.setOnSwipeListener(this);

        // HISTORY_LOADER_IDENTIFIER is the only id handled in onCreateLoader and onLoadFinished;
        // any other id would yield a null loader.
        getSupportLoaderManager().initLoader(HISTORY_LOADER_IDENTIFIER, null, this);

        // The divider resource is cast to GradientDrawable so its fill color can be set; a
        // drawable of another type would fail this cast.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.divider);
        drawable.setColor(ContextCompat.getColor(this, R.color.tab2));
        binding.lstHistory.addItemDecoration(
                new DividerItemDecoration(drawable, LinearLayoutManager.VERTICAL)
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching the callback keeps later date changes from restarting loaders for a destroyed
        // activity.
        binding.getData().removeOnPropertyChangedCallback(changeDateCallback);
        adapter.setOnClickListener(null);
        adapter.setOnSwipeListener(null);
    }

    @Override
    public void onClick(View view) {

        // The date-button cases never use entry, so their views need no tag; the row cases rely on
        // the adapter tagging each view with its entry.
        HistoryAdapter.HistoryEntry entry = (HistoryAdapter.HistoryEntry) view.getTag();
        switch (view.getId()) {
            case R.id.item_lst_history:
                entry.setClicked(!entry.isClicked());
                break;
            case R.id.btn_menu:
                entry.setOpenSwipe(!entry.isOpenSwipe());
                break;
            case R.id.btn_from:
                btnFromClick();
                break;
            case R.id.btn_to:
                btnToClick();
                break;
            case R.id.btn_plus:
                Intent intentEditEntry = new Intent(this, EditEntryActivity.class);
                intentEditEntry.putExtra(EditEntryActivity.PARAM_ENTRY_ID, entry.getId());
                startActivity(intentEditEntry);
                break;
            case R.id.btn_mail:
                Utils.shareEntry(this, entry);
                break;
            // Deletion only sets the flag and writes the entry back; the query selects rows with
            // deleted=0, so the entry is left out of the list the next time it is loaded.
            case R.id.btn_trash:
                entry.setDeleted(true);
                entry.update(this);
                break;
        }

    }

    /**
     * Opens a date picker preset to the current lower bound, with selection allowed from
     * Long.MIN_VALUE up to the present moment. The chosen date's start time in milliseconds
     * becomes fromDate, and the setter's notification reloads the list.
     */
    private void btnFromClick() {
        final HistoryData data = binding.getData();
        PickerDialogFragment pickerFrag = new PickerDialogFragment();
        pickerFrag.setCallback((selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule) -> {
            data.setFromDate(selectedDate.getStartDate().getTime().getTime());
        });

        Pair<Boolean, SublimeOptions> optionsPair = PickerDialogFragment.getOptions(
                true,
                true,
                false,
                false,
                PickerDialogFragment.TypePicker.date,
                Long.MIN_VALUE,
                System.currentTimeMillis(),
                data.getFromDate()
        );

        Bundle bundle = new Bundle();
        bundle.putParcelable(PickerDialogFragment.OPTIONS_ARG, optionsPair.second);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(PickerDialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), PickerDialogFragment.class.getSimpleName());
    }

    /**
     * Works like btnFromClick but for the upper bound. The picked date is widened to the end of
     * its day with getDayEndMills, so entries completed later that day still fall inside the
     * inclusive bound.
     */
    private void btnToClick() {
        final HistoryData data = binding.getData();
        PickerDialogFragment pickerFrag = new PickerDialogFragment();
        pickerFrag.setCallback((selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule) -> {
            data.setToDate(DateTimeUtils.getDayEndMills(selectedDate.getStartDate().getTime().getTime()));
        });

        Pair<Boolean, SublimeOptions> optionsPair = PickerDialogFragment.getOptions(
                true,
                true,
                false,
                false,
                PickerDialogFragment.TypePicker.date,
                Long.MIN_VALUE,
                System.currentTimeMillis(),
                data.getToDate()
        );

        Bundle bundle = new Bundle();
        bundle.putParcelable(PickerDialogFragment.OPTIONS_ARG, optionsPair.second);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(PickerDialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), PickerDialogFragment.class.getSimpleName());
    }


    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onOpen(SwipeLayout layout) {
        // A left-edge swipe marks the entry open, as the menu button does. A right-edge swipe
        // starts the editor for that entry and closes the layout at once, so the row is back in
        // place when the user returns.
        HistoryAdapter.HistoryEntry entry = (HistoryAdapter.HistoryEntry) layout.getTag();
        switch (layout.getDragEdge()) {
            case Left:
                entry.setOpenSwipe(true);
                break;
            case Right:
                Intent intentEditEntry = new Intent(this, EditEntryActivity.class);
                intentEditEntry.putExtra(EditEntryActivity.PARAM_ENTRY_ID, entry.getId());
                startActivity(intentEditEntry);

                layout.close();
                break;

        }

    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {
        // Only the left edge tracks state here; a right-edge close, including the one onOpen
        // triggers, changes nothing.
        HistoryAdapter.HistoryEntry entry = (HistoryAdapter.HistoryEntry) layout.getTag();
        switch (layout.getDragEdge()) {
            case Left:
                entry.setOpenSwipe(false);
                break;
        }
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null for any id other than HISTORY_LOADER_IDENTIFIER.
        CursorLoader loader = null;
        switch (id) {
            // Both bounds are inclusive, and integer division truncates the milliseconds. For
            // example, a toDate of 86,399,999 ms becomes 86399 s, which still matches an entry
            // completed at 86399 s.
            case HISTORY_LOADER_IDENTIFIER:

                // bounds are stored in seconds
                loader = new CursorLoader(this,
                        DBContract.EntriesColumns.CONTENT_URI,
                        DBContract.EntriesColumns.PROJECTION,
                        "completed>=? and completed<=? and deleted=0",
                        new String[]{
                                Long.toString(binding.getData().getFromDate() / 1000),
                                Long.toString(binding.getData().getToDate() / 1000),
                        },
                        null
                );

                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case HISTORY_LOADER_IDENTIFIER:
                // The cursor is converted into entries that replace the adapter's data.
                // onLoaderReset does nothing, so the adapter keeps the list built here.
                adapter.setData(HistoryAdapter.HistoryEntry.from(cursor));
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Holds the range bounds in epoch milliseconds. By default the range runs from the start of
     * the day seven days ago to the end of today. The getFrom/getTo strings are the bindable
     * properties behind BR.from and BR.to, which is why the setters notify those ids.
     */
    public static class HistoryData extends BaseObservable {
        private long fromDate = DateTimeUtils.getDayBeginMills(
                System.currentTimeMillis() - 7 * DateTimeUtils.MILLS_IN_DAY
        );
        private long toDate = DateTimeUtils.getDayEndMills(System.currentTimeMillis());
        private SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

        /**
         * The text is formatted from fromDate on every read, so it follows whatever setFromDate
         * stored.
         */
        @Bindable
        public String getFrom() {
            return format.format(new Date(fromDate));
        }

        @Bindable
        @SuppressLint("SimpleDateFormat")
        public String getTo() {
            return format.format(new Date(toDate));
        }

        public long getToDate() {
            return toDate;
        }

        /**
         * Notifies BR.to: the button text refreshes and changeDateCallback reloads the list.
         */
        public void setToDate(long toDate) {
            this.toDate = toDate;
            notifyPropertyChanged(BR.to);
        }

        public long getFromDate() {
            return fromDate;
        }

        /**
         * Notifies BR.from: the button text refreshes and changeDateCallback reloads the list.
         */
        public void setFromDate(long fromDate) {
            this.fromDate = fromDate;
            notifyPropertyChanged(BR.from);
        }
    }
}
