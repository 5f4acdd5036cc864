package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.xiaomi.shop.ui.MiServiceStationMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The service stations open on the Baidu map; once located, it centres on the user at zoom 13. */
@RunWith(RobolectricTestRunner.class)
public class MiServiceStationActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void opensOnTheMapWithAHiddenPopup() {
        MiServiceStationActivity activity = Robolectric.buildActivity(MiServiceStationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MiServiceStationMapFragment map = (MiServiceStationMapFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MiServiceStationActivity.TAG_MAP);
        assertSame(activity.mapFragment, map);
        MapView mapView = map.mapView;
        if (activity.location == null) {
            assertEquals(4.0f, mapView.getController().getZoomLevel(), 0f);
        } else {
            assertEquals(13.0f, mapView.getController().getZoomLevel(), 0f);
            assertSame(activity.location, mapView.getController().getMapCenter());
        }
        assertSame(mapView, map.popView.getParent());
        assertEquals(View.GONE, map.popView.getVisibility());
    }
}
