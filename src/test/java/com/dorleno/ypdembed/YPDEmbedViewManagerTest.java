/*
 * Robolectric tests of the embed component. The first test finds the component by name among the
 * store package's view managers and sets items and selectIndex as a JS render would. It then
 * checks that the selected item's page is attached as a fragment inside the view. The second test
 * checks how deep embeds may nest. After each test, AppStart.releasePicasso is called.
 */
package com.dorleno.ypdembed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorleno.ypdembed.builder.YPDEmbedViewBuilder;
import com.dorleno.ypdembed.duplo.rn.YPDEmbedViewRN;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.xiaomi.miot.store.common.MiotStorePackage;
import com.xiaomi.shop.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** "YPDEmbedComponent" as JS renders it: its items and selectIndex embed the selected page as a fragment; embeds nest three levels deep. */
@RunWith(RobolectricTestRunner.class)
public class YPDEmbedViewManagerTest {
    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void selectedItemIsEmbeddedAsAPage() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ViewManager manager = null;
        // Scans every manager the package creates and keeps the one named YPDEmbedComponent. If
        // none matches, manager stays null and the test fails at createView.
        for (ViewManager candidate : new MiotStorePackage().createViewManagers(react)) {
            if ("YPDEmbedComponent".equals(candidate.getName())) {
                manager = candidate;
            }
        }
        YPDEmbedViewRN view = (YPDEmbedViewRN) manager.createView(new ThemedReactContext(react, page), null);
        // Gives the view a fresh unique id, which is later compared with the id of the fragment
        // view's parent.
        view.setId(View.generateViewId());
        page.setContentView(view);
        String second = "https://m.shop.example/mfbs/dghd/second";
        // The props arrive as one diff map, as a JS render sends them: two items, each with a url,
        // and selectIndex 1 choosing the second.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "items", Arguments.fromList(Arrays.asList(
                        Collections.singletonMap("url", "https://m.shop.example/mfbs/dghd/first"),
                        Collections.singletonMap("url", second))),
                "selectIndex", 1)));
        // The fragment is attached some time after the props are applied, so the test waits until
        // the fragment manager holds one.
        AppStart.await(() -> !page.getSupportFragmentManager().getFragments().isEmpty());

        Fragment shown = page.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(shown.getTag());
        // The tag ends with the selected item's order and url, here order 1 and the second url.
        assertTrue(shown.getTag().endsWith("&order=1&url=" + second));
        // The fragment's view must sit directly inside the embed view, which is confirmed by
        // matching ids.
        assertEquals(view.getId(), ((View) shown.getView().getParent()).getId());
    }

    @Test
    public void embedsNestThreeLevelsDeep() {
        YPDEmbedView top = new YPDEmbedView(RuntimeEnvironment.getApplication());
        YPDEmbedView child = new YPDEmbedView(RuntimeEnvironment.getApplication());
        YPDEmbedView grandchild = new YPDEmbedView(RuntimeEnvironment.getApplication());
        YPDEmbedView fourth = new YPDEmbedView(RuntimeEnvironment.getApplication());
        top.addView(child);
        child.addView(grandchild);
        grandchild.addView(fourth);
        // addLevelInfo accepts embeds two and three levels deep and refuses the fourth, so nesting
        // stops at three.
        assertTrue(YPDEmbedViewBuilder.addLevelInfo(child));
        assertTrue(YPDEmbedViewBuilder.addLevelInfo(grandchild));
        assertFalse(YPDEmbedViewBuilder.addLevelInfo(fourth));
    }
}
