/*
 * Shows a home-feed section as one or two tappable subscription cards and subscribes the user when
 * a logged-in user taps a card that can still be claimed. bind chooses the card count and passes
 * each item to setItemInfo, which sizes the image, picks the normal or success picture, fills the
 * count text and attaches the click listener. A tap leads to login, to doSubscribe or to the
 * item's own action. After a successful request, doSubscribe updates the shared item and may ask
 * for calendar consent and permission before handleDraw shows the result dialog or a toast. bind
 * must run before any tap, because it sets the channel id used in every statistics key.
 */
package com.xiaomi.view.type.widget;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.permission.PermissionCallback;
import com.xiaomi.shop.permission.PermissionFragment;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PlainUtils;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.dialog.AlertDialog;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.SubScribeResult;
import com.xiaomi.view.type.utils.CalendarUtil;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Fills a row that implements IHomeItemView. All drawing happens in bind, and draw is left empty.
 */
public class HomeActiveSubscribeView extends RelativeLayout implements IHomeItemView {

    /**
     * The left and right card views are looked up once in the constructor and reused on every
     * bind.
     */
    private View mLayoutLeft;
    private View mLayoutRight;
    private TextView mTextLeft;
    private ImageView mImgLeft;
    private TextView mTextRight;
    private ImageView mImgRight;
    /**
     * This may be null. In that case a tap by a logged-out user posts a GoLoginEvent on the
     * default EventBus instead.
     */
    private HomeThemeListAdapter.OnLoginListener mOnLoginListener;
    /**
     * Created lazily the first time a draw result arrives, then rebound and reused for later
     * results.
     */
    private ActivitySubscribeDialog mDialog;

    public HomeActiveSubscribeView(Context context, HomeThemeListAdapter.OnLoginListener onLoginListener) {
        super(context);
        mContext = context;
        this.mOnLoginListener = onLoginListener;
        // Inflating with this as the parent attaches the layout to this view, so the findViewById
        // calls below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_activity_subscribe, this);
        mLayoutLeft = view.findViewById(R.id.layoutLeft);
        mImgLeft = view.findViewById(R.id.iv_bgLeft);
        mTextLeft = view.findViewById(R.id.tv_subscribeContentLeft);
        mLayoutRight = view.findViewById(R.id.layoutRight);
        mImgRight = view.findViewById(R.id.iv_bgRight);
        mTextRight = view.findViewById(R.id.tv_subscribeContentRight);
    }

    /**
     * Kept so that getActivity can find the host FragmentActivity before the calendar dialog is
     * shown.
     */
    Context mContext;

    @Override
    public void bind(HomeSection section, int preferredWidth, int position) {
        // Stored on every bind and appended after "uni=2." in each statistics key that doSubscribe
        // sends.
        mHdChannelId = section.mHdChannelId;
        HomeSectionBody body = section.mBody;
        if (body != null) {
            // One drawable serves as both the placeholder and the error image for both cards.
            ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            // With a null or empty item list, bind returns early, and the views keep whatever an
            // earlier bind gave them.
            if (ArrayUtils.checkArrayEmpty(body.mItems)) {
                return;
            }
            // Only exactly two items fill both cards. A single item, or three or more, shows just
            // the first item and hides the right card.
            if (body.mItems.size() == 2) {
                mLayoutRight.setVisibility(VISIBLE);
                HomeSectionItem itemLeft = body.mItems.get(0);
                HomeSectionItem itemRight = body.mItems.get(1);
                setItemInfo(itemLeft, mLayoutLeft, mImgLeft, mTextLeft, colorDrawable);
                setItemInfo(itemRight, mLayoutRight, mImgRight, mTextRight, colorDrawable);
            } else {
                mLayoutRight.setVisibility(GONE);
                setItemInfo(body.mItems.get(0), mLayoutLeft, mImgLeft, mTextLeft, colorDrawable);
            }
        }
    }

    String mHdChannelId;

