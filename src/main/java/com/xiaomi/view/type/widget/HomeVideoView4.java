/*
 * Shows the first item of a home section as a muted, looping video over a background image, with a
 * title, subtitle, notice text and an optional reminder button. bind reads the section body and
 * applies the background color, then passes the item to handleVideo, handleNoticeBtn and
 * handleAction in that order. For a logged-in user, the reminder button posts the item's live code
 * to the shop API through performNotice. That response sets lastNoticeStatus, so a later tap can
 * stop early, and every bind clears the status. The player is released on detach, and autoPlay
 * starts it only on Wi-Fi when the item has a video URL.
 */
package com.xiaomi.view.type.widget;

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
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.LiveNoticeResult;
import com.xiaomi.view.type.view.ToastCustomUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 视频挂件样式4
 */
public class HomeVideoView4 extends LinearLayout implements IHomeItemView, IPlayerViewTag {
    /**
     * Status codes compared with LiveNoticeResult.status; only these two values are ever stored in
     * lastNoticeStatus.
     */
    private static final int NOTICE_STATUS_SUCCESS = 1;//设置成功
    private static final int NOTICE_STATUS_OVER = 2;//已设置过提醒

    private ImageView mVideoBgView;
    private VideoPlayer mVideoPlayer;
    private View mContent;
    private TextView mTitle;
    private TextView mSubTitle;
    private Button mBtnNotice;
    private TextView mNotice;
    private int mBtnColor;
    private int mBtnTxtColor;
    /**
     * Last accepted reminder status for the current live code, 0 when none is known; set by
     * performNotice's callback and cleared at the end of each bind.
     */
    private int lastNoticeStatus = 0;
    /**
     * Live code of the bound item, read by performNotice at tap time; the request callback
     * compares it with the code it sent to ignore responses for an item that has since been
     * replaced.
     */
    private String mLiveCode;

    /**
     * Kept so autoPlay can refuse to start when the bound item had no video URL.
     */
    private String mVideoUrl;
    private HomeThemeListAdapter3.OnLoginListener mLoginListener;

    /**
     * The login listener may be null; the button's click handler then posts a GoLoginEvent
     * instead.
     */
    public HomeVideoView4(Context context, HomeThemeListAdapter3.OnLoginListener onLoginListener) {
        super(context);
        mLoginListener = onLoginListener;
        LayoutInflater.from(context).inflate(R.layout.listitem_video4, this);
        int padding = DensityUtil.dip2px(6.0f);
        setPadding(padding, 0, padding, 0);
        mVideoBgView = (ImageView) findViewById(R.id.iv_videoBg);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video_player);
        mVideoPlayer.continueFromLastPosition(false);
        mContent = findViewById(R.id.layout_videoContent);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mSubTitle = (TextView) findViewById(R.id.tv_subTitle);
        mNotice = (TextView) findViewById(R.id.tv_notice);
        mBtnNotice = (Button) findViewById(R.id.btn_notice);

        // These are the defaults for the notice button. handleNoticeBtn resets them on each bind
        // before applying a section's own colors.
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    @Override
    public void bind(HomeSection section, int p, int width) {
        HomeSectionBody body = section.mBody;
        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // With no body or no items nothing is rebound, so the views keep what an earlier bind set.
        if (body != null && !ArrayUtils.checkArrayEmpty(body.mItems)) {
            //background
            setBackgroundColor(section);
            // Only the first item is shown; any further items are ignored.
            final HomeSectionItem item = body.mItems.get(0);
            if (item != null) {
                //video
                handleVideo(placeholder, item);
                mTitle.setText(TextUtils.isEmpty(item.mTitle) ? "" : item.mTitle);

                mSubTitle.setText(TextUtils.isEmpty(item.mSubTitle) ? "" : item.mSubTitle);

                mNotice.setText(TextUtils.isEmpty(item.notice) ? "" : item.notice);
                //提醒按钮
                handleNoticeBtn(section, item);
                //action
                handleAction(item);
            }
        }
        // Runs on every bind, even when nothing was bound, so a reminder status from a previous
        // section never blocks the request for a new one.
        lastNoticeStatus = 0;
    }

    /**
     * 视频
     */
    private void handleVideo(ColorDrawable placeholder, final HomeSectionItem item) {
        // The placeholder color shows while the image loads and stays if loading fails.
        PicUtil.getInstance()
                .load(item.mImageUrl)
                .placeholder(placeholder)
                .error(placeholder)
                .into(mVideoBgView);
        // Both fields are overwritten even with empty values, so autoPlay and performNotice see
        // the current item rather than an earlier one.
        mVideoUrl = item.mVideoUrl;
        mLiveCode = item.live_code;
        // The player is set up only when there is a URL; with none, mVideoUrl is empty and
        // autoPlay does not start it.
        if (!TextUtils.isEmpty(item.mVideoUrl)) {
            mVideoPlayer.setVideoPath(item.mVideoUrl, null);
            mVideoPlayer.setVolume(0);
            mVideoPlayer.setLoopPlay(true);
            mVideoPlayer.setStretchVideo(true);
        }
    }

