package com.xiaomi.jr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.jr.model.UserNoticeBean;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The finance page's notice: its icon shows at the size the binding loads it at. */
@RunWith(RobolectricTestRunner.class)
public class UserNoticeViewTest {

    @Test
    public void theNoticeShowsItsIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserNoticeView notice = new UserNoticeView(activity);
        UserNoticeBean bean = new UserNoticeBean();
        bean.setIcon("http://api.finance.example/img/notice.png");
        bean.setTitle("账单已出");
        bean.setSubtitle("本月应还 100 元");
        notice.setUserNoticeBean(bean);
        activity.setContentView(notice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the binding runs and a frame is drawn
        ImageView icon = (ImageView) ((ViewGroup) notice.getChildAt(0)).getChildAt(0);
        assertTrue(icon.isShown() && icon.getDrawable() != null);
        // as wide as the binding asks its thumbnail, whatever size the picture comes in
        int width = activity.getResources().getDimensionPixelSize(com.xiaomi.shop.R.dimen.bottom_notice_icon_width);
        assertEquals(width, icon.getWidth());
        assertEquals(width, icon.getHeight());
    }
}
