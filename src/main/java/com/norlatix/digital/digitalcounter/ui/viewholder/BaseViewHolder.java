/*
 * Wraps a BindableItemView so a RecyclerView holder forwards binding, checked state and
 * description visibility to it; its getView() becomes itemView.
 */
package com.norlatix.digital.digitalcounter.ui.viewholder;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<D> extends RecyclerView.ViewHolder {
    protected BindableItemView<D> view;

    public BaseViewHolder(BindableItemView<D> view) {
        super(view.getView());
        this.view = view;
    }

    public void bind(D data, ItemClickListener<D> listener) {
        this.view.bindItem(data, listener);
    }

    public void setChecked(boolean checked) {
        this.view.setCheck(checked);
    }

    public void setDescVisibility(int visibility) {
        this.view.setDescVisibility(visibility);
    }
}
