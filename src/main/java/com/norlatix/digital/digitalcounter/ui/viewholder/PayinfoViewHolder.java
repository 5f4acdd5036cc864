package com.norlatix.digital.digitalcounter.ui.viewholder;

/**
 * A pay-type row written with readable names: bind takes its own click listener; the view
 * holder's binding goes to it.
 */
public interface PayinfoViewHolder<T> extends a_2<T> {
    interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    void bind(T item, OnItemClickListener<T> listener);

    @Override
    default void a(T data, b<T> listener) {
        bind(data, listener == null ? null : listener::a);
    }
}
