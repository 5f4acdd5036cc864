package com.xiaomi.shop.pay;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.pay.ui.PayDialog;
import com.xiaomi.shop.pay.ui.PayHelper;
import com.xiaomi.shop.pay.ui.PayResultListener;
import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop2.account.lib.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cashier as a user sees it: its countdown, pay channels and pay button are laid out within the dialog,
 * and a finger on another channel, then on the pay button, pays by that channel: pay/bankgo on the newer API gives what
 * that channel's pay SDK starts with (its stand-in leaves it unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierScreenTest {
    /** A screen of the app's own kind, whose results the pay SDKs' receiver listens to. */
    public static class Host extends com.xiaomi.shop2.activity.BaseActivity {
    }

    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    private static View shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drawn up the window from its lower part to its upper part, scrolling what is under it. */
    private static void swipeUp(View window) {
        float x = window.getWidth() / 2f;
        float from = window.getHeight() * 0.7f;
        float to = window.getHeight() * 0.3f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts the view shows with a size inside the window, and puts a finger down and up on its centre. */
    private static void tap(View window, View v) {
        Rect seen = new Rect();
        assertTrue(v.getGlobalVisibleRect(seen) && seen.height() > 0 && seen.width() > 0);
        assertTrue(new Rect(0, 0, window.getWidth(), window.getHeight()).contains(seen));
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelTappedThenPayButtonPaysByThatChannel() throws Exception {
        LocalServer.start();
        String cookie = "serviceToken=" + AppStart.signIn("10001", "test1234");
        AppStart.call("http://api.m.shop.example/v1/shopping/addCart?product_id=1003", cookie);
        String orderId = new JSONObject(AppStart.call("http://api.m.shop.example/v1/order/submit", cookie))
                .getJSONObject("data").getString("order_id");

        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        String[] error = new String[2];
        new PayHelper().pay(activity, orderId, new PayResultListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String payType, String reason) {
                error[0] = payType;
                error[1] = reason;
            }

            @Override
            public void onCancel(boolean isCancel) {
            }

            @Override
            public void onEnd() {
            }
        });
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment") != null);
        PayDialog dialog = (PayDialog) activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
        await(() -> dialog.getDialog() != null && dialog.getDialog().getWindow().getDecorView().getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        View window = dialog.getDialog().getWindow().getDecorView();

        String countdown = activity.getString(R.string.pay_lib_last_time_pre, "");
        assertNotNull(shown(window, countdown));
        // UnionPay's row carries its credit mark
        View unionPay = shown(window, "银联在线");
        while (!(unionPay instanceof com.xiaomi.shop.pay.ui.itemview.OnlinePayItemView)) {
            unionPay = (View) unionPay.getParent();
        }
        ImageView credit = unionPay.findViewById(R.id.yinlian_icon);
        assertNotNull(credit.getDrawable());
        assertTrue(credit.isShown() && credit.getHeight() > 0);
        swipeUp(window); // the instalment channel is the list's last row
        tap(window, shown(window, "花呗分期"));
        tap(window, window.findViewById(R.id.btn_pay));
        await(() -> error[0] != null);
        assertEquals("antinstal_app", error[0]);
        assertEquals(activity.getString(R.string.pay_result_canceled), error[1]);
    }
}
