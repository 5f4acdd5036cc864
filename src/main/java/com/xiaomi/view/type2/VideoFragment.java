/*
 * Shows a landscape full-screen player for the URL passed in the arguments, driving the shared
 * MediaPlayerManager singleton. onCreate locks the orientation, reads the URL and sets the
 * activity result. createContentView hands the controller and surface to the manager.
 * onActivityCreated starts playback, first showing a warning dialog when the connection is not
 * Wi-Fi. onDestroyView detaches the listener and surface again.
 */
package com.xiaomi.view.type2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop.widget.video.MediaPlayerControllerView;
import com.xiaomi.shop.widget.video.MediaPlayerManager;
import com.xiaomi.shop.widget.video.VideoSurfaceView;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.view.type.view.video.PopWarningView;

public class VideoFragment extends BasePluginFragment {
    private static final String TAG = "VideoFragment";
    private VideoSurfaceView universalVideoView;
    private MediaPlayerControllerView universalMediaController;
    /**
     * Argument key for the URL that is read in onCreate.
     */
    public static final String EXTRA_VIDEO_URL = "extra_video_url";
    public static final String EXTRA_VIDEO_SEEK = "extra_video_seek";
    public static final int REQUST_CODE = 1000;
    private String video_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is requested in onCreate, before any content view exists.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            video_url = bundle.getString(EXTRA_VIDEO_URL);
        }
        // The result is set as soon as the page is created, so the caller receives RESULT_OK
        // however the page is left.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The base fragment's title bar is hidden; the controller's back click finishes the
        // activity instead.
        mTitleBar.setVisibility(View.GONE);
        View root = inflater.inflate(R.layout.recycler_video_fragment, null);
        universalVideoView = (VideoSurfaceView) root.findViewById(R.id.video_view);
        universalMediaController = (MediaPlayerControllerView) root.findViewById(R.id.video_controller);
        universalMediaController.setScaleEnalbe(false);
        universalMediaController.setTitleLayoutVisible(true);
        universalMediaController.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        universalVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps toggle the controls only while a video plays. Returning false leaves the
                // touch unconsumed for other handling.
                if (MediaPlayerManager.getInstance().isPlaying()) {
                    toggleMediaControlsVisibility();
                }
                return false;
            }
        });

        universalMediaController.setMediaPlayer(MediaPlayerManager.getInstance());
        universalMediaController.setTitleLayoutVisible(false);
        // The controller becomes the manager's single state listener and this view its output
        // surface; onDestroyView later clears both.
        MediaPlayerManager.getInstance().setMediaPlayerStateListener(universalMediaController);
        MediaPlayerManager.getInstance().setSurfaceView(universalVideoView);

        return root;
    }

    private void toggleMediaControlsVisibility() {
        if (universalMediaController.isShowing()) {
            universalMediaController.hide();
        } else {
            universalMediaController.show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing plays when the URL is empty or there is no network. On a non-Wi-Fi connection,
        // playback waits until the dialog's continue button is clicked.
        if (!TextUtils.isEmpty(video_url) && NetworkUtil.isNetWorkConnected(getActivity())) {
            if (!NetworkUtil.isWifiConnected(getActivity())) {
                PopWarningView popWarningView = new PopWarningView(getActivity());
                popWarningView.setOnClickContinueListener(new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        startPlay();
                    }
                });
                popWarningView.show();
            } else {
                startPlay();
            }
        }
    }

    private void startPlay() {
        // The empty check is repeated because startPlay can also run later from the dialog click.
        if (!TextUtils.isEmpty(video_url)) {
            MediaPlayerManager.getInstance().playVideo(video_url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is shared, so on leaving the page takes back its controller and surface and
        // pauses the video, as the inline card does when it hands the player over.
        MediaPlayerManager.getInstance().setMediaPlayerStateListener(null);
        MediaPlayerManager.getInstance().pauseAndRemoveCurrentSurface();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts from the video view rather than the root, so the walk covers the video's whole
        // ancestor chain.
        setStatusbarTranslucent(universalVideoView);
    }

    private void setStatusbarTranslucent(View view) {
        // The tint call casts the host activity to BaseActivity, so this fragment must be hosted
        // by one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clears fitsSystemWindows on the view and each View ancestor, stopping at the first
            // parent that is not a View. This lets the content reach under the status bar, whose
            // tint is then set to transparent.
            while (view != null) {
                view.setFitsSystemWindows(false);
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    view = (View) viewParent;
                } else {
                    view = null;
                }
            }
            ((BaseActivity) getActivity()).mSystemBarTintManager
                    .setTintColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void reload(int reason) {

    }

}
