package com.xiaomi.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.CouponNotifiInfo;
import com.xiaomi.shop.model.HomeAction;
import com.xiaomi.shop.view.GestureDetectorNotificationView;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.homepage.utils.ChannelUtils;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.widget.base.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDialog extends BaseDialog {

    public static String OPEN_DIALOG = "dialog";
    public static String OPEN_TYPE_CATEGORY = "category";
    public static String OPEN_TYPE_BROWSER = "open_web";
    public static String OPEN_TYPE_FULL_WEB = "full_web";
    public static String OPEN_TYPE_INNER_WEB = "inner_web";
    public static String OPEN_TYPE_INNER_SCROLL = "inner_scroll";
    public static String OPEN_TYPE_RECHARGE = "recharge";
    public static String OPEN_TYPE_PLUGIN = "plugin";


    private static final long ANIM_DURATION = 300;

    Context mContext;
    View rootView;
    CouponNotifiInfo mCouponNotifiInfo;

    ImageView mIconView;
    TextView mTitleView;
    TextView mSubTitleView;
    TextView mTimeView;
    Animation pushOutAnimation;
    Animation swipeAnimation;
    private Runnable mAutoDismissRunnable;

    public NotificationDialog(Context context) {
        super(context);
        mContext = context;
        Window w = getWindow();
        w.setDimAmount(0f);
        setCanceledOnTouchOutside(false);

        swipeAnimation = AnimationUtils.loadAnimation(ShopApp.instance, R.anim.swipe_window_exit);
    }

    @Override
    protected Animation getShowAnimation(Context context) {
        TranslateAnimation dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        dismissAnimation.setDuration(ANIM_DURATION);
        dismissAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return dismissAnimation;
    }

    @Override
    protected Animation getDismissAnimation(Context context) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);

        animationSet.addAnimation(dismissAnimation);
        animationSet.addAnimation(alphaAnim);
        animationSet.setDuration(ANIM_DURATION);
        animationSet.setInterpolator(new LinearInterpolator());
        pushOutAnimation = animationSet;
        return animationSet;
    }

    @Override
    protected void customLayoutParams(WindowManager.LayoutParams attrs) {

        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.TOP;
        attrs.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    }

    @Override
    protected View createView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.shop_notification_layout, null);

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mIconView = (ImageView) rootView.findViewById(R.id.notification_icon);
        mTitleView = (TextView) rootView.findViewById(R.id.notification_title);
        mSubTitleView = (TextView) rootView.findViewById(R.id.notification_sub_title);
        mTimeView = (TextView) rootView.findViewById(R.id.notification_time);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCouponNotifiInfo != null && mCouponNotifiInfo.action != null) {
                    if (TextUtils.isEmpty(mCouponNotifiInfo.action.mLogCode)) {
                        StatService.onEvent(ShopApp.instance, "android#bid=3118297", "", null);
                    }
                    handleAction(mContext, mCouponNotifiInfo.action, null, "");
                }
                dismiss();
            }
        });
        ((GestureDetectorNotificationView) rootView).setOnViewDismissListener(new GestureDetectorNotificationView.OnViewDismissListener() {
            @Override
            public void onDismiss(boolean isDrag) {
                if (isDrag) {
                    setDismissAnimation(swipeAnimation);
                } else {
                    setDismissAnimation(pushOutAnimation);
                }
                dismiss();
            }
        });
    }

    public void show(CouponNotifiInfo couponNotifiInfo) {
        mCouponNotifiInfo = couponNotifiInfo;

        mTitleView.setText(mCouponNotifiInfo.title);
        mSubTitleView.setText(mCouponNotifiInfo.desc);
        long now = System.currentTimeMillis();
        mTimeView.setText(formatTime(now));
        super.show();
        if (couponNotifiInfo.action != null) {
            String logCode = couponNotifiInfo.action.mLogCode;
            if (!TextUtils.isEmpty(logCode)) {
                StatService.onPostView(logCode, couponNotifiInfo.type_id,
                        new HashMap<String, String>());
            } else {
                StatService.onPostView("android#bid=3118296",
                        couponNotifiInfo.type_id, new HashMap<String, String>());
            }
        }
        mAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (mAutoDismissRunnable == this && isShowing()) {
                    dismiss();
                }
            }
        };
        AndroidUtil.runOnUIThread(mAutoDismissRunnable, 5000);
    }

    public String formatTime(long currentTimeMillis) {
        final String FORMAT = "HH:mm";
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT);
        return dateFormat.format(new Date(currentTimeMillis));
    }

    public static void handleAction(Context context, HomeAction action, Bundle extra, String currentCid) {
        if (extra == null) {
            extra = new Bundle();
        }
        String type = action.mType;
        String path = action.mPath;
        String previous = currentCid;
        if (action != null && !TextUtils.isEmpty(action.mLogCode)) {
            previous = currentCid + "\u0002" + action.mLogCode;
        }
        previous = ChannelUtils.getNextCid(ShopApp.instance.channelId, previous);
        if (OPEN_TYPE_PLUGIN.equals(type)) {
            try {
                if (!TextUtils.isEmpty(currentCid)) {
                    extra.putString("pluginPrevious", previous);
                }
                BasePluginFragment.startNewPlugin((Activity) context,
                        new JSONObject(JSONUtil.format(action)), extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (OPEN_TYPE_INNER_WEB.equals(type)) {
            extra.putString("url", path);
            if (!TextUtils.isEmpty(currentCid)) {
                extra.putString("pluginPrevious", previous);
            }
            BasePluginFragment.Fasade.startNewPluginActivity((Activity) context, "111", extra);
        } else if (OPEN_TYPE_BROWSER.equals(type)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(path);
            intent.setData(uri);
            context.startActivity(intent);
        }
        if (!TextUtils.isEmpty(action.mLogCode)) {
            StatService.onEvent(context, action.mLogCode, previous);
        }
    }


}
