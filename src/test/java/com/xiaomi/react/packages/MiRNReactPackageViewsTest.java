/*
 * Builds the map and home-card native views from the SDK package list's view managers and feeds
 * them props through updateProperties, as the UI manager does. The managers are collected by
 * getName(), and the views get a ThemedReactContext over a resumed activity. Results are then read
 * from the view tree: the embedded map widget's status and info window, and the card's first
 * child. The main looper is advanced by 300 ms before the map's state is read.
 */
package com.xiaomi.react.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** MiRNReactPackage's native views, made and given their props as the UI manager does. */
@RunWith(RobolectricTestRunner.class)
public class MiRNReactPackageViewsTest {
    /**
     * JUnit runs this after the test, whether or not the test passed.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void mapCentresOnTheFirstAnnotationWithItsTitleWindowAndAHomeCardDrawsItsRowItem() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(page);
        ThemedReactContext themed = new ThemedReactContext(context, page);
        // Only view managers are collected here, keyed by the name JS uses for each view.
        Map<String, ViewManager> managers = new HashMap<>();
        for (com.facebook.react.ReactPackage reactPackage : MIRNPackagesHelper.getMiRNSDKReactPackageList()) {
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                managers.put(manager.getName(), manager);
            }
        }

        ViewManager map = managers.get("RCTMAMapView");
        View mapView = map.createView(themed, null);
        // Two annotations are given, and only the first decides the centre checked below.
        map.updateProperties(mapView, new ReactStylesDiffMap(JavaOnlyMap.of("annotations", JavaOnlyArray.of(
                JavaOnlyMap.of("latitude", 39.99, "longitude", 116.31, "title", "小米之家 五彩城店"),
                JavaOnlyMap.of("latitude", 31.2, "longitude", 121.4, "title", "其他")))));
        // the title window follows the map's 300 ms pan
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // The map widget is found inside the returned view by its layout id.
        BaiduMap baiduMap = ((MapView) mapView.findViewById(R.id.react_service_station_mapview)).getMap();
        // A tolerance of 1e-9 allows for double rounding as the coordinates pass through the map's
        // status.
        assertEquals(39.99, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(116.31, baiduMap.getMapStatus().target.longitude, 1e-9);
        // The info window only exists once the 300 ms pan has run.
        assertNotNull(baiduMap.getInfoWindow());

        // a native home card drawn in JS's list: the title card of its row item
        ViewManager cards = managers.get("MRNPluginView");
        // The card view is cast to ViewGroup so that its first child can be inspected.
        android.view.ViewGroup card = (android.view.ViewGroup) cards.createView(themed, null);
        cards.updateProperties(card, new ReactStylesDiffMap(JavaOnlyMap.of("rowItem", JavaOnlyMap.of(
                "view_type", "home_title", "body", JavaOnlyMap.of("title_name", "为你推荐")))));
        // For the home_title type, the first child is expected to be a TextView showing title_name
        // from the body.
        assertEquals("为你推荐", ((android.widget.TextView) card.getChildAt(0)).getText().toString());
    }
}
