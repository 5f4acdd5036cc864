package com.xiaomi.mirn.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.xiaomi.miot.store.mirn.RNConfig;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.mirn.view.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A MiRN page whose module has no bundle shows its error state over the page: the picture, the
 * words and the retry button, each drawn with its size (not squeezed to 0 px by the views above).
 */
@RunWith(RobolectricTestRunner.class)
public class MiRNPageRetryTest {
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void aPageWithoutItsBundleShowsItsErrorAndRetry() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MiRNManager.getInstance().startActivity(from, null, RNConfig.APP_NAME, "nosuchmodule", new Bundle(), 5);
        Intent opened = shadowOf(from).getNextStartedActivityForResult().intent;
        MiRNActivity page = Robolectric.buildActivity(MiRNActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View retry = page.findViewById(R.id.btnRetry);
        // the bundle's lookup answers on the app's own threads
        com.xiaomi.shop.AppStart.await(retry::isShown);
        assertTrue(retry.getHeight() > 0);
        assertTrue(page.findViewById(R.id.tvLoadError).getHeight() > 0);
        assertTrue(page.findViewById(R.id.ivError).getHeight() > 0);
        assertTrue(retry.hasOnClickListeners());
        assertEquals(View.GONE, page.findViewById(R.id.loadingView).getVisibility());
    }
}
