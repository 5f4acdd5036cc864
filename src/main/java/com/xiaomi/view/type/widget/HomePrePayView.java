package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.xiaomi.shop.lib.addcart.AddCartBuilder;
import com.xiaomi.shop.lib.addcart.AddCartError;
import com.xiaomi.shop.lib.addcart.AddCartResult;
import com.xiaomi.shop.lib.addcart.AddCartResultListener;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.UIAdapter;

import de.greenrobot.event.EventBus;

public class HomePrePayView extends LinearLayout implements IHomeItemView {
    private static final String SOURCE_PREPAY = "prepay";
    private static final String SOURCE_PREPAY_BIGTAP = "prepay_bigtap";

    private static final int BANNER_PRODUCT_PHOTO_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BANNER_PRODUCT_ITEM_HEIGHT);

    private static final int STATUS_UNSTART = 0; // 未开售
    private static final int STATUS_START = 1; // 开售
    private static final int STATUS_END = 2; // 开售结束

    private HomeThemeListAdapter.OnLoginListener mLoginListener;

    private HomeSectionItem mItem;
    
    private int mCurrentViewHeight;
    private ImageView mImgView;

    private long mCurrentResponseLocalTime = 0;//网络加载数据的时间

    private CountDownTimer mTimer; //更新倒计时

    public HomePrePayView(Context context, long responseLocalTime, HomeThemeListAdapter.OnLoginListener loginListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_single_img, this);
        mImgView = (ImageView) findViewById(R.id.iv_singleImg);
        this.mCurrentResponseLocalTime = responseLocalTime;
        mLoginListener = loginListener;
    }

    private void drawHeight(int height) {
        if (height > 0) {
            int screenWidth = ScreenInfo.getInstance().getScreenWidth();
            int computeHeight = (screenWidth * height) / 1080;
            if (mCurrentViewHeight != computeHeight) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                lp.height = computeHeight;
                setLayoutParams(lp);
                setMinimumHeight(computeHeight);
                mCurrentViewHeight = computeHeight;
            }
        } else {
            setMinimumHeight(BANNER_PRODUCT_PHOTO_HEIGHT);
        }
    }
    
    @Override
    public void bind(HomeSection section, int sectionIndex, int totalSect) {
        if (section != null && section.mBody != null) {
            HomeSectionBody sectionBody = section.mBody;
            drawHeight(sectionBody.mHeight);
            mItem = section.mBody.mItems.isEmpty() ? null : section.mBody.mItems.get(0);
            if (mItem != null) {
                int status = getPrepayStatus();
                loadStatusImg(status, true);
                if (status == STATUS_UNSTART) {
                    startCounterDown(getCountDownTime(mItem.mStartTime));
                } else if (status == STATUS_START) {
                    startCounterDown(getCountDownTime(mItem.mEndTime));
                }

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v){
                        if (getPrepayStatus() == STATUS_START) {//开售时买
                            if (!LoginManager.getInstance().hasLogin()) {
                                if (mLoginListener != null) {
                                    mLoginListener.onLogin();
                                } else {
                                    EventBus.getDefault().post(new GoLoginEvent());
                                }
                                return;
                            }
                            addCart();//先加购物车
                        }
                    }
                });
            }
        }
    }

    private void loadStatusImg(int status, boolean ifLoadNow){
        final String imgUrl = getPrepayStatusImg(status);
        ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);//灰色背景
        if (ifLoadNow) {
            PicUtil.getInstance().load(imgUrl).placeholder(drawable).error(drawable).tag("home_theme_image_group").into(mImgView);
        } else {
            PicUtil.getInstance().load(imgUrl).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    PicUtil.getInstance().load(imgUrl).tag("home_theme_image_group").into(mImgView);
                }
                @Override
                public void onError() {
                }
            });
        }
    }

    private void addCart() {
        AddCartBuilder addCartBuilder = new AddCartBuilder(getContext())
                .setGoodsId(mItem.goods_id)
                .setCount(1)
                .setQuickOrder(true);
        if (mItem.is_bigtap) {//如果是有杆商品
            addCartBuilder.setSource(SOURCE_PREPAY_BIGTAP);
        } else {
            addCartBuilder.setSource(SOURCE_PREPAY);
        }
        if (!TextUtils.isEmpty(mItem.mLogCode))  {
            String path = createAddCartPath((Activity) getContext());
            path = path + "\u0002" + mItem.mLogCode;
            addCartBuilder.setAddCartPath(path);
        }
        addCartBuilder.setAddCartResultListener(new AddCartResultListener() {
            @Override
            public void onResult(AddCartResult addCartResult) {
                if (addCartResult != null) {
                    if (addCartResult.success) {
                        // 不要给加购物车成功的Toast.show()
                        go2Checkout();
                    } else {
                        AddCartError error = addCartResult.error;
                        if (!TextUtils.isEmpty(error.getDesc())) {
                            ToastUtil.show(error.getDesc());
                        }
                    }
                }
            }
        });
        addCartBuilder.build().execute();
        if (mItem != null && !TextUtils.isEmpty(mItem.mLogCode)) {
            StatService2.onEvent(mItem.mLogCode,"");
        }
    }

    private String createAddCartPath(Activity activity) {
        String path = "";
        if (activity == null || activity.getIntent() == null
                || activity.getIntent().getExtras() == null) {
            return "";
        }

        path = activity.getIntent().getExtras().getString("pluginPrevious");
        return path;
    }

    private void go2Checkout() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("quickOrder", true);
        BasePluginFragment.Fasade.startNewPluginActivity((Activity) getContext(), "102", bundle,
                "com.xiaomi.shop2.plugin.shopcart.CheckoutFragment");
    }

    private int getPrepayStatus() {
        if (mItem != null) {
            long time = System.currentTimeMillis();
            long timeDelta = (time - mCurrentResponseLocalTime) / 1000;
            if (mCurrentResponseLocalTime <= 0) {
                timeDelta = 0;
            }
            time = mItem.mServerTime + timeDelta;
            if (time < mItem.mStartTime) {
                return STATUS_UNSTART;
            } else if (time >= mItem.mStartTime && time < mItem.mEndTime){
                return STATUS_START;
            } else if (time >= mItem.mEndTime) {
                return STATUS_END;
            }
        }
        return STATUS_UNSTART; //异常情况下，看做未开售状态
    }

    private String getPrepayStatusImg(int status){
        if (mItem == null) return "";
        switch (status) {
            case STATUS_UNSTART:
                return mItem.img_url_unstart;
            case STATUS_START:
                return mItem.img_url_start;
            case STATUS_END:
                return mItem.mCountDownEndUrl;
        }
        return mItem.img_url_unstart;
    }

    public void startCounterDown(long totalCountDownTime) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new CountDownTimer(totalCountDownTime, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                int status = getPrepayStatus();
                loadStatusImg(status, false);
                if (status == STATUS_START) {
                    startCounterDown(getCountDownTime(mItem.mEndTime));
                }
            }
        };
        mTimer.start();
    }

    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 本地倒计时时间
     */
    private long getCountDownTime(long endTime) {
        long time = (endTime - mItem.mServerTime) * 1000;
        long systemDelta = System.currentTimeMillis() - mCurrentResponseLocalTime;
        if (time > 0 && systemDelta < time) {
            return (time - systemDelta);
        } else {
            return 0;
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopCountDown();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mItem != null) {
            int status = getPrepayStatus();
            loadStatusImg(status, false);
            if (status == STATUS_UNSTART) {
                startCounterDown(getCountDownTime(mItem.mStartTime));
            } else if (status == STATUS_START) {
                startCounterDown(getCountDownTime(mItem.mEndTime));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }

    @Override
    public void draw(HomeSection section) {

    }
}
