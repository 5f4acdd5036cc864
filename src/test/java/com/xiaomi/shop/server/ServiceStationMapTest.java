package com.xiaomi.shop.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.activity.MiServiceStationActivity;
import com.xiaomi.shop.ui.MiServiceStationMapFragment;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service-station map loads its stations (mihome/servicePoint) from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStationMapTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void mapShowsAnOverlayForEachProvinceAndOneForTheStores() throws Exception {
        LocalServer.start();
        MiServiceStationActivity activity = Robolectric.buildActivity(MiServiceStationActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.provinceList == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.provinceList.size());
        assertEquals("北京", activity.provinceList.get(0).name);
        assertEquals(2, activity.provinceList.get(0).stations.size());
        MiServiceStationMapFragment map = (MiServiceStationMapFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MiServiceStationActivity.TAG_MAP);
        assertTrue(map.mapView.getOverlays().size() >= 3);
    }
}
