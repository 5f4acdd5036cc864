/*
 * Abstract FrameLayout base that defines what a refresh header must accept: callbacks for each
 * pull, refresh, close, auto-scroll and second-floor phase, a scroll-progress callback, and
 * setters for text color, config data, second-floor texts and the second-floor picture. It holds
 * no state itself; HeaderView is one implementation that stores these values and renders them.
 */
package com.xiaomi.view.type.adapter2.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.view.type.model.MainDataBean;

/**
 * 首页Header的ContaineView
 */
public abstract class IHeader extends FrameLayout {

    public IHeader(@NonNull Context context) {
        super(context);
    }

    public IHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //状态
    public abstract void onNormal();

    public abstract void onPulling();

    public abstract void onPullOver();

    public abstract void onRefreshing();


    /**
     * Header Y轴滚动时的过程
     *
     * @param currentY         y轴当前值
     * @param pullDistance     拉伸距离
     * @param defaultHeight    默认值，即上次结束时的高度
     * @param headerViewHeight Header现在展示的高度
     */
    public abstract void onHeaderScroll(int currentY, int pullDistance, int defaultHeight,
                                        int headerViewHeight);

    /**
     * Header 下拉刷新结束ContentView回弹结束
     */
    public abstract void onHeaderStop();

    /**
     * Takes a color string; HeaderView ignores any string that Color.parseColor rejects.
     */
    public abstract void setTextColor(String color);

    /**
     * 二楼状态（即二楼头部未下拉出，完全隐藏时）
     */
    public abstract void onSecondFloorShow();

    /**
     * 二楼下拉释放的区域状态（二楼高过可滑动的下界时）
     */
    public abstract void onSecondFloorPullOver();

    /**
     * 自动回弹状态
     */
    public abstract void onAutoScroll();





    /**
     * Supplies the text config that the state callbacks read; HeaderView ignores null input.
     */
    public abstract void setHeaderData(MainDataBean.DataBean mainDataBean);

    /**
     * 设置二楼文案
     *
     * @param text1 最大距离时的提醒文字
     * @param text2 可释放出二楼时提醒文案
     */
    public abstract void setSecondFloorStr(String text1, String text2);

    /**
     * 二楼展示时对应的图片url 或者 是 本地广告路径
     *
     * @param url
     */
    public abstract void setSecondFloorGuidePic(String url, boolean isFile, int visibility);

}
