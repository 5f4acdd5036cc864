package com.dorleno.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Toasts as the picture picker's ModuleToastManager and the share screens show them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDToastTest {

    @Test
    public void dialogTypeStaysUntilDismissedById() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int id = YPDToast.getInstance().toast(activity, "保存中", YPDToast.TYPE_DIALOG);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        YPDToast.getInstance().dismiss(id);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(YPDToast.getInstance().isShowing(id));
    }

    @Test
    public void interceptorMakesTheToastAndPlainToastOtherwise() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] made = new String[1];
        YPDToast.getInstance().setInterceptor(new YPDToastInterceptor() {
            public Object dismiss(Object toast) { return null; }
            public Object makeToast(Context c, String m, int d, long e) { made[0] = m; return null; }
            public Object makeToast(Context c, String m, int d, long e, YPDToastStyle s) { return null; }
            public Object makeToast(Context c, String m, long e, boolean l) { return null; }
        });
        YPDToast.getInstance().toast(activity, "分享成功");
        assertEquals("分享成功", made[0]);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        YPDToast.getInstance().setInterceptor(null);
    }
}
