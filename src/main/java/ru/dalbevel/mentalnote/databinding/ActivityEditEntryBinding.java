/*
 * Binds the edit-entry screen to an Entry object and one click listener, writing the entry's text,
 * reminder date and time, reminder presence and app bar color into views. Setters and entry change
 * callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock and refreshes just the views whose masks they hit. The
 * constructor maps the inflated views, clears their binding tags and calls invalidateAll, so the
 * first pass writes every bound view. bind accepts only a view tagged with this layout's tag.
 */
package ru.dalbevel.mentalnote.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.R;

public class ActivityEditEntryBinding extends ViewDataBinding  {

    private final static ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only files_list is looked up by resource id, at index 9; the other mapped views are located
     * by their binding tags, which the constructor then clears.
     */
    private final static android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.files_list, 9);
    }
    // views
    public final android.support.design.widget.AppBarLayout appbar;
    public final android.widget.TextView btnBack;
    public final android.widget.TextView btnCancel;
    public final android.widget.LinearLayout btnNotify;
    public final android.widget.TextView btnSave;
    public final android.support.design.widget.CoordinatorLayout content;
    public final android.widget.EditText editText;
    public final android.support.v7.widget.RecyclerView filesList;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    // variables
    private ru.dalbevel.mentalnote.activities.EditEntryActivity.Entry mEntry;
    private android.view.View.OnClickListener mOnClickListener;

    public ActivityEditEntryBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-object slot; slot 0 is the one used for the Entry.
        super(bindingComponent, root, 1);
        // Array size 10 covers indices 0 to 9, with index 0 holding the root CoordinatorLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.appbar = (android.support.design.widget.AppBarLayout) bindings[1];
        this.appbar.setTag(null);
        this.btnBack = (android.widget.TextView) bindings[2];
        this.btnBack.setTag(null);
        this.btnCancel = (android.widget.TextView) bindings[7];
        this.btnCancel.setTag(null);
        this.btnNotify = (android.widget.LinearLayout) bindings[4];
        this.btnNotify.setTag(null);
        this.btnSave = (android.widget.TextView) bindings[8];
        this.btnSave.setTag(null);
        this.content = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.content.setTag(null);
        this.editText = (android.widget.EditText) bindings[3];
        this.editText.setTag(null);
        // filesList has no binding expression, so its tag is not cleared and executeBindings never
        // writes to it.
        this.filesList = (android.support.v7.widget.RecyclerView) bindings[9];
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // invalidateAll sets bit 0x40, which every mask tested in executeBindings contains, so the
        // first pass reads all entry properties and sets all listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment instead of OR is enough here, because 0x40 alone already
                // matches every mask and any earlier bits would add nothing.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids other than onClickListener and entry return false and change nothing.
        switch(variableId) {
            case BR.onClickListener :
                setOnClickListener((android.view.View.OnClickListener) variable);
                return true;
            case BR.entry :
                setEntry((ru.dalbevel.mentalnote.activities.EditEntryActivity.Entry) variable);
                return true;
        }
        return false;
    }


    public void setOnClickListener(android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x2 meets only mask 0x42, so a new listener is reassigned to the four buttons
            // without rereading the entry.
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }
    public android.view.View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setEntry(ru.dalbevel.mentalnote.activities.EditEntryActivity.Entry Entry) {
        // Registering the entry in slot 0 routes its property-change notifications to
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Entry);
        this.mEntry = Entry;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public ru.dalbevel.mentalnote.activities.EditEntryActivity.Entry getEntry() {
        return mEntry;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot, so any other localFieldId returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeEntry((ru.dalbevel.mentalnote.activities.EditEntryActivity.Entry) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntry(ru.dalbevel.mentalnote.activities.EditEntryActivity.Entry Entry, int fieldId) {
        // Field id _all means the whole entry changed, so bit 0x1 reruns every entry read. Other ids
        // set the bit of a single property. Unlisted ids return false and schedule no rebind.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // remindData and remindTime have separate bits, 0x10 and 0x20, but among the inner
            // masks both feed only 0x71, so a change to either one rebuilds the whole notify
            // string from both values.
            case BR.remindData: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case BR.text: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.remindTime: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // Bit 0x8 hits mask 0x49, which drives both mboundView5's visibility and mboundView6's
            // label.
            case BR.remindDatetime: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock lets changes that arrive during this pass
        // set fresh bits for the next rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variables
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        ru.dalbevel.mentalnote.activities.EditEntryActivity.Entry entry = mEntry;
        java.lang.String notifyRemindDateText = null;
        java.lang.String entryRemindData = null;
        java.lang.String entryRemindTime = null;
        java.lang.String entryText = null;
        // remindDatetime > 0L ? @string/edit_entry_edit : @string/edit_entry_add
        java.lang.String remindDatetimeRemindDatetimeGreaterThanLong0EditEntryEditEditEntryAdd = null;
        int entryColorAppBar = 0;
        long entryRemindDatetime = 0L;
        boolean entryRemindDatetimeBooleanGreaterThanLong0 = false;


        // 0x7d is every entry-derived bit plus 0x40, so a listener-only change (0x2) skips all
        // entry reads. On every other pass the entry is registered again in slot 0.
        if ((dirtyFlags & 0x7dL) != 0) {
            updateRegistration(0, entry);

            // Mask 0x45 means whole entry, text, or invalidate-all; a null entry leaves entryText
            // null, and that null is passed on to the EditText.
            if ((dirtyFlags & 0x45L) != 0) {
                if (entry != null) {
                    // read entry.text
                    entryText = entry.getText();
                }
            }
            if ((dirtyFlags & 0x71L) != 0) {
                if (entry != null) {
                    // read entry.remindData
                    entryRemindData = entry.getRemindData();
                    // read entry.remindTime
                    entryRemindTime = entry.getRemindTime();
                }
                // The format call sits outside the null check, so with a null entry it still runs
                // with both format arguments null.
                notifyRemindDateText = getRoot().getResources().getString(R.string.edit_entry_notify, entryRemindData, entryRemindTime);
            }
            // A null entry leaves remindDatetime at 0L, which counts as no reminder: 0 gives false
            // and the edit_entry_add label, while any positive value such as 1 gives true and
            // edit_entry_edit.
            if ((dirtyFlags & 0x49L) != 0) {
                if (entry != null) {
                    // read entry.remindDatetime
                    entryRemindDatetime = entry.getRemindDatetime();
                }

                    // read entry.remindDatetime > 0
                    entryRemindDatetimeBooleanGreaterThanLong0 = (entryRemindDatetime) > (0L);
                if ((dirtyFlags & 0x49L) != 0) {
                    if (entryRemindDatetimeBooleanGreaterThanLong0) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                    // read entry.remindDatetime > 0 ? @string/edit_entry_edit : @string/edit_entry_add
                    remindDatetimeRemindDatetimeGreaterThanLong0EditEntryEditEditEntryAdd = ((entryRemindDatetimeBooleanGreaterThanLong0) ? (getRoot().getResources().getString(R.string.edit_entry_edit)) : (getRoot().getResources().getString(R.string.edit_entry_add)));
            }
            // A null entry leaves the color at 0, and that 0 is still converted to a drawable and
            // set as the app bar background.
            if ((dirtyFlags & 0x41L) != 0) {
                if (entry != null) {
                    // read entry.colorAppBar
                    entryColorAppBar = entry.getColorAppBar();
                }
            }
        }
        // All four buttons receive the same listener object.
        if ((dirtyFlags & 0x42L) != 0) {
            this.btnBack.setOnClickListener(onClickListener);
            this.btnCancel.setOnClickListener(onClickListener);
            this.btnNotify.setOnClickListener(onClickListener);
            this.btnSave.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, entryText);
        }
        // The single > 0 result both feeds mboundView5's visibility call and picks mboundView6's
        // label, so the two always update together.
        if ((dirtyFlags & 0x49L) != 0) {
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setVisibility(this.mboundView5, entryRemindDatetimeBooleanGreaterThanLong0);
            this.mboundView6.setText(remindDatetimeRemindDatetimeGreaterThanLong0EditEntryEditEditEntryAdd);
        }
        // mboundView5's text is written under mask 0x71, separately from its visibility above, so
        // the notify text is refreshed even while the reminder flag is false.
        if ((dirtyFlags & 0x71L) != 0) {
            this.mboundView5.setText(notifyRemindDateText);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.appbar, android.databinding.adapters.Converters.convertColorToDrawable(entryColorAppBar));
        }
    }

    public static ActivityEditEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the parent and the attach choice to DataBindingUtil, which creates the binding for
     * this layout.
     */
    public static ActivityEditEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityEditEntryBinding>inflate(inflater, R.layout.activity_edit_entry, root, attachToRoot, bindingComponent);
    }

    public static ActivityEditEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditEntryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then goes through bind so the root's layout
        // tag is checked.
        return bind(inflater.inflate(R.layout.activity_edit_entry, null, false), bindingComponent);
    }

    public static ActivityEditEntryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditEntryBinding bind(View view, DataBindingComponent bindingComponent) {
        // With the constant on the left of equals, a view with a null tag fails the check with a
        // RuntimeException rather than a NullPointerException.
        if (!"layout/activity_edit_entry_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityEditEntryBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entry
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): entry.text
        flag 3 (0x8L): entry.remindDatetime
        flag 4 (0x10L), flag 5 (0x20L): entry.remindData / entry.remindTime
        flag 6 (0x40L): invalidate all
        flag 7 (0x80L): entry.remindDatetime > 0 is false
        flag 8 (0x100L): entry.remindDatetime > 0 is true
    flag mapping end*/
}
