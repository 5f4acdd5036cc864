/*
 * Shows each check dialog that adding to the cart can raise inside a bare FragmentActivity: the
 * queue, the picture code, the tap puzzle and the sliding puzzle. Each dialog has a Target
 * fragment as its target, so reported results can be read back. show builds the host and target
 * and shows a dialog; seen lets a frame pass and asserts a control is shown with a real size. The
 * three code tests need the LocalServer. They wait with AppStart.await for the fetch-failure state
 * before checking controls and pressing refresh.
 */
package com.xiaomi.shop.lib.addcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.lib.addcart.addcart.vcode.sliding.SlidingCodeDialogFragment;
import com.xiaomi.shop.lib.addcart.bigtap.BigtapDialogFragment;
import com.xiaomi.shop.lib.addcart.bigtap.vcode.BigtapVcodeV4DialogFragment;
import com.xiaomi.shop.lib.addcart.bigtap.vcode.BigtapVcodeV5DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The checks adding to the cart may ask for, shown as the executor shows them (a target fragment told the
 * result): their controls show, and a code that cannot be fetched can be fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCartCheckDialogsTest {

    /** The executor's verify fragment: records the result a dialog reports. */
    public static class Target extends Fragment {
        /**
         * Integer.MIN_VALUE marks "nothing reported yet"; it differs from RESULT_CANCELED (0) and
         * RESULT_OK (-1).
         */
        int result = Integer.MIN_VALUE;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = resultCode;
        }
    }

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    private static Target show(DialogFragment dialog) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Target target = new Target();
        // commitNow adds the headless target synchronously, so it belongs to the fragment manager
        // before it is set as the dialog's target.
        activity.getSupportFragmentManager().beginTransaction().add(target, "verify").commitNow();
        // Request code 3 reaches onActivityResult, but Target keeps only the result code.
        dialog.setTargetFragment(target, 3);
        dialog.show(activity.getSupportFragmentManager(), "check");
        // Idling runs the show transaction, so getDialog is non-null once show returns.
        shadowOf(Looper.getMainLooper()).idle();
        return target;
    }

    /**
     * Returns the control after asserting it is shown with positive width and height. An id
     * missing from the dialog gives null, and then isShown throws a NullPointerException.
     */
    private static View seen(DialogFragment dialog, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn
        View v = dialog.getDialog().findViewById(id);
        // isShown also requires every ancestor to be visible and attached, so a control inside a
        // hidden container fails here.
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        return v;
    }

    @Test
    public void theQueueDialogsCloseCancelsItAndTellsTheCart() {
        BigtapDialogFragment queue = new BigtapDialogFragment();
        Target target = show(queue);
        seen(queue, R.id.gif_img);
        seen(queue, R.id.bigtap_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel button reports RESULT_CANCELED (0) to the target.
        assertEquals(Activity.RESULT_CANCELED, target.result);
        // isAdded false means the dialog was removed from the fragment manager, not just hidden.
        assertFalse(queue.isAdded());
    }

    @Test
    public void thePictureCodeShowsItsInputAndSubmitAndTellsAFailedFetch() throws Exception {
        LocalServer.ensureStarted();
        BigtapVcodeV4DialogFragment code = BigtapVcodeV4DialogFragment.newInstance("2181000001", 0, "");
        show(code);
        TextView tip = code.getDialog().findViewById(R.id.bigtap_dialog_vcode4_tip);
        // The controls are checked only once the tip has switched to the fetch-failure text.
        AppStart.await(() -> "验证码获取失败".equals(tip.getText().toString()));
        seen(code, R.id.bigtap_dialog_vcode4_image);
        seen(code, R.id.bigtap_dialog_vcode4_edit);
        seen(code, R.id.bigtap_dialog_vcode4_submitbtn);
        seen(code, R.id.bigtap_dialog_cancel);
    }

    @Test
    public void theTapPuzzleOffersRefreshWhenItsPicturesFail() throws Exception {
        LocalServer.ensureStarted();
        BigtapVcodeV5DialogFragment puzzle = BigtapVcodeV5DialogFragment.newInstance("2181000001", 0, "");
        show(puzzle);
        TextView tip = puzzle.getDialog().findViewById(R.id.bigtap_diglog_v5_txtL);
        AppStart.await(() -> tip.getText().toString().startsWith("验证码获取失败"));
        seen(puzzle, R.id.bigtap_dialog_v5_imgBig);
        seen(puzzle, R.id.bigtap_diglog_v5_viewRefresh).performClick();
        // Right after the click, with no looper idle, the tip already shows the fetching text.
        assertEquals("验证码获取中...", tip.getText().toString());
    }

    @Test
    public void theSlidingPuzzleOffersRefreshWhenItsPicturesFail() throws Exception {
        LocalServer.ensureStarted();
        SlidingCodeDialogFragment puzzle = new SlidingCodeDialogFragment();
        show(puzzle);
        View refresh = puzzle.getDialog().findViewById(R.id.fvip_diglog_v6_btnRefresh);
        // The refresh button is waited for until shown; the test treats its appearance as the
        // picture-failure state.
        AppStart.await(refresh::isShown);
        seen(puzzle, R.id.fvip_diglog_v6_seekbar);
        seen(puzzle, R.id.fvip_diglog_v6_btnRefresh).performClick();
        // The loading tip text is set as part of the click itself, before any idle.
        assertEquals("拼图加载中...", ((TextView) puzzle.getDialog().findViewById(R.id.loading_tip)).getText().toString());
        View loading = puzzle.getDialog().findViewById(R.id.loading); // until the next answer
        assertTrue(loading.isShown() && loading.getHeight() > 0);
    }
}
