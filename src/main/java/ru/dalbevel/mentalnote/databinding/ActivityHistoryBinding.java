/*
 * Binds the history screen to a HistoryData object and a click listener: the data's from and to
 * strings become the texts of two custom-font buttons, and both buttons share the listener.
 * Setters and data change callbacks OR bits into mDirtyFlags and request a rebind. executeBindings
 * swaps the flags out under the lock and touches only the views whose masks they meet. The
 * constructor calls invalidateAll, so the first pass writes both texts and both listeners.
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
import ru.dalbevel.mentalnote.activities.HistoryActivity;

public class ActivityHistoryBinding extends ViewDataBinding  {

    private final static ViewDataBinding.IncludedLayouts sIncludes = null;
    private final static android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // appbar (index 3) and lst_history (index 4) are found by resource id and carry no
        // bindings, so the constructor leaves their tags alone.
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(R.id.lst_history, 4);
    }
    // views
    public final android.support.design.widget.AppBarLayout appbar;
    public final ru.weltadex.views.CustomFontTextView btnFrom;
    public final ru.weltadex.views.CustomFontTextView btnTo;
    public final android.support.design.widget.CoordinatorLayout content;
    public final android.support.v7.widget.RecyclerView lstHistory;
    // variables
    private ru.dalbevel.mentalnote.activities.HistoryActivity.HistoryData mData;
    private android.view.View.OnClickListener mOnClickListener;

    public ActivityHistoryBinding(DataBindingComponent bindingComponent, View root) {
        // One observed-object slot, slot 0, holds the HistoryData.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.appbar = (android.support.design.widget.AppBarLayout) bindings[3];
        this.btnFrom = (ru.weltadex.views.CustomFontTextView) bindings[1];
        this.btnFrom.setTag(null);
        this.btnTo = (ru.weltadex.views.CustomFontTextView) bindings[2];
        this.btnTo.setTag(null);
        this.content = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.content.setTag(null);
        this.lstHistory = (android.support.v7.widget.RecyclerView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in every mask executeBindings tests (0x1d, 0x15, 0x19 and 0x12), so
                // this bit alone forces a full pass.
                mDirtyFlags = 0x10L;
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
        // Ids other than data and onClickListener return false.
        switch(variableId) {
            case BR.data :
                setData((HistoryActivity.HistoryData) variable);
                return true;
            case BR.onClickListener :
                setOnClickListener((android.view.View.OnClickListener) variable);
                return true;
        }
        return false;
    }


    public void setData(HistoryActivity.HistoryData Data) {
        // Registering the data in slot 0 makes its from and to change notifications arrive at
        // onFieldChange.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public HistoryActivity.HistoryData getData() {
        return mData;
    }

    public void setOnClickListener(android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x2 meets only mask 0x12, so a new listener is reassigned to both buttons
            // without reading the data.
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }
    public android.view.View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((HistoryActivity.HistoryData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(HistoryActivity.HistoryData Data, int fieldId) {
        // from and to map to separate bits, so a change to one refreshes only its own button,
        // while _all sets 0x1, which both text masks contain. Any other field id returns false.
        switch (fieldId) {
            case BR.from: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.to: {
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
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock keeps bits set during this pass for the
        // next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variables
        ru.dalbevel.mentalnote.activities.HistoryActivity.HistoryData data = mData;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        java.lang.String dataFrom = null;
        java.lang.String dataTo = null;

        // Example: a change to to sets 0x8. Then 0x8 & 0x1d is nonzero, 0x8 & 0x15 is 0 and 0x8 &
        // 0x19 is 8, so only data.to is read and only btnTo is updated.
        if ((dirtyFlags & 0x1dL) != 0) {
            updateRegistration(0, data);
            // A null data object leaves dataFrom null, so btnFrom is given null text; the same
            // holds for dataTo and btnTo below.
            if ((dirtyFlags & 0x15L) != 0 && data != null) {
                // read data.from
                dataFrom = data.getFrom();
            }
            if ((dirtyFlags & 0x19L) != 0 && data != null) {
                // read data.to
                dataTo = data.getTo();
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.btnFrom.setOnClickListener(onClickListener);
            this.btnTo.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.btnFrom.setText(dataFrom);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.btnTo.setText(dataTo);
        }
    }

    public static ActivityHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Passes the parent and the attach choice to DataBindingUtil, which creates the binding
        // for this layout.
        return DataBindingUtil.<ActivityHistoryBinding>inflate(inflater, R.layout.activity_history, root, attachToRoot, bindingComponent);
    }

    public static ActivityHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHistoryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then routes through bind for the tag check.
        return bind(inflater.inflate(R.layout.activity_history, null, false), bindingComponent);
    }

    public static ActivityHistoryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHistoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag, including an untagged view, makes bind throw
        // a RuntimeException.
        if (!"layout/activity_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHistoryBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): data.from
        flag 3 (0x8L): data.to
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
