/*
 * Exercises the account, location and share native modules against a MiRNSdkEnv installed by
 * calls, which sets a fixed user id and returns an empty list for callback answers. Installed apps
 * are faked through Robolectric's package manager shadow. An Activity is resumed on the context
 * before the navigation and share calls. Each answer is read as (success flag, result map), with
 * the payload under "data".
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// MainApplication does not compile on this branch yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiRNSdkModulesTest {

    /**
     * MiRNSdkEnv.init is called statically, so each test calls this first to install its own env
     * in place of one left by an earlier test.
     */
    private static List<Object[]> calls(ReactApplicationContext ctx, String user) {
        MiRNSdkEnv.init(MiRNSdkEnv.newBuilder().setContext(ctx).setAccountManager(() -> user).build());
        return new ArrayList<>();
    }

    @Test
    public void accountModuleAnswersJsWithTheHostsUserId() {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<Object[]> answers = calls(ctx, "1234567");
        MiRNAccountModule account = new MiRNAccountModule(ctx);
        assertEquals("MiRNAccount", account.getName());

        account.getUserId(args -> answers.add(args));

        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0)[0]);
        // The result map carries code 0 and, as data, the id the account manager returned.
        ReadableMap result = (ReadableMap) answers.get(0)[1];
        assertEquals(0, result.getInt("code"));
        assertEquals("1234567", result.getString("data"));
    }

    @Test
    public void locationModuleListsInstalledMapAppsAndRefusesUnknownMaps() {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<Object[]> answers = calls(ctx, "u");
        // The shadow installs a package with only its name set, which is enough for the
        // installed-app check here.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        MiRNLocationModule location = new MiRNLocationModule(ctx);

        // Only one map app is installed, so the list has one entry; that entry is the map type 1,
        // not a position.
        location.getAvailableMapList(args -> answers.add(args));
        ReadableArray maps = ((ReadableMap) answers.get(0)[1]).getArray("data");
        assertEquals(1, maps.size());
        assertEquals(1, maps.getInt(0));

        // A resumed activity is put on the context before navigation is asked for.
        ctx.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        // map_type 0 is refused: the answer's flag is false.
        location.startNavigation(JavaOnlyMap.of("map_type", 0), args -> answers.add(args));
        assertEquals(false, answers.get(1)[0]);
    }

    @Test
    public void googleMapsNavigatesToTheStoreNotToWhereTheUserStands() {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<Object[]> answers = calls(ctx, "u");
        // The activity is kept so that its shadow can report the intent that navigation starts.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ctx.onHostResume(page);

        // The source (s…) and destination (d…) coordinates differ, so the intent shows which of
        // the two it targets.
        new MiRNLocationModule(ctx).startNavigation(JavaOnlyMap.of("map_type", 3, "slatitude", 31.25, "slongitude", 121.5,
                "dlatitude", 39.5, "dlongitude", 116.25, "dname", "小米之家"), args -> answers.add(args));

        assertEquals(true, answers.get(0)[0]);
        // The intent's data holds only the destination coordinates and the driving mode; the
        // source coordinates and the name are absent.
        assertEquals("google.navigation:q=39.5,116.25&m=driving", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void locationThatFailsIsReportedToJsAsAFailure() throws InterruptedException {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<Object[]> answers = calls(ctx, "u");
        MiRNLocationModule location = new MiRNLocationModule(ctx);

        // no location service here: the AMap client answers with an error code
        location.startLocationService(JavaOnlyMap.of("needReGeocode", false), args -> answers.add(args));
        // The location client answers on another thread, so this polls up to 500 times, 10 ms
        // apart (about five seconds), and idles the main looper each time so that a posted
        // callback runs.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one answer, and a failing one, so the callback is not called a second time.
        assertEquals(1, answers.size());
        assertEquals(false, answers.get(0)[0]);
    }

    @Test
    public void shareModuleTellsJsWhetherWeChatIsInstalled() {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<Object[]> answers = calls(ctx, "u");
        MiRNShareModule share = new MiRNShareModule(ctx);
        assertEquals("MiRNShare", share.getName());
        ctx.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());

        // This first check runs before the package is installed, so it must answer false.
        share.isInstalledPlatform(JavaOnlyMap.of("platform", 0), args -> answers.add(args));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        share.isInstalledPlatform(JavaOnlyMap.of("platform", 0), args -> answers.add(args));
        share.isInstalledPlatform(JavaOnlyMap.of("platform", 2), args -> answers.add(args));

        // All three queries succeed; only the isInstalled flag in each data map differs.
        boolean[] installed = new boolean[3];
        for (int i = 0; i < 3; i++) {
            assertEquals(true, answers.get(i)[0]);
            installed[i] = ((ReadableMap) answers.get(i)[1]).getMap("data").getBoolean("isInstalled");
        }
        assertEquals(false, installed[0]);
        assertEquals(true, installed[1]);
        // QQ is not checked: never installed
        assertEquals(false, installed[2]);
    }
}
