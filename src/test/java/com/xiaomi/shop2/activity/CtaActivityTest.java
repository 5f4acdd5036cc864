/*
 * Opens CtaActivity and finds the EULA dialog it shows during setup. The test clicks the button
 * labelled with R.string.agree, then checks the stored pref_nomore_eula flag, the RESULT_OK
 * result, that exactly one CtaEntity reached the default EventBus, and that the activity is
 * finishing. Listener gathers the events: it is registered at the start of the test and
 * unregistered in tearDown, so the shared default bus keeps no subscriber from one test to the
 * next.
 */
package com.xiaomi.shop2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.xiaomi.shop.R;
import com.xiaomi.shop.entity.CtaEntity;
import com.xiaomi.shop2.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The CTA/EULA consent screen: Agree with the box ticked records the consent, posts the CtaEntity the start waits for and closes. */
@RunWith(RobolectricTestRunner.class)
public class CtaActivityTest {

    /**
     * greenrobot EventBus finds subscriber methods named onEvent by reflection, so no annotation
     * is needed; each posted CtaEntity is appended in arrival order.
     */
    public static class Listener {
        public final List<CtaEntity> events = new ArrayList<>();

        public void onEvent(CtaEntity event) {
            events.add(event);
        }
    }

    private final Listener mListener = new Listener();

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(mListener);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void agreeRecordsTheConsentAndPostsItToTheStart() {
        // Registered before the activity is built, so a CtaEntity posted during setup or on the
        // click is not missed.
        EventBus.getDefault().register(mListener);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), CtaActivity.class.getName());
        CtaActivity activity = Robolectric.buildActivity(CtaActivity.class, intent).setup().get();
        Dialog eula = ShadowDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        // Finds the button by its label text in the dialog's view tree rather than by id.
        com.xiaomi.shop.AppStart.find(eula.getWindow().getDecorView(), activity.getString(R.string.agree)).performClick();
        assertTrue(PreferenceUtil.getBooleanPref(activity, "pref_nomore_eula", false));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Exactly one event is expected, so a second post on the same click would also fail here.
        assertEquals(1, mListener.events.size());
        assertTrue(activity.isFinishing());
    }
}
