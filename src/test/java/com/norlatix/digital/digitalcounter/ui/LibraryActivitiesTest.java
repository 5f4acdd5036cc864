/*
 * Starts CommonActivity and DigitalCounterWebActivity by explicit intents. Each test first checks
 * that the package manager resolves the intent, which holds only if the activity is declared in
 * the manifest loaded for the test. CommonActivity takes a fragment class name under "fragment"
 * and a bundle under "fragmentArguments", and must add that fragment, tagged with its class name,
 * together with the bundle. DigitalCounterWebActivity must load the URL given under
 * WebConstants.KEY_URL into its WebView. Picasso is released after each test.
 */
package com.norlatix.digital.digitalcounter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.norlatix.sdk.app.WebConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The digital counter's own screens, declared as its module would: started by class name. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivitiesTest {

    /**
     * A public static class with an implicit no-argument constructor, so CommonActivity can create
     * it from its class name alone.
     */
    public static class Page extends Fragment {
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void commonActivityHostsTheNamedFragment() {
        Bundle args = new Bundle();
        args.putString("order", "D1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("fragment", Page.class.getName()).putExtra("fragmentArguments", args);
        // A null result here would mean CommonActivity is missing from the merged manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));

        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(Page.class.getName());
        // The fragment is found under its class name as tag, and its arguments are the bundle
        // passed in the intent.
        assertEquals("D1001", page.getArguments().getString("order"));
    }

    @Test
    public void webActivityOpensTheGivenPage() {
        String url = "https://api.finance.example/counter";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalCounterWebActivity.class)
                .putExtra(WebConstants.KEY_URL, url);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));

        DigitalCounterWebActivity activity = Robolectric.buildActivity(DigitalCounterWebActivity.class, intent).setup().get();
        WebView view = activity.findViewById(com.norlatix.sdk.web.R.id.wv_norlatix_web);
        // The WebView's last loaded URL must equal the given URL exactly, with nothing added or
        // rewritten.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
}
