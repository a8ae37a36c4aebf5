/*
 * Binds one note entry to the view_entry row: it keeps references to the row's views, watches the
 * bound entry's properties, and copies the entry's text, colours, files, reminder and selection
 * state into those views. Each setter or entry property change sets its own bit in mDirtyFlags and
 * asks for a rebind; executeBindings then takes and clears those bits under the lock and updates
 * only the views those bits feed. The click listener goes on all seven buttons and the entry
 * container, and the entry is stored as the tag of each, so one shared listener can read which
 * entry a tapped view belongs to. Selection decides what shows: files and reminder details when
 * selected, their short count and label when not.
 */
package ru.dalbevel.mentalnote.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.R;
import ru.dalbevel.mentalnote.adapters.EntriesAdapter;
import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.utils.DataBindingUtils;
import ru.weltadex.views.CustomFontTextView;

public class ViewEntryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array built by mapBindings, so view_swipe_right is stored
     * at index 20 and read back in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_swipe_right, 20);
    }
    public final ImageView btnAtach;
    public final ImageView btnComplete;
    public final ImageView btnEdit;
    public final ImageView btnMail;
    public final ImageView btnMenu;
    public final ImageView btnNotify;
    public final ImageView btnTrash;
    public final View divider;
    public final LinearLayout entryContainer;
    public final LinearLayout filesContainer;
    public final CustomFontTextView filesCountView;
    /**
     * Root frame at index 0; its background takes the entry's dragable colour.
     */
    private final FrameLayout dragableFrame;
    private final LinearLayout remindContainer;
    private final CustomFontTextView remindDateView;
    private final View bottomMarginView;
    /**
     * mboundView15 and mboundView17 are shown only while the entry is selected and are not exposed
     * as public fields.
     */
    private final FrameLayout mboundView15;
    private final FrameLayout mboundView17;
    public final CustomFontTextView remindView;
    public final SwipeLayout swipeLayout;
    public final CustomFontTextView textView;
    public final View viewSwipeRight;
    private View.OnClickListener mOnClickListener;
    private EntriesAdapter.Entry mEntry;
    private SwipeLayout.SwipeListener mOnSwipeListener;
    /**
     * Bit 1 is the entry, 2 the click listener, 4 the swipe listener, 8 to 1024 single entry
     * properties (see onChangeEntry), and 2048 a full pass. Bits from 4096 up are set only inside
     * executeBindings to record the files and reminder branches. The -1 start is replaced by the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ViewEntryBinding(DataBindingComponent bindingComponent, View root) {
        // The final 1 reserves one observed-object slot, which setEntry and executeBindings fill
        // with the entry through updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // 21 is the number of bound views, and the indexes below must match the tag numbering in
        // view_entry.
        Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.btnAtach = (ImageView)bindings[4];
        // Clearing the tag used to locate each view frees it; executeBindings later stores the
        // entry in the tags of the buttons, the container and swipeLayout.
        this.btnAtach.setTag(null);
        this.btnComplete = (ImageView)bindings[18];
        this.btnComplete.setTag(null);
        this.btnEdit = (ImageView)bindings[2];
        this.btnEdit.setTag(null);
        this.btnMail = (ImageView)bindings[5];
        this.btnMail.setTag(null);
        this.btnMenu = (ImageView)bindings[16];
        this.btnMenu.setTag(null);
        this.btnNotify = (ImageView)bindings[3];
        this.btnNotify.setTag(null);
        this.btnTrash = (ImageView)bindings[6];
        this.btnTrash.setTag(null);
        this.divider = (View)bindings[19];
        this.divider.setTag(null);
        this.entryContainer = (LinearLayout)bindings[7];
        this.entryContainer.setTag(null);
        this.filesContainer = (LinearLayout)bindings[13];
        this.filesContainer.setTag(null);
        this.filesCountView = (CustomFontTextView)bindings[9];
        this.filesCountView.setTag(null);
        this.dragableFrame = (FrameLayout)bindings[0];
        this.dragableFrame.setTag(null);
        this.remindContainer = (LinearLayout)bindings[11];
        this.remindContainer.setTag(null);
        this.remindDateView = (CustomFontTextView)bindings[12];
        this.remindDateView.setTag(null);
        this.bottomMarginView = (View)bindings[14];
        this.bottomMarginView.setTag(null);
        this.mboundView15 = (FrameLayout)bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (FrameLayout)bindings[17];
        this.mboundView17.setTag(null);
        this.remindView = (CustomFontTextView)bindings[10];
        this.remindView.setTag(null);
        this.swipeLayout = (SwipeLayout)bindings[1];
        this.swipeLayout.setTag(null);
        this.textView = (CustomFontTextView)bindings[8];
        this.textView.setTag(null);
        this.viewSwipeRight = (View)bindings[20];
        this.viewSwipeRight.setTag(null);
        // Links the root view to this binding object.
        this.setRootTag(root);
        // Sets bit 2048 so the first pass fills every view, even before any variable is set.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 2048 is part of every mask tested in executeBindings, so it alone forces a full
            // pass; the assignment also drops any bits already set.
            this.mDirtyFlags = 2048L;
        }

        // Schedules executeBindings rather than running it here, so several setter calls in a row
        // cost one pass.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Ids other than entry, onClickListener and onSwipeListener return
     * false, so the caller knows this layout lacks that variable.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case BR.entry:
                this.setEntry((EntriesAdapter.Entry)variable);
                return true;
            case BR.onClickListener:
                this.setOnClickListener((View.OnClickListener)variable);
                return true;
            case BR.onSwipeListener:
                this.setOnSwipeListener((SwipeLayout.SwipeListener)variable);
                return true;
        }
        return false;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Only the dirty bit is set under the lock; the listener reaches the seven buttons and the
        // entry container on the next pass.
        this.mOnClickListener = onClickListener;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        super.requestRebind();
    }

    public View.OnClickListener getOnClickListener() {
        return this.mOnClickListener;
    }

    public void setEntry(EntriesAdapter.Entry entry) {
        // Moves the observer in slot 0 from the previous entry to the new one, so property changes
        // of the old entry no longer mark this row dirty.
        this.updateRegistration(0, entry);
        this.mEntry = entry;
        synchronized(this) {
            // Bit 1 is in every entry-fed mask, so a new entry refreshes all entry-fed views, but
            // not the listeners.
            this.mDirtyFlags |= 1L;
        }

        super.requestRebind();
    }

    public EntriesAdapter.Entry getEntry() {
        return this.mEntry;
    }

    public void setOnSwipeListener(SwipeLayout.SwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
        synchronized(this) {
            // Bit 4 makes the next pass swap the swipe listeners on swipeLayout.
            this.mDirtyFlags |= 4L;
        }

        super.requestRebind();
    }

    public SwipeLayout.SwipeListener getOnSwipeListener() {
        return this.mOnSwipeListener;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the entry, is the only observed object; any other slot is ignored.
        switch(localFieldId) {
            case 0:
                return this.onChangeEntry((EntriesAdapter.Entry)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps an entry property id to the dirty bit of the views it feeds. Any other id returns false
     * and never causes a rebind.
     */
    private boolean onChangeEntry(EntriesAdapter.Entry entry, int fieldId) {
        switch(fieldId) {
            case BR._all:
                synchronized(this) {
                    // _all means any property may have changed, so it sets the same bit as
                    // replacing the entry.
                    this.mDirtyFlags |= 1L;
                }

                return true;
            default:
                return false;
            case BR.backgroungColor:
                synchronized(this) {
                    this.mDirtyFlags |= 32L;
                }

                return true;
            case BR.dragableColor:
                synchronized(this) {
                    this.mDirtyFlags |= 8L;
                }

                return true;
            case BR.files:
                synchronized(this) {
                    this.mDirtyFlags |= 512L;
                }

                return true;
            case BR.filesCount:
                synchronized(this) {
                    // Bit 128 drives the count text and, through hasFiles, the visibility of both
                    // files views.
                    this.mDirtyFlags |= 128L;
                }

                return true;
            case BR.remind_datetime:
                synchronized(this) {
                    this.mDirtyFlags |= 256L;
                }

                return true;
            case BR.selected:
                synchronized(this) {
                    // Bit 16 appears in the files, reminder and selection masks, because the
                    // visibility in each of them depends on selection.
                    this.mDirtyFlags |= 16L;
                }

                return true;
            case BR.text:
                synchronized(this) {
                    this.mDirtyFlags |= 64L;
                }

                return true;
            case BR.visibileBottomMargin:
                synchronized(this) {
                    this.mDirtyFlags |= 1024L;
                }

                return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Taking and clearing the bits under the lock means a change arriving during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Defaults used when the entry is null: no files, count 0, reminder time 0 and colours 0,
        // so hasFiles and hasRemind both end false.
        List<EntryFile> filesEntry = null;
        boolean visibileBottomMargin = false;
        boolean notSelectedEntry = false;
        int filesCountEntry = 0;
        boolean selectedNotEnandHasFiles = false;
        boolean isSelectedEntryandHasRemind = false;
        boolean hasFiles = false;
        String textEntry = null;
        String stringRemindEntry = null;
        int dragableColorEntry = 0;
        long remindDatetimeEntry = 0L;
        boolean isSelectedEntry = false;
        boolean hasRemind = false;
        int dividerColorEntry = 0;
        String stringFilesCountEntry = null;
        boolean selectedNotEnandHasRemind = false;
        String remindDateEntry = null;
        boolean visibileFilesEntry = false;
        View.OnClickListener onClickListener = this.mOnClickListener;
        EntriesAdapter.Entry entry = this.mEntry;
        SwipeLayout.SwipeListener onSwipeListener = this.mOnSwipeListener;
        int backgroungColorEntry = 0;
        // 4089 is every entry-fed bit plus 2048, leaving out the listener bits 2 and 4; a
        // listener-only change skips all entry reads.
        if((dirtyFlags & 4089L) != 0L) {
            // Re-registering keeps the observer on the current entry, including after
            // invalidateAll.
            this.updateRegistration(0, entry);
            // Each read is guarded by 2048, 1 and the property's own bit, e.g. 2561 = 2048 + 512 +
            // 1 for files.
            if((dirtyFlags & 2561L) != 0L && entry != null) {
                filesEntry = entry.getFiles();
            }

            if((dirtyFlags & 3073L) != 0L && entry != null) {
                visibileBottomMargin = entry.isVisibileBottomMargin();
            }

            // 2193 = 2048 + 128 + 16 + 1: hasFiles is recomputed on a selection change as well as
            // on a count change, because files visibility combines both. A count of 0 or less
            // gives false.
            if((dirtyFlags & 2193L) != 0L) {
                if(entry != null) {
                    filesCountEntry = entry.getFilesCount();
                }

                if(filesCountEntry > 0) {
                    hasFiles = true;
                } else {
                    hasFiles = false;
                }

                // Higher bits record which branch was taken, so the selection state is read below
                if((dirtyFlags & 2193L) != 0L) {
                    if(hasFiles) {
                        // 8192 and 524288 mark hasFiles true, 4096 and 262144 false; only the true
                        // bits lead the later block to read selection.
                        dirtyFlags |= 8192L;
                        dirtyFlags |= 524288L;
                    } else {
                        dirtyFlags |= 4096L;
                        dirtyFlags |= 262144L;
                    }
                }

                if((dirtyFlags & 2177L) != 0L) {
                    // 2177 leaves out 16, so the entry_files_count text is rebuilt on a count or
                    // entry change but not on selection alone.
                    stringFilesCountEntry = this.getRoot().getResources().getString(R.string.entry_files_count, Integer.valueOf(filesCountEntry));
                }
            }

            if((dirtyFlags & 2113L) != 0L && entry != null) {
                textEntry = entry.getText();
            }

            if((dirtyFlags & 2057L) != 0L && entry != null) {
                dragableColorEntry = entry.getDragableColor();
            }

            if((dirtyFlags & 2321L) != 0L) {
                if(entry != null) {
                    remindDatetimeEntry = entry.getRemind_datetime();
                }

                // Only a positive reminder time counts as a reminder; 0, the default for a null
                // entry, means none.
                if(remindDatetimeEntry > 0L) {
                    hasRemind = true;
                } else {
                    hasRemind = false;
                }

                if((dirtyFlags & 2321L) != 0L) {
                    if(hasRemind) {
                        // 32768 and 131072 mark hasRemind true, 16384 and 65536 false.
                        dirtyFlags |= 32768L;
                        dirtyFlags |= 131072L;
                    } else {
                        dirtyFlags |= 16384L;
                        dirtyFlags |= 65536L;
                    }
                }
            }

            if((dirtyFlags & 2065L) != 0L && entry != null) {
                isSelectedEntry = entry.isSelected();
            }

            // 2049 holds only the entry and full-pass bits, so divider colour and reminder date
            // are not watched one by one; they refresh only on a new entry, an _all notice or a
            // full pass.
            if((dirtyFlags & 2049L) != 0L) {
                if(entry != null) {
                    dividerColorEntry = entry.getDividerColor();
                    remindDateEntry = entry.getRemindDate();
                }

                // Formats the date into the entry_remind string shown by remindView.
                stringRemindEntry = this.getRoot().getResources().getString(R.string.entry_remind, remindDateEntry);
            }

            if((dirtyFlags & 2081L) != 0L && entry != null) {
                backgroungColorEntry = entry.getBackgroungColor();
            }
        }

        // 696320 = 524288 + 131072 + 32768 + 8192, the true bits of hasFiles and hasRemind.
        // Selection is read again because a change such as remind_datetime alone sets only bit
        // 256, which misses the earlier 2065 read.
        if((dirtyFlags & 696320L) != 0L) {
            if(entry != null) {
                isSelectedEntry = entry.isSelected();
            }

            // 139264 = 131072 + 8192: the negation is needed only when files or a reminder exist,
            // for the count and label visibility.
            if((dirtyFlags & 139264L) != 0L) {
                if(!isSelectedEntry) {
                    notSelectedEntry = true;
                } else {
                    notSelectedEntry = false;
                }
            }
        }

        // Example: filesCount 3 and not selected gives hasFiles true and notSelectedEntry true, so
        // filesCountView shows and filesContainer, which follows isSelectedEntry, hides; selecting
        // the row swaps them.
        if((dirtyFlags & 2193L) != 0L) {
            if(hasFiles) {
                selectedNotEnandHasFiles = notSelectedEntry;
            } else {
                selectedNotEnandHasFiles = false;
            }

            if(hasFiles) {
                visibileFilesEntry = isSelectedEntry;
            } else {
                visibileFilesEntry = false;
            }
        }

        if((dirtyFlags & 2321L) != 0L) {
            // Same pattern as files: remindContainer shows when selected with a reminder, the
            // short remindView label when not selected with one, and without a reminder both hide.
            if(hasRemind) {
                isSelectedEntryandHasRemind = isSelectedEntry;
            } else {
                isSelectedEntryandHasRemind = false;
            }

            if(hasRemind) {
                selectedNotEnandHasRemind = notSelectedEntry;
            } else {
                selectedNotEnandHasRemind = false;
            }
        }

        // 2050 is the listener bit 2 or a full pass.
        if((dirtyFlags & 2050L) != 0L) {
            this.btnAtach.setOnClickListener(onClickListener);
            this.btnComplete.setOnClickListener(onClickListener);
            this.btnEdit.setOnClickListener(onClickListener);
            this.btnMail.setOnClickListener(onClickListener);
            this.btnMenu.setOnClickListener(onClickListener);
            this.btnNotify.setOnClickListener(onClickListener);
            this.btnTrash.setOnClickListener(onClickListener);
            this.entryContainer.setOnClickListener(onClickListener);
        }

        if((dirtyFlags & 2049L) != 0L) {
            // With the entry as tag, a shared click listener can read from the view which entry it
            // belongs to.
            this.btnAtach.setTag(entry);
            this.btnComplete.setTag(entry);
            this.btnEdit.setTag(entry);
            this.btnMail.setTag(entry);
            this.btnMenu.setTag(entry);
            this.btnNotify.setTag(entry);
            this.btnTrash.setTag(entry);
            // Colour ints become drawables through Converters before being set as backgrounds.
            ViewBindingAdapter.setBackground(this.divider, Converters.convertColorToDrawable(dividerColorEntry));
            this.entryContainer.setTag(entry);
            this.remindDateView.setText(remindDateEntry);
            this.remindView.setText(stringRemindEntry);
            this.swipeLayout.setTag(entry);
        }

        if((dirtyFlags & 2081L) != 0L) {
            ViewBindingAdapter.setBackground(this.entryContainer, Converters.convertColorToDrawable(backgroungColorEntry));
        }

        if((dirtyFlags & 2193L) != 0L) {
            DataBindingUtils.setVisibility(this.filesContainer, visibileFilesEntry);
            DataBindingUtils.setVisibility(this.filesCountView, selectedNotEnandHasFiles);
        }

        if((dirtyFlags & 2561L) != 0L) {
            // setEntryFiles fills filesContainer from the list; it runs only on a files change, a
            // new entry or a full pass, apart from the visibility update above.
            DataBindingUtils.setEntryFiles(this.filesContainer, filesEntry);
        }

        if((dirtyFlags & 2177L) != 0L) {
            this.filesCountView.setText(stringFilesCountEntry);
        }

        if((dirtyFlags & 2057L) != 0L) {
            ViewBindingAdapter.setBackground(this.dragableFrame, Converters.convertColorToDrawable(dragableColorEntry));
        }

        if((dirtyFlags & 2321L) != 0L) {
            DataBindingUtils.setVisibility(this.remindContainer, isSelectedEntryandHasRemind);
            DataBindingUtils.setVisibility(this.remindView, selectedNotEnandHasRemind);
        }

        if((dirtyFlags & 3073L) != 0L) {
            DataBindingUtils.setVisibility(this.bottomMarginView, visibileBottomMargin);
        }

        if((dirtyFlags & 2065L) != 0L) {
            DataBindingUtils.setVisibility(this.mboundView15, isSelectedEntry);
            DataBindingUtils.setVisibility(this.mboundView17, isSelectedEntry);
            // Selection is also passed to DataBindingUtils.setSwipe for swipeLayout.
            DataBindingUtils.setSwipe(this.swipeLayout, isSelectedEntry);
        }

        if((dirtyFlags & 2052L) != 0L) {
            // Removing every listener first makes a new listener replace the old one instead of
            // stacking on each rebind.
            this.swipeLayout.removeAllSwipeListener();
            this.swipeLayout.addSwipeListener(onSwipeListener);
        }

        if((dirtyFlags & 2113L) != 0L) {
            this.textView.setText(textEntry);
        }

    }

    public static ViewEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The overloads differ only in parent, attach flag and binding component; missing ones
        // default to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewEntryBinding)DataBindingUtil.inflate(inflater, R.layout.view_entry, root, attachToRoot, bindingComponent);
    }

    public static ViewEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewEntryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks and binds the result.
        return bind(inflater.inflate(R.layout.view_entry, null, false), bindingComponent);
    }

    public static ViewEntryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewEntryBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the layout tag layout/view_entry_0; any other view throws instead of
        // being bound.
        if(!"layout/view_entry_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ViewEntryBinding(bindingComponent, view);
        }
    }
}
