/*
 * Full-screen landscape page that plays one video URL, taken from the fragment arguments, through
 * the shared MediaPlayerManager singleton. createContentView hooks the controller and the video
 * surface into that shared player. onActivityCreated starts playback at once on Wi-Fi, or after
 * the user confirms a warning popup on another connection. onDestroyView detaches the controller
 * and pauses the player, so later screens find it free.
 */
package com.xiaomi.view.type;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop.widget.video.MediaPlayerControllerView;
import com.xiaomi.shop.widget.video.MediaPlayerManager;
import com.xiaomi.shop.widget.video.VideoSurfaceView;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.view.type.view.video.PopWarningView;

public class VideoFragment extends BasePluginFragment {

    private MediaPlayerControllerView universalMediaController;
    /**
     * Set only in onCreate from EXTRA_VIDEO_URL; it stays null when there are no arguments or no
     * such key, and then nothing is ever played.
     */
    private String video_url;
    private static final String TAG="VideoFragment";
    private VideoSurfaceView universalVideoView;
    //传递url的key
    public static final String EXTRA_VIDEO_URL="extra_video_url";
    //传递seek的key
    public static final String EXTRA_VIDEO_SEEK="extra_video_seek";
    public static final int  REQUST_CODE=1000;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the host activity into landscape before the content view is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //获取外部传过来的视频url
        Bundle bundle=getArguments();
        if(bundle!=null){
            video_url= bundle.getString(EXTRA_VIDEO_URL);
        }
        // The result is set to OK up front, so the caller receives RESULT_OK however the activity
        // is later finished.
        getActivity().setResult(Activity.RESULT_OK);

    }

    @Override
    public void reload(int milli) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mTitleBar.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.video_fragment, null);
        universalVideoView = (VideoSurfaceView) view.findViewById(R.id.video_view);
        universalMediaController = (MediaPlayerControllerView) view.findViewById(R.id.video_controller);
        universalMediaController.setScaleEnalbe(false);
        universalMediaController.setTitleLayoutVisible(true);

        universalMediaController.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller's back button closes the whole host activity, not just this
                // fragment.
                getActivity().finish();
            }
        });

        universalVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps toggle the controls only while a video is playing; returning false leaves
                // the event unconsumed by this listener.
                if (MediaPlayerManager.getInstance().isPlaying()){
                    toggleMediaControlsVisibility();
                }
                return false;
            }
        });
        // These calls register this page's controller and surface on the singleton player,
        // replacing whatever another screen had set; onDestroyView later clears them again.
        universalMediaController.setMediaPlayer(MediaPlayerManager.getInstance());
        universalMediaController.setTitleLayoutVisible(false);
        MediaPlayerManager.getInstance().setMediaPlayerStateListener(universalMediaController);
        MediaPlayerManager.getInstance().setSurfaceView(universalVideoView);
        return view;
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
        // An empty URL or no network connection ends here silently, with no playback and no
        // message.
        if(!TextUtils.isEmpty(video_url)){
            if(NetworkUtil.isNetWorkConnected(getActivity())){
                if(NetworkUtil.isWifiConnected(getActivity()))
                    startPlay();
                else{
                    // On a connection other than Wi-Fi, playback waits until the user taps
                    // continue on the warning popup.
                    PopWarningView popWarningView=new PopWarningView(getActivity());
                    popWarningView.setOnClickContinueListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPlay();
                        }
                    });
                    popWarningView.show();
                }
            }
        }
    }

    private void startPlay(){
        // Guards the call, since startPlay is reached both directly and from the popup's continue
        // listener.
        if(!TextUtils.isEmpty(video_url)){
            MediaPlayerManager.getInstance().playVideo(this.video_url);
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
        // The walk starts from the video surface, so this surface and every ancestor above it are
        // affected, not just the fragment root.
        setStatusbarTranslucent(universalVideoView);

    }


    @SuppressLint("NewApi")
    private void setStatusbarTranslucent(View rootView) {
        //关闭从该view到根view的fitsSystemWindows，并将状态栏着色设为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Climbs from the given view through each View parent, clearing fitsSystemWindows on
            // each, so the video can draw under the status bar; the loop ends at the first parent
            // that is not a View, such as the view root, or at null.
            View view = rootView;
            while (view != null) {
                view.setFitsSystemWindows(false);
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = null;
                }
            }
            ((BaseActivity) getActivity()).mSystemBarTintManager.setTintColor(getResources().getColor(R.color.transparent));
        }
    }

}
