/*
 * Checks on a Robolectric activity that buildMediaSource returns an unclipped source before
 * setC_time_end_of_source is called and a ClippingMediaSource after it. The clipped result holds
 * both for a plain mp4 URI and for a URI passed with the m3u8 type hint.
 */
package com.xiaomi.yp_pic_pick.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The info-flow player plays a clip of its source when an end time is set, the whole source otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeInfoFlowExoplayerViewTest {

    @Test
    public void endTimeClipsTheSource() {
        // Robolectric's setup() runs the activity through create, start and resume before the view
        // is built on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeInfoFlowExoplayerView view = new NativeInfoFlowExoplayerView(activity);
        Uri mp4 = Uri.parse("https://m.store.example/v/a.mp4");
        assertFalse(view.buildMediaSource(mp4, null) instanceof ClippingMediaSource);

        // The end value stays set on the view, so every later buildMediaSource call in this test
        // is clipped and the asserts must keep this order.
        view.setC_time_end_of_source(10_000_000L);
        assertTrue(view.buildMediaSource(mp4, null) instanceof ClippingMediaSource);
        // The second argument is the type hint: null for the mp4 URI, "m3u8" for the extensionless
        // one, so the HLS path is checked for clipping too.
        MediaSource hls = view.buildMediaSource(Uri.parse("https://m.store.example/v/a"), "m3u8");
        assertTrue(hls instanceof ClippingMediaSource);
    }
}