    /**
     * 背景色
     */
    private void setBackgroundColor(HomeSection section) {
        // An empty mBgColor leaves the current background untouched.
        if (!TextUtils.isEmpty(section.mBody.mBgColor)) {
            int color = Color.parseColor(section.mBody.mBgColor);
            // Skips the call when the current ColorDrawable already has this color, for example
            // when an existing 0xFFFFFFFF background meets "#FFFFFF"; a background of any other
            // drawable type is always replaced.
            if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                ColorDrawable drawable = (ColorDrawable) getBackground();
                int existColor = drawable.getColor();
                if (existColor != color) {
                    // Calls View's int overload, chosen by parameter type, not this method again.
                    setBackgroundColor(color);
                }
            } else {
                setBackgroundColor(color);
            }
        }
    }

    /**
     * 提醒按钮
     */
    private void handleNoticeBtn(HomeSection section, HomeSectionItem item) {
        // When notice_action is false the button is hidden and the rest of the setup, including
        // its click listener, is skipped.
        mBtnNotice.setVisibility(item.notice_action ? View.VISIBLE : View.GONE);
        if (item.notice_action) {
            mBtnColor = getResources().getColor(R.color.btn_buy_red);
            mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
            // Both colors are required. If only one is given, the defaults stay. If the first
            // parses and the second throws, only mBtnColor changes.
            if (!TextUtils.isEmpty(section.mBody.btn_color) && !TextUtils.isEmpty(section.mBody.btn_txt_color)) {
                try {
                    mBtnColor = Color.parseColor(section.mBody.btn_color);
                    mBtnTxtColor = Color.parseColor(section.mBody.btn_txt_color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // mutate() gives this button its own drawable state, so setting the color does not
            // change other views that share the same background resource.
            GradientDrawable bg = (GradientDrawable) mBtnNotice.getBackground();
            if (bg != null) {
                bg = (GradientDrawable) bg.mutate();
                bg.setColor(mBtnColor);
                mBtnNotice.setBackgroundDrawable(bg);
            }
            mBtnNotice.setTextColor(mBtnTxtColor);

            // The handler reads mLiveCode when tapped, so it always acts on the item bound at that
            // moment.
            mBtnNotice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in only gets the login flow; performNotice is not
                    // called, so the reminder needs a second tap after login.
                    if (!LoginManager.getInstance().hasLogin()) {
                        if (mLoginListener != null) {
                            mLoginListener.onLogin();
                        } else {
                            EventBus.getDefault().post(new GoLoginEvent());
                        }
                    } else {
                        performNotice();
                    }
                }
            });
        }
    }

    private void handleAction(final HomeSectionItem item) {
        // Click listeners are set only when the action has a path. Otherwise any listeners from a
        // previous bind are cleared.
        if (item.mAction != null && !TextUtils.isEmpty(item.mAction.mPath)) {
            mVideoPlayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners capture the same item, so a tap on the video or the text area
                    // opens the same action.
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                }
            });
            mContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                }
            });
        } else {
            mVideoPlayer.setOnClickListener(null);
            mContent.setOnClickListener(null);
        }
    }

    /**
     * 直播设置提醒
     */
    private void performNotice() {
        // Without a live code the tap does nothing and shows nothing.
        if (TextUtils.isEmpty(mLiveCode)) return;
        // Only the "already set" status stops early; after a success status, another tap sends the
        // request again.
        if (lastNoticeStatus == NOTICE_STATUS_OVER) {
            ToastCustomUtil.showCustom((Activity) getContext(), 0, "已设置过提醒");
            return;
        }
        // Copied so the callback can tell whether the view was rebound to another live code while
        // the request was running.
        final String liveCode = mLiveCode;
        HashMap params = new HashMap<>();
        params.put("live_code", mLiveCode);
        // The endpoint is the host constant followed by live/set_notice, and the only parameter is
        // live_code.
        RequestQueueManager.getInstance().postApiRequest(this, HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "live/set_notice", params,
                LiveNoticeResult.class, false, new Response.SimpleListener<LiveNoticeResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(LiveNoticeResult result, boolean isCache) {
                        super.onSuccess(result, isCache);
                        if (result != null) {
                            // Example: a tap for live code A, then a rebind to B before the
                            // response arrives, means the status is not stored, but the toast in
                            // desc is still shown.
                            if ((result.status == NOTICE_STATUS_SUCCESS || result.status == NOTICE_STATUS_OVER)
                                    && TextUtils.equals(liveCode, mLiveCode)) {
                                lastNoticeStatus = result.status;
                            }
                            if (!TextUtils.isEmpty(result.desc)) {
                                ToastCustomUtil.showCustom((Activity) getContext(), 0, result.desc);
                            }
                        }
                    }

                    // Errors only reach the superclass; the user sees no message.
                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Releasing here stops playback once the view leaves the window; autoPlay must start it again
     * after a later bind.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
    }

    /**
     * A temporary detach also releases the player, so the video does not keep playing while the
     * view is briefly out of its parent.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
    }

    @Override
    public void draw(HomeSection section) {

    }

    @Override
    public void getVideoLocationOnScreen(int[] location) {
        if (mVideoPlayer != null) {
            mVideoPlayer.getLocationOnScreen(location);
        }
    }

    /**
     * The result comes from the player's last measure pass, so it is 0 before the first layout;
     * this view's size is used only if the player field is null.
     */
    @Override
    public int getVideoWidth() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getMeasuredWidth();
        }
        return this.getMeasuredWidth();
    }

    @Override
    public int getVideoHeight() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getMeasuredHeight();
        }
        return this.getMeasuredHeight();
    }

    /**
     * Does nothing unless Wi-Fi is connected and the bound item had a video URL; the background
     * image then stays visible.
     */
    @Override
    public void autoPlay() {
        if (NetworkUtil.isWifiConnected(getContext()) && mVideoPlayer != null && !TextUtils.isEmpty(mVideoUrl)) {
            mVideoPlayer.start();
        }
    }
}
