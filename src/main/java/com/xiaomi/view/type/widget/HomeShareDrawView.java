/*
 * Shows one image for a share-to-draw lottery section and picks both the image and the click
 * action from the first item's state. If draws remain, a click draws. If the item allows a share
 * draw, a click shares and then earns a draw. Otherwise a click only shares. A click first checks
 * login. A draw posts to activity/draw, stores the remaining count, refreshes the image and shows
 * the result dialog. In the share-then-draw path the view subscribes to EventBus; a successful
 * ShareCallBackEvent calls activity/add_draw, which may chain straight into another draw. The
 * subscription is dropped on detach and restored on attach through mShareRegistered.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.sharelib.ShareDialog;
import com.xiaomi.shop.sharelib.ShareDialogBuilder;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.event.ShareCallBackEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.AddDrawResult;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.LuckyDrawModel;
import com.xiaomi.view.type.utils.QuickClickUtil;

import de.greenrobot.event.EventBus;

public class HomeShareDrawView extends LinearLayout implements IHomeItemView {

    private ImageView mImage;
    private HomeSectionItem mItem;
    /**
     * Last height applied to the image, so layout params are only replaced when the computed
     * height changes.
     */
    private int mCurrentViewHeight;
    private ShareDialog mShareDialog;
    private HomeThemeListAdapter.OnLoginListener mOnLoginListener;
    /**
     * Records at detach time whether the view was subscribed, so onAttachedToWindow can subscribe
     * again.
     */
    private boolean mShareRegistered;

    /**
     * Values returned by getDrawStatus and dispatched in doAtionByStatus.
     */
    static class DrawStatus {
        public static final int STATUS_LOTTERY = 0;
        public static final int STATUS_SHARE_LOTTERY = 1;
        public static final int STATUS_SHARE = 2;
    }

    /**
     * No (Context, AttributeSet) constructor exists, so LayoutInflater cannot create this view
     * from XML; it must be built in code with the login listener.
     */
    public HomeShareDrawView(Context context,HomeThemeListAdapter.OnLoginListener onLoginListener) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_single_img, this);
        mImage = (ImageView) findViewById(R.id.iv_singleImg);
        mOnLoginListener = onLoginListener;
    }

    @Override
    public void bind(HomeSection data, int position, int allCount) {
        HomeSectionBody body = data.mBody;
        if(body != null){
            drawHeight(body.mHeight);
            // When body is null this block is skipped, so mItem keeps the item from a previous
            // bind; an empty item list sets it to null, which getDrawStatus and
            // getDrawStatusImgUrl treat as share-only with no image.
            mItem = data.mBody.mItems.isEmpty() ? null : data.mBody.mItems.get(0);
            showDrawStatusImg(true);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that QuickClickUtil reports as too close together.
                if(QuickClickUtil.checkQuickClick())
                    return;
                if(!LoginManager.getInstance().hasLogin()){
                    go2Login();
                }else{
                    doAtionByStatus();
                }
                // The stat event is logged on every accepted tap, whether it led to login or to an
                // action.
                if (mItem != null && !TextUtils.isEmpty(mItem.mLogCode)) {
                    StatService.onEvent(ShopApp.instance, mItem.mLogCode, "");
                    StatService.onTouch(mItem.mSpmStat);
                }
            }
        });
    }

    private void go2Login(){
        if(mOnLoginListener != null)
            mOnLoginListener.onLogin();
        else
            EventBus.getDefault().post(new GoLoginEvent());
    }

    private void doAtionByStatus(){
        switch (getDrawStatus()) {
            case DrawStatus.STATUS_SHARE:
                showShareDialog();
                break;
            case DrawStatus.STATUS_SHARE_LOTTERY:
                // Subscribes before the dialog opens, so the share result event posted afterwards
                // reaches onEvent.
                registerEventBus();
                showShareDialog();
                break;
            case DrawStatus.STATUS_LOTTERY:
                lottery();
                break;
        }
    }

    private void showDrawStatusImg(boolean loadplaceHolder) {
        final String imgUrl = getDrawStatusImgUrl();
        if (TextUtils.isEmpty(imgUrl))
            return;
        // A fresh bind shows a placeholder colour while loading. A refresh after a draw instead
        // fetches first and swaps the image in only on success, so the old image stays visible
        // during the download and after a failure.
        if (loadplaceHolder) {
            ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(imgUrl).placeholder(colorDrawable)
                    .error(colorDrawable).tag("home_theme_image_group")
                    .into(mImage);
        } else {
            PicUtil.getInstance().load(imgUrl).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    PicUtil.getInstance().load(imgUrl).into(mImage);
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    private void lottery() {
        // The flag lives on the item, so repeated taps cannot start a second draw request until
        // onFinish clears it, whether the call succeeded or failed.
        if (mItem.isRequesting)
            return;
        mItem.isRequesting = true;
        final String url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/draw";
        ShopJSONRequest request = ShopJSONRequest.builder().setUrl(url).setTag(this).addParams("activity_code", mItem.mActivityCode)
                .setShouldCache(false).setClass(LuckyDrawModel.class).setListner(new Response.SimpleListener<LuckyDrawModel>() {
                    @Override
                    public void onSuccess(LuckyDrawModel obj, boolean fromCache) {
                        super.onSuccess(obj, fromCache);
                        if (obj != null) {
                            // The remaining count is stored before the image refresh so the new
                            // state picks the image; for example, mRemainNum 0 with can_share_draw
                            // true switches to share_lottery_img.
                            mItem.share_lottery_num = obj.mRemainNum;
                            showDrawStatusImg(false);
                            updateView(obj);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        ShopApiError.toastError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mItem.isRequesting = false;
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    private void updateView(final LuckyDrawModel model) {
       // If the window is not visible, the check runs once more after 800 ms, and the result
       // dialog is dropped if the window is still hidden.
       if(getWindowVisibility() == View.VISIBLE)
           showResultDialog(model);
       else
           AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if(getWindowVisibility() == View.VISIBLE)
                        showResultDialog(model);
                }
            },800);
    }

    private void showResultDialog(LuckyDrawModel model){
        LuckyResultDialog dialog = new LuckyResultDialog(getContext());
        dialog.setData(model);
        dialog.show();
    }

    @Override
    public void draw(HomeSection data) {

    }

    private void drawHeight(int height) {
        // A height of zero or less leaves the current layout alone.
        if (height <= 0)
            return;
        // height is given for a 1080px wide canvas
        int viewheight = ScreenInfo.getInstance().getScreenWidth() * height / 1080;
        // On a 720 px wide screen a height of 540 becomes 720 * 540 / 1080 = 360 px. Multiplying
        // before dividing keeps integer precision.
        if (mCurrentViewHeight != viewheight) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImage.getLayoutParams();
            // If the image has no params yet, new ones are created with full width before the
            // height is set.
            if (layoutParams == null)
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.height = viewheight;
            mImage.setLayoutParams(layoutParams);
            mCurrentViewHeight = viewheight;
        }
    }

    /**
     * Remaining draws take precedence over the share-draw flag. With share_lottery_num 2 and
     * can_share_draw true this returns lottery_img, the same order getDrawStatus uses, so the
     * image matches what a tap will do.
     */
    private String getDrawStatusImgUrl() {
        if (mItem == null)
            return "";
        if (mItem.share_lottery_num > 0)
            return mItem.lottery_img;
        if (mItem.can_share_draw)
            return mItem.share_lottery_img;
        return mItem.share_img;
    }

    private void showShareDialog() {
        if (mItem == null || mItem.mShareInfo == null)
            return;
        mShareDialog = new ShareDialogBuilder(getContext())
                .setShareInfo(mItem.mShareInfo)
                .setOnShareItemClickListener(new ShareDialogBuilder.OnShareItemClickListener() {
                    @Override
                    public void onItemClickListener(ShareDialogBuilder.ShareType shareType) {
                        // The dialog closes as soon as a share target is chosen; the outcome
                        // arrives later as a ShareCallBackEvent.
                        dismissShareDialog();
                    }
                })
                .build();
        mShareDialog.show();
    }

    private void dismissShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing())
            mShareDialog.dismiss();
    }

    /**
     * greenrobot EventBus delivers events to this onEvent method only while the view is
     * subscribed. Code 0 is treated as a successful share, and the follow-up runs on the UI thread
     * after 200 ms.
     */
    public void onEvent(ShareCallBackEvent event) {
        if (event == null)
            return;
        if (event.code == 0)
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mItem.can_share_draw)
                        addLotteryNum();
                    // Unsubscribes only after a successful share; other codes leave the
                    // subscription in place for a later retry.
                    unRegisterEventBus();
                }
            }, 200);
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mShareRegistered)
            registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Captured before unsubscribing; after the call isRegistered would always report false.
        mShareRegistered = EventBus.getDefault().isRegistered(this);
        unRegisterEventBus();
        super.onDetachedFromWindow();
    }

    /**
     * Asks the server to grant a draw for the completed share, then takes the server's counts as
     * the item's new state.
     */
    private void addLotteryNum() {
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/add_draw")
                .setTag(this).addParams("activity_code", mItem.mActivityCode)
                .setShouldCache(false).setClass(AddDrawResult.class)
                .setListner(new Response.SimpleListener<AddDrawResult>() {
                    @Override
                    public void onSuccess(AddDrawResult obj, boolean fromCache) {
                        super.onSuccess(obj, fromCache);
                        if (obj != null) {
                            mItem.share_lottery_num = obj.available_score;
                            mItem.can_share_draw = obj.can_share_draw;
                            // A positive count starts a draw at once, which leads to the result
                            // dialog. Otherwise only the image is refreshed for the updated state.
                            if (mItem.share_lottery_num > 0)
                                lottery();
                            else
                                showDrawStatusImg(false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        ShopApiError.toastError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * Without an item the tap falls back to sharing, and showShareDialog then returns because
     * there is no share info.
     */
    private int getDrawStatus() {
        if (mItem == null)
            return DrawStatus.STATUS_SHARE;
        if (mItem.share_lottery_num > 0)
            return DrawStatus.STATUS_LOTTERY;
        if (mItem.can_share_draw)
            return DrawStatus.STATUS_SHARE_LOTTERY;
        return DrawStatus.STATUS_SHARE;
    }

}
