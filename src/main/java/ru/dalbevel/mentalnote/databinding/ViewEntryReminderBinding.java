/*
 * Binds an entry to the small view_entry_reminder layout: the entry's text goes to textView, and
 * the entry and a click listener go to entryContainer. Setters and observed property changes set
 * bits in mDirtyFlags and request a rebind; executeBindings takes and clears those bits under the
 * lock and updates only the views they feed. Only the entry's text property is watched on its own;
 * _all is treated like a new entry.
 */
package ru.dalbevel.mentalnote.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.adapters.EntriesAdapter;
import ru.weltadex.views.CustomFontTextView;

public class ViewEntryReminderBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final View entryContainer;
    private final FrameLayout rootFrame;
    public final CustomFontTextView textView;
    private View.OnClickListener mOnClickListener;
    private EntriesAdapter.Entry mEntry;
    /**
     * Bit 1 is the entry, 4 the click listener, 8 the text property and 16 a full pass; the -1
     * start is replaced by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ViewEntryReminderBinding(DataBindingComponent bindingComponent, View root) {
        // One observed slot, filled with the entry through updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // Three tagged views and no views located by id: index 0 the root frame, 1 textView, 2
        // entryContainer.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.entryContainer = (View)bindings[2];
        this.entryContainer.setTag(null);
        this.rootFrame = (FrameLayout)bindings[0];
        this.rootFrame.setTag(null);
        this.textView = (CustomFontTextView)bindings[1];
        this.textView.setTag(null);
        this.setRootTag(root);
        // Sets bit 16 so the first pass fills every view.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 16 is part of every mask in executeBindings, so it alone forces a full pass.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case BR.entry:
                this.setEntry((EntriesAdapter.Entry)variable);
                return true;
            case BR.onClickListener:
                this.setOnClickListener((View.OnClickListener)variable);
                return true;
            case BR.onLongClickListener:
                return true;
        }
        return false;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return null;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        synchronized(this) {
            // Bit 4 moves the listener onto entryContainer on the next pass without re-reading the
            // entry.
            this.mDirtyFlags |= 4L;
        }

        super.requestRebind();
    }

    public View.OnClickListener getOnClickListener() {
        return this.mOnClickListener;
    }

    public void setEntry(EntriesAdapter.Entry entry) {
        // Moves the observer from the previous entry to this one so its text changes reach
        // onChangeEntry.
        this.updateRegistration(0, entry);
        this.mEntry = entry;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        super.requestRebind();
    }

    public EntriesAdapter.Entry getEntry() {
        return this.mEntry;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the entry, is the only observed object.
        switch(localFieldId) {
            case 0:
                return this.onChangeEntry((EntriesAdapter.Entry)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only the property ids _all and text matter here. Any other id returns false and never
     * rebinds.
     */
    private boolean onChangeEntry(EntriesAdapter.Entry entry, int fieldId) {
        switch(fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                }

                return true;
            case BR.text:
                synchronized(this) {
                    // Bit 8 is only in the text mask 25, so a text change leaves the tag and
                    // listener alone.
                    this.mDirtyFlags |= 8L;
                }

                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            // Taking and clearing under the lock means a change during the pass sets fresh bits
            // and another pass follows.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String textEntry = null;
        View.OnClickListener onClickListener = this.mOnClickListener;
        EntriesAdapter.Entry entry = this.mEntry;
        // 25 = 16 + 8 + 1: a full pass, a text change or a new entry re-registers the observer and
        // reads the text; a null entry leaves it null.
        if((dirtyFlags & 25L) != 0L) {
            this.updateRegistration(0, entry);
            if(entry != null) {
                textEntry = entry.getText();
            }
        }

        if((dirtyFlags & 20L) != 0L) {
            // 20 = 16 + 4, the listener bit or a full pass.
            this.entryContainer.setOnClickListener(onClickListener);
        }

        if((dirtyFlags & 17L) != 0L) {
            // 17 = 16 + 1; the entry as tag lets whoever handles the click read it from the view.
            this.entryContainer.setTag(entry);
        }

        if((dirtyFlags & 25L) != 0L) {
            this.textView.setText(textEntry);
        }

    }

    public static ViewEntryReminderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewEntryReminderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewEntryReminderBinding)DataBindingUtil.inflate(inflater, R.layout.view_entry_reminder, root, attachToRoot, bindingComponent);
    }

    public static ViewEntryReminderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewEntryReminderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_entry_reminder, null, false), bindingComponent);
    }

    public static ViewEntryReminderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewEntryReminderBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/view_entry_reminder_0, or binding throws.
        if(!"layout/view_entry_reminder_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ViewEntryReminderBinding(bindingComponent, view);
        }
    }
}