    /**
     * Applies one item to one card: image size, image, count text and click behaviour. A null item
     * leaves the card untouched.
     */
    private void setItemInfo(HomeSectionItem item, View layout, ImageView img, TextView textView, ColorDrawable colorDrawable) {
        if (item != null) {
            int w = 0;
            int h = 0;
            if (!TextUtils.isEmpty(item.mImageUrl)) {
                String url = item.mImageUrl;
                Uri uri = Uri.parse(url);
                // The display size is read from the image URL's query. For example,
                // "...?w=540&h=300" gives w=540 and h=300. If either value is missing, both stay 0
                // and the image keeps its current layout size.
                if (!TextUtils.isEmpty(uri.getQueryParameter("w")) && !TextUtils.isEmpty(uri.getQueryParameter("h"))){
                    w = Integer.parseInt(uri.getQueryParameter("w"));
                    h = Integer.parseInt(uri.getQueryParameter("h"));
                }
            }
            if (w > 0 && h > 0) {
                // Inside a RelativeLayout subclass, LayoutParams resolves to
                // RelativeLayout.LayoutParams, so the image is expected to sit in a
                // RelativeLayout.
                LayoutParams layoutParams = (LayoutParams) img.getLayoutParams();
                if(layoutParams==null) {
                    layoutParams = new LayoutParams(w, h);
                }
                // ImageAdapUtil.calculate turns the screen width, the URL's size and 1080 into the
                // width and height that are applied here.
                ImageAdapUtil.ImageInfo info = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), w, h, 1080);
                layoutParams.width = info.width;
                layoutParams.height = info.height;
                img.setLayoutParams(layoutParams);
            }
            // Items already subscribed show the success picture instead of the normal one.
            // doSubscribe switches the picture the same way after a successful request.
            if (item.mSubscribed) {
                PicUtil.getInstance().displayGifImage(item.mSubscribeSuccImageUrl, img, new GlideConfig.Builder().setPlaceHolder(colorDrawable).setErrorHolder(colorDrawable).build());
            } else {
                PicUtil.getInstance().displayGifImage(item.mImageUrl, img, new GlideConfig.Builder().setPlaceHolder(colorDrawable).setErrorHolder(colorDrawable).build());
            }

            if(item.is_show_user) {
                textView.setVisibility(VISIBLE);

                // mX and mY are converted by PlainUtils.getDipSize and applied as the left and top
                // margins. This only happens when both are positive and the conversion returns a
                // value.
                if (item.mX > 0 && item.mY > 0) {
                    LayoutParams params = (LayoutParams) textView.getLayoutParams();
                    if(params==null) {
                        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    }

                    PlainUtils.WH wh = PlainUtils.getDipSize(item.mX, item.mY);
                    if (wh != null) {
                        params.setMargins(wh.w, wh.h, 0, 0);
                        textView.setLayoutParams(params);
                    }
                }

                if (item.mTextSize > 0) {//设置字体
                    textView.setTextSize(item.mTextSize);
                }

                if (!TextUtils.isEmpty(item.mTextColor)) {//设置颜色
                    textView.setTextColor(Color.parseColor(item.mTextColor));
                }

                // The count is written only when total is positive. Otherwise the TextView keeps
                // its earlier text. For example, prefix "A", total 1200 and suffix "B" give
                // "A1200B".
                if (item.total > 0) {
                    textView.setText(makeSubscribeInfo(item.text_front, item.total, item.text_after).toString());
                }
            }else{
                textView.setVisibility(GONE);
            }

