/*
 * Opens the share sheet in two ways and inspects the dialog that results: through the share API
 * manager with share data, and through the React Native bridge module's share event. The first
 * test checks that the title, the channel rows and the cancel button are visible and stacked top
 * to bottom, that the rows carry the three expected names, each with an icon, and that cancel
 * closes the sheet and calls back with code 1. The second test sends the back key to the dialog's
 * window and expects the sheet to close. After each test the sheet is closed and Picasso is
 * released.
 */
package com.xiaomi.shop.sharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.miot.store.utils.SafeReadableMap;
import com.xiaomi.miot.store.utils.ShareApiManager;
import com.xiaomi.react.packages.CommonBridgeModule;
import com.xiaomi.react.packages.MIRNPackagesHelper;
import com.xiaomi.shop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * The store's share call opens the share sheet: 分享, then a row for each channel (picture and name), then 取消;
 * 取消 closes it and answers code 1. The page's share call (the RN module "share") opens it too, and the back key,
 * as the host hands it to the sheet's window, closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @After
    public void releasePicasso() throws Exception {
        // Closes the sheet first, so a sheet left showing by a failing test is gone before the
        // next test runs.
        com.xiaomi.shop.AppStart.closeShareSheet();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * A view counts as seen only if it is shown and laid out with a positive width and height. It
     * returns the view so that checks can chain on it.
     */
    private static View seen(View v) {
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        return v;
    }

    @Test
    public void shareSheetOpensAndCancelAnswersCodeOne() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JavaOnlyMap item = JavaOnlyMap.of("title", "小米手机", "content", "好物分享",
                "share_url", "https://m.shop.example/p/1001", "img_url", "https://img.shop.example/1001.jpg");
        // The h5 map gives the page link and the same item under two channel keys. The expected
        // rows are these two plus the copy-link row.
        JavaOnlyMap shareData = JavaOnlyMap.of("h5", JavaOnlyMap.of("share_url", "https://m.shop.example/p/1001",
                "wechat_friend", item, "weibo", item));
        // This one-slot array lets the lambda keep the callback's first argument. It stays null
        // until the sheet answers.
        ReadableMap[] answer = new ReadableMap[1];
        ShareApiManager.getInstance().rh_share(page, "shareWithShareData", new SafeReadableMap(shareData),
                args -> answer[0] = (ReadableMap) args[0]);
        // Idles the main looper so that posted work, including showing the sheet, has run before
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());

        TextView title = (TextView) seen(sheet.findViewById(R.id.lib_view_share_title));
        assertEquals("分享", title.getText().toString());
        ViewGroup channels = (ViewGroup) seen(sheet.findViewById(R.id.lib_view_share_recyclerView));
        // Comparing edges checks the vertical order: the title ends at or above the top of the
        // channel list, and further down the list ends at or above the cancel button.
        assertTrue(title.getBottom() <= channels.getTop());
        String names = "";
        // Appends each row's label followed by a space, so three rows give the exact expected
        // string, trailing space included.
        for (int i = 0; i < channels.getChildCount(); i++) {
            ImageView icon = (ImageView) seen(channels.getChildAt(i).findViewById(R.id.lib_share_item_icon));
            assertTrue(icon.getDrawable() != null);
            names += ((TextView) seen(channels.getChildAt(i).findViewById(R.id.lib_share_item_desc))).getText() + " ";
        }
        assertEquals("微信好友 新浪微博 复制链接 ", names);
        TextView cancel = (TextView) seen(sheet.findViewById(R.id.lib_view_share_cancel));
        assertEquals("取消", cancel.getText().toString());
        assertTrue(channels.getBottom() <= cancel.getTop());

        sheet.findViewById(R.id.lib_view_share_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Code 1 in the answer is what marks a cancel.
        assertEquals(1, answer[0].getInt("code"));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void theBackKeyClosesTheSheetOfThePagesShareCall() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Scans every module of every package and keeps the last CommonBridgeModule it finds. If
        // there is none, bridge stays null and the handleEvent call below throws.
        CommonBridgeModule bridge = null;
        for (ReactPackage reactPackage : MIRNPackagesHelper.getMiRNSDKReactPackageList()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                bridge = module instanceof CommonBridgeModule ? (CommonBridgeModule) module : bridge;
            }
        }
        // onHostResume gives the context a current activity before the event is sent.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        JavaOnlyMap item = JavaOnlyMap.of("title", "小米手机", "share_url", "https://m.shop.example/p/1001");
        // The type share and the name shareWithShareData match what the first test passes to the
        // manager directly. The callback here ignores the answer.
        bridge.handleEvent(JavaOnlyMap.of("type", "share", "name", "shareWithShareData",
                "data", JavaOnlyMap.of("h5", JavaOnlyMap.of("wechat_friend", item))), args -> { });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());

        // Both a down and an up event are sent to the decor view, since a dialog completes a back
        // press on key-up after tracking the key-down.
        View window = sheet.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!sheet.isShowing());
    }
}
