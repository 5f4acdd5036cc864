/*
 * A horizontal strip of coupon tiles over a full-width background image, whose tile list switches
 * at a start time sent by the server. bind shows mNextItems once that start has passed; before it,
 * bind shows mItems and posts a runnable that rebinds at the start. Tapping a claimable tile sends
 * one claim request at a time for that tile and rewrites the tile from the response, while other
 * tiles open their target. Detaching clears queued requests, the adapter and the pending runnable,
 * and attaching restores the adapter and rebinds the last section.
 */
package com.xiaomi.view.type2.widget;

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
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.entity.ShopApiBaseResult;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.ServerTimerUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

// 双11 优惠券
public class HomeCouponView_11_11 extends RelativeLayout implements IHomeItemView {

    /**
     * A single drawable shared by every instance and by the adapter, used for the background and
     * for tiles that show no image yet.
     */
    private static final ColorDrawable sPlaceHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

    /**
     * Also used as the request tag, so onDestroy clears the claim requests queued by every
     * instance of this class, not only this one.
     */
    private static final String TAG = HomeCouponView_11_11.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private HorizontalAdapter mAdapter;
    private RelativeLayout mListContainer;
    private ImageView mBgImage;
    private HomeSection mData;
    /**
     * Kept so the next updateData can remove it before adding a new one; without that, decorations
     * would stack and the gaps would grow on each update.
     */
    private DividerItemDecoration dividerItemDecoration;

    public HomeCouponView_11_11(Context context) {
        super(context);
        initView();
    }

    public HomeCouponView_11_11(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public HomeCouponView_11_11(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public HomeCouponView_11_11(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    private void initView() {
        // The background and the list container both get screen width * 275 / 1080 as height, so
        // on a 1080px screen both are 275px tall.
        inflate(getContext(), R.layout.recycler_item_home_horizontal_recycler_coupon, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new HorizontalAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        mBgImage = (ImageView) findViewById(R.id.bg_image);
        mBgImage.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * 275 / 1080;
        mBgImage.getLayoutParams().width = ScreenInfo.getInstance().getScreenWidth();

        mListContainer = (RelativeLayout) findViewById(R.id.list_container);
        mListContainer.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * 275 / 1080;

    }

    @Override
    public void bind(final HomeSection _data, final int _position) {
        mData = _data;
        PicUtil.getInstance().load(_data.mBody.mImageUrl).placeholder(sPlaceHolder).into(mBgImage);
        mAdapter.setTextStyle(_data.mBody.mTextSize, _data.mBody.mTextColor);
        // Server and start times arrive in seconds and are turned into milliseconds; the current
        // time is derived from the server time and the local time the response arrived.
        long currentTime = ServerTimerUtils.getCurrentTime(_data.mBody.mServerTime * 1000L, _data.mLocalResponseTime);
        long startTime = _data.mBody.mStartTime * 1000L;
        // Any earlier pending switch is removed first, so rebinding never leaves two switches
        // queued.
        removeCallbacks(mRefreshNext);
        // A start time of 0 means no switch: mItems is shown and nothing is posted. For example,
        // with a start of 1000s and a current time of 999,500ms, the rebind is posted after 500ms;
        // at 1,000,000ms or later, mNextItems is shown.
        if (currentTime >= startTime && startTime != 0) {
            updateData(_data.mBody.mNextItems);
        } else {
            if (startTime != 0) {
                postDelayed(mRefreshNext, startTime - currentTime);
            }
            updateData(_data.mBody.mItems);
        }

    }

    /**
     * Rebinds the stored section at its start time, and bind then picks mNextItems once the
     * current time has reached the start.
     */
    private Runnable mRefreshNext = new Runnable() {

        @Override
        public void run() {
            bind(mData, 0);
        }
    };

    /**
     * A list that ArrayUtils reports as empty is ignored, so the tiles and decoration of the
     * previous list stay on screen.
     */
    public void updateData(ArrayList<HomeSectionItem> list) {
        if (ArrayUtils.checkArrayEmpty(list)) {
            return;
        }

        if (dividerItemDecoration != null) {
            mRecyclerView.removeItemDecoration(dividerItemDecoration);
        }
        // Three or fewer tiles get the DIVIDER_BIG spacing, and four or more get DIVIDER_SMALL.
        if (list.size() <= 3) {
            dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.DIVIDER_BIG);
        } else {
            dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.DIVIDER_SMALL);
        }
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mAdapter.updateData(list);
    }

    /**
     * Picks, from the tile's old status images, the URL matching the claim result's button type
     * (check, finish or start). Any other type, or a tile with no status images, gives an empty
     * string, so the caller keeps the image from the response.
     */
    private static String getStatusImg(HomeSectionItem oldHomeSectionItem, HomeSectionItem result) {
        if (oldHomeSectionItem.status_img != null) {
            if (TextUtils.equals("check", result.btn_type)) {
                return oldHomeSectionItem.status_img.check;
            }
            if (TextUtils.equals("finish", result.btn_type)) {
                return oldHomeSectionItem.status_img.finish;
            }
            if (TextUtils.equals("start", result.btn_type)) {
                return oldHomeSectionItem.status_img.start;
            }
        }
        return "";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels queued coupon requests and the pending list switch. Attaching again
        // posts the switch anew.
        onDestroy();
    }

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
     * Undoes onDestroy: the list gets its adapter back and a bound section, bound again, shows the
     * items of the time now and posts its pending switch anew.
     */
    private void onResume() {
        // The null adapter is the mark onDestroy leaves behind; a view that was never torn down
        // keeps its adapter and is not rebound.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
            if (mData != null) {
                bind(mData, 0);
            }
        }
    }

    private void onDestroy() {
        // Clears every request tagged with TAG before the adapter and the pending switch are
        // dropped.
        RequestQueueManager.getInstance().clearRequest(TAG);
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        removeCallbacks(mRefreshNext);
    }

    /**
     * Adapter over its own copy of the tile list; the text style applies to all tiles and takes
     * effect from the next bind of each holder.
     */
    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {

        private Context mContext;
        /**
         * The list itself is a copy, but the items are the same objects as the section's, so claim
         * responses that mutate them also change the section's items.
         */
        private ArrayList<HomeSectionItem> mList = new ArrayList<HomeSectionItem>();
        private String mTextColor;
        private float mTextSize;

        public HorizontalAdapter(Context context) {
            mContext = context;
        }

        public void setTextStyle(float textSize, String textColor) {
            mTextColor = textColor;
            mTextSize = textSize;
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HorizontalHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_home_horizontal_item_coupon, null));
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            bindView(holder, position);
        }

