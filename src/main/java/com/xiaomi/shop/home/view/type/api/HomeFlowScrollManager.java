/*
 * Keeps one shared object that holds two home-feed scroll flags and a list of scroll observers.
 * getInstance creates that object on its first call, and every later call returns the same one.
 * Callers register observers with addFlowScroolObserve, and notifyScroolObserve passes a given top
 * value to each registered observer in the order they were added. The two flags are plain getters
 * and setters that other code reads and writes.
 */
package com.xiaomi.shop.home.view.type.api;

import java.util.ArrayList;
import java.util.List;

public class HomeFlowScrollManager {
    private static HomeFlowScrollManager instance;
    private boolean isXiaomiFloatShow = false;
    /** 首页滑动超过King刚Position */
    private boolean isScrollExceedKingKong = false;

    /**
     * An ArrayList, so the same observer can be added twice and is then called twice for each
     * notification.
     */
    private List<FlowScrollObserve> mFlowScrollObserve;

    private HomeFlowScrollManager(){
        mFlowScrollObserve = new ArrayList<>();
    }

    public static HomeFlowScrollManager getInstance(){
        if (instance == null){
            synchronized (HomeFlowScrollManager.class){
                if (instance == null){
                    instance = new HomeFlowScrollManager();
                }
            }
        }
        return instance;
    }

    public boolean isXiaomiFloatShow() {
        return isXiaomiFloatShow;
    }

    public void setXiaomiFloatShow(boolean xiaomiFloatShow) {
        isXiaomiFloatShow = xiaomiFloatShow;
    }

    public boolean isScrollExceedKingKong() {
        return isScrollExceedKingKong;
    }

    public void setScrollExceedKingKong(boolean scrollExceedKingKong) {
        isScrollExceedKingKong = scrollExceedKingKong;
    }

    public void addFlowScroolObserve(FlowScrollObserve observe){
            if (mFlowScrollObserve == null){
                mFlowScrollObserve = new ArrayList<>();
            }
        mFlowScrollObserve.add(observe);
    }

    /**
     * List.remove drops only the first matching entry, so an observer added twice must be removed
     * twice.
     */
    public void removeFlowScroolObserve(FlowScrollObserve observe){
        if (mFlowScrollObserve != null){
            mFlowScrollObserve.remove(observe);
        }
    }
    /**
     * Observers must not add or remove observers inside scrollObserve, because changing the
     * ArrayList during this for-each makes the iterator throw ConcurrentModificationException.
     */
    public void notifyScroolObserve(int top){
        if (mFlowScrollObserve != null){
            for (FlowScrollObserve flowScrollObserve : mFlowScrollObserve) {
                flowScrollObserve.scrollObserve(top);
            }
        }
    }


}
