/*
 * Follows the first-launch onboarding guide. The splash gate asks for the guide until it has been
 * confirmed. The guide shows its pages in a pager, and clicking the last page's button finishes
 * the guide and records it so the gate stops asking.
 */
package com.xiaomi.jr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;

import com.xiaomi.loan.sdk.MiFiJrManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The onboarding guide the splash starts on a first launch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideActivityTest {

    @Test
    public void guideShowsUntilItsLastPageIsConfirmed() {
        MiFiJrManager.install(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        // A fresh application has no record of the guide, so the gate asks for it.
        assertTrue(SplashGate.shouldShowGuide(app));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // the drawable pages guide_1.. then the last page with its button
        assertTrue(pager.getAdapter().getCount() >= 2);
        guide.findViewById(R.id.enjoy_your_journey).performClick();

        assertTrue(guide.isFinishing());
        // The click stored the confirmation that the gate reads.
        assertFalse(SplashGate.shouldShowGuide(app));
    }
}
