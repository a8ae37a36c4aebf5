/*
 * Binds one audio note entry row to its views: the constructor maps the layout's views, setters
 * and entry property notifications set bits in a shared dirty mask, and executeBindings later
 * takes that mask under lock, clears it and pushes only the affected values into the views. The
 * entry is observed through registration slot 0, so its property notifications arrive in
 * onFieldChange and onChangeEntry, which turn each property id into one bit. Passed-in listeners
 * go to the buttons, container and swipe layout, and the entry is stored as the tag of most
 * clickable views. Instances come from the static inflate and bind methods, which require the
 * layout's root tag.
 */
package ru.dalbevel.mentalnote.databinding;

import android.view.View;

import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.R;

public class ViewAudioEntryBinding extends android.databinding.ViewDataBinding  {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lets mapBindings find the swipe-right view by its id and store it at index 18 of the
     * bindings array, where the constructor reads it.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_swipe_right, 18);
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    public final android.widget.ImageView btnAtach;
    public final android.widget.ImageView btnComplete;
    public final android.widget.ImageView btnEdit;
    public final android.widget.ImageView btnMail;
    public final android.widget.ImageView btnMenu;
    public final android.widget.ImageView btnNotify;
    public final android.widget.ImageView btnPlay;
    public final android.widget.ImageView btnTrash;
    public final android.view.View divider;
    public final android.view.View entryContainer;
    /**
     * These frames are private because only this class updates them: 11 takes the play-button
     * color, 13 and 15 follow entry.selected, and 7 takes the entry background color.
     */
    private final android.widget.FrameLayout mboundView11;
    private final android.widget.FrameLayout mboundView13;
    private final android.widget.FrameLayout mboundView15;
    private final android.widget.FrameLayout mboundView7;
    public final android.widget.SeekBar progressView;
    public final com.daimajia.swipe.SwipeLayout swipeLayout;
    public final ru.weltadex.views.CustomFontTextView textView;
    public final android.view.View viewSwipeRight;
    // variables
    private ru.dalbevel.mentalnote.adapters.EntriesAdapter.Entry mEntry;
    /**
     * Listeners are held here until executeBindings applies them, and each setter marks its own
     * dirty bit.
     */
    private android.view.View.OnLongClickListener mOnLongClickListener;
    private android.view.View.OnClickListener mOnClickListener;
    private com.daimajia.swipe.SwipeLayout.SwipeListener mOnSwipeListener;

    /**
     * Maps 19 views from the root. setTag(null) clears each layout marker tag so the tags are free
     * for the entry set in executeBindings.
     */
    public ViewAudioEntryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed-field slot is reserved; slot 0 is the entry, registered in setEntry and
        // executeBindings and dispatched in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.btnAtach = (android.widget.ImageView) bindings[4];
        this.btnAtach.setTag(null);
        this.btnComplete = (android.widget.ImageView) bindings[16];
        this.btnComplete.setTag(null);
        this.btnEdit = (android.widget.ImageView) bindings[2];
        this.btnEdit.setTag(null);
        this.btnMail = (android.widget.ImageView) bindings[5];
        this.btnMail.setTag(null);
        this.btnMenu = (android.widget.ImageView) bindings[14];
        this.btnMenu.setTag(null);
        this.btnNotify = (android.widget.ImageView) bindings[3];
        this.btnNotify.setTag(null);
        this.btnPlay = (android.widget.ImageView) bindings[12];
        this.btnPlay.setTag(null);
        this.btnTrash = (android.widget.ImageView) bindings[6];
        this.btnTrash.setTag(null);
        this.divider = (android.view.View) bindings[17];
        this.divider.setTag(null);
        this.entryContainer = (android.view.View) bindings[10];
        this.entryContainer.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.FrameLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.FrameLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (android.widget.FrameLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.progressView = (android.widget.SeekBar) bindings[8];
        this.progressView.setTag(null);
        this.swipeLayout = (com.daimajia.swipe.SwipeLayout) bindings[1];
        this.swipeLayout.setTag(null);
        this.textView = (ru.weltadex.views.CustomFontTextView) bindings[9];
        this.textView.setTag(null);
        this.viewSwipeRight = (android.view.View) bindings[18];
        this.viewSwipeRight.setTag(null);
        // setRootTag links the root view to this binding so the binding can be looked up from the
        // view.
        setRootTag(root);
        // Schedules the first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x400 is part of every mask tested in executeBindings, so this forces every view
        // update on the next pass, re-reading all values from the current entry and listeners.
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        // Schedules the rebind rather than running it here, so several bit changes made before it
        // runs are merged into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters use, so a bit set on another thread is seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Unknown ids return false so the caller can tell the variable was not taken; a value of
        // the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
            if (BR.onLongClickListener == variableId) {
                setOnLongClickListener((android.view.View.OnLongClickListener) variable);
            }
            else if (BR.onClickListener == variableId) {
                setOnClickListener((android.view.View.OnClickListener) variable);
            }
            else if (BR.entry == variableId) {
                setEntry((ru.dalbevel.mentalnote.adapters.EntriesAdapter.Entry) variable);
            }
            else if (BR.onSwipeListener == variableId) {
                setOnSwipeListener((com.daimajia.swipe.SwipeLayout.SwipeListener) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setOnLongClickListener(android.view.View.OnLongClickListener OnLongClickListener) {
        // Each setter stores the value first, then sets its bit under lock, then requests a
        // rebind, so once executeBindings sees the bit the new value is already in the field.
        this.mOnLongClickListener = OnLongClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }
    public android.view.View.OnLongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }
    public void setOnClickListener(android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }
    public android.view.View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
    public void setEntry(ru.dalbevel.mentalnote.adapters.EntriesAdapter.Entry Entry) {
        // Moves the observer in slot 0 from the previous entry to this one, so later property
        // changes on the old entry no longer reach onFieldChange.
        updateRegistration(0, Entry);
        this.mEntry = Entry;
        synchronized(this) {
            // Bit 0x1 is in every entry mask, so a new entry refreshes every entry-derived view,
            // but not the click, long-click or swipe listeners, whose masks lack it.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public ru.dalbevel.mentalnote.adapters.EntriesAdapter.Entry getEntry() {
        return mEntry;
    }
    public void setOnSwipeListener(com.daimajia.swipe.SwipeLayout.SwipeListener OnSwipeListener) {
        this.mOnSwipeListener = OnSwipeListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }
    public com.daimajia.swipe.SwipeLayout.SwipeListener getOnSwipeListener() {
        return mOnSwipeListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is in use; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeEntry((ru.dalbevel.mentalnote.adapters.EntriesAdapter.Entry) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntry(ru.dalbevel.mentalnote.adapters.EntriesAdapter.Entry Entry, int fieldId) {
        // Each observed property id sets its own bit and returns true to ask for a rebind; ids not
        // listed return false and cause no rebind.
        switch (fieldId) {
            // BR._all sets the entry bit, which refreshes every entry-based view just as a new
            // entry would.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.backgroungColor: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case BR.dragableColor: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case BR.playing: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case BR.progress: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case BR.selected: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case BR.text: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear the mask under lock; changes arriving while views are updated set
        // fresh bits and trigger another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals default to null, false or 0, which is what the views receive when entry is null,
        // for example playing false selects ic_play and the text becomes null.
        java.lang.String entryText = null;
        boolean entrySelected = false;
        int entryDragableColor = 0;
        int viewDefaultStyleEntryBackgroungColor = 0;
        // Listener fields are copied to locals so one pass uses a single consistent value of each
        // even if a setter runs meanwhile.
        android.view.View.OnLongClickListener onLongClickListener = mOnLongClickListener;
        boolean entryPlaying = false;
        android.graphics.drawable.Drawable entryPlayingAndroidDrawableDrawable = null;
        android.view.View.OnClickListener entryPlay = null;
        int viewDefaultStyleEntryPlayButtonBgColor = 0;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        int entryProgress = 0;
        ru.dalbevel.mentalnote.adapters.EntriesAdapter.Entry entry = mEntry;
        boolean entryPlayingBooleanFalse = false;
        android.graphics.drawable.Drawable entryProgressDrawable = null;
        com.daimajia.swipe.SwipeLayout.SwipeListener onSwipeListener = mOnSwipeListener;
        int viewDefaultStyleEntryDividerColor = 0;
        android.widget.SeekBar.OnSeekBarChangeListener entryOnProgressChange = null;

        // 0x7f1 is the entry bit, the six property bits and the full-invalidate bit; any of them
        // re-registers the current entry and re-reads only the properties whose masks match.
        if ((dirtyFlags & 0x7f1L) != 0) {
                updateRegistration(0, entry);

                // Worked example: after a progress notification dirtyFlags is 0x80; 0x80 & 0x501
                // is 0, so text is skipped, and only the 0x481 test passes, so getProgress is the
                // single getter called and setProgress the single view write.
                if ((dirtyFlags & 0x501L) != 0) {
                        if (entry != null) {
                            // read entry.text
                            entryText = entry.getText();
                        }
                }
                if ((dirtyFlags & 0x421L) != 0) {
                        if (entry != null) {
                            // read entry.selected
                            entrySelected = entry.isSelected();
                        }
                }
                if ((dirtyFlags & 0x411L) != 0) {
                        if (entry != null) {
                            // read entry.dragableColor
                            entryDragableColor = entry.getDragableColor();
                        }
                }
                if ((dirtyFlags & 0x441L) != 0) {
                        if (entry != null) {
                            // read entry.backgroungColor
                            viewDefaultStyleEntryBackgroungColor = entry.getBackgroungColor();
                        }
                }
                // 0x601 covers entry, playing and full invalidate; the play icon and the container
                // visibility are both derived from this one playing value.
                if ((dirtyFlags & 0x601L) != 0) {

                        if (entry != null) {
                            // read entry.playing
                            entryPlaying = entry.isPlaying();
                        }
                        if((dirtyFlags & 0x601L) != 0) {
                            if(entryPlaying) {
                                    dirtyFlags |= 0x1000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                            }
                        }


                        // read entry.playing ? @drawable/ic_pause : @drawable/ic_play
                        entryPlayingAndroidDrawableDrawable = entryPlaying ? getRoot().getResources().getDrawable(R.drawable.ic_pause) : getRoot().getResources().getDrawable(R.drawable.ic_play);
                        // read !entry.playing
                        entryPlayingBooleanFalse = !entryPlaying;
                }
                // These five values have no property bit of their own; they are re-read only when
                // the entry is replaced, BR._all is notified, or all bindings are invalidated.
                if ((dirtyFlags & 0x401L) != 0) {
                        if (entry != null) {
                            // read entry.playButtonBgColor
                            viewDefaultStyleEntryPlayButtonBgColor = entry.getPlayButtonBgColor();
                            // read entry.dividerColor
                            viewDefaultStyleEntryDividerColor = entry.getDividerColor();
                            // read entry.play
                            entryPlay = entry.play;
                            // read entry.onProgressChange
                            entryOnProgressChange = entry.onProgressChange;
                            // read entry.progressDrawable
                            entryProgressDrawable = entry.getProgressDrawable();
                        }
                }
                if ((dirtyFlags & 0x481L) != 0) {
                        if (entry != null) {
                            // read entry.progress
                            entryProgress = entry.getProgress();
                        }
                }
        }

        // The shared click listener goes to seven buttons and the container; btnPlay is left out
        // here and takes entry.play in the block below.
        if ((dirtyFlags & 0x404L) != 0) {

            this.btnAtach.setOnClickListener(onClickListener);
            this.btnComplete.setOnClickListener(onClickListener);
            this.btnEdit.setOnClickListener(onClickListener);
            this.btnMail.setOnClickListener(onClickListener);
            this.btnMenu.setOnClickListener(onClickListener);
            this.btnNotify.setOnClickListener(onClickListener);
            this.btnTrash.setOnClickListener(onClickListener);
            this.entryContainer.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x401L) != 0) {

            // Storing the entry as the tag lets any listener that receives one of these views
            // reach its entry through getTag().
            this.btnAtach.setTag(entry);
            this.btnComplete.setTag(entry);
            this.btnEdit.setTag(entry);
            this.btnMail.setTag(entry);
            this.btnMenu.setTag(entry);
            this.btnNotify.setTag(entry);
            this.btnPlay.setOnClickListener(entryPlay);
            this.btnPlay.setTag(entry);
            this.btnTrash.setTag(entry);
            // Colors are turned into drawables before being set as backgrounds; the 0 color from a
            // null entry is converted the same way.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, android.databinding.adapters.Converters.convertColorToDrawable(viewDefaultStyleEntryDividerColor));
            this.entryContainer.setTag(entry);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView11, android.databinding.adapters.Converters.convertColorToDrawable(viewDefaultStyleEntryPlayButtonBgColor));
            this.progressView.setProgressDrawable(entryProgressDrawable);
            this.progressView.setOnSeekBarChangeListener(entryOnProgressChange);
            this.swipeLayout.setTag(entry);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.btnPlay, entryPlayingAndroidDrawableDrawable);
            // Container visibility is passed !playing, so it receives true whenever the entry is
            // not playing, including when entry is null.
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setVisibility(this.entryContainer, entryPlayingBooleanFalse);
        }
        if ((dirtyFlags & 0x402L) != 0) {

            // Only the container gets the long-click listener.
            this.entryContainer.setOnLongClickListener(onLongClickListener);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            // The root frame's background follows entry.dragableColor.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(entryDragableColor));
        }
        if ((dirtyFlags & 0x421L) != 0) {

            // selected drives both frames and the swipe layout in the same pass, so they always
            // change together.
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setVisibility(this.mboundView13, entrySelected);
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setVisibility(this.mboundView15, entrySelected);
            ru.dalbevel.mentalnote.utils.DataBindingUtils.setSwipe(this.swipeLayout, entrySelected);
        }
        if ((dirtyFlags & 0x441L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView7, android.databinding.adapters.Converters.convertColorToDrawable(viewDefaultStyleEntryBackgroungColor));
        }
        if ((dirtyFlags & 0x481L) != 0) {

            this.progressView.setProgress(entryProgress);
        }
        if ((dirtyFlags & 0x408L) != 0) {

            // Removing all swipe listeners first keeps the layout from piling up listeners when a
            // recycled view is bound again with another listener.
            this.swipeLayout.removeAllSwipeListener();
            this.swipeLayout.addSwipeListener(onSwipeListener);
        }
        if ((dirtyFlags & 0x501L) != 0) {

            this.textView.setText(entryText);
        }
    }

    public static ViewAudioEntryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; otherwise the same as the four-argument version.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewAudioEntryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil, which creates the binding for this layout.
        return (ViewAudioEntryBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.view_audio_entry, root, attachToRoot, bindingComponent);
    }
    public static ViewAudioEntryBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewAudioEntryBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then binds through the tag check in bind.
        return bind(inflater.inflate(R.layout.view_audio_entry, null, false), bindingComponent);
    }
    public static ViewAudioEntryBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewAudioEntryBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's marker tag; any other view throws RuntimeException
        // naming the tag it had.
        if (!"layout/view_audio_entry_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewAudioEntryBinding(bindingComponent, view);
    }
    // dirty flag values
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entry
        flag 1 (0x2L): onLongClickListener
        flag 2 (0x4L): onClickListener
        flag 3 (0x8L): onSwipeListener
        flag 4 (0x10L): entry.dragableColor
        flag 5 (0x20L): entry.selected
        flag 6 (0x40L): entry.backgroungColor
        flag 7 (0x80L): entry.progress
        flag 8 (0x100L): entry.text
        flag 9 (0x200L): entry.playing
        flag 10 (0x400L): null
        flag 11 (0x800L): !entry.playing
        flag 12 (0x1000L): entry.playing
    flag mapping end*/
}
