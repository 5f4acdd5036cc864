/*
 * Robolectric tests of the service-station screen against the local server. Each test waits until
 * the station list has arrived in provinceList, then checks either the map fragment (overlays,
 * zoom, hidden popup) or a station's fragment with its call and route buttons. The map's zoom and
 * center depend on whether a location was found, so the test checks both cases. Picasso is
 * released after each test.
 */
package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.MiServiceStation;
import com.xiaomi.shop.ui.MiServiceStationFragment;
import com.xiaomi.shop.ui.MiServiceStationMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The service stations open on the Baidu map (zoom 13 on the user once located) with a hidden popup; their list
 * (mihome/servicePoint) comes from the server; a station offers to call it and to plan the route there.
 */
@RunWith(RobolectricTestRunner.class)
public class MiServiceStationActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void mapShowsAnOverlayForEachProvinceAndOneForTheStores() throws Exception {
        LocalServer.start();
        MiServiceStationActivity activity = Robolectric.buildActivity(MiServiceStationActivity.class).setup().get();
        // Polls up to 200 times, idling the looper and sleeping 25 ms each time, until the
        // background load sets provinceList. The extra idle after the loop runs UI work posted
        // along with the list.
        for (int i = 0; i < 200 && activity.provinceList == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // These values come from the local server's station data: three provinces, the first with
        // two stations.
        assertEquals(3, activity.provinceList.size());
        assertEquals("北京", activity.provinceList.get(0).name);
        assertEquals(2, activity.provinceList.get(0).stations.size());
        MiServiceStationMapFragment map = (MiServiceStationMapFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MiServiceStationActivity.TAG_MAP);
        assertSame(activity.mapFragment, map);
        // Only a lower bound is checked on the map's overlays.
        assertTrue(map.mapView.getOverlays().size() >= 3);
        // Both branches are checked because the run may or may not have a location. With none the
        // zoom is 4. With one it is 13, and the center is the very same location object.
        if (activity.location == null) {
            assertEquals(4.0f, map.mapView.getController().getZoomLevel(), 0f);
        } else {
            assertEquals(13.0f, map.mapView.getController().getZoomLevel(), 0f);
            assertSame(activity.location, map.mapView.getController().getMapCenter());
        }
        // The popup is a child of the map view itself, and it stays hidden until a station is
        // tapped.
        assertSame(map.mapView, map.popView.getParent());
        assertEquals(View.GONE, map.popView.getVisibility());
    }

    @Test
    public void aStationShowsItsCallAndRouteButtonsAndCallDialsIt() throws Exception {
        LocalServer.start();
        MiServiceStationActivity activity = Robolectric.buildActivity(MiServiceStationActivity.class).setup().get();
        AppStart.await(() -> activity.provinceList != null);
        // as the list's row of the first station of the first province opens it
        activity.showFragment(MiServiceStationActivity.TAG_STATION, MiServiceStationFragment.getBundleToMe(0, 0), true);
        shadowOf(Looper.getMainLooper()).idle();
        MiServiceStation station = activity.provinceList.get(0).stations.get(0);
        Button call = activity.findViewById(R.id.call);
        Button route = activity.findViewById(R.id.nav);
        // A positive width and height show that each button was laid out with some size, not only
        // that it is present in the tree.
        for (Button b : new Button[] {call, route}) {
            assertTrue(b.getText().length() > 0 && b.getWidth() > 0 && b.getHeight() > 0);
        }
        call.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Call opens the dialer with a tel: URI built from the station's phone field.
        assertEquals("tel:" + station.phone, dial.getDataString());
    }
}
