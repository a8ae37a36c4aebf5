/*
 * Binds a view_history_item row, whose root is a SwipeLayout, to an observable
 * HistoryAdapter.HistoryEntry plus a click listener and a swipe listener. setEntry registers this
 * binding as a listener on the entry. When the entry reports a changed property, onFieldChange and
 * onChangeEntry set only that property's dirty bit and ask for a rebind. executeBindings takes the
 * collected bits, reads just the entry properties they need and applies them to the views: the
 * text, the completed string, the clicked look and the open swipe state. The entry is stored as
 * tag on the four buttons, the row frame and the swipe layout, and the buttons and frame share one
 * click listener.
 */
package ru.dalbevel.mentalnote.databinding;

public class ViewHistoryItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // viewSwipeRight has an id but no binding expression, so this table gives it index 10 for
        // mapBindings, after the bound views 0 to 9.
        sViewsWithIds.put(ru.dalbevel.mentalnote.R.id.view_swipe_right, 10);
    }
    public final android.widget.ImageView btnMail;
    public final android.widget.ImageView btnMenu;
    public final ru.weltadex.views.CustomFontTextView btnPlus;
    public final android.widget.ImageView btnTrash;
    public final android.widget.FrameLayout itemLstHistory;
    private final ru.weltadex.views.CustomFontTextView textEntryView;
    private final ru.weltadex.views.CustomFontTextView textCompletedView;
    private final android.widget.FrameLayout frameClicked;
    private final ru.weltadex.views.CustomFontTextView textCompletedAltView;
    public final com.daimajia.swipe.SwipeLayout swipeLayout;
    public final android.view.View viewSwipeRight;
    private android.view.View.OnClickListener mOnClickListener;
    private ru.dalbevel.mentalnote.adapters.HistoryAdapter.HistoryEntry mEntry;
    private com.daimajia.swipe.SwipeLayout.SwipeListener mOnSwipeListener;
    /**
     * Bits: 0x1 means the entry was replaced or fully changed, 0x2 the click listener changed, 0x4
     * the swipe listener changed, 0x8 openSwipe, 0x10 clicked, 0x20 text, and 0x40 rebind all. -1
     * sets every bit until invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1;

    public ViewHistoryItemBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 is the count of observed objects; the entry uses slot 0.
        super(bindingComponent, root, 1);
        // Eleven views by index: 0 is the SwipeLayout root, 1 to 9 are the bound children, and 10
        // is the id-only swipe view.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnMail = (android.widget.ImageView) bindings[2];
        this.btnMail.setTag(null);
        this.btnMenu = (android.widget.ImageView) bindings[7];
        this.btnMenu.setTag(null);
        this.btnPlus = (ru.weltadex.views.CustomFontTextView) bindings[9];
        this.btnPlus.setTag(null);
        this.btnTrash = (android.widget.ImageView) bindings[1];
        this.btnTrash.setTag(null);
        this.itemLstHistory = (android.widget.FrameLayout) bindings[3];
        this.itemLstHistory.setTag(null);
        this.textEntryView = (ru.weltadex.views.CustomFontTextView) bindings[4];
        this.textEntryView.setTag(null);
        this.textCompletedView = (ru.weltadex.views.CustomFontTextView) bindings[5];
        this.textCompletedView.setTag(null);
        this.frameClicked = (android.widget.FrameLayout) bindings[6];
        this.frameClicked.setTag(null);
        this.textCompletedAltView = (ru.weltadex.views.CustomFontTextView) bindings[8];
        this.textCompletedAltView.setTag(null);
        this.swipeLayout = (com.daimajia.swipe.SwipeLayout) bindings[0];
        this.swipeLayout.setTag(null);
        this.viewSwipeRight = (android.view.View) bindings[10];
        this.viewSwipeRight.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x40 alone is enough, because every mask checked in executeBindings
                // includes 0x40.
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

    // variable ids come from the generated BR class
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            if (ru.dalbevel.mentalnote.BR.onClickListener == variableId) {
                setOnClickListener((android.view.View.OnClickListener) variable);
            }
            else if (ru.dalbevel.mentalnote.BR.entry == variableId) {
                setEntry((ru.dalbevel.mentalnote.adapters.HistoryAdapter.HistoryEntry) variable);
            }
            else if (ru.dalbevel.mentalnote.BR.onSwipeListener == variableId) {
                setOnSwipeListener((com.daimajia.swipe.SwipeLayout.SwipeListener) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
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
    public void setEntry(ru.dalbevel.mentalnote.adapters.HistoryAdapter.HistoryEntry Entry) {
        // Moves the change listener from the old entry to the new one before storing it. Later
        // property changes of the new entry then arrive as onFieldChange with local field 0, and
        // those of the old entry no longer do.
        updateRegistration(0, Entry);
        this.mEntry = Entry;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public ru.dalbevel.mentalnote.adapters.HistoryAdapter.HistoryEntry getEntry() {
        return mEntry;
    }
    public void setOnSwipeListener(com.daimajia.swipe.SwipeLayout.SwipeListener OnSwipeListener) {
        this.mOnSwipeListener = OnSwipeListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }
    public com.daimajia.swipe.SwipeLayout.SwipeListener getOnSwipeListener() {
        return mOnSwipeListener;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed object, so any other id is ignored and returns
                // false.
                return onChangeEntry((ru.dalbevel.mentalnote.adapters.HistoryAdapter.HistoryEntry) object, fieldId);
        }
        return false;
    }
    // field ids come from the generated BR class
    private boolean onChangeEntry(ru.dalbevel.mentalnote.adapters.HistoryAdapter.HistoryEntry Entry, int fieldId) {
        // _all means every property changed and is treated like replacing the entry. The other
        // ids set the bit of their own property.
        if (fieldId == ru.dalbevel.mentalnote.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == ru.dalbevel.mentalnote.BR.openSwipe) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == ru.dalbevel.mentalnote.BR.clicked) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == ru.dalbevel.mentalnote.BR.text) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Returning false tells the base class that nothing here depends on that field, so no
        // rebind is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, so a change reported while views are
            // being updated sets bits for the next pass.
            mDirtyFlags = 0;
        }
        int backgroundColor = 0;
        boolean entryClicked = false;
        java.lang.String textEntryEntry = null;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        ru.dalbevel.mentalnote.adapters.HistoryAdapter.HistoryEntry entry = mEntry;
        java.lang.String stringEntryCompletedString = null;
        boolean logicalNotClickedEntry = false;
        boolean entryOpened = false;
        com.daimajia.swipe.SwipeLayout.SwipeListener onSwipeListener = mOnSwipeListener;

        // 0x79 is every bit that depends on the entry (0x1, 0x8, 0x10, 0x20, 0x40), so changes
        // that touch only a listener skip reading the entry.
        if ((dirtyFlags & 0x79L) != 0) {
            // Keeps slot 0 pointed at the entry being bound.
            updateRegistration(0, entry);
            // 0x51 means clicked changed, the entry was replaced, or all must be rebound. For
            // example, if the entry reports clicked, that leaves 0x10, and 0x10 & 0x51 is 0x10, so
            // clicked is read again. Meanwhile 0x10 & 0x61 and 0x10 & 0x49 are both zero, so the
            // text and swipe state are left untouched.
            if ((dirtyFlags & 0x51L) != 0) {
                if (entry != null) {
                    // read entry.clicked
                    entryClicked = entry.isClicked();
                }
                if ((dirtyFlags & 0x51L) != 0) {
                        if (entryClicked) {
                            dirtyFlags |= 0x100L;
                        }
                        else {
                            dirtyFlags |= 0x80L;
                        }
                }
                // A null entry leaves entryClicked false, which gives the transparent background.
                if (entryClicked) {
                        backgroundColor = getRoot().getResources().getColor(ru.dalbevel.mentalnote.R.color.history_appbar_bg);
                }
                else {
                        backgroundColor = getRoot().getResources().getColor(android.R.color.transparent);
                }
                // This is the opposite of entryClicked, so exactly one of textCompletedView and
                // frameClicked is passed true.
                logicalNotClickedEntry = !entryClicked;
            }
            // 0x61 means text changed, the entry was replaced, or rebind all.
            if ((dirtyFlags & 0x61L) != 0) {
                if (entry != null) {
                    // read entry.text
                    textEntryEntry = entry.getText();
                }
            }
            // 0x41 has no per-field bit. Changing completedString on the same entry updates the
            // views only if the entry notifies field 0 or is set again.
            if ((dirtyFlags & 0x41L) != 0) {
                if (entry != null) {
                    // read entry.completedString
                    stringEntryCompletedString = entry.getCompletedString();
                }
            }
            // 0x49 means openSwipe changed, the entry was replaced, or rebind all. A null entry
            // leaves entryOpened false, which is what setOpenSwipeState then receives.
            if ((dirtyFlags & 0x49L) != 0) {
                if (entry != null) {
                    // read entry.openSwipe
                    entryOpened = entry.isOpenSwipe();
                }
            }
        }

        // 0x42 means the click listener changed or rebind all; all five views get the same
        // listener.
        if ((dirtyFlags & 0x42L) != 0) {
            this.btnMail.setOnClickListener(onClickListener);
            this.btnMenu.setOnClickListener(onClickListener);
            this.btnPlus.setOnClickListener(onClickListener);
            this.btnTrash.setOnClickListener(onClickListener);
            this.itemLstHistory.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // Each clickable view and the swipe layout carry the entry as tag, so a shared
            // listener can find the row's entry from the view it receives. A null entry clears
            // these tags.
            this.btnMail.setTag(entry);
            this.btnMenu.setTag(entry);
            this.btnPlus.setTag(entry);
            this.btnTrash.setTag(entry);
            this.itemLstHistory.setTag(entry);
            this.textCompletedView.setText(stringEntryCompletedString);
            this.textCompletedAltView.setText(stringEntryCompletedString);
            this.swipeLayout.setTag(entry);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The color chosen above becomes a ColorDrawable background. The two visibility calls
            // get complementary flags, and setSwipe gets the clicked flag too.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.itemLstHistory, android.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setVisibility(this.textCompletedView, logicalNotClickedEntry);
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setVisibility(this.frameClicked, entryClicked);
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setSwipe(this.swipeLayout, entryClicked);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.textEntryView.setText(textEntryEntry);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // Earlier listeners are dropped first, so each rebind leaves only the current listener
            // instead of adding another.
            this.swipeLayout.removeAllSwipeListener();
            this.swipeLayout.addSwipeListener(onSwipeListener);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setOpenSwipeState(this.swipeLayout, entryOpened);
        }
    }

    public static ViewHistoryItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewHistoryItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewHistoryItemBinding>inflate(inflater, ru.dalbevel.mentalnote.R.layout.view_history_item, root, attachToRoot, bindingComponent);
    }
    public static ViewHistoryItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewHistoryItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(ru.dalbevel.mentalnote.R.layout.view_history_item, null, false), bindingComponent);
    }
    public static ViewHistoryItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewHistoryItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects views whose tag differs from this layout's root tag by throwing a
        // RuntimeException that shows the tag found.
        if (!"layout/view_history_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewHistoryItemBinding(bindingComponent, view);
    }
}
