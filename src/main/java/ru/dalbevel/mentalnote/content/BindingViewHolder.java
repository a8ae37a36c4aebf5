/*
 * Row holder that binds its root view once at construction, so adapters call setVariable on the
 * stored binding.
 */
package ru.dalbevel.mentalnote.content;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BindingViewHolder extends RecyclerView.ViewHolder {
    public ViewDataBinding binding;

    public BindingViewHolder(View view) {
        super(view);
        binding = DataBindingUtil.bind(view);
    }
}
