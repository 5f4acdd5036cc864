/*
 * Builds a share sheet on a plain fragment and taps its channels. A FragmentActivity hosts Page,
 * whose view is an empty FrameLayout. ShareDialogHelper is given the page, bound to a
 * ShareContentWeibo and a ShareContentWebPage with the same url, and shown, with the looper's
 * clock advanced so the sheet's animations run. The share view's grid must have four cells. Cell 3
 * copies the url to the clipboard, and cells 0 and 1 each show a toast saying their app is
 * missing.
 */
package com.xiaomi.shop2.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.xiaomi.shop2.share.entity.ShareContentWebPage;
import com.xiaomi.shop2.share.entity.ShareContentWeibo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A plugin page's share sheet: Weibo, WeChat friend, timeline and copy link, each through its channel. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogHelperTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Public and static with a no-argument constructor so the fragment manager can create it; the
     * FrameLayout gives the page a view.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /**
     * Searches direct children only and returns null when there is no GridView child.
     */
    private static GridView grid(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GridView) {
                return (GridView) root.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(GridView grid, int position) {
        // The grid's item click listener receives a null view and the position as the id; idling
        // then runs what the click posted.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachChannelSharesThePageOrSaysItsAppIsMissing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ShareDialogHelper helper = new ShareDialogHelper();
        helper.initShareView(page);
        helper.bindData(new ShareContentWeibo("小米之家", "https://m.shop.example/p/1", null),
                new ShareContentWebPage("小米之家", "小米之家", "https://m.shop.example/p/1", null));
        // the sheet's animations are made on its first layout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        helper.showShareDialog();
        // Half a second of looper time lets the opening animation finish before isShowed is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(helper.getShareSheet().isShowed());

        GridView grid = grid(helper.getShareView());
        assertEquals(4, grid.getAdapter().getCount());
        // Cell 3 is the copy-link channel, so the page url must end up as the clipboard's first
        // item.
        tap(grid, 3);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.shop.example/p/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Cells 0 and 1 each end in a toast naming the missing app, since the test environment has
        // neither app installed; each assertion reads only the latest toast.
        tap(grid, 0);
        assertEquals("未安装微博", ShadowToast.getTextOfLatestToast());
        tap(grid, 1);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // the sheet's closing animation ends here: one left running keeps the main thread's animation
        // handler waiting on this test's frames, and the next test's animations would never move
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
