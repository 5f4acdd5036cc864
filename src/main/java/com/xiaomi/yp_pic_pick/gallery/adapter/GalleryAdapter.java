/*
 * Binds gallery pages to a host activity that is both a BaseActivity and an IGalleryView, so that
 * each GalleryItemKit can reach the gallery callbacks through getGalleryView. It measures the
 * display size once at construction, and it holds one start-load flag shared by all pages, which
 * lets only the first finished image open the gallery.
 */
package com.xiaomi.yp_pic_pick.gallery.adapter;

import android.graphics.Point;

import com.xiaomi.youpin.common.util.ConvertUtils;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.yp_pic_pick.gallery.GalleryHelper;
import com.yp.kit.core.KitBaseAdapter;

import java.util.List;

/**
 * 适配器
 *
 */
public class GalleryAdapter<T extends BaseActivity & GalleryHelper.IGalleryView> extends KitBaseAdapter {

    private final T activity;

    /**
     * Set once by the first page whose image finishes loading; every later page then just becomes
     * visible without the grow-in animation.
     */
    private boolean isStartImageLoadComplete = false;

    private final int width;
    private final int height;

    public GalleryAdapter(T a, List<Object> data) {
        super(a, data);
        activity = a;
        // The size is read once here and is not refreshed later by the adapter.
        Point point = ConvertUtils.getDisplaySize(a);
        width = point.x;
        height = point.y;
    }

    public String getUrl() {
        return activity.getUrl();
    }

    //屏幕宽度
    public int getScreenWidth() {
        return width;
    }

    //屏幕高度
    public int getScreenHeight() {
        return height;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public GalleryHelper.IGalleryView getGalleryView() {
        return activity;
    }

    public boolean isStartImageLoadComplete() {
        return isStartImageLoadComplete;
    }

    public void setStartImageLoadComplete(boolean startImageLoadComplete) {
        isStartImageLoadComplete = startImageLoadComplete;
    }
}
