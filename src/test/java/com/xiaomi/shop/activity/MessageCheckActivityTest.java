package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.xiaomi.shop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The order edit screens check the old phone here before a change (request code 5). */
@RunWith(RobolectricTestRunner.class)
public class MessageCheckActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void showsTheMaskedOldPhoneAndWantsACode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCheckActivity.class)
                .putExtra("com.xiaomi.shop.extra_order_edit_oldtel", "13800001234");
        MessageCheckActivity activity = Robolectric.buildActivity(MessageCheckActivity.class, intent).setup().get();
        String tel = ((TextView) activity.findViewById(R.id.message_check_tel)).getText().toString();
        assertEquals(activity.getString(R.string.message_check_tel, "138****1234"), tel);
        activity.findViewById(R.id.message_check_submit).performClick();
        assertEquals(activity.getString(R.string.message_check_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
