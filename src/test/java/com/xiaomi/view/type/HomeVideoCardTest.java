/*
 * Robolectric tests of the video rows, all sharing the one MediaPlayerManager instance and a
 * shadow network that network() sets before a card is built. The list_one_video card is drawn,
 * bound and attached, then tapped: on Wi-Fi the shared player plays and a tap on the surface
 * pauses it, while on mobile data a dialog opens and the player stays held. The full-screen page
 * is opened with VideoFragment and must leave the player stopped once destroyed. Rows 4 and 5 must
 * drop their video surface on temporary detach and show it again after rebinding. tearDown closes
 * the shared player so no test starts with another's playback.
 */
package com.xiaomi.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop.widget.video.MediaPlayerManager;
import com.xiaomi.shop2.plugin.PluginProductDetailActivity1;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.widget.HomeVideoView;
import com.xiaomi.view.type.widget.HomeVideoView4;
import com.xiaomi.view.type.widget.HomeVideoView5;
import com.xiaomi.view.type.widget.IHomeItemView;
import com.xiaomi.view.type.widget.IPlayerViewTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The "list_one_video" card plays its video inline through the app's one player, as the full-screen
 * page does; the other video rows play in their own player while the list shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVideoCardTest {
    /**
     * Every section and the full-screen intent use this one string, so it always matches the media
     * registered in setUp.
     */
    private static final String URL = "http://img.shop.example/v/1.mp4";

    @Before
    public void setUp() {
        // Gives the shadow player this source's duration, 60000 ms, and a preparation delay of 0
        // ms, so a player given this URL can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // The player is a singleton that outlives each test; closing it here keeps isPlaying false
        // at the start of the next.
        MediaPlayerManager.getInstance().closePlayer();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Marks the shadow ConnectivityManager's active network as connected with the given type. The
     * tests expect TYPE_WIFI to play at a tap and TYPE_MOBILE to show a dialog instead, so it must
     * be called before the tap.
     */
    private static void network(int type) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static HomeVideoView boundCard() {
        // One item with a title, subtitle, video and picture, in the shape the server sends.
        HomeSection section = JSON.parseObject("{\"view_type\":\"list_one_video\",\"body\":{\"items\":[{"
                + "\"title\":\"新品发布\",\"subtitle\":\"三分钟看完\",\"video_url\":\"" + URL + "\","
                + "\"img_url\":\"http://img.shop.example/p/1.png\"}]}}", HomeSection.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeVideoView card = new HomeVideoView(host);
        // draw is called before bind, and both before the card is attached.
        card.draw(section);
        card.bind(section, 0, 0);
        host.setContentView(card);
        // Runs posted layout and loading work so the views have sizes for the checks that follow.
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    @Test
    public void playOnWifiStartsTheVideoAndATapPausesIt() {
        network(ConnectivityManager.TYPE_WIFI);
        HomeVideoView card = boundCard();
        assertEquals("新品发布", ((TextView) card.findViewById(R.id.txt_title)).getText().toString());

        View play = card.findViewById(R.id.MediaPlayerView_play_view);
        // the play control lies over the video, with room a finger can find
        assertTrue(play.getWidth() > 0 && play.getHeight() > 0);
        // The play control must be shorter than the player container, so it sits over the video
        // rather than filling it.
        assertTrue(play.getHeight() < card.findViewById(R.id.MediaPlayerView_player_container).getHeight());
        // Playback may start from posted work, so the looper is idled before isPlaying is read.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaPlayerManager.getInstance().isPlaying());
        // While playing, the play control hides and the scale button shows with a picture.
        assertEquals(View.GONE, play.getVisibility());
        ImageButton scale = card.findViewById(R.id.scale_button);
        assertEquals(View.VISIBLE, scale.getVisibility());
        assertNotNull(scale.getDrawable());

        // No idle follows this tap, so the pause and the play control's return must happen within
        // the click.
        card.findViewById(R.id.MediaPlayerView_surface_container).performClick();
        assertFalse(MediaPlayerManager.getInstance().isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void playOnMobileDataWaitsForTheUser() {
        network(ConnectivityManager.TYPE_MOBILE);
        HomeVideoView card = boundCard();
        card.findViewById(R.id.MediaPlayerView_play_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must open a dialog and leave the player unable to continue until the user
        // answers.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(MediaPlayerManager.getInstance().canContinue());
    }

    @Test
    public void leavingTheFullScreenPageStopsItsVideo() {
        network(ConnectivityManager.TYPE_WIFI);
        // The data URI names VideoFragment's class with pluginId 101, and the video URL rides as
        // an extra for the fragment.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), PluginProductDetailActivity1.class.getName())
                .setData(Uri.parse("ShopPlugin://" + VideoFragment.class.getName() + "?pluginId=101"))
                .putExtra(VideoFragment.EXTRA_VIDEO_URL, URL);
        // The id matches pluginId in the URI; path is left empty.
        PluginInfo info = new PluginInfo();
        info.id = "101";
        info.path = "";
        intent.putExtra("pluginInfo", info);
        ActivityController<PluginProductDetailActivity1> page = Robolectric.buildActivity(PluginProductDetailActivity1.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The page must host the fragment in android.R.id.primary and start playing as it opens.
        assertTrue(page.get().getSupportFragmentManager().findFragmentById(android.R.id.primary) instanceof VideoFragment);
        assertTrue(MediaPlayerManager.getInstance().isPlaying());

        // the back button closes the page
        page.get().onBackPressed();
        // onBackPressed does not move the controller through the lifecycle, so pause, stop and
        // destroy are driven by hand; the player must be stopped by the end.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaPlayerManager.getInstance().isPlaying());
    }

    /** Whether the row's player shows a video surface, as it does from start until release. */
    private static boolean showsVideo(View view) {
        // Depth-first search: a leaf that is not a TextureView fails the loop condition at once
        // and returns false.
        if (view instanceof TextureView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsVideo(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A list on Wi-Fi shows the video row and plays it, puts the row aside as it scrolls away, then
     * takes the row back for a section and plays it again, as a ListView reuses its rows.
     */
    private static <T extends View & IHomeItemView & IPlayerViewTag> void scrollAwayAndBack(T row, String viewType) {
        // T must be a View for detach calls, an IHomeItemView for draw and bind, and an
        // IPlayerViewTag for autoPlay.
        network(ConnectivityManager.TYPE_WIFI);
        // auto_play is true so autoPlay starts the row without a tap.
        HomeSection section = JSON.parseObject("{\"view_type\":\"" + viewType + "\",\"body\":{\"items\":[{"
                + "\"auto_play\":true,\"video_url\":\"" + URL + "\",\"img_url\":\"http://img.shop.example/p/1.png\"}]}}",
                HomeSection.class);
        row.draw(section);
        row.bind(section, 0, 0);
        ((Activity) row.getContext()).setContentView(row);
        row.autoPlay();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsVideo(row.findViewById(R.id.video_player)));

        // scrolled away: the row no longer plays
        row.dispatchStartTemporaryDetach();
        assertFalse(showsVideo(row.findViewById(R.id.video_player)));

        // scrolled back: bound, played, then returned to the list, and it keeps playing
        row.bind(section, 0, 0);
        row.autoPlay();
        row.dispatchFinishTemporaryDetach();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsVideo(row.findViewById(R.id.video_player)));
    }

    @Test
    public void liveVideoRowStopsWhenScrolledAwayAndPlaysWhenBack() {
        // The row 4 constructor takes an attribute set, passed as null.
        scrollAwayAndBack(new HomeVideoView4(Robolectric.buildActivity(Activity.class).setup().get(), null), "list_one_video4");
    }

    @Test
    public void wideVideoRowStopsWhenScrolledAwayAndPlaysWhenBack() {
        scrollAwayAndBack(new HomeVideoView5(Robolectric.buildActivity(Activity.class).setup().get()), "list_one_video5");
    }
}
