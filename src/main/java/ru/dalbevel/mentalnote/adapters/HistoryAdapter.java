/*
 * Lists completed entries for a history screen, each bound through a data-binding layout together
 * with a shared click listener and swipe listener. The base adapter receives the item class, an
 * ordering and two equality checks, and the ordering puts the most recently completed entry first.
 * HistoryEntry adds per-item clicked and openSwipe flags. A static field shared by all instances
 * keeps only one entry clicked at a time.
 */
package ru.dalbevel.mentalnote.adapters;

import android.database.Cursor;
import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.content.BindingViewHolder;
import ru.dalbevel.mentalnote.content.Entry;
import ru.dalbevel.mentalnote.databinding.ViewHistoryItemBinding;
import ru.weltadex.adapters.RecyclerViewBaseAdapter;

public class HistoryAdapter extends RecyclerViewBaseAdapter<BindingViewHolder, HistoryAdapter.HistoryEntry> {
    private View.OnClickListener onClickListener;
    private SwipeLayout.SwipeListener onSwipeListener;

    public HistoryAdapter() {
        // Sorts by completed descending, then by id ascending. An entry completed at 200 sorts
        // before one completed at 100. Two entries both completed at 100 with ids 3 and 7 put 3
        // first.
        super(HistoryEntry.class, (lhs, rhs) -> {
            if (lhs.getCompleted() > rhs.getCompleted()) {
                return -1;
            } else if (lhs.getCompleted() < rhs.getCompleted()) {
                return 1;
            } else {
                if (lhs.getId() > rhs.getId()) {
                    return 1;
                } else if (lhs.getId() < rhs.getId()) {
                    return -1;
                }
            }

            return 0;
        }, new EqualsComparator<HistoryEntry>() {
            @Override
            public boolean areContentsTheSame(HistoryEntry oldItem, HistoryEntry newItem) {
                // Uses Entry.equals, which ignores audio, reminder_has_shown and the clicked and
                // openSwipe flags, so changing only those never counts as a content change.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(HistoryEntry item1, HistoryEntry item2) {
                if (item1 != null && item2 != null) {
                    // An id of 0 means the entry has no row id yet, so such entries never match
                    // anything, not even themselves.
                    if (item1.getId() != 0 && item2.getId() != 0) {
                        return item1.getId() == item2.getId();
                    }
                }

                return false;
            }
        });
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewDataBinding binding = ViewHistoryItemBinding.inflate(inflater, parent, false);
        return new BindingViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        HistoryEntry entry = get(position);
        holder.binding.setVariable(BR.entry, entry);
        holder.binding.setVariable(BR.onClickListener, onClickListener);
        holder.binding.setVariable(BR.onSwipeListener, onSwipeListener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnSwipeListener(SwipeLayout.SwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, whatever the position.
        return R.id.swipeLayout;
    }

    public static class HistoryEntry extends Entry {
        /**
         * Static, so the selection is shared by every HistoryEntry in the process, across
         * adapters.
         */
        private static HistoryEntry prevSelected = null;

        private boolean clicked = false;

        /**
         * Built once at class load with the default locale at that moment. It prints a two-digit
         * day, an abbreviated month name and a four-digit year.
         */
        private static SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        public HistoryEntry(Cursor cursor) {
            super(cursor);
        }

        /**
         * A null or empty cursor yields an empty list; otherwise reading starts at the first row.
         * The cursor is not closed here.
         */
        public static List<HistoryEntry> from(Cursor cursor) {
            List<HistoryEntry> entries;
            if (cursor != null && cursor.moveToFirst()) {
                entries = new ArrayList<>();
                do {
                    HistoryEntry entry = new HistoryEntry(cursor);
                    entries.add(entry);
                } while (cursor.moveToNext());
            } else {
                entries = new ArrayList<>();
            }

            return entries;
        }

        @Bindable
        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            if (clicked) {
                // Un-clicks the previously clicked entry and clears its openSwipe field directly.
                if (prevSelected != null && prevSelected != this) {
                    prevSelected.setClicked(false);
                    prevSelected.openSwipe = false;
                }

                // Un-clicking an entry leaves prevSelected pointing at it.
                prevSelected = this;
            }

            this.clicked = clicked;
            notifyPropertyChanged(BR.clicked);
        }

        public String getCompletedString() {
            // completed is treated as seconds; multiplying by 1000 gives the milliseconds Date
            // expects.
            return format.format(new Date(getCompleted() * 1000));
        }

        private boolean openSwipe = false;

        @Bindable
        public boolean isOpenSwipe() {
            return openSwipe;
        }

        public void setOpenSwipe(boolean openSwipe) {
            this.openSwipe = openSwipe;
            notifyPropertyChanged(BR.openSwipe);
        }
    }
}
