/*
 * Builds one of four video demos chosen by the static type, which the menu screen sets to a
 * button's view id before opening this fragment: a single player with a mobile-network prompt, a
 * single player preceded by an image or video advert, a vertical pager of 15 player pages, or a
 * list of 10 player rows. The pager and list demos play through the shared MiVideoPlayingManager
 * singleton, and this fragment's resume and stop hooks restart and pause through that manager. The
 * advert countdown timer is kept in a field so that destroying the view can cancel it.
 */
package com.xiaomi.shop.lib.video2.demo;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayingManager;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.intercept.IMiVideoInterceptor;
import com.xiaomi.shop.lib.video2.intercept.MiDefaultNetInterceptor;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DemoVideoFragment extends BasePluginFragment {

    private MiVideoPlayerView playerView;
    /**
     * Timer of the most recent advert countdown; onDestroyView cancels it so it stops scheduling
     * ticks once the view is torn down.
     */
    private Timer mAdTimer;

    /**
     * Set by the menu screen to the id of the tapped button; createContentView compares it with
     * the four button ids, and any other value leaves the screen as an empty layout.
     */
    public static int type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same density override as the menu screen: later code reading density from these metrics
        // sees 3.
        getResources().getDisplayMetrics().density = 3;
    }

    private void initView(RelativeLayout r) {
        // Fills the whole root; initCommonView afterwards replaces these params with a centered
        // fixed-height box, while the advert demo keeps them.
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        r.addView(playerView);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        mTitleBar.setVisibility(View.GONE);

        RelativeLayout r = new RelativeLayout(getContext());

        // The first two demos create the player before initView, which adds it to the root; the
        // pager and list demos build their own players per page or row and leave the playerView
        // field null.
        if(type == R.id.btn_commen) {
            playerView = new MiVideoPlayerView(getContext());
            initView(r);
            initCommonView();
        } else if(type == R.id.btn_advertisement) {
            playerView = new MiVideoPlayerView(getContext());
            initView(r);
            initAdvertisementView();
        } else if (type == R.id.btn_viewpager) {
            initViewpagerView(r);
        } else if (type == R.id.btn_recycler_view) {
            initRecyclerView(r);
        }

        return r;
    }

    private void initViewpagerView(RelativeLayout r) {
        VerticalViewPager viewPager = new VerticalViewPager(getContext());
        // The fragment adapter places page fragments into the container by its id, so the pager
        // needs one; hashing a constant string gives the same id each time.
        viewPager.setId("viewpager".hashCode());
        r.addView(viewPager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        viewPager.setFitsSystemWindows(true);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return VPFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // Fixed at 15 pages; each page's position picks its url in VPFragment.
                return 15;
            }
        });
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Calls destroy on the shared manager when the pager leaves the window.
                MiVideoPlayingManager.getInstance().destroy();
            }
        });
    }

    /**
     * One pager page: its position chooses between two urls, and together with the visibility hint
     * decides whether the player starts at once through the manager or is put off with startDelay.
     */
    public static class VPFragment extends Fragment {
        private int pos;
        private MiVideoPlayerView playerView;

        public static VPFragment newInstance(int pos) {
            VPFragment fragment = new VPFragment();
            // Stored both in the field and in the arguments; the arguments survive fragment
            // recreation, when this factory is not called and the field starts at 0.
            fragment.pos = pos;
            Bundle args = new Bundle();
            args.putInt("pos", pos);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Rereads the position from the arguments, falling back to the field if the key is
            // absent.
            pos = getArguments().getInt("pos", pos);
            playerView = new MiVideoPlayerView(getContext());
            playerView.setMiVideoConfig(new MiVideoConfig.Builder()
                    .with(this)
                    .setStretch(false)
                    .setPlayerType(3)
                    .setMute(true)
                    .build());
            // Even pages get the first url and odd pages the second, e.g. page 3 plays the second.
            String url = pos % 2 == 0 ?
                    "https://video.example/media/demo_clip.mp4" :
                    "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4";
            playerView.setVideoPath(url, null);
            playerView.addPlayStateChangeOrEventListener(new MiVideoControllerHelper.Builder(getContext(), playerView)
                    .setHolderInitShow(true)
                    .setHolderShowFirstFrameImg(true)
                    .build());
            // If the page is already visible when its view is built, play at once through the
            // manager; otherwise startDelay is called, and setUserVisibleHint starts it through
            // the manager once the page becomes visible.
            if(mIsVisible) {
                MiVideoPlayingManager.getInstance().startVideo(pos, playerView);
            } else {
                playerView.startDelay();
            }
            return playerView;
        }

        /**
         * Latest visibility hint from the pager; it can arrive before onCreateView, which is why
         * the player is checked for null before starting.
         */
        private boolean mIsVisible;
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            mIsVisible = isVisibleToUser;
            if(mIsVisible) {
                if(playerView != null) MiVideoPlayingManager.getInstance().startVideo(pos, playerView);
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            // Every page's view creation adds the fullscreen flag to the host window.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void initCommonView() {
        // Height keeps a 1281:720 ratio to the screen width, e.g. a 1080px-wide screen gives 1080
        // / 1281.0 * 720 = 607.03, cast down to 607.
        RelativeLayout.LayoutParams videoPlayerViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)(ScreenInfo.getInstance().getScreenWidth() / 1281.0 * 720));
        videoPlayerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The network interceptor gets a custom view whose prompt is a centered button; tapping it
        // asks the interceptor's ability to continue playing on mobile data.
        MiDefaultNetInterceptor miDefaultNetInterceptor = new MiDefaultNetInterceptor(getContext());
        miDefaultNetInterceptor.setView(new MiDefaultNetInterceptor.DefaultInterceptorView(getContext()) {
            private Button mButton;
            @Override
            protected void showUsingMobile(final MiDefaultNetInterceptor.InterceptorAbility ability) {
                // A new button is created and added on each call, and the field keeps only the
                // latest one for hideView.
                mButton = new Button(getContext());
                mButton.setText("正在使用手机网，点击继续播放");
                mButton.setTextColor(Color.WHITE);

                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.CENTER;
                addView(mButton, param);

                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ability.continuePlayWithMobileNet();
                    }
                });
            }

            @Override
            protected void hideView() {
                // Runs the base hide first, then removes the button if one was ever shown; before
                // any showUsingMobile call the field is null.
                super.hideView();
                if(mButton != null) {
                    removeView(mButton);
                }
            }
        });
        playerView.addMiVideoInterceptor(miDefaultNetInterceptor);

        // 设置布局参数
        playerView.setLayoutParams(videoPlayerViewParams);
        // 设置播放配置：添加生命周期感知，设置不拉伸
        playerView.setMiVideoConfig(new MiVideoConfig.Builder()
                .with(this)
                .setStretch(false)
                .build());
        // 设置播放url
        String url = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4";
        playerView.setVideoPath(url, null);
        // 添加预配置的普通controller
        playerView.addPlayStateChangeOrEventListener(new MiVideoControllerHelper.Builder(getContext(), playerView)
                .build());
        // 开始播放
        playerView.start();
    }

    /**
     * 弹窗选择图片广告或视频广告，广告倒计时结束或点击跳过后再播放正片
     * */
    private void initAdvertisementView() {
        // Non-cancellable list dialog: an item must be picked before the main player is
        // configured, and which is the tapped index, 0 building the image advert below and 1 the
        // video advert.
        new AlertDialog.Builder(getActivity()).setItems(new String[]{"图片广告", "视频广告"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Wraps the main player's start: the first intercept call builds a full-size
                // advert overlay and returns true, and later calls remove that overlay and return
                // false.
                IMiVideoInterceptor miVideoInterceptor = new IMiVideoInterceptor() {
                    FrameLayout frameLayout;

                    @Override
                    public boolean intercept(final MiVideoPlayerView miVideoPlayerView) {
                        // Both the countdown end and the skip tap call start() on the main player;
                        // any intercept call after the first takes this branch.
                        if(!isFirst) {
                            miVideoPlayerView.removeView(frameLayout);
                            return false;
                        }
                        frameLayout = new FrameLayout(miVideoPlayerView.getContext());
                        miVideoPlayerView.addView(frameLayout, new FrameLayout.LayoutParams(-1, -1));
                        final TextView textView = new TextView(miVideoPlayerView.getContext());
                        textView.setTextSize(15);
                        textView.setTextColor(Color.WHITE);
                        textView.setShadowLayer(2f, 1f, 1f, Color.BLACK);
                        // The tag holds the countdown seconds: 5 for the image advert, 15 for the
                        // video advert.
                        textView.setTag(which == 0 ? 5 : 15);
                        // Second player for the video advert only; it stays null for the image
                        // advert, and each later use is guarded by which == 1.
                        MiVideoPlayerView son = which == 0 ? null : new MiVideoPlayerView(miVideoPlayerView.getContext());
                        final Timer timer = new Timer();
                        // Published to the field so onDestroyView can cancel it if the view goes
                        // away mid-countdown.
                        mAdTimer = timer;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the label skips the advert with the same steps the
                                // countdown takes on reaching 0.
                                timer.cancel();
                                if(which == 1) son.destroy();
                                miVideoPlayerView.start();
                            }
                        });
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Timer ticks run on the timer's own thread, so each tick posts
                                // its view work to the player's UI thread.
                                miVideoPlayerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With a start value of 5 the label shows 5, 4, 3, 2, 1,
                                        // then at 0 the timer stops, the main video starts and 0
                                        // is shown.
                                        int i = (int) textView.getTag();
                                        // On 0 the advert ends here; the text update and decrement
                                        // below still run for this same tick.
                                        if(i == 0) {
                                            timer.cancel();
                                            if(which == 1) son.destroy();
                                            miVideoPlayerView.start();
                                        }
                                        textView.setText("跳过广告：" + i + "秒");
                                        textView.setTag(i - 1);
                                    }
                                });
                            }
                        };
                        // Image advert: a full-size picture under a centered countdown label,
                        // ticking at once and then every 1000 ms.
                        if(which == 0) {
                            ImageView imageView = new ImageView(miVideoPlayerView.getContext());
                            frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
                            PicUtil.getInstance().load("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1765510114,1877161198&fm=26&gp=0.jpg").placeholder(android.R.color.black).centerCrop().fit().into(imageView);
                            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            param.gravity = Gravity.CENTER;
                            frameLayout.addView(textView, param);

                            timer.scheduleAtFixedRate(timerTask, 0, 1000);
                        } else {
                            // Video advert: a nested player tied to this fragment's lifecycle
                            // fills the overlay with only its holder controller enabled, and its
                            // countdown is scheduled when it reports PREPARED.
                            son.setMiVideoConfig(new MiVideoConfig.Builder()
                                    .with(DemoVideoFragment.this)
                                    .build());
                            frameLayout.addView(son, new FrameLayout.LayoutParams(-1, -1));
                            son.setVideoPath("http://vjs.zencdn.net/v/oceans.mp4", null);
                            son.addPlayStateChangeOrEventListener(
                                    new MiVideoControllerHelper.Builder(miVideoPlayerView.getContext(), son)
                                            .setHolderImgUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1542700828&di=0452933a519efa08cd24cb2682e33641&imgtype=j" +
                                                    "pg&er=1&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01a98b554425e20000019ae9971fdd.jpg%401280w_1l_2o_100sh.jpg")
                                            .setAllControllerEnable(false)
                                            .setHolderControllerEnable(true)
                                            .build(),
                                    new MiVideoPlayerView.OnStateModeOrEventListener() {
                                        @Override
                                        public void onPlayStateChanged(MiVideoPlayerView.STATE state) {
                                            if(state == MiVideoPlayerView.STATE.PREPARED) {
                                                timer.scheduleAtFixedRate(timerTask, 0, 1000);
                                            } else if (state == MiVideoPlayerView.STATE.IDLE_STARTING) {
                                                // The label is added when the advert player reports
                                                // IDLE_STARTING, while ticks only begin at PREPARED.
                                                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                                param.gravity = Gravity.CENTER;
                                                frameLayout.addView(textView, param);
                                            }
                                        }

                                        @Override
                                        public void onPlayModeChanged(MiVideoPlayerView.MODE mode, MiVideoPlayerView playerView) {

                                        }

                                        @Override
                                        public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... args) {
                                            return false;
                                        }
                                    });
                            son.start();
                        }
                        // Cleared only after the overlay is built, so the next intercept call
                        // takes the removal branch.
                        isFirst = false;
                        return true;
                    }

                    private boolean isFirst = true;
                };

                // Main player setup runs only after a dialog item is tapped, so the playerView
                // created in createContentView stays unconfigured until then.
                playerView.setMiVideoConfig(new MiVideoConfig.Builder()
                        .with(DemoVideoFragment.this)
                        .setPlayerType(3)
                        .build());
                playerView.setVideoPath("http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4", null);
                playerView.addPlayStateChangeOrEventListener(new MiVideoControllerHelper.Builder(getContext(), playerView)
                        .setHolderShowFirstFrameImg(true)
                        .build());
                playerView.addMiVideoInterceptor(miVideoInterceptor);
                playerView.start();
            }
        }).setCancelable(false).show();
    }

    private void initRecyclerView(RelativeLayout r) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        r.addView(recyclerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        FrameLayout frameLayout = new FrameLayout(recyclerView.getContext());
        // A full-size overlay with background 0x30000000, black at alpha 0x30 of 0xFF, is added
        // after the list so it draws on top of it.
        frameLayout.setBackgroundColor(0x30000000);
        r.addView(frameLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Ten rows alternating two video urls: even indexes get the first, odd indexes the second.
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            if(i % 2 == 0) {
                urls.add("http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4");
            } else {
                urls.add("https://video.example/media/demo_clip.mp4");
            }
        }

        // A parallel image list of the same length; DemoRecyclerHolder.setData receives it but
        // reads only the url.
        List<String> img = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            if(i % 2 == 0) {
                img.add("http://pic.3h3.com/up/2015-9/201591015213885970.jpg");
            } else {
                img.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1542700828&di=0452933a519efa08cd24cb2682e33641&imgtype=j" +
                        "pg&er=1&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01a98b554425e20000019ae9971fdd.jpg%401280w_1l_2o_100sh.jpg");
            }
        }

        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return new DemoRecyclerHolder(LayoutInflater.from(getContext()).inflate(R.layout.mi_video_demo_item, viewGroup, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                ((DemoRecyclerHolder)viewHolder).setData(i, urls, img);
            }

            @Override
            public int getItemCount() {
                // Row count follows the url list, so setData's urls.get(position) stays in range.
                return urls.size();
            }
        });
        // Releases the shared player once its row scrolls out of the visible range, e.g. with rows
        // 4 to 7 visible and row 2 playing, 2 < 4 triggers releaseVideo.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem;
            int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                int playPosition = MiVideoPlayingManager.getInstance().getPlayPosition();
                // A play position of -1 is treated as nothing playing, so there is nothing to
                // release.
                if (playPosition == -1) return;

                if (playPosition > lastVisibleItem || playPosition < firstVisibleItem) {
                    MiVideoPlayingManager.getInstance().releaseVideo();
                }
            }
        });
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Same teardown as the pager demo when the list leaves the window.
                MiVideoPlayingManager.getInstance().destroy();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Same ancestor walk as the menu screen: clears system-window fitting on every View up the
        // chain, then the cast requires a BaseActivity host.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View parent = view;
            while (parent != null) {
                parent.setFitsSystemWindows(false);
                ViewParent temp = parent.getParent();
                if(temp instanceof View) {
                    parent = (View)temp;
                } else {
                    parent = null;
                }
            }
            ((BaseActivity)getActivity()).mSystemBarTintManager.setTintColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and stop act on the shared manager, so they reach the pager and list demos; the
        // single-player demos also pass this fragment to MiVideoConfig.with.
        MiVideoPlayingManager.getInstance().reStartVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing waits for onStop, which fires once the fragment is no longer visible, rather
        // than onPause.
        MiVideoPlayingManager.getInstance().pauseVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the advert countdown if one was started; the field is null when no advert ran.
        if (mAdTimer != null) mAdTimer.cancel();
    }

    @Override
    public void reload(int errorType) {

    }
}
