/*
 * Robolectric tests show dialogs through DialogHelper on plain activities and read them back with
 * shown. shown flushes pending fragment transactions and idles the main looper before looking the
 * fragment up by tag. The tests check that the HTML message renders as text and that a txt tag
 * becomes a colour span. They also check that DialogManager tracks the tag while the dialog is up,
 * and that a finishing activity gets no dialog.
 */
package com.xiaomi.jr.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.miui.supportlite.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The module's dialogs (the app delegate's and the web pages' showDialog) go through DialogHelper. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Returns null when no fragment has the tag. The cast fails if the tagged fragment is not an
     * AlertDialog.
     */
    private static AlertDialog shown(Activity activity, String tag) {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void dialogShowsItsRichTextMessageUnderItsTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.showDialog(activity, "提示", "额度<b>已更新</b><br>请查看");
        AlertDialog dialog = shown(activity, "web_dialog");
        assertTrue(DialogManager.isShowing("web_dialog"));
        TextView message = dialog.getDialog().findViewById(R.id.message_textview);
        // The bold tag leaves only its text, and the br becomes a newline.
        assertEquals("额度已更新\n请查看", message.getText().toString());

        dialog.dismiss();
        // dismiss commits a fragment transaction, and DialogManager reports the dialog gone only
        // after it runs.
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(DialogManager.isShowing("web_dialog"));
    }

    @Test
    public void theModulesTextTagKeepsItsColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.showDialog(activity, "权限说明", "需要以下权限：<txt color='#FF666C79' size='13'>位置</txt>");
        TextView message = shown(activity, "web_dialog").getDialog().findViewById(R.id.message_textview);
        assertEquals("需要以下权限：位置", message.getText().toString());
        ForegroundColorSpan[] colours = ((Spanned) message.getText()).getSpans(0, message.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        // The colour attribute becomes exactly one span carrying the full ARGB value, alpha
        // included.
        assertEquals(0xFF666C79, colours[0].getForegroundColor());
    }

    @Test
    public void noDialogOnAFinishingPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity finishes before showDialog, so the helper sees a finishing page.
        activity.finish();
        DialogHelper.showDialog(activity, "提示", "消息");
        assertEquals(null, shown(activity, "web_dialog"));
        assertFalse(DialogManager.isShowing("web_dialog"));
    }
}
