/*
 * Builds a bare activity, shows the consent dialog on it with a listener that records each answer,
 * then clicks the earliest link in the content text and the refuse button. The started intent must
 * be a browsable ACTION_VIEW of the agreement URL. The recorded answers must be exactly one "no",
 * with no "yes", and the dialog must be gone.
 */
package com.xiaomi.shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.xiaomi.shop.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy consent dialog: its links open the pages in a browser; refusing tells the listener and closes it. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationDialogTest {

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void linksOpenInABrowserAndRefusingCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthorizationDialog dialog = new AuthorizationDialog(activity);
        List<String> answers = new ArrayList<>();
        dialog.setPricacyAgressListener(new AuthorizationDialog.AuthorizationAgressListener() {
            @Override
            public void agreeno() {
                answers.add("no");
            }

            @Override
            public void agreeyes() {
                answers.add("yes");
            }
        });
        dialog.show();
        // Runs the tasks that show() queued on the main thread, so the content text and its spans
        // exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = dialog.findViewById(R.id.tv_dialog_content);
        Spanned text = (Spanned) content.getText();
        // getSpans returns the spans in no promised order, so the loop below picks the one that
        // starts earliest in the text.
        ClickableSpan[] links = text.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(4, links.length);
        ClickableSpan first = links[0];
        for (ClickableSpan link : links) {
            // With span starts 40, 12, 70 and 25, the loop ends holding the span at 12.
            first = text.getSpanStart(link) < text.getSpanStart(first) ? link : first;
        }
        // Calling onClick directly skips touch handling, and the browser start lands on the
        // activity's shadow.
        first.onClick(content);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AuthorizationDialog.MISHOP_AGREEMENT_URL, browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Idling after the click lets a posted dismiss finish before isShowing is checked.
        dialog.findViewById(R.id.dialog_btn_agree_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("no"), answers);
        assertFalse(dialog.isShowing());
    }
}
