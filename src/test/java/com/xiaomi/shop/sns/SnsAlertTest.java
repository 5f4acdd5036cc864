/*
 * Exercises two share pickers, the SnsAlert in this package and the one in shop2.sns, plus the
 * remote-image send of the Weibo class. Each test opens a picker on a fresh activity, drives it
 * with item clicks or raw touch events on its window, and reads the outcome from the dialog's
 * state, the callback list or the latest toast. The tests that load pictures start the local
 * server with ensureStarted(). The save-failure test blocks the picture folder by creating a plain
 * file at its path.
 */
package com.xiaomi.shop.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop2.sns.SnsShareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The legacy share pickers: 分享到 over Weibo, WeChat, Moments in that order, a tap reports its place and closes;
 * the close shows and a finger on it cancels the picker (the shop2 picker's close lies under the other's); its Weibo
 * share says it failed when the picture cannot be loaded or saved, and a share without a picture asks for the Weibo
 * app when it is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsAlertTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Idles the main looper first so that layout has run. A view passes only if it is shown with a
     * positive size.
     */
    private static View seen(View v) {
        shadowOf(Looper.getMainLooper()).idle(); // a frame is drawn
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        return v;
    }

    @Test
    public void tapReportsTheChannelAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        // picked::add records each position the picker reports, so the list shows both how often
        // the callback ran and with which index.
        Dialog dialog = SnsAlert.showAlert(activity, "分享到", picked::add);
        assertTrue(dialog.isShowing());
        assertEquals("分享到", ((TextView) seen(dialog.findViewById(R.id.sns_dialog_title))).getText().toString());
        assertTrue(((ImageView) seen(dialog.findViewById(R.id.sns_dialog_cancel))).getDrawable() != null);
        GridView grid = dialog.findViewById(R.id.grid_view);
        // There must be exactly three channels, and position 1 must be the one named by
        // R.string.wx.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.wx), ((SnsInfo) grid.getAdapter().getItem(1)).mSnsName);

        // Position 1 with id 1 stands for a tap on the second cell. Afterwards the list must hold
        // only that position and the dialog must be closed.
        grid.performItemClick(null, 1, 1);
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFingerOnTheShop2PickersCloseCancelsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened with no share info, since only its close button is used here.
        Dialog dialog = new com.xiaomi.shop2.sns.SnsAlert(activity).showAlert(false, null, "webpage");
        View close = seen(dialog.findViewById(R.id.snsdialog_cancel));
        Rect r = new Rect();
        // The touch goes to the centre of the close button's on-screen rectangle through the decor
        // view, so it reaches whatever view actually lies at that point.
        close.getGlobalVisibleRect(r);
        View window = dialog.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make one tap. Both events use
        // the same down time.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aWeiboShareWhosePictureCannotBeLoadedSaysItFailed() throws Exception {
        com.xiaomi.shop.LocalServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture URL is one the local server cannot supply, so loading the picture fails.
        SnsShareInfo info = new SnsShareInfo(null, "https://m.shop.example/p/1", "小米手机", "好物分享", false,
                "https://m.shop.example/no-such-picture.jpg", "小米手机 好物分享", null);
        Dialog dialog = new com.xiaomi.shop2.sns.SnsAlert(activity).showAlert(false, info, "webpage");
        ((GridView) dialog.findViewById(R.id.snsdialog_gridview)).performItemClick(null, 0, 0);
        // String.valueOf turns a missing toast into the text "null" rather than throwing, so the
        // wait simply keeps polling.
        com.xiaomi.shop.AppStart.await(() -> "分享失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aWeiboShareWithoutAPictureAsksForTheMissingWeiboApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null picture, the outcome checked here is the missing-app toast. No app is
        // installed under Robolectric, so the uninstall message is expected.
        new Weibo(activity).sendWithRemoteImage((Image) null, "小米手机 好物分享", false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.uninstall_weibo), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWeiboShareWhosePictureCannotBeSavedSaysItFailed() throws Exception {
        com.xiaomi.shop.LocalServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Weibo.IMAGE_PATH is made into a plain file, so saving the downloaded picture there
        // fails. createNewFile returns false if the path already existed, which fails the setup
        // assertion.
        File folder = new File(Weibo.IMAGE_PATH); // a file where the picture's folder belongs
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // A ProgressDialog is passed here, unlike the no-picture case, which passes null.
        new Weibo(activity).sendWithRemoteImage("http://api.m.shop.example/img/p1.png", "小米手机 好物分享", false,
                new ProgressDialog(activity));
        // Waits for any toast, then checks that it is the share-failed text, so a different toast
        // fails as a plain mismatch.
        com.xiaomi.shop.AppStart.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.weibo_share_fail), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
