/*
 * Binds the view_file_add_more layout by finding its root LinearLayout and the btnAddMore TextView
 * once, then applying a stored click listener to the button on each rebind. Setters record what
 * changed as bits in mDirtyFlags and call requestRebind. executeBindings later takes and clears
 * those bits and touches the button only when its bit, or the rebind-all bit, is set. Instances
 * come from the static inflate and bind methods, which all end in the constructor.
 */
package ru.dalbevel.mentalnote.databinding;

public class ViewFileAddMoreBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final android.widget.TextView btnAddMore;
    private final android.widget.LinearLayout layoutRoot;
    private android.view.View.OnClickListener mOnClickListener;
    /**
     * Bit 0x1 means the click listener changed and 0x4 means everything must be rebound. Starting
     * at -1 sets every bit, so hasPendingBindings is true even before the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1;

    public ViewFileAddMoreBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Collects the layout's two views into an array of size 2 by binding index: 0 is the root
        // layout and 1 is the button. Both lookup tables are null, so only these tagged views are
        // found.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.btnAddMore = (android.widget.TextView) bindings[1];
        this.btnAddMore.setTag(null);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        // This runs after the fields are filled so that the root view carries this binding.
        // invalidateAll then queues the first pass, which applies whatever listener has been set
        // by then.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than ORing into them, because 0x4 alone makes
                // every check in executeBindings pass (0x4 & 0x5 is 4).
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

    // variable ids come from the generated BR class
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            if (ru.dalbevel.mentalnote.BR.addMore == variableId) {
                setAddMore((java.lang.Object) variable);
            }
            else if (ru.dalbevel.mentalnote.BR.onClickListener == variableId) {
                setOnClickListener((android.view.View.OnClickListener) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setAddMore(java.lang.Object addMore) {
    }
    public java.lang.Object getAddMore() {
        return null;
    }
    public void setOnClickListener(android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public android.view.View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a setter that runs during this
            // pass sets bits for the next pass instead of having them lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        // 0x5 covers the listener bit and the rebind-all bit. A null listener is applied too,
        // which clears the previous one.
        if ((dirtyFlags & 0x5L) != 0) {
            this.btnAddMore.setOnClickListener(onClickListener);
        }
    }

    public static ViewFileAddMoreBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewFileAddMoreBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewFileAddMoreBinding>inflate(inflater, ru.dalbevel.mentalnote.R.layout.view_file_add_more, root, attachToRoot, bindingComponent);
    }
    public static ViewFileAddMoreBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewFileAddMoreBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(ru.dalbevel.mentalnote.R.layout.view_file_add_more, null, false), bindingComponent);
    }
    public static ViewFileAddMoreBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewFileAddMoreBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the one this layout's root carries, throwing a
        // RuntimeException that names the tag it found.
        if (!"layout/view_file_add_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewFileAddMoreBinding(bindingComponent, view);
    }
}
