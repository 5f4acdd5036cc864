/*
 * Base for home-feed item binders over MainDataBean data. initBindData applies side padding,
 * records the floor's statistics fields and the item view, then runs the onBindData and
 * onInitBindData hooks, while bindData refreshes only the statistics fields. touchSPM and
 * visibleSPM build tracking records from the same bean. OnShowListener sends one VISIBLE record
 * once its view is partly visible inside a band between the top bar and a fixed bottom limit.
 * getTopBarHeight reads itemView for its Context, so initBindData or setItemView must run before a
 * listener's first draw check.
 */
package com.xiaomi.shop.home.view.type.binder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mobilestats.HomeStatUtil;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.utils.HomeColorUtils;
import com.xiaomi.shop.home.view.type.utils.HomeUtils;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.adapter2.BaseItemBinder;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.MainDataBean;
import com.xiaomi.view.type.model.SpmParams;
import com.dorleno.ypdbase.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class HomeBaseBinder3 extends BaseItemBinder<MainDataBean> {
    private static final String TAG = "HomeBaseBinder3";

    protected String mVideoTag = "HomeBaseBinder"; // 创建业务的时候在构造函数中赋值，可以唯一标记这个业务
    /**
     * Both values are computed once, at construction, from the screen width at that moment; on a
     * 1080-pixel-wide screen dp10 is 30 and dp8 is 24.
     */
    protected int dp10 = getActualPxFromDp(10);
    protected int dp8 = getActualPxFromDp(8);

    /**
     * Filled by getStatParams on each initBindData and bindData call, so subclasses read the most
     * recently bound floor's values.
     */
    protected String floorId;
    protected String moduleKey;
    protected String floorName;
    protected Integer pageId;
    protected View itemView;
    public void setItemView(View itemView) {
        this.itemView = itemView;
    }



    /**
     * 只执行一次的初始化UI调用 (覆盖此方法，必须先调用super的方法)
     *
     * @param holder
     * @param position
     * @param data
     */
    @Override
    public void initBindData(MultiRecyclerAdapter<MainDataBean>.BaseViewHolder holder, int position, MainDataBean data) {
        // Only the side padding is applied here; top and bottom padding are forced to 0, and data
        // is not checked for null before the hooks run.
        if (isSetDefaultMargin()) {
            holder.itemView.setPadding(getDefaultLeftRightMargin(), 0, getDefaultLeftRightMargin(), 0);
        }
        // The statistics fields are filled before the hooks run, so subclass code in onBindData or
        // onInitBindData already sees this floor's values.
        getStatParams(data);
        setItemView(holder.itemView);
        onBindData(holder, position, data);
        onInitBindData(holder, position, data);
    }

    @Override
    public void bindData(MultiRecyclerAdapter<MainDataBean>.BaseViewHolder holder, int position, MainDataBean data) {
        // Rebinding refreshes only the statistics fields; an override that skips super leaves them
        // holding the previous floor's values.
        getStatParams(data);
    }

    private void getStatParams(MainDataBean data) {
        // When data or its payload is null, all four fields keep their previous values.
        if (data == null || data.getData() == null) {
            return;
        }
        // floorName and moduleKey are overwritten only when the new value is non-null, so a floor
        // lacking them keeps the last bound floor's values; floorId and pageId are always
        // replaced.
        if (data.getData().getTitle0() != null) {
            floorName = data.getData().getTitle0();
        }
        floorId = String.valueOf(data.getFloor_id());
        LogUtils.d(TAG, "floorId===" + floorId);
        if (data.getModule_key() != null) {
            moduleKey = data.getModule_key();
        }
        pageId = data.getPageId();
        LogUtils.d(TAG,"pageId"+pageId);
    }

    /**
     * 一进来就初始化UI，现在调的onInitBindData函数，且只调用一次
     *
     * @param holder
     * @param position
     * @param data
     */
    public void onInitBindData(MultiRecyclerAdapter<MainDataBean>.BaseViewHolder holder, int position, MainDataBean data) {
    }

    public void onReceiveEvent(int event, Object... id) {
    }

    // 是否设置默认背景色
    protected boolean isSetDefaultBgColor() {
        return true;
    }

    // 是否设置默认最外层margin空间
    protected boolean isSetDefaultMargin() {
        return true;
    }

    /**
     * 这里最好不要改，会破坏整体布局。除非美术有特殊想法，新写的Block可以改
     *
     * @return default left or right margin
     */
    protected int getDefaultLeftRightMargin() {
        return dp10;
    }

    /**
     * 根据dp值，和UI给定的宽，算出项目中应显示多少像素
     *
     * @param dp dp值
     * @return
     */
    protected int getActualPxFromDp(int dp) {
        // Example: 10 dp on a 1080-pixel-wide screen gives 10 / 360 * 1080 = 30. A small value
        // such as 1 dp on a 200-pixel width truncates to 0 and is raised to 1.
        int actualPx = (int) (dp / 360f * ScreenInfo.getInstance().getScreenWidth());
        if (actualPx == 0 && dp != 0) { // 如果是最小值本身就是0就不处理了
            actualPx = 1;
        }
        return actualPx;
    }


    protected float getActualPxFromDp(float dp) {
        // The fraction is kept, so the raise to 1 only applies when the product is exactly 0.
        float actualPx = dp / 360f * ScreenInfo.getInstance().getScreenWidth();
        if (actualPx == 0 && dp != 0f) { // 如果是最小值本身就是0就不处理了
            actualPx = 1;
        }
        return actualPx;
    }

    // 根据原图px，和给定的宽，算出项目中应改显示多少像素
    protected int getActualPxFromPx(int px) {
        // Example: 30 px on a 720-pixel-wide screen gives 30 / 1080 * 720 = 20.
        int actualPx = (int) (px / 1080f * ScreenInfo.getInstance().getScreenWidth());
        if (actualPx == 0 && px != 0) { // 如果是最小值本身就是0就不处理了
            actualPx = 1;
        }
        return actualPx;
    }

    protected void setRootLayoutParams(MultiRecyclerAdapter<?>.BaseViewHolder holder, int height) {
        if (holder.itemView != null) {
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    // 此方法已废弃
    @Deprecated
    protected void onBindData(MultiRecyclerAdapter<MainDataBean>.BaseViewHolder holder, int position, MainDataBean data) {
        // 子业务要么重写bindData方法，要么重写onBindData方法
    }

    /**
     * 推荐使用这个字段，不要用个getActualPxFromDp(8)
     *
     * @return 8dp
     */
    protected int getDefaultCornerRadius() {
        return dp8;
    }

    public static void loadImage(ImageView iv, String url) {
        loadImage(iv, url, true);
    }

    public static void loadImage(ImageView iv, String url, boolean needPlaceHolder) {
        loadImage(iv, url, needPlaceHolder, false);
    }

    public static void loadImage(ImageView iv, String url, boolean needPlaceHolder, boolean centerFillWithFit) {
        // A null ImageView is ignored.
        if (iv == null) {
            return;
        }
        url = url == null ? "" : url;
        // The tag holds the last URL requested for this view, so a rebind with the same URL,
        // including a repeated null turned into an empty string, does nothing. Only a new URL sets
        // the scale type and starts a load.
        if (iv.getTag(R.id.homev2_lib_id_glide) == null || !url.equals(iv.getTag(R.id.homev2_lib_id_glide))) {
            iv.setTag(R.id.homev2_lib_id_glide, url);
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            GlideConfig.Builder builder = new GlideConfig.Builder().with(iv.getContext());
            if (centerFillWithFit) {
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (needPlaceHolder) {
                builder.setPlaceHolder(placeHolder);
            }
            GlideConfig config = builder.build();
            PicUtil.getInstance().displayGifImage(url, iv, config);
        }
    }

    @Override
    public void onViewRecycled(MultiRecyclerAdapter.BaseViewHolder holder) {
        // 可以在这个属性中暂停播放
    }

    @Override
    public void onViewDetachedFromWindow(MultiRecyclerAdapter.BaseViewHolder holder) {
        // 可以在这个属性中暂停播放
    }

    @Override
    public void onViewAttachedToWindow(MultiRecyclerAdapter.BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    protected void setBackgroundColor(View view, String color) {
        HomeColorUtils.setBackgroundColor(view, color);
    }

    protected void setTextColor(TextView textView, String color) {
        HomeColorUtils.setTextColor(textView, color);
    }

    protected int[] getImgUrlWH(String imgUrl, int containerWidth, int containerHeight) {
        return HomeUtils.getImgUrlWH(imgUrl, containerWidth, containerHeight);
    }

    public class OnShowListener implements ViewTreeObserver.OnDrawListener {
        private WeakReference<View> mView;

        private boolean mOnce;

        private YPDTrackerSPM mSpm;

        public OnShowListener(View view, YPDTrackerSPM spm) {
            this.mView = new WeakReference<>(view);
            this.mSpm = spm;
        }

        @Override
        public void onDraw() {
            // ViewTree will notify draw many times after 'VISIBLE', so control it
            if (mOnce) return;

            // If the view is gone, finish the listener work
            final View view = mView.get();
            if (view == null) return;

            // getBottom and getTop are relative to the parent, while the limits are the top bar
            // height and BOTTOM_BAR_TOP in pixels. A view outside that band returns without
            // setting mOnce, so it is checked again on later draws and can still be reported once
            // it enters the band.
            if (view.getBottom() < getTopBarHeight() || view.getTop() > BOTTOM_BAR_TOP) {
                // 小于顶部搜索栏的距离后，不上报
                return;
            }
            // mOnce is set only after the band check and isShow both pass, so exactly one record
            // is sent per listener.
            if (isShow(view)) {
                mOnce = true;
                YPDStatUtil.stat("VISIBLE", mSpm);
            }
        }
    }

    public static final String BG_TYPE_COLOR = "1";
    public static final String BG_TYPE_IMAGE = "2";

    public boolean needShowFloor(MainDataBean data) {
        // On phones, and on a pad or fold not in large-screen mode, every floor is shown and
        // fit_config is ignored.
        if (!DeviceUtil.getInstance().isPadOrFold() || !DeviceUtil.getInstance().inLargeScreen()) {
            // 仅仅在大屏上才去跟fitConfig结合展示
            return true;
        }
        if (data.getData() == null || data.getData().getFit_config() == null) {
            // 没有适配配置时默认展示
            return true;
        }
        // 2 代表在pad/fold大屏上不展示
        return data.getData().getFit_config().isIsShow() != 2;
    }


    protected static boolean isShow(View view) {
        // 只要有局部可见就返回true
        Rect rect = new Rect();
        boolean isShowRect = view.getGlobalVisibleRect(rect) && view.isShown();
        int hegiht = rect.height();
        return isShowRect && hegiht > 0;
    }

    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        @SuppressLint({"InternalInsetResource", "DiscouragedApi"}) int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * This is a public, mutable static shared by all binders; each listener compares its view's
     * top against it.
     */
    public static int BOTTOM_BAR_TOP = 2230;

    public int getTopBarHeight() {
        // Example: on a 1080-pixel-wide screen the 40 dp bar is 120 pixels, and the status bar
        // height from the item view's Context is added to it.
        return getActualPxFromDp(40) + getStatusBarHeight(itemView.getContext());
    }


    /**
     * No-op defaults, so calling these playback and animation hooks on a binder that does not
     * override them does nothing.
     */
    public void startAutoPlay() {
        // do nothing
    }

    public void stopAutoPlay() {
        // do nothing
    }

    public void setCurPos(int position) {
    }


    public void beginAnim() {
    }

    public void endAnim() {
    }

    public void resetHeightNoAnim() {
    }

    protected YPDTrackerSPM touchSPM(String d, String jumpUrl, SpmParams spmParams, MainDataBean data) {
        // Any exception while building, such as a null data or a null data.getData() when reading
        // the title, makes this return null, so callers must accept a null record.
        try {
            // Entries flagged as huner replace the module key with the fixed "huner_banner" and
            // attach an extra params map.
            boolean isFromHuner = data.getHunerEntry();
            YPDTrackerSPM.SPMBuilder spmBuilder = new YPDTrackerSPM.SPMBuilder()
                    .type("TOUCH")
                    .SPM_B("home_" + data.pageId)
                    .SPM_C(String.valueOf(data.floor_id))
                    .SPM_D(d == null ? "" : d)
                    .floorName(data.getData().getTitle0() == null ? "" : data.getData().getTitle0())
                    .moduleKey(isFromHuner ? "huner_banner" : (data.module_key == null ? "" : data.module_key))
                    .spm_stat(spmParams != null && spmParams.getSpm_stat() != null ? spmParams.getSpm_stat() : null)
                    .scm(spmParams != null && spmParams.getScm() != null ? spmParams.getScm() : null)
                    .mJumpUrl(jumpUrl == null ? "" : jumpUrl);
            if (isFromHuner) {
                HashMap<String, String> hunerMap = new HashMap<>();
                // The type is "huner" only when module_key equals "fusion_img_link_map", otherwise
                // "banner"; phase carries delivery_id as a string.
                String source = TextUtils.equals("fusion_img_link_map", data.module_key) ? "huner" : "banner";
                hunerMap.put("type", source);
                hunerMap.put("phase", String.valueOf(data.delivery_id));
                spmBuilder.paramsMap(hunerMap);
            }
            // HomeStatUtil adds its parameters to the builder before build, so they land in the
            // returned record.
            HomeStatUtil.addABTestParamToStat(spmBuilder);
            return spmBuilder.build();
        } catch (Exception e) {
            return null;
        }
    }


    protected YPDTrackerSPM visibleSPM(String d, String jumpUrl, SpmParams spmParams, MainDataBean data) {
        if (data == null || data.isFromCache()) {// 缓存数据不上报曝光
            return null;
        }
        // A null result therefore means null data, cached data, or an exception while building,
        // for example when data.getData() is null.
        try {
            boolean isFromHuner = data.getHunerEntry();
            // The fields match touchSPM except for the "VISIBLE" type, so a tap and an exposure of
            // the same item share the same B, C and D values.
            YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                    .type("VISIBLE")
                    .SPM_B("home_" + data.pageId)
                    .SPM_C(String.valueOf(data.floor_id))
                    .SPM_D(d == null ? "" : d)
                    .floorName(data.getData().getTitle0() == null ? "" : data.getData().getTitle0())
                    .moduleKey(isFromHuner ? "huner_banner" : (data.module_key == null ? "" : data.module_key))
                    .spm_stat(spmParams != null && spmParams.getSpm_stat() != null ? spmParams.getSpm_stat() : null)
                    .scm(spmParams != null && spmParams.getScm() != null ? spmParams.getScm() : null)
                    .mJumpUrl(jumpUrl == null ? "" : jumpUrl);
            if (isFromHuner) {
                HashMap<String, String> hunerMap = new HashMap<>();
                String phase = TextUtils.equals("fusion_img_link_map", data.module_key) ? "huner" : "banner";
                hunerMap.put("type", phase);
                hunerMap.put("phase", String.valueOf(data.delivery_id));
                builder.paramsMap(hunerMap);
            }
            HomeStatUtil.addABTestParamToStat(builder);
            return builder.build();

        } catch (Exception e) {
            return null;
        }
    }
}
