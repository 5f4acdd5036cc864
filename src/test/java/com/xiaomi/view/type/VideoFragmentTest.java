package com.xiaomi.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.shop.widget.video.MediaPlayerManager;
import com.xiaomi.shop2.activity.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** The full-screen player page, opened with its video URL as a plugin page is. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    private static final String URL = "http://img.shop.example/v/9.mp4";

    /** A plain host page: plugin pages run inside the host's BaseActivity. */
    public static class Host extends BaseActivity {
    }

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        MediaPlayerManager.getInstance().closePlayer();
        Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    private static Host open(int networkType) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        networkType, 0, true, NetworkInfo.State.CONNECTED));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        VideoFragment page = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(VideoFragment.EXTRA_VIDEO_URL, URL);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void opensLandscapeAndPlaysOnWifi() {
        Host host = open(ConnectivityManager.TYPE_WIFI);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(MediaPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void onMobileDataPlaysOnlyAfterContinue() {
        open(ConnectivityManager.TYPE_MOBILE);
        assertFalse(MediaPlayerManager.getInstance().canContinue());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaPlayerManager.getInstance().isPlaying());
    }
}
