/*
 * Renders a home-feed section as a new-user gift panel with a top image, a tip image with an
 * optional countdown, a grid of gifts and a rule image. draw checks and stores the section body.
 * innerSet then works out the user status from the login state and the body, and sends each item
 * to a bind method according to its mType2. Choosing a gift goes through a confirm dialog and a
 * select request. On success the body is updated locally and innerSet runs again. The countdown's
 * end marks the activity overdue and redraws; detaching saves the remaining time so bind can
 * resume the countdown.
 */
package com.xiaomi.view.type.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.NewUserGiftSelectBean;

@SuppressLint("ViewConstructor")
public class NewUserGiftView extends NewUserView implements IHomeItemView, CountdownView.CountdownCallback {

    /**
     * Compared with mData.user_status; "0" is also assigned locally when nobody is logged in,
     * whatever the body says.
     */
    private static final String USER_STATUS_NOT_LOGIN = "0";//未登录
    private static final String USER_STATUS_NEW = "1";//是新用户
    private static final String USER_STATUS_OLD = "2";//是老用户

    /**
     * Values of mData.mActivityStatus, which bindTip, the gift click handlers and onCountdownClick
     * branch on; the countdown end and a successful select request both overwrite it.
     */
    private static final int ACTIVITY_STATUS_NOT_SELECTED = 0;//未选择
    public static final int ACTIVITY_STATUS_SELECTED = 1;//选择了
    private static final int ACTIVITY_STATUS_OVERDUE = 2;//过期了

    /**
     * Values of an item's mType2 that innerSet routes to bindTop, bindTip, bindGift and bindRule;
     * items with any other type are skipped.
     */
    private static final String TYPE_TOP = "top";
    private static final String TYPE_NOTI = "noti";
    private static final String TYPE_PRODUCT = "product";
    private static final String TYPE_RULE = "rule";

    /**
     * Milliseconds, as returned by countdownStop on detach; -1 means nothing is saved, and bind
     * resets it to -1 after using it.
     */
    private long mDetachedTimeRemain = -1;//倒计时剩余时间
    private RelativeLayout mCountdownLayout;
    private CountdownView mCountdownView;
    private TextView mCountdownTipView;
    /**
     * Wall-clock milliseconds at detach; bind subtracts this from the current time to find how
     * long the view was away.
     */
    private long mDetachedTimestamp;

    /**
     * Set by bindTip from the noti item before bindTip may call countdown, which shows it beside
     * the timer.
     */
    private String mCountdownTitle;
    /**
     * Set by innerSet before any bind method runs: "0" when logged out, otherwise the body's
     * user_status.
     */
    private String mUserStatus;
    private HomeSectionBody mData;
    /**
     * Created lazily and reused; only the first creation configures the window, and the content
     * view is replaced on every showConfirmDialog call.
     */
    private Dialog mConfirmDialog;

    private ImageView mTopAdView;
    private ImageView mBottomAdView;
    private ImageView mTipView;
    private GridLayout mGridLayout;

    public NewUserGiftView(Context context, HomeThemeListAdapter.OnLoginListener listener, boolean canFinishActivity) {
        this(context, null, listener, canFinishActivity);
    }

    public NewUserGiftView(Context context, @Nullable AttributeSet attrs,
                           HomeThemeListAdapter.OnLoginListener listener, boolean canFinishActivity) {
        this(context, attrs, -1, listener, canFinishActivity);
    }

