// Stand-in for the store's list-kit SDK (com.yp.kit.core), which no registry serves: written from
// the callers (the picture picker's gallery). A kit makes and binds one kind of list item.
package com.yp.kit.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsKit {

    private KitBaseAdapter mAdapter;

    public void onCreate(KitBaseAdapter adapter) {
        mAdapter = adapter;
    }

    public KitBaseAdapter getAdapter() {
        return mAdapter;
    }

    public abstract View getKit(ViewGroup parent);

    public abstract void bind(int position, Object object);

    protected View inflateView(LayoutInflater inflater, ViewGroup parent, int layoutRes) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return inflater.inflate(layoutRes, parent, false);
    }
}
