/*
 * Shows a recording's elapsed time: executeBindings reads the view model's ObservableLong
 * recordingTime, formats it with DateTimeUtils.secondsToString and puts the string into the
 * TextView. The view model itself is not observed; only its recordingTime field is registered in
 * slot 0, so each change of that value sets bit 0x1 and requests a rebind. Replacing the view
 * model sets bit 0x2, and the next pass reads and registers the new model's field.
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
import ru.dalbevel.mentalnote.viewmodel.RecordingViewModel;

public class FragmentRecordingBinding extends ViewDataBinding  {

    private final static ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; the root LinearLayout and the TextView are both located by
     * binding tags, which the constructor clears.
     */
    private final static android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    // variables
    private ru.dalbevel.mentalnote.viewmodel.RecordingViewModel mViewModel;

    public FragmentRecordingBinding(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is reserved for the recordingTime ObservableLong, not for the view model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside mask 0x7, the only mask executeBindings uses, so the first pass
                // formats and shows the time.
                mDirtyFlags = 0x4L;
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
        switch(variableId) {
            case BR.viewModel :
                setViewModel((RecordingViewModel) variable);
                return true;
        }
        return false;
    }


    public void setViewModel(RecordingViewModel ViewModel) {
        // No registration happens here; executeBindings registers viewModel.recordingTime after it
        // reads it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }
    public RecordingViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRecordingTim((android.databinding.ObservableLong) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecordingTim(android.databinding.ObservableLong RecordingTim, int fieldId) {
        // Only the _all field id sets bit 0x1; any other id returns false.
        switch (fieldId) {
            case BR._all :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variables
        ru.dalbevel.mentalnote.viewmodel.RecordingViewModel viewModel = mViewModel;
        java.lang.String viewModelRecordingTimeText = null;
        // viewModel.recordingTime
        long viewModelRecordingTime = 0L;
        // viewModel.recordingTime
        android.databinding.ObservableLong viewModelRecordingTime1 = null;


        // Mask 0x7 covers every bit, so any pending change rereads and reformats the time.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.recordingTime
                viewModelRecordingTime1 = viewModel.recordingTime;
            }
            // Registration runs even when the view model or its field is null, so each pass points
            // slot 0 at whatever field the current view model holds.
            updateRegistration(0, viewModelRecordingTime1);
            // A missing field leaves the value at 0L, and formatting runs either way, so a null
            // view model still produces secondsToString(0).
            if (viewModelRecordingTime1 != null) {
                    // read viewModel.recordingTime
                    viewModelRecordingTime = viewModelRecordingTime1.get();
            }
            viewModelRecordingTimeText = ru.dalbevel.mentalnote.utils.DateTimeUtils.secondsToString(viewModelRecordingTime);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.mboundView1.setText(viewModelRecordingTimeText);
        }
    }

    public static FragmentRecordingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRecordingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentRecordingBinding>inflate(inflater, R.layout.fragment_recording, root, attachToRoot, bindingComponent);
    }

    public static FragmentRecordingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRecordingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then binds through the tag check.
        return bind(inflater.inflate(R.layout.fragment_recording, null, false), bindingComponent);
    }

    public static FragmentRecordingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRecordingBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this layout's tag makes bind throw a RuntimeException.
        if (!"layout/fragment_recording_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRecordingBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.recordingTime
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
