/*
 * Base for home-feed item binders over HomeSection data. The final initBindData applies the
 * section's background colour and side padding, then hands off to the onBindData and
 * onInitBindData hooks that subclasses override. The pixel helpers scale design sizes to the
 * current screen width. The static loadImage overloads share one loading path that remembers the
 * last URL on each view. OnShowListener, attached as a draw listener, sends one VISIBLE statistic
 * once isShow finds its view partly on screen.
 */
package com.xiaomi.shop.home.view.type.binder;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.utils.HomeColorUtils;
import com.xiaomi.shop.home.view.type.utils.HomeUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.adapter2.BaseItemBinder;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.dorleno.ypdbase.utils.LogUtils;

import java.lang.ref.WeakReference;

public abstract class HomeBaseBinder extends BaseItemBinder<HomeSection> {

    protected String mVideoTag = "HomeBaseBinder"; // 创建业务的时候在构造函数中赋值，可以唯一标记这个业务
    /**
     * Both values are computed once, when the binder is constructed, from the screen width at that
     * moment; on a 1080-pixel-wide screen dp12 is 36 and dp8 is 24.
     */
    protected int dp12 = getActualPxFromDp(12);
    protected int dp8 = getActualPxFromDp(8);

    /**
     * 一进来就初始化UI，现在调的onInitBindData函数，且只调用一次
     *
     * @param holder
     * @param position
     * @param data
     */
    public void onInitBindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, int position, HomeSection data) {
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

    @Override
    public void bindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, int position, HomeSection data) {
        // 空实现，不要在这里面加逻辑
    }

    // 一定要用 final 修饰这个方法
    @Override
    public final void initBindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, int position, HomeSection data) {
        // Returning here skips the background, the padding and both subclass hooks, so subclasses
        // never receive null data or a null body.
        if (data == null || data.mBody == null) {
            return;
        }
        // Color.parseColor throws on a malformed string; the catch keeps the previous background
        // instead of failing the bind. Subclasses opt out by returning false from
        // isSetDefaultBgColor.
        if (!TextUtils.isEmpty(data.mBody.mBgColor) && isSetDefaultBgColor()) {
            try {
                holder.itemView.setBackgroundColor(Color.parseColor(data.mBody.mBgColor));
            } catch (Exception e) {
                // ignore
            }
        }
        if (isSetDefaultMargin()) {
            // Top and bottom padding are forced to 0, which replaces any padding the layout
            // declared.
            holder.itemView.setPadding(getDefaultLeftRightMargin(), 0, getDefaultLeftRightMargin(), 0);
        }
        // The hooks run after the defaults above, so a subclass can still override the background
        // or the padding.
        onBindData(holder, position, data);
        onInitBindData(holder, position, data);
    }

    /**
     * 这里最好不要改，会破坏整体布局。除非美术有特殊想法，新写的Block可以改
     *
     * @return default left or right margin
     */
    protected int getDefaultLeftRightMargin() {
        return dp12;
    }

    // 根据dp值，和UI给定的宽，算出项目中应改显示多少像素
    protected int getActualPxFromDp(int dp) {
        // Example: 12 dp on a 1080-pixel-wide screen gives 12 / 360 * 1080 = 36 pixels after
        // truncation.
        int actualPx = (int) (dp / 360f * ScreenInfo.getInstance().getScreenWidth());
        // Truncation can reach 0 for small values: 1 dp on a 200-pixel width is 0.55, which
        // truncates to 0 and is then raised to 1 so a nonzero size never vanishes.
        if (actualPx == 0 && dp != 0) { // 如果是最小值本身就是0就不处理了
            actualPx = 1;
        }
        return actualPx;
    }

    protected float getActualPxFromDp(float dp) {
        // The float variant keeps the fraction, so 1 dp on a 200-pixel width stays about 0.56, and
        // the raise to 1 only applies when the product is exactly 0.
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
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }


    // 此方法已废弃
    @Deprecated
    protected void onBindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, int position, HomeSection data) {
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
        // Null becomes an empty string, so the tag comparison below works and a repeated null URL
        // counts as unchanged.
        url = url == null ? "" : url;
        // The URL stored under this tag key turns a rebind with the same URL into a no-op, so
        // scrolling neither restarts the load nor resets the scale type. Only a first load or a
        // changed URL reaches the loader.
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
        // 可以在这个属性中开始播放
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
        /**
         * The view is held weakly so that the registered listener does not keep it alive.
         */
        private WeakReference<View> mView;

        /**
         * Set when the view is first seen; after that every draw callback returns at once, so one
         * listener reports at most one VISIBLE event.
         */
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

            if (isShow(view)) {
                mOnce = true;

                // This is only a debug log; the statistic below is sent whether or not these
                // fields are present.
                if (mSpm != null && mSpm.getFloorName() != null && mSpm.getSPM_D() != null) {
                    LogUtils.d("hometrace6666", "position4====" + mSpm.getSPM_D());
                }
                YPDStatUtil.stat("VISIBLE", mSpm);
            }
        }
    }

    protected static boolean isShow(View view) {
        // 只要有局部可见就返回true
        Rect rect = new Rect();
        // getGlobalVisibleRect is true when some part of the view is on screen, and isShown needs
        // the view and all its ancestors to be visible. The height check rejects a clip of zero
        // height.
        boolean isShowRect = view.getGlobalVisibleRect(rect) && view.isShown();
        int hegiht = rect.height();
        return isShowRect && hegiht > 0;
    }
}
