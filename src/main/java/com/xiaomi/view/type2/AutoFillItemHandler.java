/*
 * Binds home sections whose view type is "cells_auto_fill" or "cells_auto_fill_update" to
 * HomeStarAutoFillItem views in a multi-type list. getViewType builds a layout signature from the
 * section type, the body size and each item's position and size, then maps that signature to a
 * small integer in mIdMap. Sections with the same geometry therefore share a view type and reuse
 * each other's holders. The handler registers itself with the lifecycle observable when it is
 * constructed, and clears the GIF memory cache for its activity when the activity is destroyed.
 */
package com.xiaomi.view.type2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.view.multitype.IItemHandler;
import com.xiaomi.shop.view.multitype.SimpleViewHolder;
import com.xiaomi.shop.view.multitype.lifecycle.ActivityLifecycleObservable;
import com.xiaomi.shop.view.multitype.lifecycle.ActivityLifecycleObserver;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.GifCacheHelper;
import com.xiaomi.view.type2.widget.HomeStarAutoFillItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AutoFillItemHandler implements IItemHandler, ActivityLifecycleObserver {

    /**
     * One builder is shared by every instance and cleared at the start of each getViewTypeId call,
     * so the key is read out with toString before the next call reuses it.
     */
    private static final StringBuilder sStringBuilder = new StringBuilder();
    /**
     * Maps each layout signature to a view type number, handed out in order of first sight
     * starting at 0.
     */
    private Map<String, Integer> mIdMap = new HashMap<>();

    private Activity mActivity;
    private ActivityLifecycleObservable mActivityLifecycleObservable;

    public AutoFillItemHandler(Activity activity, ActivityLifecycleObservable activityLifecycleObservable) {
        mActivity = activity;
        mActivityLifecycleObservable = activityLifecycleObservable;
        mActivityLifecycleObservable.addObserver(this);
    }

    @Override
    public boolean canHandleItem(Object data) {
        if (data != null && data instanceof HomeSection) {
            String viewType = ((HomeSection) data).mViewType;
            if ("cells_auto_fill".equals(viewType) || "cells_auto_fill_update".equals(viewType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getViewType(Object data) {
        // The cast assumes canHandleItem already accepted this data as a HomeSection.
        String id = getViewTypeId((HomeSection) data);
        // The first distinct signature gets 0 and the next gets 1; a repeated signature returns
        // its earlier number instead of a new one.
        if (!mIdMap.containsKey(id)) {
            mIdMap.put(id, mIdMap.size());
        }
        return mIdMap.get(id);
    }

    private String getViewTypeId(HomeSection section) {
        sStringBuilder.setLength(0);
        String viewType;
        viewType = section.mViewType;
        // Example: type "cells_auto_fill", body 1080x600 and one item at (0,0) sized 540x600 give
        // "cells_auto_fill__1080_600[0]<0_0_540_600>".
        sStringBuilder.append(viewType).append("_");

        ArrayList<HomeSectionItem> items = null;
        // With no body, the key is just the type plus "_", so every such section of one type
        // shares a single view type.
        if (section.mBody != null) {
            items = section.mBody.mItems;
            sStringBuilder.append("_").append(section.mBody.mWidth).append("_").append(section.mBody.mHeight);
        }

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                HomeSectionItem item = items.get(i);
                int x = item.mX;
                int y = item.mY;
                int width = item.mWidth;
                int height = item.mHeight;
                // The item index goes into the key, so the same rectangles listed in a different
                // order produce a different view type.
                sStringBuilder.append("[").append(String.valueOf(i)).append("]").append("<")
                        .append(x).append("_").append(y).append("_").append(width).append("_").append(height).append(">");
            }
        }

        return sStringBuilder.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        // viewType is ignored here because each holder starts as an empty HomeStarAutoFillItem and
        // gets its layout from bind.
        HomeStarAutoFillItem item = new HomeStarAutoFillItem(context);
        return new SimpleViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int viewType, int position) {
        ((HomeStarAutoFillItem) holder.itemView).bind((HomeSection) data, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder, int viewType) {

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder, int viewType) {

    }

    @Override
    public void onActivityDestroyed() {
        GifCacheHelper.getInstance().clearMemCache(mActivity);
    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityResumed() {

    }
}
