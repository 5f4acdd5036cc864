/*
 * Shows ShootSelectPop over a plain activity's decor view and checks it through the popup window's
 * own views. Each choice must be laid out with its text, and both cancel and an outside touch must
 * dismiss it. The two shooting choices must start TakePhotoActivity or RecordVideoActivity for a
 * result, with the pop's request codes. After each show, the main looper is idled so the window is
 * attached and measured.
 */
package com.xiaomi.yp_pic_pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.xiaomi.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The shoot choice at the screen's bottom offers 拍照, 录像 and 取消; 取消 closes it. 拍照 and 录像 open their screens
 * so that the photo or video comes back to the screen that showed the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ShootSelectPopTest {

    /**
     * Finds the view by id in the popup's content, checks its text and that it is shown with a
     * real size, then returns it for the caller to click.
     */
    private static TextView seen(ShootSelectPop pop, int id, String text) {
        TextView v = pop.getWindow().getContentView().findViewById(id);
        assertEquals(text, v.getText().toString());
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        return v;
    }

    @Test
    public void theChoiceShowsItsWordsAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShootSelectPop pop = new ShootSelectPop(activity);
        pop.show(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pop.getWindow().isShowing());
        seen(pop, R.id.tv_take_photos, "拍照");
        seen(pop, R.id.tv_record_video, "录像");
        seen(pop, R.id.tv_pop_select_cancel, "取消").performClick();
        assertFalse(pop.getWindow().isShowing());
    }

    @Test
    public void photoAndVideoAreShotForAResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShootSelectPop pop = new ShootSelectPop(activity);
        pop.show(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        seen(pop, R.id.tv_take_photos, "拍照").performClick();
        ShadowActivity.IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TakePhotoActivity.class.getName(), photo.intent.getComponent().getClassName());
        assertEquals(ShootSelectPop.REQUEST_CODE_TAKE_PHOTO, photo.requestCode);

        // Shown again because the photo click is expected to have closed it; the video choice is
        // then checked the same way.
        pop.show(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        seen(pop, R.id.tv_record_video, "录像").performClick();
        ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordVideoActivity.class.getName(), video.intent.getComponent().getClassName());
        assertEquals(ShootSelectPop.REQUEST_CODE_RECORD_VIDEO, video.requestCode);
    }

    @Test
    public void aTouchOutsideClosesTheChoiceAndUndimsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShootSelectPop pop = new ShootSelectPop(activity);
        pop.show(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        // An ACTION_OUTSIDE event at the origin, sent to the popup's root view, as Android reports
        // a touch beyond a popup.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
        pop.getWindow().getContentView().getRootView().dispatchTouchEvent(outside);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pop.getWindow().isShowing());
        // After dismissal the activity window's alpha must be back to exactly 1.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }
}
