// Stand-in for the store's list-kit SDK (com.yp.kit.core), which no registry serves: written from
// the callers (the picture picker's gallery). An item's kit is the class that declares the item's
// class (GalleryItemKit.Data -> GalleryItemKit).
package com.yp.kit.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class KitBaseAdapter extends RecyclerView.Adapter<KitBaseAdapter.KitHolder> {

    private final Context mContext;
    private final List<Object> mData;
    private final List<Class<?>> mKitTypes = new ArrayList<>();

    public KitBaseAdapter(Context context, List<Object> data) {
        mContext = context;
        mData = data;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mData.get(position);
        Class<?> kit = item == null ? null : item.getClass().getEnclosingClass();
        if (kit == null || !AbsKit.class.isAssignableFrom(kit)) {
            throw new IllegalStateException("no kit for " + item);
        }
        int type = mKitTypes.indexOf(kit);
        if (type < 0) {
            mKitTypes.add(kit);
            type = mKitTypes.size() - 1;
        }
        return type;
    }

    @NonNull
    @Override
    public KitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AbsKit kit;
        try {
            kit = (AbsKit) mKitTypes.get(viewType).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        kit.onCreate(this);
        return new KitHolder(kit, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull KitHolder holder, int position) {
        holder.kit.bind(position, mData.get(position));
    }

    public static class KitHolder extends RecyclerView.ViewHolder {
        final AbsKit kit;

        KitHolder(AbsKit kit, ViewGroup parent) {
            super(kit.getKit(parent));
            this.kit = kit;
        }
    }
}
