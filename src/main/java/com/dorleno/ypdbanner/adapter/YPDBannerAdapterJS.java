/*
 * Adapter for views that come from the JavaScript side, as the opening comment says. The host
 * inserts and removes views by index, and each bind moves the view for that real index into the
 * holder's FrameLayout container. The real count comes from setCount rather than from the list
 * size, so it can be set before the views arrive; the base adapter skips binding for indices that
 * have no view yet.
 */
package com.dorleno.ypdbanner.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 供JS端（如RN）使用，只负责添加view
 */
public class YPDBannerAdapterJS extends YPDBannerAdapter<View, YPDBannerHolderJS> {
    /**
     * Count set from outside; it overrides getRealCount and so drives getItemCount and position
     * mapping.
     */
    private int mCount;

    public YPDBannerAdapterJS(List<View> datas) {
        super(datas);
    }

    @Override
    public YPDBannerHolderJS onCreateHolder(ViewGroup parent, int viewType) {
        return YPDBannerHolderJS.create(parent);
    }

    @Override
    public void onBindView(YPDBannerHolderJS holder, View data, int realPosition, int realCount) {
        //当前position返回的View已经变了，去掉旧View，添加新的View
        if (holder.mView != data) {
            removeView(holder);
        }
        holder.mView = data;
        FrameLayout container = holder.getContainer();
        // The container holds at most one child, and a view already in it is left alone, so
        // rebinding the same view does no work.
        if (data != null && data.getParent() != container) {
            addViewToContainer(data, container);
        }
    }

    private void addViewToContainer(@NonNull View header, FrameLayout container) {
        if (container.getChildCount() > 1) {
            // More than one child means the one-view-per-container rule was broken elsewhere, so
            // it fails loudly instead of guessing which child to keep.
            throw new IllegalStateException("Design assumption violated.");
        }
        if (header.getParent() == container) {
            return;
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // An Android view can have only one parent, so the view is detached from any earlier
        // container before it is added here.
        if (header.getParent() != null) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        container.addView(header);
    }

    private void removeView(@NonNull YPDBannerHolderJS holder) {
        if (holder.getContainer() != null) {
            holder.getContainer().removeAllViews();
        }
        holder.mView = null;
    }

    public void addView(View view, int index) {
        mDatas.add(index, view);
    }

    public void removeViewAt(int index) {
        mDatas.remove(index);
        notifyItemChanged(index);
    }

    public void removeAllViewsFromAdapter() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public View getViewAt(int index) {
        return mDatas.get(index);
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    @Override
    public int getRealCount() {
        return mCount;
    }
}
