package com.xiaomi.shop.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;

import com.xiaomi.shop.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The legacy share picker: Weibo, WeChat, Moments in that order; a tap reports its place and closes. */
@RunWith(RobolectricTestRunner.class)
public class SnsAlertTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void tapReportsTheChannelAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        Dialog dialog = SnsAlert.showAlert(activity, "分享到", picked::add);
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.wx), ((SnsInfo) grid.getAdapter().getItem(1)).mSnsName);

        grid.performItemClick(null, 1, 1);
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }
}
