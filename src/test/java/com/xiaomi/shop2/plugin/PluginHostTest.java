/*
 * Exercises the two plugin activities with a built-in plugin whose info has an empty path.
 * productDetail builds the intent a product page is sent with: a ShopPlugin URI whose host is a
 * fragment class name and whose query names plugin 101, optionally with a PluginInfo extra. The
 * tests check that the named fragment lands in android.R.id.primary with the info in its
 * arguments, and that the activity finishes without the extra. They also check that
 * PluginRootActivity shows the server-error text when pluginId is missing, but not after a
 * recreate with a pluginId set.
 */
package com.xiaomi.shop2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.xiaomi.shop2.plugin.lib.PluginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A built-in plugin (no APK) runs in the plugin activities: its fragment from the app's classes. */
@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {

    /**
     * Public, static and with an implicit no-argument constructor, so the fragment can be
     * instantiated from the class name carried in the URI.
     */
    public static class PageFragment extends Fragment {
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * withInfo decides whether the pluginInfo extra is attached; the id in the URI and in the info
     * are both 101, so the fragment's arguments can be matched against the URI.
     */
    private static Intent productDetail(String fragmentClass, boolean withInfo) {
        // as MishopRouter sends a product page to it
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        "com.xiaomi.shop2.plugin.PluginProductDetailActivity1")
                .setData(Uri.parse("ShopPlugin://" + fragmentClass + "?pluginId=101"));
        if (withInfo) {
            PluginInfo info = new PluginInfo();
            info.id = "101";
            info.path = "";
            intent.putExtra("pluginInfo", info);
        }
        return intent;
    }

    /** The manifest names the activity for the action, as the router's intent reaches it. */
    private static class ComponentResolver {
        /**
         * Resolves the implicit intent against the manifest and pins the resulting component; when
         * no activity declares the action, resolveActivity returns null and this line throws
         * NullPointerException.
         */
        static void resolve(Intent intent) {
            intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).getComponentInfo().getComponentName());
        }
    }

    @Test
    public void builtInPluginShowsItsFragment() {
        Intent intent = productDetail(PageFragment.class.getName(), true);
        PluginProductDetailActivity1 activity = Robolectric.buildActivity(PluginProductDetailActivity1.class, intent).setup().get();
        // Runs whatever the activity posted to the main looper, such as a pending fragment
        // transaction, before the fragment manager is asked.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        assertTrue(shown instanceof PageFragment);
        // The activity passes the same PluginInfo on to the fragment as its pluginInfo argument.
        assertEquals("101", ((PluginInfo) shown.getArguments().getSerializable("pluginInfo")).id);
    }

    @Test
    public void withoutPluginInfoTheActivityCloses() {
        PluginProductDetailActivity1 activity = Robolectric.buildActivity(PluginProductDetailActivity1.class,
                productDetail(PageFragment.class.getName(), false)).setup().get();
        // setup still runs the whole lifecycle; isFinishing shows finish() was called during it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pluginRootWithoutPluginIdShowsServerError() {
        Intent intent = new Intent("com.xiaomi.shop2.pluginRoot")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentResolver.resolve(intent);
        PluginRootActivity activity = Robolectric.buildActivity(PluginRootActivity.class, intent).setup().get();
        // AppStart.shown is non-null when the decor view shows the given text: the error_server
        // message must be visible and no fragment attached.
        assertTrue(com.xiaomi.shop.AppStart.shown(activity.getWindow().getDecorView(), activity.getString(com.xiaomi.shop.R.string.error_server)) != null);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(android.R.id.primary));
    }

    @Test
    public void pluginRootRecreatedWhileLoadingKeepsItsPluginId() {
        Intent intent = new Intent("com.xiaomi.shop2.pluginRoot").putExtra("pluginId", "999")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentResolver.resolve(intent);
        // a rotation while the plugin is still being fetched
        PluginRootActivity activity = Robolectric.buildActivity(PluginRootActivity.class, intent).setup().recreate().get();
        assertEquals(null, com.xiaomi.shop.AppStart.shown(activity.getWindow().getDecorView(), activity.getString(com.xiaomi.shop.R.string.error_server)));
    }
}
