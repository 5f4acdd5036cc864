package com.xiaomi.shop.sharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.miot.store.utils.SafeReadableMap;
import com.xiaomi.miot.store.utils.ShareApiManager;
import com.xiaomi.shop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The store's share call opens the share sheet (with the product's card); Cancel closes it and answers code 1. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void shareSheetOpensAndCancelAnswersCodeOne() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JavaOnlyMap item = JavaOnlyMap.of("title", "小米手机", "content", "好物分享",
                "share_url", "https://m.shop.example/p/1001", "img_url", "https://img.shop.example/1001.jpg");
        JavaOnlyMap shareData = JavaOnlyMap.of("h5", JavaOnlyMap.of("share_url", "https://m.shop.example/p/1001",
                "wechat_friend", item, "weibo", item));
        ReadableMap[] answer = new ReadableMap[1];
        ShareApiManager.getInstance().rh_share(page, "shareWithShareData", new SafeReadableMap(shareData),
                args -> answer[0] = (ReadableMap) args[0]);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());

        sheet.findViewById(R.id.lib_view_share_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answer[0].getInt("code"));
        assertTrue(!sheet.isShowing());
    }
}
