/*
 * Shows note entries in a RecyclerView through data binding and picks one of three row layouts for
 * each: a due reminder, a single audio file, or a regular note. Static fields are shared by every
 * adapter instance and every entry: one MediaPlayer, the entry it plays, the last selected entry,
 * and a timer that pushes playback progress into the playing entry once a second. Dragging a row
 * swaps the weights of the two entries in memory. When the drag ends, any tab change recorded in
 * EntriesActivity.sEntriesMove is applied and the entries are written back to the content
 * provider. The nested Entry adds UI state to the stored entry: asynchronously loaded files,
 * selection, drag state, playback, and colours chosen by tab.
 */
package ru.dalbevel.mentalnote.adapters;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.daimajia.swipe.SwipeLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.activities.EntriesActivity;
import ru.dalbevel.mentalnote.bus.EntryReminderTabEvent;
import ru.dalbevel.mentalnote.content.BindingViewHolder;
import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.databinding.ViewAudioEntryBinding;
import ru.dalbevel.mentalnote.databinding.ViewEntryBinding;
import ru.dalbevel.mentalnote.databinding.ViewEntryReminderBinding;
import ru.dalbevel.mentalnote.db.DBContentProvider;
import ru.dalbevel.mentalnote.rest_api.RX;
import ru.dalbevel.mentalnote.utils.Utils;
import ru.dalbevel.mentalnote.utils.recycler_view_touch_helpers.ItemTouchHelperAdapter;
import ru.dalbevel.mentalnote.utils.recycler_view_touch_helpers.ItemTouchHelperCallback;
import ru.weltadex.adapters.RecyclerViewBaseAdapter;
import ru.weltadex.collection.SortedList;
import ru.weltadex.rx.RxBus;

import rx.Observable;
import rx.schedulers.Schedulers;

public class EntriesAdapter extends RecyclerViewBaseAdapter<BindingViewHolder, EntriesAdapter.Entry> implements ItemTouchHelperAdapter {

    /**
     * Row view types; getItemViewType tests for a due reminder before audio, so a due reminder
     * wins over an audio row.
     */
    private final static int TYPE_REGULAR = 0;
    private final static int TYPE_AUDIO = 1;
    private final static int TYPE_REMINDER = 2;
    public final static int MAX_FREE_COUNT = 30;

    /**
     * The entry whose audio the shared player holds. Play and pause state are reported through it,
     * so at most one entry shows as playing.
     */
    public static Entry playingEntry = null;

    /**
     * One player for the whole app. It is null until something is played and again after playback
     * completes.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Only one entry is selected at a time across all adapters; selectItem and clearSelected keep
     * this reference in step with the entry's flag.
     */
    private static Entry sLastSelected = null;

    private static Handler playingTimerHandler = new Handler();

    private Handler uiHandler = new Handler();

    private SwipeLayout.SwipeListener onSwipeListener;

    View.OnClickListener onClickListener;

