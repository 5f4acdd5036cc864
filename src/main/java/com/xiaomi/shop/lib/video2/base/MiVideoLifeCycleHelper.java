/*
 * Ties a media player view to the lifecycle of a Fragment or Activity. Either with() overload gets
 * a request object from MiVideoLifeCycleFragment and registers one listener on it; that listener
 * pauses on stop, resumes on start only if playback had been running, and destroys the player on
 * destroy, with isLifeCyclePause carrying the state between stop and start.
 */
package com.xiaomi.shop.lib.video2.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

class MiVideoLifeCycleHelper {

    private IMediaPlayerView iMediaPlayerView;
    private boolean isLifeCyclePause;

    MiVideoLifeCycleHelper(IMediaPlayerView iMediaPlayerView) {
        this.iMediaPlayerView = iMediaPlayerView;
        isLifeCyclePause = false;
    }

    public void with(Fragment fragment) {
        MiVideoLifeCyclerRequest miVideoLifeCyclerRequest = MiVideoLifeCycleFragment.getInstance(fragment);
        setLifeCycleListener(miVideoLifeCyclerRequest);
    }

    public void with(Activity activity) {
        MiVideoLifeCyclerRequest miVideoLifeCyclerRequest = MiVideoLifeCycleFragment.getInstance(activity);
        setLifeCycleListener(miVideoLifeCyclerRequest);
    }

    private void setLifeCycleListener(MiVideoLifeCyclerRequest miVideoLifeCyclerRequest) {
        // With no request object nothing is registered, so the host's lifecycle never drives the
        // player.
        if (null == miVideoLifeCyclerRequest) {
            return;
        }
        miVideoLifeCyclerRequest.setLifecycleListener(new MiVideoLifecycleListener() {
            @Override
            public void onStart() {
                if (isLifeCyclePause) {
                    iMediaPlayerView.start();
                    isLifeCyclePause = false;
                }
            }

            @Override
            public void onStop() {
                // Playing state is sampled before pause() so the flag records whether playback was
                // running at stop; pause() is called either way.
                if (iMediaPlayerView.isPlaying()) {
                    isLifeCyclePause = true;
                }
                iMediaPlayerView.pause();
            }

            @Override
            public void onDestroy() {
                isLifeCyclePause = false;
                iMediaPlayerView.destroy();
            }
        });
    }


    /**
     * Hooks are empty by default so the listener above overrides only start, stop and destroy.
     */
    public abstract class MiVideoLifecycleListener {

        public void onCreate(@Nullable Bundle savedInstanceState) {

        }

        public void onSaveInstanceState(@NonNull Bundle outState) {

        }

        public void onStart() {
        }

        public void onResume() {

        }

        public void onPause() {

        }

        public void onStop() {
        }

        public void onDestroy() {

        }
    }

    public interface MiVideoLifeCyclerRequest {
        void setLifecycleListener(MiVideoLifecycleListener miVideoLifecycleListener);
    }
}
