/*
 * Picks which splash item to show at launch, with a per-day show limit and no repeat of creatives
 * already shown today. The daily count, shown IDs and last show time live in SplashDataStorage.
 * getNeedShowItem resets that state when the last show was on an earlier day, checks the count
 * against splashConfig.splashShowTimes, takes the first unshown item, records the show, and then
 * sets a static image's duration to the configured image time. Two process-wide flags, token
 * refresh and auto-jump stop, are only stored and returned here.
 */
package com.xiaomi.shop.splash;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop2.entity.SplashInfoData;
import com.xiaomi.view.type.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * splash 数据管控类
 */
public class SplashDataManager {

    //是否刷新过token
    private boolean hasRefreshToken;
    //是否停止自动跳转
    private boolean isStopAutoJump;


    private SplashDataManager() {
    }

    public static SplashDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 取出今天第一个未展示过的splash，并记录展示次数与展示过的ID
     *
     * @param infoData splash 配置与数据列表
     */
    public synchronized SplashInfoData.SplashDataItemBean getNeedShowItem(SplashInfoData infoData) {
        // Any missing config or list, or a limit of zero or less, returns null before storage is
        // read or written.
        if (infoData == null || infoData.splashConfig == null || infoData.splashConfig.splashShowTimes <= 0 || infoData.splashDataList == null || infoData.splashDataList.isEmpty()) {
            return null;
        }

        // Daily reset: if the stored last show time is on another day, the count and IDs are wiped
        // before the limit check, so each day starts again from zero.
        if (!lastShowIsSameDay()) {//不是今天了，清除上次的数据
            SplashDataStorage.Instance().clear();
        }

        // Example: with splashShowTimes 3 and a stored count of 3, this returns null and leaves
        // the stored show time unchanged.
        if (SplashDataStorage.Instance().getHadShownCount() >= infoData.splashConfig.splashShowTimes) {
            return null;
        }
        SplashInfoData.SplashDataItemBean item = getFirstUnShowItem(SplashDataStorage.Instance().getHadShownIDs(), infoData.splashDataList);
        // The show time is saved even when item is null because every item was already shown,
        // which keeps today's window open. The count and ID only grow for a real item.
        SplashDataStorage.Instance().saveShowTime();
        if (item != null && item.splashDetail != null) {
            // IDs are stored as strings so they match the String.valueOf comparison in
            // getFirstUnShowItem.
            SplashDataStorage.Instance().saveHadShownID(String.valueOf(item.splashDetail.creativityId));
            SplashDataStorage.Instance().increaseHadShownCount();
        }

        // The duration is written onto the returned item object itself, so the same object in
        // infoData's list carries the new value.
        adjustDuration(item, infoData);
        return item;
    }

    /**
     * Returns today's shown IDs as a JSON array, for example ["101","102"], or "[]" when none are
     * stored; the order comes from a set.
     */
    public String getHadShowIDs() {
        ArrayList<String> ids = SplashDataStorage.Instance().getHadShownIDs();
        return JSON.toJSONString(ids);
    }


    /**
     * Walks the list in order and skips null entries and entries without detail. With no stored
     * IDs it returns element 0 directly, without checking it. It returns null once every creative
     * has been shown.
     */
    private SplashInfoData.SplashDataItemBean getFirstUnShowItem(ArrayList<String> hadShownIDs, List<SplashInfoData.SplashDataItemBean> splashDataList) {
        if (splashDataList == null || splashDataList.size() <= 0) {
            return null;
        }

        if (hadShownIDs == null || hadShownIDs.isEmpty()) {
            return splashDataList.get(0);
        }

        for (SplashInfoData.SplashDataItemBean itemBean : splashDataList) {
            if (itemBean == null || itemBean.splashDetail == null) {
                continue;
            }
            if (!hadShownIDs.contains(String.valueOf(itemBean.splashDetail.creativityId))) {
                return itemBean;
            }
        }
        return null;
    }

    private boolean lastShowIsSameDay() {
        return CommonUtils.isSameDayWithNow(SplashDataStorage.Instance().getLastShowTime());
    }

    /**
     * Only non-GIF images get imgShowTime; video and GIF items keep the duration they arrived
     * with.
     */
    private void adjustDuration(SplashInfoData.SplashDataItemBean item, SplashInfoData infoData) {
        if(item!=null && item.splashDetail!=null && infoData!=null && infoData.splashConfig!=null) {
            if (isImageNotGif(item)) {
                item.splashDetail.duration = infoData.splashConfig.imgShowTime;
            }
        }
    }

    public boolean isImageNotGif(SplashInfoData.SplashDataItemBean item){
        return item!=null && item.splashDetail!=null && TextUtils.equals(item.splashDetail.splashType, "image") && !TextUtils.equals(item.splashDetail.imageType, "image/gif");
    }


    private static class InstanceHolder {
        private static final SplashDataManager INSTANCE = new SplashDataManager();
    }

    public void setHasRefreshToken(boolean hasRefreshToken) {
        this.hasRefreshToken = hasRefreshToken;
    }

    public boolean isHasRefreshToken() {
        return hasRefreshToken;
    }

    public void stopAutoJump(boolean stopAutoJump) {
        isStopAutoJump = stopAutoJump;
    }

    public boolean isStopAutoJump() {
        return isStopAutoJump;
    }

}