    public NewUserGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                           HomeThemeListAdapter.OnLoginListener onLoginListener, boolean canFinishActivity) {
        super(context, attrs, defStyleAttr, onLoginListener, canFinishActivity);
        // Inflates into this view itself, so the findViewById calls below resolve children that
        // every bind method depends on.
        inflate(context, R.layout.layout_new_user_gift, this);
        mCountdownTipView = (TextView) findViewById(R.id.countdown_tip);
        mTopAdView = (ImageView) findViewById(R.id.top_ad);
        mBottomAdView = (ImageView) findViewById(R.id.bottom_ad);
        mTipView = (ImageView) findViewById(R.id.image_tip);
        mGridLayout = (GridLayout) findViewById(R.id.layout_grid);

        mCountdownLayout = (RelativeLayout) findViewById(R.id.countdown_layout);
        mCountdownView = (CountdownView) findViewById(R.id.countdown_view);
    }

    @Override
    public void draw(HomeSection data) {
        // Only sections with exactly four items are drawn; anything else hides the view, and
        // innerSet makes it visible again on a later valid draw.
        if (data == null || data.mBody == null || data.mBody.mItems == null
                || data.mBody.mItems.size() != 4) {
            setVisibility(GONE);
            return;
        }
        mData = data.mBody;
        // Color.parseColor throws IllegalArgumentException on a malformed colour string; an empty
        // string keeps the current background.
        if (!TextUtils.isEmpty(data.mBody.mBgColor)) {
            setBackgroundColor(Color.parseColor(data.mBody.mBgColor));
        }
        innerSet();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the countdown here both halts it while off screen and yields the remaining
        // milliseconds that bind later resumes from.
        mDetachedTimeRemain = mCountdownView.countdownStop();
        mDetachedTimestamp = System.currentTimeMillis();
    }

    private void innerSet() {
        // Old users trigger the one-time jump and skip binding entirely, so the view keeps
        // whatever visibility and content it already had.
        if (USER_STATUS_OLD.equals(mData.user_status)) {
            oldUserJumpToAction(mData.old_people_action);
            return;
        }
        // A logged-out user is forced to status "0" even if the body reports new, so bindTip shows
        // the start image and hides the countdown.
        if (LoginManager.getInstance().hasLogin()) {
            mUserStatus = mData.user_status;
        } else {
            mUserStatus = USER_STATUS_NOT_LOGIN;
        }
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        // Null items are skipped; items are bound in list order, and each bind method only touches
        // its own views.
        for (HomeSectionItem item : mData.mItems) {
            if (item == null) continue;
            if (TYPE_TOP.equals(item.mType2)) {
                bindTop(item);
            } else if (TYPE_NOTI.equals(item.mType2)) {
                bindTip(item);
            } else if (TYPE_PRODUCT.equals(item.mType2)) {
                bindGift(item);
            } else if (TYPE_RULE.equals(item.mType2)) {
                bindRule(item);
            }
        }
    }

    @Override
    public void bind(HomeSection data, int pos, int extra) {
        // -1 means there was no detach since the last resume, so nothing is restarted.
        if (mDetachedTimeRemain == -1) {
            // return 后倒计时不再重新启动
            return;
        }
        long currentTimeStamp = System.currentTimeMillis();
        long timeCost = currentTimeStamp - mDetachedTimestamp;
        // Example: 60000 ms were saved and the view returns 15000 ms later, giving 45000 and
        // countdown(45). If 70000 ms had passed, the result is negative and onFinished marks the
        // activity overdue instead.
        long timeRemain = mDetachedTimeRemain - timeCost;
        if (timeRemain > 0) {
            // Integer division truncates to whole seconds, so 45999 ms resumes as 45.
            countdown(timeRemain / 1000);
        } else {
            onFinished();
        }
        // Cleared so a second bind without another detach does not rewind the countdown again.
        mDetachedTimeRemain = -1;
    }

    /**
     * Sizes the image to the screen width less 12dp per side and keeps the aspect ratio from the
     * URL's w and h query parameters. Example: w=720, h=360, a 1080 px screen at density 3 gives
     * width 1080-72=1008 and height 504. If either parameter is missing, the layout is left as it
     * is. The cast requires the view's parent to be a RelativeLayout.
     */
    private void setImageLayoutParameterByUrl(ImageView view, String url) {
        Uri uri = Uri.parse(url);
        String w = uri.getQueryParameter("w");
        String h = uri.getQueryParameter("h");
        if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
            double rate = Double.parseDouble(h) / Double.parseDouble(w);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.width = ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(12 * 2);
            lp.height = (int) (lp.width * rate);
            view.setLayoutParams(lp);
        }
    }

    private void bindTop(final HomeSectionItem item) {
        // An empty URL leaves the previously loaded top image in place.
        if (TextUtils.isEmpty(item.mImageUrl)) return;
        setImageLayoutParameterByUrl(mTopAdView, item.mImageUrl);
        PicUtil.getInstance().displayGifImage(item.mImageUrl, mTopAdView,
                new GlideConfig.Builder().build());
    }

    private void bindTip(final HomeSectionItem item) {
        mCountdownTitle = item.mCountdownTitle;
        String tipUrl = "";
        // Logged-out users and new users who have not chosen yet get the start image with the
        // countdown hidden. A selected activity shows the countdown-title image and starts the
        // timer from remain_ts. An overdue activity shows the end image with the timer hidden.
        if (USER_STATUS_NOT_LOGIN.equals(mUserStatus) ||
                (USER_STATUS_NEW.equals(mUserStatus) && mData.mActivityStatus == ACTIVITY_STATUS_NOT_SELECTED)) {
            tipUrl = item.img_url_start;
            mCountdownLayout.setVisibility(GONE);
        } else if (mData.mActivityStatus == ACTIVITY_STATUS_SELECTED) {
            tipUrl = item.mCountDownTitleUrl;
            countdown(item.remain_ts);
        } else if (mData.mActivityStatus == ACTIVITY_STATUS_OVERDUE) {
            tipUrl = item.mCountDownEndUrl;
            mCountdownLayout.setVisibility(GONE);
        }
        // A status matching none of the branches leaves tipUrl empty, so no image is loaded and no
        // click listeners are attached.
        if (TextUtils.isEmpty(tipUrl)) return;
        setImageLayoutParameterByUrl(mTipView, tipUrl);
        PicUtil.getInstance().displayGifImage(tipUrl, mTipView,
                new GlideConfig.Builder().build());
        // The tip image and the countdown strip share one handler, and onCountdownClick only acts
        // for a new user with a selected activity.
        mTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountdownClick(item);
            }
        });
        mCountdownLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountdownClick(item);
            }
        });
    }

    private void bindGift(final HomeSectionItem item) {
        // An empty or missing gift list leaves the grid's existing children untouched.
        if (item.mItems == null || item.mItems.size() == 0) return;
        // Selection state is static on NewUserGiftChildView and read through isSelect in the click
        // handlers, so it is reset before the children are rebound.
        NewUserGiftChildView.setUnSelect();
        for (int i = 0; i < item.mItems.size(); i++) {
            final HomeSectionItem giftItem = item.mItems.get(i);
            // Children are reused by index and created only when the grid has none at that
            // position.
            NewUserGiftChildView childGoodView = getChildGoodView(i);
            childGoodView.bindData(giftItem, item.mImageSelectUrl, mData.mActivityStatus);
            childGoodView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: login first, then an existing selection, then an
                    // overdue activity; only a click that passes all three opens the confirm
                    // dialog.
                    if (!LoginManager.getInstance().hasLogin()) {
                        go2Login();
                    } else if (NewUserGiftChildView.isSelect()) {
                        ToastUtil.show(item.mGiftToastSelected);
                    } else if (mData.mActivityStatus == ACTIVITY_STATUS_OVERDUE) {
                        ToastUtil.show(item.mGiftToastOldUser);
                    } else {
                        showConfirmDialog(item, giftItem);
                    }
                }
            });
        }
    }

    private void bindRule(final HomeSectionItem item) {
        // An empty URL skips both the image and its click listener, so a listener from an earlier
        // bind stays attached.
        if (TextUtils.isEmpty(item.mImageUrl)) return;
        setImageLayoutParameterByUrl(mBottomAdView, item.mImageUrl);
        PicUtil.getInstance().displayGifImage(item.mImageUrl, mBottomAdView,
                new GlideConfig.Builder().build());
        mBottomAdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule action opens only for logged-in users; anyone else is sent to login.
                if (!LoginManager.getInstance().hasLogin()) {
                    go2Login();
                } else {
                    HomeThemeItemClick.handleAction(getContext(), item.mAction, "");
                }
            }
        });
    }

    private NewUserGiftChildView getChildGoodView(int position) {
        NewUserGiftChildView childAt = (NewUserGiftChildView) this.mGridLayout.getChildAt(position);
        if (childAt == null) {
            // Three columns split the screen width after 48dp of side padding and gaps; example: a
            // 1080 px screen at density 3 gives (1080-144)/3 = 312 px.
            int childWidth =
                    (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(48)) / 3;
            childAt = new NewUserGiftChildView(getContext(), childWidth);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = childWidth;
            // Position 4 is row 1 and column 1, so it gets both the top and the left 12dp margin;
            // position 0 gets neither.
            if (position / 3 > 0) {
                layoutParams.topMargin = DensityUtil.dip2px(12);
            }
            if (position % 3 != 0) {
                layoutParams.leftMargin = DensityUtil.dip2px(12);
            }
            childAt.setLayoutParams(layoutParams);
            this.mGridLayout.addView(childAt);
        }
        return childAt;
    }

    /**
     * The content view and its listeners are rebuilt on every call, so the title, the description
     * and the captured gift always match the latest click.
     */
    private void showConfirmDialog(final HomeSectionItem item, final HomeSectionItem giftItem) {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_new_user_select_gift_confirm, null);
        TextView title = contentView.findViewById(R.id.title);
        TextView des = contentView.findViewById(R.id.des);
        title.setText(item.mGiftConfirmSelectDialogTitle);
        des.setText(item.mGiftConfirmSelectDialogDes);

        contentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                }
            }
        });
        // The conditions are checked again on confirm because login or selection may have changed
        // while the dialog was open. This check tests the old-user status, whereas the grid click
        // tests the overdue status. The dialog is dismissed in every branch.
        contentView.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginManager.getInstance().hasLogin()) {
                        go2Login();
                    } else if (NewUserGiftChildView.isSelect()) {
                        ToastUtil.show(item.mGiftToastSelected);
                    } else if (USER_STATUS_OLD.equals(mUserStatus)) {
                        ToastUtil.show(item.mGiftToastOldUser);
                    } else {
                        requestSelect(giftItem);
                    }
                    if (mConfirmDialog != null) {
                        mConfirmDialog.dismiss();
                    }
                }
            });

        if (mConfirmDialog == null) {
            mConfirmDialog = new Dialog(getContext());
            // Looks up the platform title divider by resource name and hides it if the dialog has
            // one.
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = mConfirmDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            Window window = mConfirmDialog.getWindow();
            // Without a window the method returns before setContentView and show, so no dialog
            // appears for this click.
            if (window == null) return;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.getDecorView().setLayoutParams(lp);

            // Copies the current window attributes, then makes the dialog full-width, content-high
            // and pinned to the bottom with a slide style. Because it is not cancelable, only the
            // two buttons close it.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.windowAnimations = R.style.BottomInAndOutStyle;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            mConfirmDialog.setCancelable(false);
        }
        mConfirmDialog.setContentView(contentView);
        mConfirmDialog.show();
    }

    /**
     * Posts the chosen product id and the body's activity code to the gift-select endpoint with
     * caching disabled, so each confirm reaches the server.
     */
    private void requestSelect(final HomeSectionItem giftItem) {
        ShopJSONRequest request = ShopJSONRequest.<NewUserGiftSelectBean>builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "activity/gift_select")
                .addParams("product_id", giftItem.mProductId)
                .addParams("activity_code", this.mData.mActivityCode)
                .setTypeToken(new TypeReference<NewUserGiftSelectBean>() {
                })
                .setShouldCache(false)
                .setListner(new Response.Listener<NewUserGiftSelectBean>() {
                    @Override
                    public void onSuccess(NewUserGiftSelectBean data, boolean fromCache) {
                        // A null or unsuccessful response returns silently, with no toast and no
                        // state change.
                        if (data == null || !data.mSuccess) {
                            return;
                        }
                        // The local model is updated instead of refetched. The activity and the
                        // gift become selected, and the noti item's remain_ts takes the server's
                        // remaining time. innerSet then makes bindTip start the countdown.
                        mData.mActivityStatus = ACTIVITY_STATUS_SELECTED;
                        giftItem.mStatus = ACTIVITY_STATUS_SELECTED;
                        for (HomeSectionItem informationItem : mData.mItems) {
                            if (informationItem == null) continue;
                            if (TYPE_NOTI.equals(informationItem.mType2)) {
                                informationItem.remain_ts = data.mRemainTime;
                            }
                        }
                        innerSet();
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Shows the error's own message when it has one, otherwise a fixed
                        // fallback text.
                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            ToastUtil.show(error.getMessage());
                        } else {
                            ToastUtil.show("出错啦！！");
                        }
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * Shows the strip if it is hidden, starts the timer for the given duration and registers this
     * view so onFinished runs at the end.
     */
    private void countdown(long time) {
        if (mCountdownLayout.getVisibility() != VISIBLE) {
            mCountdownLayout.setVisibility(VISIBLE);
        }
        mCountdownView.setParameter(time);
        mCountdownView.countdownStart();
        mCountdownView.setCallback(this);
        mCountdownTipView.setText(mCountdownTitle);
    }

    private void onCountdownClick(HomeSectionItem item) {
        // Only new users with a selected activity open the item's action; other taps are ignored.
        if (!USER_STATUS_NEW.equals(mUserStatus)) return;
        if (mData.mActivityStatus == ACTIVITY_STATUS_SELECTED) {
            HomeThemeItemClick.handleAction(getContext(), item.mAction, "");
        }
    }

    @Override
    public void onFinished() {
        // Marking the activity overdue and re-running innerSet makes bindTip show the end image
        // and hide the timer, and gift clicks then show the overdue toast.
        mData.mActivityStatus = ACTIVITY_STATUS_OVERDUE;
        innerSet();
    }
}
