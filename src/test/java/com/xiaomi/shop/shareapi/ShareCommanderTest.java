/*
 * Checks the copy-link share in two modes. Without shortening, the clipboard gets the title and
 * the link joined at once. With the flag set, the link is replaced by a short one from the local
 * server, which arrives later. The short link is then opened to confirm that it redirects to the
 * original page.
 */
package com.xiaomi.shop.shareapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.shareapi.channel.ShareCommander;
import com.xiaomi.shop.shareapi.entity.ShareContentCopyLink;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share by copying the link: the title and the link go to the clipboard, the link shortened by the server when asked. */
@RunWith(RobolectricTestRunner.class)
public class ShareCommanderTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Returns the text of the first clip item, or an empty string when nothing has been copied, so
     * the polling loop never meets a null.
     */
    private static String clip(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : "";
    }

    @Test
    public void copyLinkCopiesTheTitleAndTheShortLink() throws Exception {
        LocalServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareCommander commander = new ShareCommander(activity);

        // The two-argument form joins the title and the link with no separator and copies them
        // right away, as the assertion below shows.
        commander.copyLink(new ShareContentCopyLink("https://m.shop.example/p/1", "手环8"));
        assertEquals("手环8https://m.shop.example/p/1", clip(activity));

        // The third argument true asks the server to shorten the link, so the copy happens later
        // rather than at once.
        commander.copyLink(new ShareContentCopyLink("https://m.shop.example/p/2", "手环8", true));
        // Polls up to 200 times, each time idling the main looper and sleeping 25 ms, about five
        // seconds in all, until the copied text holds a /s/ path.
        for (int i = 0; i < 200 && !clip(activity).contains("/s/"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        String copied = clip(activity);
        assertTrue(copied, copied.startsWith("手环8http") && copied.contains("/s/"));
        // the short link leads to the shared page
        java.net.HttpURLConnection link = (java.net.HttpURLConnection) new java.net.URL(copied.substring(3)).openConnection();
        // Redirects are not followed, so the Location header of the short link's own answer can be
        // read.
        link.setInstanceFollowRedirects(false);
        assertEquals("https://m.shop.example/p/2", link.getHeaderField("Location"));
    }
}