            // The listener captures this item and these views, so a later bind replaces it. The
            // login check runs at tap time, not at bind time.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginManager.getInstance().hasLogin()) {
                        // mCanGet chooses between sending the subscription request and running the
                        // item's configured action. doSubscribe clears mCanGet on success, so a
                        // second tap runs the action.
                        if (item.mCanGet) {
                            doSubscribe(item, textView, img, colorDrawable);
                        } else {
                            performAction(item);
                        }
                    } else {
                        if(mOnLoginListener!=null) {
                            mOnLoginListener.onLogin();
                        }else{
                            EventBus.getDefault().post(new GoLoginEvent());
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the item's action. A non-empty path is handed to HomeThemeItemClick. Otherwise only a
     * non-empty log code is reported. A null action does nothing.
     */
    private void performAction(HomeSectionItem item) {
        if (item.mAction != null) {
            if (!TextUtils.isEmpty(item.mAction.mPath)) {
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
            } else {
                if (!TextUtils.isEmpty(item.mAction.mLogCode)) {
                    StatService.onEvent(ShopApp.instance, item.mAction.mLogCode, "");
                }
            }
        }
    }

    @Override
    public void draw(HomeSection section) {

    }

    /**
     * Null or empty prefix and suffix are skipped, so (null, 35, " joined") gives "35 joined". The
     * number always appears.
     */
    final StringBuilder makeSubscribeInfo(String prefix, long number, String suffix) {
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            info.append(prefix);
        }

        info.append(number);

        if (!TextUtils.isEmpty(suffix)) {
            info.append(suffix);
        }

        return info;
    }

    /**
     * Posts product_id and batch to the reservation endpoint without caching and parses the reply
     * as SubScribeResult. All later work happens in the listener.
     */
    private void doSubscribe(HomeSectionItem item, TextView textView, ImageView imageView, ColorDrawable colorDrawable) {
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "product/reservation_reg")

                .addParams("product_id", item.mProductId)
                .addParams("batch", item.batch_key)

                .setShouldCache(false)
                .setClass(SubScribeResult.class)
                .setListner(new Response.SimpleListener<SubScribeResult>() {
                    @Override
                    public void onSuccess(SubScribeResult result, boolean fromCache) {
                        // A null result changes nothing, and the item stays claimable.
                        if (result != null) {
                            // The shared item is changed in place. Binding the same item again
                            // therefore shows the success picture, and later taps go to
                            // performAction.
                            item.mSubscribed = true;
                            item.mCanGet = false;
                            if (result.total > 0) {
                                // The server total is narrowed to int for storage, while the full
                                // long value is used for the text.
                                item.total = (int) result.total;
                                textView.setText(makeSubscribeInfo(item.text_front, result.total, item.text_after).toString());
                            }
                            if (item != null && !TextUtils.isEmpty(item.mSubscribeSuccImageUrl)) {
                                PicUtil.getInstance().displayGifImage(item.mSubscribeSuccImageUrl, imageView, new GlideConfig.Builder().setPlaceHolder(colorDrawable).setErrorHolder(colorDrawable).build());
                            }

                            // Status 1 may lead to the calendar prompt, and status 2 goes straight
                            // to handleDraw. Any other status keeps only the updates made above.
                            if (result.status == 1) {
                                // The prompt is considered only when the app version constant is
                                // at least the threshold and the item has calendar entries.
                                // Otherwise the result goes directly to handleDraw.
                                if (Device.SHOP_VERSION >= 20210115 && !ArrayUtils.checkArrayEmpty(item.mCalendarPushInfo)) {
                                    // Once this stored flag is set, the dialog and the permission
                                    // request are skipped for good, and only handleDraw runs.
                                    if(PreferenceUtil.getBooleanPref(getContext(), "calender_permission_denied_never_ask_again", false)){
                                        handleDraw(result, item);
                                    }else{
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        builder.setTitle("添加确认");
                                        builder.setMessage("请求一键添加至日历，精彩不错过！\n\n（需要允许小米商城APP打开读取日历信息权限，以将事件添加至您的系统日历。小米商城不会泄漏您的隐私。）");
                                        // The dialog cannot be cancelled, so the user must press a
                                        // button, and each button path ends in handleDraw.
                                        builder.setCancelable(false);
                                        // When the dialog is shown, a view event is logged for
                                        // each of the two buttons.
                                        builder.setOnShowListener(dialogInterface -> {
                                            StatService2.onView("bpm=127.374.3811884.1&uni=2." + mHdChannelId, "活动页日历添加-取消",null);
                                            StatService2.onView("bpm=127.374.3811883.1&uni=2." + mHdChannelId,"活动页日历添加-确认",null);
                                        });
                                        builder.setNegativeButton("取消", (dialog, which) -> {
                                            dialog.dismiss();
                                            handleDraw(result, item);
                                            StatService2.onEvent("bpm=127.374.3811884.1&uni=2." + mHdChannelId, "活动页日历添加-取消");
                                        });

                                        builder.setPositiveButton("允许", (dialog, which) -> {
                                            StatService2.onEvent("bpm=127.374.3811883.1&uni=2." + mHdChannelId,"活动页日历添加-确认");
                                            // If both calendar permissions are already granted,
                                            // the events are written at once without asking the
                                            // system.
                                            if (PermissionFragment.getInstance(getContext()).hasPermission(getContext(), new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR})) {
                                                setCalendarPushInfo(item);
                                                handleDraw(result, item);
                                                StatService2.onEvent("bpm=127.374.3811885.1&uni=2." + mHdChannelId,"活动页订阅成功");
                                            } else {
                                                PermissionFragment.getInstance(getContext()).requestPermission(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new PermissionCallback() {
                                                    @Override
                                                    public void onPermissionApplySuccess() {
                                                        setCalendarPushInfo(item);
                                                        handleDraw(result, item);
                                                        // Records that calendar permission has been
                                                        // requested at least once. The failure path reads
                                                        // this flag.
                                                        PreferenceUtil.setBooleanPref(getContext(), "has_request_calendar_permission", true);
                                                        StatService2.onEvent("bpm=127.374.3811885.1&uni=2." + mHdChannelId,"活动页订阅成功");
                                                    }

                                                    @Override
                                                    public void onPermissionApplyFailure(List<String> deniedPermissionList, List<Boolean> deniedPermissionsNeverAskAgainList) {
                                                        // The loop walks the never-ask-again flags. The
                                                        // stored flag that suppresses future prompts is set,
                                                        // and the loop stops, at the first false flag, but
                                                        // only if an earlier request was already recorded.
                                                        boolean denied_never_ask_again = false;
                                                        if (deniedPermissionsNeverAskAgainList != null && deniedPermissionsNeverAskAgainList.size() > 0) {
                                                            for (boolean neverAskAgain : deniedPermissionsNeverAskAgainList) {
                                                                denied_never_ask_again = neverAskAgain;
                                                                if (!denied_never_ask_again && PreferenceUtil.getBooleanPref(getContext(), "has_request_calendar_permission", false)) {
                                                                    PreferenceUtil.setBooleanPref(getContext(), "calender_permission_denied_never_ask_again", true);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        StatService2.onEvent("bpm=127.374.3811886.1&uni=2." + mHdChannelId,"活动页订阅失败");
                                                        // handleDraw runs whether or not permission was
                                                        // granted, so the result is still shown after a
                                                        // denial.
                                                        handleDraw(result, item);
                                                        PreferenceUtil.setBooleanPref(getContext(), "has_request_calendar_permission", true);
                                                    }
                                                }, null);
                                            }
                                        });

                                        // The dialog is shown only when the context resolves to a
                                        // FragmentActivity that is not finishing. Otherwise no
                                        // dialog appears, and handleDraw is not reached on this
                                        // path.
                                        FragmentActivity activity = getActivity(mContext);
                                        if (activity != null && !activity.isFinishing()) {
                                            builder.create().show();
                                        }
                                    }
                                } else {
                                    handleDraw(result, item);
                                }
                            } else if(result.status==2){
                                handleDraw(result, item);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Errors go to the default listener handling. The item is not changed, so
                        // tapping again sends the request again.
                        super.onError(error);
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * When the result asks for a draw, the subscribe dialog is shown. Otherwise the server text is
     * toasted if present and the item's action is run.
     */
    final void handleDraw(SubScribeResult result, HomeSectionItem item) {
        if (result.is_draw) {
            showActivitySusribeDialog(item, result);
        } else {
            if (!TextUtils.isEmpty(result.text)) {
                ToastUtil.show(result.text);
            }
            performAction(item);
        }
    }

    /**
     * Adds each calendar entry in order through CalendarUtil. Null entries are skipped in
     * setCalendarRemind, and an empty or null list adds nothing.
     */
    final void setCalendarPushInfo(HomeSectionItem item) {
        if (!ArrayUtils.checkArrayEmpty(item.mCalendarPushInfo)) {
            for (HomeSectionItem.CalendarPush info : item.mCalendarPushInfo) {
                setCalendarRemind(info);
            }
        }
    }

    private void setCalendarRemind(HomeSectionItem.CalendarPush info) {
        if (info == null) return;
        CalendarUtil.addCalendarEvent(getContext(), info);
    }

    /**
     * A single dialog instance is reused. It is rebound with the latest item and result before
     * each show.
     */
    private void showActivitySusribeDialog(HomeSectionItem item, SubScribeResult result) {
        if (mDialog == null) {
            mDialog = new ActivitySubscribeDialog(getContext());
        }
        mDialog.bindData(item, result);
        mDialog.show();
    }

    /**
     * Unwraps ContextWrapper layers until it reaches a FragmentActivity. For example, a
     * ContextThemeWrapper around an activity yields that activity. A chain that ends in a base
     * context that is neither returns null.
     */
    final FragmentActivity getActivity(Context context) {
        while (context != null) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                context = baseContext;
            } else {
                return null;
            }
        }
        return null;
    }

}
