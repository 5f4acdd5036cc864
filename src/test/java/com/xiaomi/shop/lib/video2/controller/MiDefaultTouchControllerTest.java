package com.xiaomi.shop.lib.video2.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Finger gestures on a full-screen player with the default controllers: a tap toggles pause and
 * play, vertical swipes at the sides set brightness and volume, horizontal swipes seek.
 */
@RunWith(RobolectricTestRunner.class)
public class MiDefaultTouchControllerTest {

    /**
     * A full-screen player playing a video; the playback engine and the move into the window are
     * left out, so the video keeps the player's place.
     */
    private static class PlayingPlayer extends MiVideoPlayerView {
        boolean playing = true;
        float volume = 0.5f;
        long seekedTo = -1;

        PlayingPlayer(Activity activity) {
            super(activity);
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void start() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public int getDuration() {
            return 600000;
        }

        @Override
        public void seekTo(long msec) {
            seekedTo = msec;
        }

        @Override
        public STATE getCurPlayState() {
            return playing ? STATE.PLAYING : STATE.PAUSED;
        }

        @Override
        public MODE getCurPlayMode() {
            return MODE.FULL_SCREEN;
        }

        @Override
        public float getVolume() {
            return volume;
        }

        @Override
        public void setVolume(float volume) {
            this.volume = volume;
        }
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static PlayingPlayer player() {
        return new PlayingPlayer(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The player with the given default controllers, filling the screen, once its video plays. */
    private static void fullScreen(PlayingPlayer player, MiVideoControllerHelper.Builder controls) {
        player.addPlayStateChangeOrEventListener(controls.build());
        ((Activity) player.getContext()).setContentView(player);
        for (MiVideoPlayerView.OnStateModeOrEventListener listener : player.getPlayStateChangeListeners()) {
            listener.onPlayStateChanged(MiVideoPlayerView.STATE.PLAYING);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getContainerView().getHeight() > 200);
    }

    /** One finger from (x0, y0) to (x1, y1) on the video, then lifted. */
    private static void swipe(MiVideoPlayerView player, float x0, float y0, float x1, float y1) {
        View video = player.getContainerView();
        float w = video.getWidth();
        float h = video.getHeight();
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2 * w, (y0 + y1) / 2 * h, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, x1 * w, y1 * h, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withSeekingTurnedOffASideSwipeDoesNotSeekAndAnUpSwipeAtTheRightRaisesTheVolume() {
        PlayingPlayer player = player();
        fullScreen(player, new MiVideoControllerHelper.Builder(player.getContext(), player)
                .setTouchProgressChangeAvailable(false));

        swipe(player, 0.2f, 0.5f, 0.8f, 0.5f);
        assertEquals(-1, player.seekedTo);
        swipe(player, 0.9f, 0.8f, 0.9f, 0.3f);
        assertTrue(String.valueOf(player.volume), player.volume > 0.5f);

        // a long up swipe from near full stops at full, a long down swipe from near silent at silent
        player.volume = 0.9f;
        swipe(player, 0.9f, 0.9f, 0.9f, 0.1f);
        assertEquals(1f, player.volume, 0f);
        player.volume = 0.1f;
        swipe(player, 0.9f, 0.1f, 0.9f, 0.9f);
        assertEquals(0f, player.volume, 0f);
    }

    @Test
    public void withThePlayButtonShownASwipeKeepsPlayingAndATapPauses() {
        PlayingPlayer player = player();
        fullScreen(player, new MiVideoControllerHelper.Builder(player.getContext(), player)
                .setTouchShowCenterStartView(true, null));

        // an up swipe at the right sets the volume and leaves the video playing
        swipe(player, 0.9f, 0.8f, 0.9f, 0.3f);
        assertTrue(player.volume > 0.5f);
        assertTrue(player.isPlaying());

        // a tap pauses, a second tap plays again
        swipe(player, 0.5f, 0.5f, 0.5f, 0.5f);
        assertFalse(player.isPlaying());
        swipe(player, 0.5f, 0.5f, 0.5f, 0.5f);
        assertTrue(player.isPlaying());
    }
}
