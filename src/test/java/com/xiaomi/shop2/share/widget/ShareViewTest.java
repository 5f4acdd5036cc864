/*
 * Builds a ShareView with three items, one with empty text, plus a cancel listener. The test runs
 * under a plain Application, so the app's own startup does not run. find returns the first direct
 * child of the requested type. Only two cells are expected, so position 1 is the third item.
 * Tapping it must run that item's action and then the cancel listener.
 */
package com.xiaomi.shop2.share.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.xiaomi.shop2.share.entity.ShareViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The share sheet: one cell for each channel, a tap runs the channel and closes the sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareViewTest {

    /**
     * Searches direct children only and returns null when none matches.
     */
    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    @Test
    public void tappingAChannelRunsItAndClosesTheSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        ShareView view = new ShareView.Builder().with(activity)
                .addShareViewItem(new ShareViewItem("微信", android.R.drawable.ic_menu_share, () -> calls.add("wx")))
                .addShareViewItem(new ShareViewItem("", android.R.drawable.ic_menu_share, () -> calls.add("empty")))
                .addShareViewItem(new ShareViewItem("微博", android.R.drawable.ic_menu_share, () -> calls.add("weibo")))
                .setOnCancelClickListener(v -> calls.add("close"))
                .build();
        GridView grid = find(view, GridView.class);
        assertEquals("an item without text is left out", 2, grid.getAdapter().getCount());
        // Position 1 maps to the third item added, because the empty one was skipped.
        grid.performItemClick(null, 1, 1);
        // The item's action runs first, then the cancel listener that closes the sheet.
        assertEquals("[weibo, close]", calls.toString());
    }

}
