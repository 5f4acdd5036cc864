/*
 * Shows a horizontal row of coupon tiles over a background image sized from the screen width, and
 * lets a tile claim a coupon through a network request. bind loads the background and passes the
 * section's text style to the adapter. It then compares a time from ServerTimerUtils with the
 * section's start time to choose between mItems and mNextItems, and before the start it posts
 * mRefreshNext to bind again at that moment. updateData swaps the divider decoration and gives the
 * list to HorizontalAdapter, whose click handler either requests a coupon or runs the item's
 * normal click. The attach and detach hooks pair onResume with onDestroy, so pending requests, the
 * adapter and the timer are dropped and restored together.
 */
package com.xiaomi.view.type.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.entity.ShopApiBaseResult;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ServerTimerUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomeCouponView_11_11 extends RelativeLayout implements IHomeItemView {
    private static final String TAG = HomeCouponView_11_11.class.getSimpleName();
    /**
     * One placeholder drawable is shared by every instance, for the background and for tiles whose
     * holder was last bound at a different position.
     */
    private static final ColorDrawable sPlaceHolder =
            new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

    private RecyclerView mRecyclerView;
    private HorizontalAdapter mAdapter;
    private ImageView mBgImage;
    private RelativeLayout mListContainer;
    private HomeSection mData;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Static, so the listener from the most recent two-argument constructor is shared by all
     * instances and read by the static go2Login. onDestroy sets it to null, after which go2Login
     * posts GoLoginEvent instead.
     */
    private static HomeThemeListAdapter.OnLoginListener mOnLoginListener;
    /**
     * Binds the last section again, with page and position zero. bind posts it to run at the start
     * time, so that the next bind finds now at or after the start and shows mNextItems.
     */
    private Runnable mRefreshNext = new Runnable() {
        @Override
        public void run() {
            bind(mData, 0, 0);
        }
    };

    public HomeCouponView_11_11(Context context, HomeThemeListAdapter.OnLoginListener onLoginListener) {
        super(context);
        mOnLoginListener = onLoginListener;
        initView();
    }

    /**
     * The XML constructors leave mOnLoginListener as it is, so it keeps whatever the static field
     * already holds.
     */
    public HomeCouponView_11_11(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public HomeCouponView_11_11(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public HomeCouponView_11_11(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.listitem_home_horizontal_recycler_coupon, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new HorizontalAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        mBgImage = (ImageView) findViewById(R.id.bg_image);
        // Height is 275/1080 of the screen width with integer division: 1080 px gives 275, and 720
        // px gives 720*275/1080 = 183. The list container gets the same height, so the tiles sit
        // over the image.
        mBgImage.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * 275 / 1080;
        mBgImage.getLayoutParams().width = ScreenInfo.getInstance().getScreenWidth();
        mListContainer = (RelativeLayout) findViewById(R.id.list_container);
        mListContainer.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * 275 / 1080;
    }

    /**
     * Must run before onResume can rebind, because onResume binds again only when mData is set.
     */
    @Override
    public void bind(HomeSection data, int pageNumber, int position) {
        mData = data;
        PicUtil.getInstance()
                .load(data.mBody.mImageUrl)
                .placeholder(sPlaceHolder)
                .into(mBgImage);
        mAdapter.setTextStyle(data.mBody.mTextSize, data.mBody.mTextColor);
        // Server time in the body is in seconds and is turned into milliseconds before being
        // passed with data.mLocalResponseTime to ServerTimerUtils.
        long nowTimeMs = ServerTimerUtils.getCurrentTime(data.mBody.mServerTime * 1000L, data.mLocalResponseTime);
        long startTimeMs = data.mBody.mStartTime * 1000L;
        // Cancels any earlier pending switch, so binding again never leaves a second timer or one
        // left over from an older section.
        removeCallbacks(mRefreshNext);
        // A start time of 0 shows mItems with nothing posted. Example: start 1000 s is 1,000,000
        // ms; if now is 999,400 ms, mItems are shown and the switch is posted in 600 ms. Once now
        // is at or after the start, mNextItems are shown.
        if (nowTimeMs < startTimeMs || startTimeMs == 0) {
            if (startTimeMs != 0) {
                postDelayed(mRefreshNext, startTimeMs - nowTimeMs);
            }
            updateData(data.mBody.mItems);
        } else {
            updateData(data.mBody.mNextItems);
        }
    }

    public void updateData(ArrayList<HomeSectionItem> items) {
        // An empty list returns early, leaving the earlier items and decoration in place.
        if (ArrayUtils.checkArrayEmpty(items)) {
            return;
        }
        // The old decoration must be removed first, or each update would add another and the
        // offsets would stack up.
        if (dividerItemDecoration != null) {
            mRecyclerView.removeItemDecoration(dividerItemDecoration);
        }
        // Three or fewer items get the big divider drawable, and four or more get the small one.
        if (items.size() <= 3) {
            dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.DIVIDER_BIG);
        } else {
            dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.DIVIDER_SMALL);
        }
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter.updateData(items);
    }

    /**
     * Picks an image from the old item's status_img according to the response's btn_type ("check",
     * "finish" or "start"). Any other type, or a null status_img, gives "", and the caller then
     * keeps the response's mImageUrl.
     */
    private static String getStatusImg(HomeSectionItem oldItem, HomeSectionItem newItem) {
        if (oldItem.status_img != null) {
            if (TextUtils.equals("check", newItem.btn_type)) {
                return oldItem.status_img.check;
            } else if (TextUtils.equals("finish", newItem.btn_type)) {
                return oldItem.status_img.finish;
            } else if (TextUtils.equals("start", newItem.btn_type)) {
                return oldItem.status_img.start;
            }
        }
        return "";
    }

    /**
     * Only the drawable's intrinsic width is used, as spacing between tiles; nothing is drawn.
     */
    static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private static final int DIVIDER_SMALL = 0;
        private static final int DIVIDER_BIG = 2;

        private Drawable mDivider;

        public DividerItemDecoration(Context context, int type) {
            // Any type other than DIVIDER_SMALL, DIVIDER_BIG included, takes the second drawable.
            if (type == DIVIDER_SMALL) {
                mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_coupon_divider1);
            } else {
                mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_coupon_divider);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The first item gets a gap on both sides and the others only on the right, so n items
            // with divider width d leave n+1 gaps of d.
            if (itemPosition == 0) {
                outRect.set(mDivider.getIntrinsicWidth(), 0, mDivider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }
    }

    static class HorizontalHolder extends RecyclerView.ViewHolder {
        public ImageView recyclerImg;
        /**
         * Position this holder was last bound to, -1 before its first bind. bindView compares it
         * to decide whether the shown image can serve as the placeholder.
         */
        public int position = -1;
        private TextView mTextTitle;

        public HorizontalHolder(View itemView) {
            super(itemView);
            recyclerImg = (ImageView) itemView.findViewById(R.id.coupon_img);
            // Tile image height is 190/1080 of the screen width.
            recyclerImg.getLayoutParams().height =
                    ScreenInfo.getInstance().getScreenWidth() * 190 / 1080;
            mTextTitle = (TextView) itemView.findViewById(R.id.text_title);
        }
    }

    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        /**
         * The adapter's own list; updateData clears and refills it instead of keeping the caller's
         * list.
         */
        private ArrayList<HomeSectionItem> mList;
        private String mTextColor;
        private float mTextSize;
        private Context mContext;

        public HorizontalAdapter(Context context) {
            mList = new ArrayList<>();
            mContext = context;
        }

        public void setTextStyle(float textSize, String textColor) {
            mTextColor = textColor;
            mTextSize = textSize;
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HorizontalHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.listitem_home_horizontal_item_coupon, null));
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            bindView(holder, position);
        }

        private void bindView(HorizontalHolder holder, final int position) {
            final HomeSectionItem item = mList.get(position);
            // When a holder is bound again at the same position, for example after a claim calls
            // notifyDataSetChanged, the current image stays as the placeholder, so the tile does
            // not blank while the new image loads.
            Drawable oldDrawable = (holder.position == position) ?
                    holder.recyclerImg.getDrawable() : sPlaceHolder;
            holder.position = position;
            PicUtil.getInstance()
                    .load(item.mImageUrl)
                    .placeholder(oldDrawable)
                    .into(holder.recyclerImg);
            // The title is rendered as HTML. Color and size are applied only when they are set.
            if (!TextUtils.isEmpty(item.mTitle)) {
                holder.mTextTitle.setVisibility(VISIBLE);
                holder.mTextTitle.setText(Html.fromHtml(item.mTitle));
                if (!TextUtils.isEmpty(mTextColor)) {
                    int textColor = Color.parseColor(mTextColor);
                    holder.mTextTitle.setTextColor(textColor);
                }
                // Size is in dp; a value of 0 or below leaves the size unchanged.
                if (mTextSize > 0.0f) {
                    holder.mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                }
            } else {
                holder.mTextTitle.setVisibility(GONE);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    // Claimable items send a request, and isRequesting stops repeat taps until
                    // onFinish resets it. Other items take the normal item click.
                    if (item.mCanGet) {
                        // 恶意点击检查
                        if (item.isRequesting) {
                            return;
                        }
                        item.isRequesting = true;
                        StatService.onEvent(mContext, item.mLogCode, "");
                        requestCoupon(item);
                    } else {
                        HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Replaces the whole contents and reports a full data change.
         */
        public void updateData(ArrayList<HomeSectionItem> items) {
            mList.clear();
            mList.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * 请求优惠券
         */
        public void requestCoupon(final HomeSectionItem item) {
            // Sends activity_code to activity/prize_draw with caching off, tagged with TAG so that
            // onDestroy's clearRequest(TAG) can cancel it.
            String url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/prize_draw";
            ShopJSONRequest request = ((ShopJSONRequest.Builder) ((ShopJSONRequest.Builder) ((ShopJSONRequest.Builder) ((ShopJSONRequest.Builder) ((ShopJSONRequest.Builder) ShopJSONRequest
                    .builder().setUrl(url)).setTag(TAG))
                    .addParams("activity_code", item.mActivityCode)).setShouldCache(false))
                    .setClass(HomeSectionItem.class)
                    .setListner(new Response.SimpleListener<HomeSectionItem>() {
                        @Override
                        public void onSuccess(HomeSectionItem result, boolean isExpired) {
                            super.onSuccess(result, isExpired);
                            // The response's fields overwrite the tapped item in place, since
                            // mList holds that same object. notifyDataSetChanged then binds it
                            // again, and because holder.position matches, the old image stays as
                            // the placeholder.
                            if (result != null) {
                                item.mAction = result.mAction;
                                item.mImageUrl = result.mImageUrl;
                                // Runs after mImageUrl is copied, so a non-empty status image
                                // replaces the response's image. It reads the old item's
                                // status_img but the response's btn_type.
                                String statusImg = getStatusImg(item, result);
                                if (!TextUtils.isEmpty(statusImg)) {
                                    item.mImageUrl = statusImg;
                                }
                                item.mTitle = result.mTitle;
                                item.mCanGet = result.mCanGet;
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            // The error toast is shown for every error. The login check follows
                            // only for CUSTOM errors.
                            ShopApiError.toastError(error);
                            // 错误码 10000200010001000 和 21457512 需要跳转登录
                            if (error instanceof ShopApiError) {
                                ShopApiError shopApiError = (ShopApiError) error;
                                if (shopApiError.getErrorType() == ShopApiError.ErrorType.CUSTOM) {
                                    ShopApiBaseResult shopApiBaseResult = shopApiError.getApiBaseResult();
                                    // mCode is read through reflection. If reading fails, code
                                    // stays "0", which matches neither login code.
                                    String code = "0";
                                    try {
                                        Field mCode = shopApiBaseResult.getClass().getDeclaredField("mCode");
                                        mCode.setAccessible(true);
                                        code = mCode.get(shopApiBaseResult) + "";
                                    } catch (Exception e) {

                                    }
                                    long ncode = Long.parseLong(code);
                                    if (ncode == 10000200010001000L || ncode == 21457512) {
                                        // 去登录
                                        go2Login();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Clears the guard set on click, so the tile accepts taps again.
                            item.isRequesting = false;
                        }

                    })).build();
            RequestQueueManager.getInstance().addRequest(request);
        }
    }

    /**
     * Uses the listener when one is set, and otherwise, as after XML construction or onDestroy,
     * posts GoLoginEvent on the default EventBus.
     */
    private static void go2Login() {
        if (mOnLoginListener != null) {
            mOnLoginListener.onLogin();
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    // =============================================================================================
    // 绘制和销毁通知

    @Override
    public void draw(HomeSection data) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both full and temporary detach tear down: requests are cleared, the list's adapter
        // taken, the queued switch dropped and the listener cleared. Attaching again gives the
        // adapter back and posts the switch anew.
        onDestroy();
    }

    /**
     * A temporary detach tears down the same way as a full detach.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        onResume();
    }

    /**
     * Undoes onDestroy's adapter and switch: a bound section, bound again, shows the items of the
     * time now and posts its pending switch anew.
     */
    private void onResume() {
        // The adapter is null only after onDestroy, so the first attach, whose adapter was set in
        // initView, binds nothing here.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
            if (mData != null) {
                bind(mData, 0, 0);
            }
        }
    }

    /**
     * Cancels requests queued under TAG, detaches the adapter so tiles are unbound, and stops the
     * pending switch.
     */
    private void onDestroy() {
        RequestQueueManager.getInstance().clearRequest(TAG);
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        removeCallbacks(mRefreshNext);
        mOnLoginListener = null;
    }
}
