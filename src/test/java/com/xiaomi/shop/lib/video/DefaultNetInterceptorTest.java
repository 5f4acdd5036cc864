package com.xiaomi.shop.lib.video;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's network gate: on mobile data a video plays only after the user agrees to it. */
@RunWith(RobolectricTestRunner.class)
public class DefaultNetInterceptorTest {

    @Test
    public void theClickToPlayPromptAloneGivesNoMobileDataConsent() {
        Context context = RuntimeEnvironment.getApplication();
        DefaultNetInterceptor interceptor = new DefaultNetInterceptor(context, null, new DefaultPlayerController(context));
        interceptor.showClickPlayView();
        assertFalse(interceptor.canStart(2));
    }
}
