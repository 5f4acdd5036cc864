/*
 * Opens legacy screens with the extras their callers pass, makes them visible so their views are
 * laid out, and taps controls found through seen, which advances the looper 100 ms and asserts the
 * view shows with a size. Each test then checks the tap's effect: an intent started, the activity
 * finishing, or the fragment under a tag. The last test reaches ColaShakeSuccessFragment's private
 * mHandler by reflection to deliver a late message after the fragment was replaced.
 */
package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.CommentItemInfo;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.ui.ColaShakeFragment;
import com.xiaomi.shop.ui.ColaShakeSuccessFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Controls of legacy screens a user taps: they show, and their tap does its job. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreenControlsTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** Shown with a size after a frame, as a user can see and tap it. */
    private static View seen(Activity activity, int id) {
        // 100 ms of looper time lets layout and posted work run so width and height are measured
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View v = activity.findViewById(id);
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        return v;
    }

    @Test
    public void aSignedOutReplyToACommentGoesToTheAccountToSignIn() {
        // Fields are filled as the comment list fills its row; imgs is an empty list rather than
        // null.
        CommentItemInfo comment = new CommentItemInfo(); // as the comment list opens its row
        comment.id = "1";
        comment.userName = "用户甲";
        comment.content = "很好用";
        comment.imgs = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("EXTRA_COMMENT_INFO", comment);
        // visible() attaches the window, without which views keep a zero size and seen would fail.
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().visible().get();
        ((EditText) seen(activity, R.id.input)).setText("同问");
        // No user is signed in here, so the reply goes to MainActivity with the account fragment
        // tag in its extra instead of being sent.
        seen(activity, R.id.submit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.xiaomi.shop.activity.MainActivity", next.getComponent().getClassName());
        assertEquals("fragment_tag_account", next.getStringExtra("com.xiaomi.shop.extra_go_to_fragment"));
    }

    @Test
    public void theImageViewersBackToDetailClosesIt() {
        ArrayList<Image> images = new ArrayList<>();
        // A single image is enough for the viewer to show its save and back buttons.
        images.add(new Image("https://img.shop.example/c/1.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewFullActivity.class)
                .putParcelableArrayListExtra("images", images);
        ImageViewFullActivity activity = Robolectric.buildActivity(ImageViewFullActivity.class, intent).setup().visible().get();
        seen(activity, R.id.save_image);
        seen(activity, R.id.back_to_detail).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colaShakesResultOffersToShakeAgain() {
        ColaShakeActivity activity = Robolectric.buildActivity(ColaShakeActivity.class).setup().visible().get();
        Bundle shake = new Bundle(); // as the shake screen shows its time
        shake.putLong("com.xiaomi.shop.extra_shake_time", 1234);
        // The shake time is passed as a long extra, as the shake screen passes it to its success
        // fragment.
        activity.showFragment(ColaShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT, shake, false);
        shadowOf(Looper.getMainLooper()).idle();
        seen(activity, R.id.shake_button);
        // Tapping shake_retry must replace the success fragment with ColaShakeFragment under
        // TAG_SHAKE_FRAGMENT.
        seen(activity, R.id.shake_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ColaShakeActivity.TAG_SHAKE_FRAGMENT)
                instanceof ColaShakeFragment);
    }

    @Test
    public void colaShakesImageArrivingAfterShakeAgainIsNoCrash() throws Exception {
        ColaShakeActivity activity = Robolectric.buildActivity(ColaShakeActivity.class).setup().visible().get();
        Bundle shake = new Bundle();
        shake.putLong("com.xiaomi.shop.extra_shake_time", 1234);
        activity.showFragment(ColaShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT, shake, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The success fragment is kept before the retry, so its handler can still be reached after
        // it is replaced.
        ColaShakeSuccessFragment success = (ColaShakeSuccessFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ColaShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT);
        seen(activity, R.id.shake_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the image thread, still running, then reports its image drawn and saved
        Field handler = ColaShakeSuccessFragment.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(success)).sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ColaShakeActivity.TAG_SHAKE_FRAGMENT)
                instanceof ColaShakeFragment);
    }
}
