/*
 * Shows an entry's attached files in a RecyclerView, followed by one trailing "add more" cell. The
 * item count is always one more than the list size, and getItemViewType marks the last position as
 * ADD_MORE. The view-type int is the enum ordinal, which onCreateViewHolder and onBindViewHolder
 * turn back into the enum. Every cell gets the same click listener, and add and remove keep the
 * list and the change notifications in step.
 */
package ru.dalbevel.mentalnote.adapters;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.dalbevel.mentalnote.BR;
import ru.dalbevel.mentalnote.content.BindingViewHolder;
import ru.dalbevel.mentalnote.content.EntryFile;
import ru.dalbevel.mentalnote.databinding.ViewFileAddMoreBinding;
import ru.dalbevel.mentalnote.databinding.ViewFileBinding;

public class FilesAdapter extends RecyclerView.Adapter<BindingViewHolder> {
    /**
     * The adapter owns this list: setData replaces its contents rather than swapping the
     * reference.
     */
    private List<EntryFile> files = new ArrayList<>();
    View.OnClickListener onClickListener;

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewDataBinding binding;

        // Decodes the ordinal produced by getItemViewType back into the enum.
        ViewType type = ViewType.values()[viewType];
        switch (type) {
            case ADD_MORE:
                binding = ViewFileAddMoreBinding.inflate(inflater, parent, false);
                break;
            case FILE_ENTRY:
                binding = ViewFileBinding.inflate(inflater, parent, false);
                break;
            default:
                binding = ViewFileBinding.inflate(inflater, parent, false);
                break;
        }

        return new BindingViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        ViewType type = ViewType.values()[getItemViewType(position)];
        switch (type) {
            case ADD_MORE:
                // The add-more cell has no file behind it, so only the listener is bound.
                holder.binding.setVariable(BR.onClickListener, onClickListener);
                break;
            case FILE_ENTRY:
            default:
                EntryFile file = files.get(position);
                holder.binding.setVariable(BR.entryFile, file);
                holder.binding.setVariable(BR.onClickListener, onClickListener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the add-more cell, so an empty list still shows that single cell.
        return files.size() + 1;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 files, positions 0 and 1 are files and position 2 is ADD_MORE.
        if (position >= files.size()) {
            return ViewType.ADD_MORE.ordinal();
        } else {
            return ViewType.FILE_ENTRY.ordinal();
        }
    }

    public void setData(List<EntryFile> files) {
        this.files.clear();
        this.files.addAll(files);
        notifyDataSetChanged();
    }

    public void add(EntryFile file) {
        files.add(file);
        // indexOf returns the first equal element, so adding a duplicate of an earlier file
        // reports that earlier position.
        notifyItemInserted(files.indexOf(file));
    }

    public void remove(EntryFile file) {
        // The position is taken before removing, because after removal indexOf no longer finds the
        // file.
        notifyItemRemoved(files.indexOf(file));
        files.remove(file);
    }

    /**
     * Returns the adapter's own list, so changes made through it send no notifications.
     */
    public List<EntryFile> get() {
        return files;
    }

    private enum ViewType {
        FILE_ENTRY,
        ADD_MORE
    }
}