    /**
     * Reschedules itself every second while both a player and a playing entry exist, and stops
     * once either is null. Progress is a percentage rounded up, e.g. 45000 ms of 120000 ms gives
     * 37.5, stored as 38.
     */
    private static Runnable playingTimer = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && playingEntry != null) {
                playingEntry.setProgress((int) Math.ceil((double) mediaPlayer.getCurrentPosition() / (double) mediaPlayer.getDuration() * 100));
                playingTimerHandler.postDelayed(playingTimer, 1000);
            }
        }
    };


    /**
     * Nulling the field after release lets play() and the timer see that no player exists.
     */
    private static void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * remindDate is in seconds, hence the multiply to compare with milliseconds. Zero or negative
     * means no reminder; a future date is not yet due and returns false.
     */
    private static boolean hasReminder(long remindDate) {
        return remindDate > 0 && (remindDate * 1000) <= System.currentTimeMillis();
    }

    public static void clearSelected() {
        if (sLastSelected != null) {
            sLastSelected.setSelected(false);
            sLastSelected = null;
        }
    }

    public EntriesAdapter() {
        // Heavier entries first, equal weights ordered by id
        super(Entry.class, (lhs, rhs) ->
                        lhs.getWeight() > rhs.getWeight() ? -1 : lhs.getWeight() < rhs.getWeight() ? 1 :
                                lhs.getId() > rhs.getId() ? 1 : lhs.getId() < rhs.getId() ? -1 : 0,
                new EqualsComparator<Entry>() {
                    // Items count as unchanged only if the entries are equal and the old file list
                    // is non-null and equal to the new one.
                    @Override
                    public boolean areContentsTheSame(Entry oldItem, Entry newItem) {
                        return oldItem.equals(newItem) && (oldItem.files != null && oldItem.files.equals(newItem.files));
                    }

                    // An id of 0 never matches, so entries without an id are never treated as the
                    // same item.
                    @Override
                    public boolean areItemsTheSame(Entry item1, Entry item2) {
                        return item1 != null && item2 != null && item1.getId() != 0 && item2.getId() != 0 && item1.getId() == item2.getId();
                    }
                }
        );
        // A new adapter starts with no entry marked as playing; only the reference is cleared
        // here.
        playingEntry = null;

    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnSwipeListener(SwipeLayout.SwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /**
     * Every row layout must declare the entry, onClickListener and onSwipeListener variables,
     * since all three are set whatever the view type.
     */
    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        Entry entry = get(position);
        holder.binding.setVariable(BR.entry, entry);
        holder.binding.setVariable(BR.onClickListener, onClickListener);
        holder.binding.setVariable(BR.onSwipeListener, onSwipeListener);
    }

    /**
     * This has a side effect. Each time a due reminder row is typed, an EntryReminderTabEvent for
     * its tab is posted to the handler, so the bus send runs after this call returns, not during
     * it.
     */
    @Override
    public int getItemViewType(int position) {
        Entry entry = get(position);
        final int viewType;
        if (hasReminder(entry.getRemind_datetime())) {
            viewType = TYPE_REMINDER;
            uiHandler.post(() -> RxBus.send(new EntryReminderTabEvent(Entry.getTabPositionByImportance(entry.getImportance()), true)));
        } else if (entry.isAudio()) viewType = TYPE_AUDIO;
        else viewType = TYPE_REGULAR;

        return viewType;
    }

    /**
     * Unknown view types fall back to the regular layout.
     */
    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        ViewDataBinding binding;
        switch (viewType) {
            case TYPE_AUDIO:
                binding = ViewAudioEntryBinding.inflate(li, parent, false);
                break;
            case TYPE_REMINDER:
                binding = ViewEntryReminderBinding.inflate(li, parent, false);
                break;
            case TYPE_REGULAR:
            default:
                binding = ViewEntryBinding.inflate(li, parent, false);
                break;
        }

        return new BindingViewHolder(binding.getRoot());
    }

    /**
     * Tapping the selected entry again deselects it. Any other entry replaces the previous
     * selection, which is cleared first.
     */
    public void selectItem(Entry entry) {
        if (entry == sLastSelected) {
            clearSelected();
        } else {
            clearSelected();
            entry.setSelected(true);
            sLastSelected = entry;
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    /**
     * The move is announced first for the animation. With notifications off, the two entries are
     * taken out while their old weights still hold, their weights are swapped, and they are
     * re-added so the comparator places them by the new values. E.g. from weight 5 and to weight 3
     * become 3 and 5. Nothing is saved here; onDragEnd writes the weights.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Utils.log("fromPosition: " + fromPosition + ", toPosition: " + toPosition);

        notifyItemMoved(fromPosition, toPosition);

        disableNotify();
        getItems().beginBatchedUpdates();
        Entry from = get(fromPosition);
        Entry to = get(toPosition);
        getItems().remove(from);
        getItems().remove(to);
        Utils.log("from: " + from.getWeight() + ", to: " + to.getWeight());
        int t = from.getWeight();
        from.setWeight(to.getWeight());
        to.setWeight(t);
        getItems().add(from);
        getItems().add(to);
        getItems().endBatchedUpdates();
        enableNotify();
        return true;
    }

    /**
     * The entry being dragged, set by onDragStart and read by onDragEnd.
     */
    private Entry dragableEntry = null;

    @Override
    public void onDragStart(Entry entry) {
        clearSelected();
        dragableEntry = entry;
        if (dragableEntry != null) {
            dragableEntry.setDragable(true);
        }
    }

    /**
     * A value above -1 in sEntriesMove is the tab the entry was dropped on. If the position also
     * changed, updateAll saves every item including this one, so the single update runs only when
     * it did not. The shared value is reset to -1 in every case.
     */
    @Override
    public void onDragEnd(boolean isPositionChanged) {

        if (dragableEntry != null) {
            dragableEntry.setDragable(false);

           if (EntriesActivity.sEntriesMove > -1) {
               if (EntriesActivity.sEntriesMove != dragableEntry.getTabNumber()) {
                   dragableEntry.setTabNumber(EntriesActivity.sEntriesMove);
                   if (!isPositionChanged) {
                       dragableEntry.update(Application.getContext());
                   }
               }
           }
        }
        if (isPositionChanged) Entry.updateAll(getItems());
        EntriesActivity.sEntriesMove = -1;
    }

    @Override
    public void onItemDismiss(int position) {
        remove(position);
    }


    /**
     * Stored entry extended with bindable UI state. The getters marked Bindable are refreshed
     * through the notifyPropertyChanged calls in the setters.
     */
    public static class Entry extends ru.dalbevel.mentalnote.content.Entry {

        /**
         * Set asynchronously by loadFilesInfo, so it stays 0 until the count arrives.
         */
        public int filesCount;
        public boolean playing = false;
        /**
         * Playback position as a percentage, 0 to 100, written by the shared timer.
         */
        public int progress = 0;
        private boolean selected = false;
        public List<EntryFile> files = new ArrayList<>();
        public View.OnClickListener play = v -> {
            if (isPlaying()) pause();
            else play();
        };
        private boolean isDragable = false;

        /**
         * Only moves the user makes are applied, and they act on the shared player. The percentage
         * maps to milliseconds, e.g. 25 of 120000 ms seeks to 30000.
         */
        public SeekBar.OnSeekBarChangeListener onProgressChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo((int) Math.ceil((double) mediaPlayer.getDuration() / 100 * progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        };

        /**
         * File loading starts here but completes later, so files and filesCount may still be empty
         * right after construction.
         */
        public Entry(Cursor cursor) {
            super(cursor);
            loadFilesInfo();
            // If the entry currently playing is reloaded from the cursor, its player is released
            // and the old object, still shown until replaced, stops showing as playing.
            if (playingEntry != null && playingEntry.getId() == getId()) {
                releasePlayer();
                playingEntry.setPlaying(false);
            }
        }

        /**
         * Each item is turned into an update operation on a new thread, and all operations are
         * applied in one batch on completion. If building any operation fails, the empty error
         * handler swallows it and onCompleted never runs, so no batch is applied. A failing batch
         * is only printed.
         */
        public static void updateAll(SortedList<Entry> items) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            Observable.from(items).observeOn(Schedulers.newThread()).subscribeOn(Schedulers.newThread())
                    .map(entry -> entry.toOperationUpdate())
                    .subscribe(operation -> operations.add(operation), throwable -> {}, () -> {
                        try {
                            Application.getContext().getContentResolver().applyBatch(DBContentProvider.AUTHORITY, operations);
                            DBContentProvider.onContentChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        }

        /**
         * Reads from the first row to the last. A null or empty cursor yields an empty list.
         */
        public static List<Entry> from(Cursor cursor) {
            List<Entry> entryList;
            if (cursor != null && cursor.moveToFirst()) {
                entryList = new ArrayList<>();
                do {
                    entryList.add(new Entry(cursor));
                } while (cursor.moveToNext());
            } else entryList = new ArrayList<>();
            return entryList;
        }

        /**
         * The old file list is cleared before reloading. Files are appended as they arrive, and
         * BR.files is notified only on normal completion; errors are ignored and leave the list
         * partly filled.
         */
        public void loadFilesInfo() {
            files.clear();
            RX.getFilesCount(getId()).subscribe(cnt -> setFilesCount(cnt));
            RX.loadFilesInfo(getId()).subscribe(file -> files.add(file), throwable -> {}, () -> notifyPropertyChanged(BR.files));
        }

        /**
         * Unselected rows are transparent. Selected rows use their tab's colour, and any tab other
         * than 0 or 1 takes the tab2 colour.
         */
        private int getBackgroungColor(boolean isSelected) {
            int color;
            if (!isSelected) {
                color = ContextCompat.getColor(Application.getContext(), android.R.color.transparent);
            } else {
                switch (getTabNumber()) {
                    case 0:
                        color = ContextCompat.getColor(Application.getContext(), R.color.tab0);
                        break;
                    case 1:
                        color = ContextCompat.getColor(Application.getContext(), R.color.tab1);
                        break;
                    default:
                        color = ContextCompat.getColor(Application.getContext(), R.color.tab2);
                }
            }
            return color;
        }

        @Bindable
        public int getBackgroungColor() {
            return getBackgroungColor(isSelected());
        }

        /**
         * While dragging, ItemTouchHelperCallback.draggableColor is used unless it is -1, which
         * falls back to the tab colour. A row that is not being dragged is transparent.
         */
        @Bindable
        public int getDragableColor() {
            return  isDragable && ItemTouchHelperCallback.draggableColor != -1 ? ItemTouchHelperCallback.draggableColor : getBackgroungColor(isDragable);
        }

        /**
         * Always the tab colour, whatever the selection.
         */
        public int getDividerColor() {
            return getBackgroungColor(true);
        }

        public int getPlayButtonBgColor() {
            switch (getTabNumber()) {
                case 0:
                    return ContextCompat.getColor(Application.getContext(), R.color.tab0_button);
                case 1:
                    return ContextCompat.getColor(Application.getContext(), R.color.tab1_button);
                default:
                    return ContextCompat.getColor(Application.getContext(), R.color.tab2_button);
            }
        }

        public Drawable getProgressDrawable() {
            switch (getTabNumber()) {
                case 0:
                    return ContextCompat.getDrawable(Application.getContext(), R.drawable.audio_progress_0);
                case 1:
                    return ContextCompat.getDrawable(Application.getContext(), R.drawable.audio_progress_1);
                default:
                    return ContextCompat.getDrawable(Application.getContext(), R.drawable.audio_progress_2);
            }
        }

        /**
         * Reminder seconds become milliseconds. The pattern renders e.g. 09:05, 03 Mar 2021 in the
         * device's default locale and time zone.
         */
        @SuppressLint("SimpleDateFormat")
        public String getRemindDate() {
            DateFormat formatter = new SimpleDateFormat("HH:mm, dd MMM yyyy");
            return formatter.format(new Date(getRemind_datetime() * 1000));
        }

        @Bindable
        public boolean isSelected() {
            return selected;
        }

        /**
         * Background colour and bottom margin depend on selection, so they are refreshed together
         * with it.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            notifyPropertyChanged(BR.selected);
            notifyPropertyChanged(BR.backgroungColor);
            notifyPropertyChanged(BR.visibileBottomMargin);
        }

        @Bindable
        public int getFilesCount() {
            return filesCount;
        }

        /**
         * The bottom margin depends on the file count, so it is refreshed too.
         */
        public void setFilesCount(int filesCount) {
            this.filesCount = filesCount;
            notifyPropertyChanged(BR.filesCount);
            notifyPropertyChanged(BR.visibileBottomMargin);
        }


        @Bindable
        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
            notifyPropertyChanged(BR.progress);
        }

        @Bindable
        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
            notifyPropertyChanged(BR.playing);
        }

        @Bindable
        public List<EntryFile> getFiles() {
            return files;
        }

        /**
         * Another entry that was playing is shown as stopped with its progress reset before this
         * one takes the shared player.
         */
        public void play() {
            if (playingEntry != null && playingEntry.getId() != getId()) {
                playingEntry.setPlaying(false);
                playingEntry.setProgress(0);
            }
            // A new player is created for a different entry, or when none exists. After completion
            // the player is released, so replaying the same entry also creates one. The
            // first file must exist.
            if (playingEntry == null || playingEntry.getId() != getId() || mediaPlayer == null) {
                releasePlayer();
                mediaPlayer = MediaPlayer.create(Application.getContext(), Uri.parse(getFiles().get(0).fullpath));
                mediaPlayer.setOnCompletionListener(mp -> {
                    setProgress(0);
                    setPlaying(false);
                    releasePlayer();
                });
            }
            // Starting resumes a paused player or begins a new one. Registering as the playing
            // entry before the timer is posted lets the first tick find this entry.
            mediaPlayer.start();
            playingEntry = this;
            setPlaying(true);
            playingTimerHandler.post(playingTimer);
        }

        /**
         * Requires an existing player; it is reached only through the play listener while this
         * entry shows as playing.
         */
        private void pause() {
            mediaPlayer.pause();
            setPlaying(false);
        }

        public boolean hasReminder() {
            return EntriesAdapter.hasReminder(getRemind_datetime());
        }

        /**
         * The margin shows when selected, or when the entry has neither a reminder date nor files.
         */
        @Bindable
        public boolean isVisibileBottomMargin() {
            return isSelected() || (getRemind_datetime() == 0 && filesCount == 0);
        }

        @Bindable
        public boolean isDragable() {
            return isDragable;
        }

        /**
         * Starting a drag clears the selection. Change notifications fire only when the flag
         * actually changes.
         */
        public void setDragable(boolean dragable) {
            if (dragable && isSelected()) setSelected(false);
            if (isDragable != dragable) {
                notifyPropertyChanged(BR.dragable);
                notifyPropertyChanged(BR.dragableColor);
            }
            isDragable = dragable;
        }

        /**
         * Lets callers refresh the drag colour after ItemTouchHelperCallback.draggableColor
         * changes.
         */
        public void notifyDragableColor() {
            notifyPropertyChanged(BR.dragableColor);
        }

        /**
         * An entry counts as audio only with no reminder date and exactly one file, and that file
         * is audio. It stays false until loadFilesInfo has added the file.
         */
        public boolean isAudio() {
            boolean audio = false;
            if (getRemind_datetime() <= 0 && files.size() == 1) {
                audio = files.get(0).isAudio();
            }
            return audio;
        }
    }
}
