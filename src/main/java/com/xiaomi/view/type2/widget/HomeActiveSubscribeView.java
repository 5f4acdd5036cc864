/*
 * Renders a home section as one or two booking tiles. Each tile has a background image, optional
 * booking-count text and a click handler. bind chooses the single or two-column layout, and
 * setItemInfo fills each tile. A tap needs a logged-in user. It then either sends a booking
 * request through doSubscribe or runs the item's own action. A successful request changes the
 * shared HomeSectionItem, updates the tile, and shows the lottery dialog or a toast.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PlainUtils;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.model.SubScribeResult;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import de.greenrobot.event.EventBus;

public class HomeActiveSubscribeView extends RelativeLayout implements IHomeItemView {

    private View mLayoutLeft;
    private ImageView mImgLeft;     // 左侧背景图
    private TextView mTextLeft;     // 左侧文字
    private View mLayoutRight;
    private ImageView mImgRight;    // 右侧背景图
    private TextView mTextRight;    // 右侧文字

    /**
     * Created on the first lottery result and then reused, so later results rebind the same
     * dialog.
     */
    private ActivitySubscribeDialog mDialog; // 预约抽奖结果弹窗

    public HomeActiveSubscribeView(Context context) {
        super(context);
        View activeSubscribeView = LayoutInflater
                .from(context)
                .inflate(R.layout.recycler_item_activity_subscribe, this);
        mLayoutLeft = activeSubscribeView.findViewById(R.id.layoutLeft);
        mImgLeft = (ImageView) activeSubscribeView.findViewById(R.id.iv_bgLeft);
        mTextLeft = (TextView) activeSubscribeView.findViewById(R.id.tv_subscribeContentLeft);
        mLayoutRight = activeSubscribeView.findViewById(R.id.layoutRight);
        mImgRight = (ImageView) activeSubscribeView.findViewById(R.id.iv_bgRight);
        mTextRight = (TextView) activeSubscribeView.findViewById(R.id.tv_subscribeContentRight);
    }

    @Override
    public void bind(HomeSection section, int pos) {
        // section must be non-null; a missing body returns without touching the tiles.
        HomeSectionBody body = section.mBody;
        if (body == null)
            return;

        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        if (!ArrayUtils.checkArrayEmpty(body.mItems)) {
            // Exactly two items give two columns. One item, or more than two, gives a single
            // column showing only the first item. An empty list changes nothing.
            if (body.mItems.size() == 2) {
                mLayoutRight.setVisibility(View.VISIBLE);
                // 两栏布局，左右各一个item
                HomeSectionItem leftItem = body.mItems.get(0);
                HomeSectionItem rightItem = body.mItems.get(1);
                // 设置左面内容
                setItemInfo(leftItem, mLayoutLeft, mImgLeft, mTextLeft, placeHolder);
                // 设置右面内容
                setItemInfo(rightItem, mLayoutRight, mImgRight, mTextRight, placeHolder);
            } else {
                mLayoutRight.setVisibility(View.GONE);
                // 单栏布局，左面一个item
                HomeSectionItem mItem = body.mItems.get(0);
                setItemInfo(mItem, mLayoutLeft, mImgLeft, mTextLeft, placeHolder);
            }
        }
    }

    /**
     * 设置item内容信息
     * @param mItem             数据源
     * @param layout            item布局
     * @param imgView           背景图
     * @param mTextView            背景文字
     * @param placeHolder       默认色块（图片替换前）
     */
    private void setItemInfo(final HomeSectionItem mItem, View layout,
                             final ImageView imgView, final TextView mTextView, final ColorDrawable placeHolder) {
        // A null item returns early and leaves the tile as it was last bound.
        if (mItem == null)
            return;

        int imageWidth = 0;
        int imageHeight = 0;
        if (!TextUtils.isEmpty(mItem.mImageUrl)) {
            Uri uri = Uri.parse(mItem.mImageUrl);
            // Size comes from the image URL's query, e.g. "...?w=540&h=300" gives 540 by 300; both
            // values must be present. Integer.parseInt throws if either one is not a number.
            if (!TextUtils.isEmpty(uri.getQueryParameter("w"))
                    && !TextUtils.isEmpty(uri.getQueryParameter("h"))) {
                imageWidth = Integer.parseInt(uri.getQueryParameter("w"));
                imageHeight = Integer.parseInt(uri.getQueryParameter("h"));
            }
        }

        // 图片尺寸自适应屏幕宽度
        if (imageWidth > 0 && imageHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
            // Falls back to fresh params of the raw image size when the view has none yet;
            // ImageAdapUtil's result then overrides both dimensions.
            if (params == null) {
                params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            }
            ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), imageWidth, imageHeight, 1080);
            params.width = imageInfo.width;
            params.height = imageInfo.height;
            imgView.setLayoutParams(params);
        }

        // 加载图片
        if (mItem.mSubscribed) {
            PicUtil.getInstance()
                    .load(mItem.mSubscribeSuccImageUrl)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .tag("home_theme_image_group")
                    .into(imgView);
        } else {
            PicUtil.getInstance()
                    .load(mItem.mImageUrl)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .tag("home_theme_image_group")
                    .into(imgView);
        }

        // 设置文字参数
        if (mItem.is_show_user) {
            // 显示预约文字
            mTextView.setVisibility(View.VISIBLE);
            // Both offsets must be positive; the converted sizes become the left and top margins
            // of the text inside the tile.
            if (mItem.mX > 0 && mItem.mY > 0) {
                // 控制文字位置
                LayoutParams params = (RelativeLayout.LayoutParams) mTextView.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                PlainUtils.WH wh = PlainUtils.getDipSize(mItem.mX, mItem.mY);
                if (wh != null) {
                    params.setMargins(wh.w, wh.h, 0, 0);
                    mTextView.setLayoutParams(params);
                }
            }
            if (mItem.mTextSize > 0) {
                // 设置文字大小
                mTextView.setTextSize(mItem.mTextSize);
            }
            if (!TextUtils.isEmpty(mItem.mTextColor)) {
                // 设置文字颜色
                mTextView.setTextColor(Color.parseColor(mItem.mTextColor));
            }

            // With a total of 0 or less, the text keeps whatever the layout or an earlier bind put
            // there.
            if (mItem.total > 0) {
                // 检查是否有预约数量信息，有就填充
                mTextView.setText(makeSubscribeInfo(mItem.text_front, mItem.total, mItem.text_after).toString());
            }
        } else {
            // 不显示预约文字信息
            mTextView.setVisibility(View.GONE);
        }

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A guest user only triggers a login request event; no booking is sent.
                if (!LoginManager.getInstance().hasLogin()) {
                    EventBus.getDefault().post(new GoLoginEvent());
                    return;
                }

                // mCanGet is read at click time, not bind time, so it sees the flag doSubscribe
                // cleared after a success.
                if (mItem.mCanGet) {
                    // 可以预约，发起预约请求
                    doSubscribe(mItem, mTextView, imgView, placeHolder);
                } else {
                    // 不能点击预约，按点击做其他跳转
                    // 有跳转 按跳转逻辑
                    // 无跳转 上报统计事件
                    performAction(mItem);
                }
            }
        });
    }

    /**
     * An action with a path is handled as a normal item click. Without a path, only its log code,
     * if present, is reported as a stats event. With no action nothing happens.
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

    /**
     * Example: prefix "Already ", total 1200 and suffix " booked" give "Already 1200 booked"; an
     * empty prefix gives "1200 booked".
     */
    private StringBuilder makeSubscribeInfo(String prefix, long total, String suffix) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        builder.append(total);
        if (!TextUtils.isEmpty(suffix)) {
            builder.append(suffix);
        }
        return builder;
    }

    private void doSubscribe(final HomeSectionItem mItem, final TextView textView,
                             final ImageView imageView, final ColorDrawable placeHolder) {
        // Sends product_id and batch to the reservation endpoint with caching off and parses the
        // reply into SubScribeResult. The nested casts only keep the builder type across the
        // chained calls.
        ShopJSONRequest request = ((ShopJSONRequest.Builder) ((ShopJSONRequest.Builder) ((ShopJSONRequest.Builder)
                ((ShopJSONRequest.Builder) ((ShopJSONRequest.Builder)
                        ShopJSONRequest.builder()
                                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "product/reservation_reg"))
                        .addParams("product_id", mItem.mProductId))
                        .addParams("batch", mItem.batch_key))
                        .setShouldCache(false))
                .setClass(SubScribeResult.class)
                .setListner(new Response.SimpleListener<SubScribeResult>() {
                    @Override
                    public void onSuccess(SubScribeResult result, boolean displayOnly) {
                        // A null result changes nothing, so the tile stays bookable.
                        if (result != null) {
                            // After a success the item counts as booked and no longer bookable, so
                            // a later tap goes to performAction instead of booking again.
                            mItem.mSubscribed = true;
                            mItem.mCanGet = false;
                            if (result.total > 0) {
                                // The long total is narrowed to int for the item, while the text
                                // uses the full long value.
                                mItem.total = (int) result.total;
                                // 检查是否有预约数量信息，有就填充
                                textView.setText(makeSubscribeInfo(mItem.text_front, result.total, mItem.text_after).toString());
                            }
                            if (mItem != null && !TextUtils.isEmpty(mItem.mSubscribeSuccImageUrl)) {
                                // 将图片替换为预约成功的图片
                                PicUtil.getInstance()
                                        .load(mItem.mSubscribeSuccImageUrl)
                                        .placeholder(placeHolder)
                                        .error(placeHolder)
                                        .tag("home_theme_image_group")
                                        .into(imageView);
                            }
                            // A lottery draw shows the result dialog, and its button runs the
                            // chosen action. Otherwise the server's message is toasted and the
                            // item's own action, if any, is run straight away.
                            if (result.is_draw) {
                                // 弹窗显示抽中什么奖品
                                showActivitySusribeDialog(mItem, result);
                            } else {
                                // 提示操作result
                                if (!TextUtils.isEmpty(result.text)) {
                                    ToastUtil.show(result.text);
                                }
                                // 检查是否有后续跳转
                                performAction(mItem);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Errors go only to the base listener; the item's flags are unchanged, so
                        // the user can tap again.
                        super.onError(error);
                    }
                })).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    private void showActivitySusribeDialog(HomeSectionItem mItem, SubScribeResult subScribeResult) {
        if (mDialog == null) {
            mDialog = new ActivitySubscribeDialog(getContext());
        }
        mDialog.bindData(mItem, subScribeResult);
        mDialog.show();
    }
}
