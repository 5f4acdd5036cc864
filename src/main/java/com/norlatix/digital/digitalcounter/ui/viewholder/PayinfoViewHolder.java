package com.norlatix.digital.digitalcounter.ui.viewholder;

/**
 * A pay-type row written with readable names: bind takes its own click listener; the view
 * holder's binding goes to it.
 */
public interface PayinfoViewHolder<T> extends BindableItemView<T> {
    interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    void bind(T item, OnItemClickListener<T> listener);

    @Override
    default void bindItem(T data, ItemClickListener<T> listener) {
        bind(data, listener == null ? null : listener::onItemClick);
    }
}
