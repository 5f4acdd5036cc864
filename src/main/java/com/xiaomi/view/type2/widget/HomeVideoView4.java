/*
 * Shows a live-stream card built from the first item of the section body: a muted, looping video
 * over a cover image, with a title, subtitle, notice text and an optional reminder button. bind
 * hands the work to helpers that set the background colour, load the video, fill the texts, style
 * the button and attach tap handlers. When no user is logged in, the reminder button posts a
 * GoLoginEvent; otherwise it sends the stored live code to the set_notice API. lastNoticeStatus
 * keeps the last accepted reply, so once the server reports status 2, later taps are answered
 * locally until the next bind. The player is released on detach and as soon as a temporary detach
 * starts.
 */
package com.xiaomi.view.type2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.model.LiveNoticeResult;
import com.xiaomi.view.type2.view.ToastCustomUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class HomeVideoView4 extends LinearLayout implements IHomeItemView, IPlayerViewTag{

    private ImageView mVideoBgView;
    private VideoPlayer mVideoPlayer;//视频播放view

    private View mContent;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mNotice;
    private Button mBtnNotice;
    private int mBtnColor;
    private int mBtnTxtColor;
    /**
     * Last status accepted from set_notice. It is 0 before any reply and after each bind, and 1 or
     * 2 afterwards. Only 2 stops further requests.
     */
    private int lastNoticeStatus = 0;
    private static final int NOTICE_STATUS_SUCCESS = 1;
    private static final int NOTICE_STATUS_OVER = 2;

    /**
     * Both are kept from the last bind: mVideoUrl gates autoPlay, and mLiveCode is the only
     * parameter performNotice sends.
     */
    private String mVideoUrl;
    private String mLiveCode;

    public HomeVideoView4(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_item_video4, this);
        // The whole card is inset 6dp left and right by padding on this layout.
        int horizontalMargin = DensityUtil.dip2px(6);
        setPadding(horizontalMargin,0,horizontalMargin,0);
        mVideoBgView = (ImageView) findViewById(R.id.iv_videoBg);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video_player);
        mVideoPlayer.continueFromLastPosition(false);

        mContent = findViewById(R.id.layout_videoContent);
        mTitle = (TextView)findViewById(R.id.tv_title) ;
        mSubTitle = (TextView)findViewById(R.id.tv_subTitle) ;
        mNotice= (TextView)findViewById(R.id.tv_notice) ;
        mBtnNotice = (Button)findViewById(R.id.btn_notice) ;
        // Default button colors. handleNoticeBtn resets them on each bind before applying a
        // section's own colors.
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }
        @Override
    public void bind(HomeSection homeSection, int pos){
        HomeSectionBody mBody = homeSection.mBody;
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // A body with at least one item is required. Otherwise no child view is touched and the
        // card keeps its previous content, though lastNoticeStatus is still reset below.
        if (mBody!=null && !ArrayUtils.checkArrayEmpty(mBody.mItems)) {
            setBackgroundColor(homeSection);
            HomeSectionItem items  = mBody.mItems.get(0);
            if (items != null) {
               handleVideo(placeHolder, items);
                mTitle.setText(TextUtils.isEmpty(items.mTitle)?"":items.mTitle);
                mSubTitle.setText(TextUtils.isEmpty(items.mSubTitle)?"":items.mSubTitle);
                mNotice.setText(TextUtils.isEmpty(items.notice)?"":items.notice);
                handleNoticeBtn(homeSection, items);
                handleAction(items);
            }
        }
        // Resetting here means a recycled view never carries a previous section's "already set"
        // state into the next one.
        lastNoticeStatus = 0;
    }

    private void handleVideo(ColorDrawable placeHolder, HomeSectionItem items) {
        // The placeholder colour is shown while the cover loads and is also used as the error
        // image.
        PicUtil.getInstance().load(items.mImageUrl).placeholder(placeHolder).error(placeHolder).into(mVideoBgView);
        // Both fields are stored even when empty. That is how autoPlay and performNotice later see
        // that there is nothing to play or to remind about.
        mVideoUrl = items.mVideoUrl;
        mLiveCode = items.live_code;
        // With no video URL the player is not reconfigured at all.
        if(!TextUtils.isEmpty(items.mVideoUrl)){
            mVideoPlayer.setVideoPath(items.mVideoUrl, null);
            mVideoPlayer.setVolume(0);
            mVideoPlayer.setLoopPlay(true);
            mVideoPlayer.setStretchVideo(true);
        }
    }

    /**
     * This overloads View.setBackgroundColor(int), and the calls inside resolve to the int
     * version. Nothing is set when mBgColor is empty.
     */
    private void setBackgroundColor(HomeSection homeSection) {
        if(!TextUtils.isEmpty(homeSection.mBody.mBgColor) ) {
            int bgColor = Color.parseColor(homeSection.mBody.mBgColor );
            // The current ColorDrawable colour is compared first, so an identical colour does not
            // trigger another background change.
            if (getBackground() == null || !(getBackground()  instanceof ColorDrawable)  ){
                setBackgroundColor(bgColor);
            } else {
                int lastColor = ((ColorDrawable)getBackground()) .getColor();
                if(bgColor !=lastColor) {
                    setBackgroundColor(bgColor);
                }
            }

        }
    }

    private void handleNoticeBtn(HomeSection homeSection, HomeSectionItem items) {
        mBtnNotice.setVisibility(items.notice_action ? View.VISIBLE : View.GONE);
        if (items.notice_action){
            // Defaults are restored first, so a section without its own colours does not inherit
            // the previous section's colours.
            mBtnColor = getResources().getColor(R.color.btn_buy_red);
            mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
            // Custom colours apply only when both strings are present. Parsing runs in order: if
            // btn_color parses as #FF6700 but btn_txt_color is malformed, the button takes the
            // custom fill while the text keeps the default colour.
            if (!TextUtils.isEmpty(homeSection.mBody.btn_color) && !TextUtils.isEmpty(homeSection.mBody.btn_txt_color)) {
                try {
                    mBtnColor = Color.parseColor(homeSection.mBody.btn_color);
                    mBtnTxtColor = Color.parseColor(homeSection.mBody.btn_txt_color);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The button background is cast to GradientDrawable, whose fill is replaced through
            // setColor and then set back on the button.
            GradientDrawable mBtnDrawable = (GradientDrawable) mBtnNotice.getBackground();
            if(mBtnDrawable!=null){
                mBtnDrawable.setColor(mBtnColor);
                mBtnNotice.setBackgroundDrawable(mBtnDrawable);
            }
            mBtnNotice.setTextColor(mBtnTxtColor);
            // The listener reads mLiveCode and lastNoticeStatus when tapped, not when attached, so
            // it acts on the latest bind.
            mBtnNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!LoginManager.getInstance().hasLogin()){
                        //未登录，去登录
                        EventBus.getDefault().post(new GoLoginEvent());
                    }else{
                        //预约提醒接口
                        performNotice();
                    }
                }
            });
        }
    }

    private void handleAction(final HomeSectionItem items) {
        // The player and the text block share one handler for the item's action. Both are cleared
        // when the path is empty, so recycled views drop stale taps.
        if (items.mAction!=null && !TextUtils.isEmpty(items.mAction.mPath)) {
            mVideoPlayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), items);
                }
            });
            mContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), items);
                }
            });
        } else {
            mVideoPlayer.setOnClickListener(null);
            mContent.setOnClickListener(null);
        }
    }

    private void performNotice() {
        // Reached only for a logged-in user. An empty live code ends it silently, and a stored
        // status of 2 shows a local toast without sending any request.
        if(TextUtils.isEmpty(mLiveCode)) return ;
        if(lastNoticeStatus == NOTICE_STATUS_OVER  ){
            ToastCustomUtil.showCustom((Activity) getContext(), 0, "已设置过提醒");
            return;
        }
        // The request body carries just live_code and is posted to the shop API host's
        // live/set_notice path, parsed as LiveNoticeResult.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("live_code", mLiveCode);
        RequestQueueManager.getInstance().postApiRequest(this, HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "live/set_notice", map, LiveNoticeResult.class, false,
                new Response.SimpleListener<LiveNoticeResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(LiveNoticeResult noticeResult, boolean fromNetwork) {
                        super.onSuccess(noticeResult, fromNetwork);
                        if(noticeResult!=null){
                            // Only statuses 1 and 2 are kept, and any other value leaves
                            // lastNoticeStatus unchanged. A stored 1 still lets the next tap send
                            // the request again; a stored 2 does not.
                            if(noticeResult.status == NOTICE_STATUS_SUCCESS || noticeResult.status == NOTICE_STATUS_OVER){
                                lastNoticeStatus = noticeResult.status;
                            }
                            // The server's desc, when present, is shown whatever the status.
                            if(!TextUtils.isEmpty(noticeResult.desc)) {
                                ToastCustomUtil.showCustom((Activity) getContext(), 0, noticeResult.desc);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoPlayer!=null) {
            mVideoPlayer.release();
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        // Releases when a temporary detach begins rather than when it ends.
        super.onStartTemporaryDetach();
        if (mVideoPlayer!=null) {
            mVideoPlayer.release();
        }
    }

    @Override
    public void getVideoLocationOnScreen(int[] location) {
        if (mVideoPlayer!=null) {
            mVideoPlayer.getLocationOnScreen(location);
        }
    }

    @Override
    public int getVideoWidth() {
        if (mVideoPlayer!=null) {
            return mVideoPlayer.getMeasuredWidth();
        }
        return getMeasuredWidth();
    }

    @Override
    public int getVideoHeight() {
        if (mVideoPlayer!=null) {
            return mVideoPlayer.getMeasuredHeight();
        }
        return getMeasuredHeight();
    }

    @Override
    public void autoPlay() {
        // All three must hold: Wi-Fi, a player, and a non-empty video URL from the last bind.
        // Otherwise nothing happens.
        if (NetworkUtil.isWifiConnected(getContext()) && mVideoPlayer!=null && !TextUtils.isEmpty(mVideoUrl) ){
            mVideoPlayer.start();
        }
    }
}
