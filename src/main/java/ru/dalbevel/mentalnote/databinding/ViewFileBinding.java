/*
 * Binds the view_file layout to one EntryFile and one click listener. The constructor finds the
 * root layout, the file name text and the delete button; setEntryFile and setOnClickListener each
 * store their value, set a dirty bit and request a rebind. executeBindings then writes the
 * listener to both text views, stores the EntryFile as both views' tag and shows the file name
 * through DataBindingUtils.setTextunderline. With the entry as the tag, a listener can read from
 * the clicked view which file it belongs to.
 */
package ru.dalbevel.mentalnote.databinding;

public class ViewFileBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final ru.weltadex.views.CustomFontTextView btnDelete;
    public final ru.weltadex.views.CustomFontTextView fileName;
    private final android.widget.LinearLayout layoutRoot;
    private ru.dalbevel.mentalnote.content.EntryFile mEntryFile;
    private android.view.View.OnClickListener mOnClickListener;
    /**
     * Bits: 0x1 means the entry file changed, 0x2 the click listener changed, and 0x4 rebind all.
     * -1 sets every bit until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1;

    public ViewFileBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Three bound views by index: 0 is the root, 1 is fileName and 2 is btnDelete.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.btnDelete = (ru.weltadex.views.CustomFontTextView) bindings[2];
        this.btnDelete.setTag(null);
        this.fileName = (ru.weltadex.views.CustomFontTextView) bindings[1];
        this.fileName.setTag(null);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Ids other than entryFile and onClickListener return false.
            if (ru.dalbevel.mentalnote.BR.entryFile == variableId) {
                setEntryFile((ru.dalbevel.mentalnote.content.EntryFile) variable);
            }
            else if (ru.dalbevel.mentalnote.BR.onClickListener == variableId) {
                setOnClickListener((android.view.View.OnClickListener) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setEntryFile(ru.dalbevel.mentalnote.content.EntryFile EntryFile) {
        this.mEntryFile = EntryFile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public ru.dalbevel.mentalnote.content.EntryFile getEntryFile() {
        return mEntryFile;
    }
    public void setOnClickListener(android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, so bits set by a setter during this
            // pass survive for the next one.
            mDirtyFlags = 0;
        }
        ru.dalbevel.mentalnote.content.EntryFile entryFile = mEntryFile;
        // This stays null when entryFile is null, and that null is what reaches setTextunderline.
        java.lang.String fileNameEntryFile = null;
        android.view.View.OnClickListener onClickListener = mOnClickListener;

        // 0x5 is the entry bit or the rebind-all bit. For example, setEntryFile alone leaves 0x1,
        // so this block and the tag block run while the 0x6 listener block is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
                if (entryFile != null) {
                    // read entryFile.filename
                    fileNameEntryFile = entryFile.filename;
                }
        }
        // Both views get the same listener; 0x6 fires for a listener change or a full rebind.
        if ((dirtyFlags & 0x6L) != 0) {
            this.btnDelete.setOnClickListener(onClickListener);
            this.fileName.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The tag is set even when entryFile is null, which clears the tag left by a previous
            // file.
            this.btnDelete.setTag(entryFile);
            this.fileName.setTag(entryFile);
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setTextunderline(this.fileName, fileNameEntryFile);
        }
    }

    public static ViewFileBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewFileBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewFileBinding>inflate(inflater, ru.dalbevel.mentalnote.R.layout.view_file, root, attachToRoot, bindingComponent);
    }
    public static ViewFileBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewFileBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds directly; the overload that takes a ViewGroup goes
        // through DataBindingUtil.inflate instead.
        return bind(inflater.inflate(ru.dalbevel.mentalnote.R.layout.view_file, null, false), bindingComponent);
    }
    public static ViewFileBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewFileBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose tag matches this layout's root tag is accepted; otherwise a
        // RuntimeException reports the tag that was found.
        if (!"layout/view_file_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewFileBinding(bindingComponent, view);
    }
}
