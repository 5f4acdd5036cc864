package com.xiaomi.shop.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xiaomi.shop2.entity.SplashInfoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The splash ad the splash screen shows: unshown items first, at most splashShowTimes a day. */
@RunWith(RobolectricTestRunner.class)
public class SplashDataManagerTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static SplashInfoData.SplashDataItemBean item(long id) {
        SplashInfoData.SplashDataItemBean item = new SplashInfoData.SplashDataItemBean();
        item.splashDetail = new SplashInfoData.SplashDetailBean();
        item.splashDetail.creativityId = id;
        return item;
    }

    @Test
    public void showsUnshownItemsUpToTheDailyLimit() {
        SplashDataStorage.Instance().clear();
        SplashInfoData data = new SplashInfoData();
        data.splashConfig = new SplashInfoData.SplashConfigBean();
        data.splashConfig.splashShowTimes = 2;
        data.splashDataList = new ArrayList<>();
        data.splashDataList.add(item(7));
        data.splashDataList.add(item(8));
        data.splashDataList.add(item(9));

        SplashDataManager manager = SplashDataManager.getInstance();
        assertEquals(7, manager.getNeedShowItem(data).splashDetail.creativityId);
        assertEquals(8, manager.getNeedShowItem(data).splashDetail.creativityId);
        // Same day: the limit of two is reached, so the third item waits for tomorrow.
        assertNull(manager.getNeedShowItem(data));
    }
}
