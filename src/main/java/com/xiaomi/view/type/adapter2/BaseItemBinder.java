package com.xiaomi.view.type.adapter2;

import android.content.Context;
import android.view.View;

/**
 * Makes and binds the views of one view type of a MultiRecyclerAdapter. A binder with a layout
 * resource (getLayoutRes() > 0) is inflated from it; otherwise getView builds the view.
 */
public abstract class BaseItemBinder<T> {

    public abstract int getLayoutRes();

    /** Builds the view when getLayoutRes() names none; viewType is the adapter's int view type. */
    public View getView(Context context, int viewType) {
        return null;
    }

    /** The view type this binder is registered under: its class's @ViewType, else null. */
    public String getViewTypeStr() {
        ViewType type = getClass().getAnnotation(ViewType.class);
        return type == null ? null : type.value();
    }

    /** Whether this binder's rows span every column of a staggered grid. */
    public boolean fullSpan() {
        return false;
    }

    /** Called once for each holder, right after its views are made. */
    public void onCreateView(MultiRecyclerAdapter<T>.BaseViewHolder holder) {
    }

    /** Called once for each holder, on its first bind. */
    public abstract void initBindData(MultiRecyclerAdapter<T>.BaseViewHolder holder, int position, T item);

    /** Called on every bind. */
    public abstract void bindData(MultiRecyclerAdapter<T>.BaseViewHolder holder, int position, T item);

    public void onViewAttachedToWindow(MultiRecyclerAdapter<T>.BaseViewHolder holder) {
    }

    public void onViewDetachedFromWindow(MultiRecyclerAdapter<T>.BaseViewHolder holder) {
    }

    public void onViewRecycled(MultiRecyclerAdapter<T>.BaseViewHolder holder) {
    }
}
