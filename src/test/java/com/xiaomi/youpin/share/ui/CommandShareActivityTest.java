/*
 * Opens CommandShareActivity with a command text and checks, on the laid-out window, that the
 * command, the jump label and the close label are drawn. It also checks that clicking close
 * finishes the activity.
 */
package com.xiaomi.youpin.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paste-the-command guide shows the command, 去微信粘贴 and 关闭; 关闭 closes it. */
@RunWith(RobolectricTestRunner.class)
public class CommandShareActivityTest {

    /**
     * Depth-first search from v for the first TextView whose text equals text; a match must also
     * be shown with a nonzero width and height. Returns null when nothing under v matches.
     */
    private static TextView seen(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
            return (TextView) v;
        }
        // The instanceof test in the condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = seen(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theGuideShowsTheCommandAndClosesFromItsButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommandShareActivity.class)
                .putExtra(CommandShareActivity.INTENT_INPUTTEXT, "￥ABCD1234￥ 复制这段话打开商城");
        // visible() attaches the window, so a layout pass gives the views the sizes that seen
        // checks.
        CommandShareActivity guide = Robolectric.buildActivity(CommandShareActivity.class, intent).setup().visible().get();
        View screen = guide.getWindow().getDecorView();
        assertTrue(seen(screen, "￥ABCD1234￥ 复制这段话打开商城") != null);
        View jump = guide.findViewById(R.id.yp_share_command_jump);
        // The label must be a direct child of the jump view, not just somewhere on screen.
        assertEquals(jump, seen(jump, "去微信粘贴").getParent());
        TextView close = seen(screen, "关闭");
        assertEquals(R.id.yp_share_command_close_btn, close.getId());
        close.performClick();
        assertTrue(guide.isFinishing());
    }
}