        private void bindView(HorizontalHolder holder, final int position) {
            final HomeSectionItem item = mList.get(position);

            Drawable placeHolder = sPlaceHolder;
            // A holder rebound at the same position keeps its current drawable as the placeholder,
            // so the refresh after a claim does not flash the flat color before the new image
            // arrives.
            if (holder.position == position) {
                placeHolder = holder.recyclerImg.getDrawable();
            }

            holder.position = position;
            PicUtil.getInstance().load(item.mImageUrl).placeholder(placeHolder).into(holder.recyclerImg);
            if (!TextUtils.isEmpty(item.mTitle)) {
                holder.mTextTitle.setVisibility(View.VISIBLE);
                holder.mTextTitle.setText(Html.fromHtml(item.mTitle));
                // 字体颜色
                if (!TextUtils.isEmpty(mTextColor)) {
                    // Color.parseColor throws on a malformed string, so a non-empty mTextColor has
                    // to be a valid color such as #RRGGBB.
                    int color = Color.parseColor(mTextColor);
                    holder.mTextTitle.setTextColor(color);
                }

                // 字体大小
                if (mTextSize > 0) {
                    // The size is in dp; a value of 0 or less keeps the size the holder already
                    // has.
                    holder.mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                }

            } else {
                holder.mTextTitle.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    // Claimable tiles send a claim only when none is already in flight for that
                    // item, so repeated taps during a request do nothing until onFinish clears
                    // isRequesting.
                    if (item.mCanGet) {

                        if (!item.isRequesting) {
                            item.isRequesting = true;
                            StatService.onEvent(mContext, item.mLogCode, "");
                            requestCoupon(item);
                        }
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
         * Replaces the whole list and redraws every tile.
         */
        public void updateData(ArrayList<HomeSectionItem> list) {
            mList.clear();
            mList.addAll(list);

            notifyDataSetChanged();
        }


        /**
         * 请求优惠券
         *
         * @param homeSectionItem
         */
        public void requestCoupon(final HomeSectionItem homeSectionItem) {
            // Sends the item's activity code to activity/prize_draw on the formal shop API host,
            // uncached and tagged with TAG so onDestroy can cancel it.
            String domain = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/prize_draw";
            ShopJSONRequest request = ShopJSONRequest.<HomeSectionItem>builder().setUrl(domain)
                    .setTag(TAG)
                    .addParams("activity_code", homeSectionItem.mActivityCode)
                    .setShouldCache(false)
                    .setClass(HomeSectionItem.class)
                    .setListner(new Response.SimpleListener<HomeSectionItem>() {
                        @Override
                        public void onSuccess(HomeSectionItem result, boolean uptodate) {
                            super.onSuccess(result, uptodate);
                            // The tile takes the response's action, image, title and claim state;
                            // a status image matching the returned button type overrides the
                            // returned image.
                            if (result != null) {
                                homeSectionItem.mAction = result.mAction;
                                homeSectionItem.mImageUrl = result.mImageUrl;

                                String statusImg = getStatusImg(homeSectionItem, result);
                                if (!TextUtils.isEmpty(statusImg)) {
                                    homeSectionItem.mImageUrl = statusImg;
                                }

                                homeSectionItem.mTitle = result.mTitle;
                                homeSectionItem.mCanGet = result.mCanGet;

                                // Redraws all tiles; positions are unchanged, so each tile reuses
                                // its current image as the placeholder while the new one loads.
                                HorizontalAdapter.this.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            // Every error is shown as a toast before any code-specific handling.
                            ShopApiError.toastError(error);

                            if (error instanceof ShopApiError) {
                                ShopApiError shopApiError = (ShopApiError) error;
                                if (shopApiError.getErrorType() == ShopApiError.ErrorType.CUSTOM) {
                                    ShopApiBaseResult shopApiResult = shopApiError.getApiBaseResult();

                                    // The API code is read by reflection from the field mCode; if
                                    // that read fails, code stays "0", which matches neither login
                                    // code below.
                                    String code = "0";
                                    try {
                                        Field field = shopApiResult.getClass().getDeclaredField("mCode");
                                        field.setAccessible(true);
                                        code = field.get(shopApiResult) + "";
                                    } catch (Exception e) {
                                    }

                                    long longCode = Long.parseLong(code);
                                    // Either of these two codes posts a GoLoginEvent on the
                                    // default EventBus.
                                    if (longCode == 10000200010001000L || longCode == 21457512L) {
                                        EventBus.getDefault().post(new GoLoginEvent());
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Clears the in-flight mark so the tile accepts taps again.
                            homeSectionItem.isRequesting = false;
                        }
                    }).build();

            RequestQueueManager.getInstance().addRequest(request);
        }

    }

    static class HorizontalHolder extends RecyclerView.ViewHolder {
        /**
         * Adapter position this holder last showed, -1 before its first bind; bindView compares it
         * to decide whether to reuse the current image as placeholder.
         */
        public int position = -1;
        public ImageView recyclerImg;
        private TextView mTextTitle;

        public HorizontalHolder(View itemView) {
            super(itemView);
            recyclerImg = (ImageView) itemView.findViewById(R.id.coupon_img);
            // Tile image height is screen width * 190 / 1080, for example 190px on a 1080px
            // screen.
            recyclerImg.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * 190 / 1080;
            mTextTitle = (TextView) itemView.findViewById(R.id.text_title);
        }
    }

    // horizontal spacing between coupon items
    static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Only the drawable's intrinsic width is used, as spacing; this decoration draws nothing.
         */
        private Drawable mDivider;

        private static final int DIVIDER_SMALL = 0;
        private static final int DIVIDER_BIG = 2;

        public DividerItemDecoration(Context context, int type) {
            // Type 0 (DIVIDER_SMALL) selects the first drawable, and any other value, including
            // DIVIDER_BIG, selects the second.
            if (type == 0) {
                mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_coupon_divider1);
            } else {
                mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_coupon_divider);
            }

        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The first tile gets the divider width on both sides and every other tile only on its
            // right, so both ends and each gap between tiles are one divider wide.
            if (itemPosition == 0) {
                outRect.set(mDivider.getIntrinsicWidth(), 0, mDivider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }

        }
    }


}
