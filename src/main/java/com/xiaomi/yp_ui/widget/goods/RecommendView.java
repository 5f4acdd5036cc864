/*
 * Shows a goods item as a background image with a second, customized image laid over it at a
 * scaled position and size. The caller sets the target size with setLayoutParama, then calls
 * updateView. updateView loads the background from the customized bean's base image, maps the
 * bean's position and size from its work area to the target size, and loads the overlay.
 * Rounded-corner options come from XML attributes read in init, and taps on either image reach one
 * OnRecommenViewListenr callback.
 */
package com.xiaomi.yp_ui.widget.goods;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.common.util.ScreenUtils;
import com.xiaomi.yp_ui.R;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;

public class RecommendView extends FrameLayout implements View.OnClickListener{

    /**
     * Set from the rd_imageScaleType attribute; stays null when the attribute is absent or its
     * index is out of range.
     */
    private ImageView.ScaleType mImageScaleType;
    /**
     * Attribute values index this array in order, so 0 selects FIT_XY, 2 selects FIT_CENTER and 6
     * selects CENTER_CROP.
     */
    private static final ImageView.ScaleType[] sScaleTypeArray = {
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_INSIDE,
            ImageView.ScaleType.CENTER_CROP

    };

    /**
     * Corner options for the background image. In updateView, circle wins over a uniform radius,
     * which wins over per-corner radii.
     */
    private boolean mImageAsCircle = false;
    private int mImageRadius;
    private int mImageRadiiTopLeft;
    private int mImageRadiiTopRight;
    private int mImageRadiiBottomLeft;
    private int mImageRadiiBottomRight;
    private final boolean mDisplaySubtitle;
    private int mWidth;
    private int mHeight;
    private View mView;
    private String mPricePrefix;
    private YPDImageView bgRecommend;
    private YPDImageView gidRecommend;
    private OnRecommenViewListenr onRecommenViewListenr;
    /**
     * Design-unit scale divided by screen density, worked out in the constructor.
     */
    protected float rpx;
    /**
     * Static, so it is worked out once, when the class is first initialized.
     */
    protected static float scale = (ScreenUtils.getScreenWidth() / 360f);// screen width relative to a 360-wide design

    public RecommendView(@NonNull Context context) {
        this(context, null);
    }

    public RecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a 1080-pixel-wide screen, scale is 1080 / 360 = 3.0; at density 3.0, rpx becomes
        // 1.0.
        rpx = scale / BaseCommonHelper.getAppContext().getResources().getDisplayMetrics().density;
        mDisplaySubtitle = false;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is inflated whatever the attributes, so a view made in code has its images
        // too; without attributes the image options keep their defaults.
        mView = LayoutInflater.from(context).inflate(R.layout.recommend_view, this, true);
        bgRecommend = mView.findViewById(R.id.bg_recommend);
        gidRecommend = mView.findViewById(R.id.pid_recommend);
        if (attrs != null) {
            // Reads the RecommendView styleable; each attribute falls back to false or 0 when not
            // given.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecommendView);
            mImageAsCircle = a.getBoolean(R.styleable.RecommendView_rd_image_as_circle, false);
            mImageRadius = a.getDimensionPixelSize(R.styleable.RecommendView_rd_image_radius, 0);
            mImageRadiiTopLeft = a.getDimensionPixelSize(R.styleable.RecommendView_rd_image_radius_top_left, 0);
            mImageRadiiTopRight = a.getDimensionPixelSize(R.styleable.RecommendView_rd_image_radius_top_right, 0);
            mImageRadiiBottomRight = a.getDimensionPixelSize(R.styleable.RecommendView_rd_image_radius_bottom_right, 0);
            mImageRadiiBottomLeft = a.getDimensionPixelSize(R.styleable.RecommendView_rd_image_radius_bottom_left, 0);
            // -1 marks an absent attribute; only indexes inside the array replace the scale type.
            int index = a.getInt(R.styleable.RecommendView_rd_imageScaleType, -1);
            if (index >= 0 && index < sScaleTypeArray.length) {
                mImageScaleType = sScaleTypeArray[index];
            }
            // Returns the TypedArray to the framework once every attribute has been read.
            a.recycle();
        }
    }

    /**
     * Target size used by updateView to scale the overlay. It must be set before updateView;
     * otherwise width and height are 0 and the overlay size and offsets come out 0.
     */
    public void setLayoutParama(int mWidth, int mHeight) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    /***
     * 设置数据
     * @param data GridData
     * @param isShowDetail
     */
    public void updateView(GridData data, boolean isShowDetail) {
        // The background loads only when the customized bean has a non-empty base image URL.
        if (data.mCustomizedImageBean != null && !TextUtils.isEmpty(data.mCustomizedImageBean.baseImageUrl)) {
            YPDImageLoader.Builder builder = YPDImageLoader.newBuilder().setYPDImageView(bgRecommend).setUrl(data.mCustomizedImageBean.baseImageUrl)
                    .setPlaceHolderImageRes(data.mDefaultPlaceHolder).setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageAsCircle) {
                builder.setAsCircle(mImageAsCircle);
            } else if (mImageRadius > 0) {
                builder.setCornerRadius(mImageRadius);
            } else if (mImageRadiiTopLeft > 0 || mImageRadiiTopRight > 0 || mImageRadiiBottomRight > 0 || mImageRadiiBottomLeft > 0) {
                // The radii are passed in the order top-left, top-right, bottom-left,
                // bottom-right.
                builder.setCornersRadii(mImageRadiiTopLeft, mImageRadiiTopRight, mImageRadiiBottomLeft, mImageRadiiBottomRight);
            }
            builder.build().loadImage();
        }

        //定制pid
        if (data.mCustomizedImageBean != null) {
            // Position and size become fractions of the work area. For example, width 300 with
            // work_width 600 gives 0.5, and posx 150 gives 0.25. A work dimension of 0 gives
            // infinity or NaN here, which the int casts below turn into Integer.MAX_VALUE or 0.
            float height1 = data.mCustomizedImageBean.height * 1f / data.mCustomizedImageBean.work_height;
            float width1 = data.mCustomizedImageBean.width * 1f / data.mCustomizedImageBean.work_width;
            float posx = data.mCustomizedImageBean.posx * 1f / data.mCustomizedImageBean.work_width;
            float posy = data.mCustomizedImageBean.posy * 1f / data.mCustomizedImageBean.work_height;
            // Fractions times the target size, truncated to ints. With mWidth 400, the example
            // gives a width of 200 and a left margin of 100.
            int heightCale = (int) (height1 * mHeight);
            int widthCale = (int) (width1 * mWidth);
            int poxx = (int) (posx * mWidth);
            int poxy = (int) (posy * mHeight);

            // Falls back to the item's own image URL unless the bean's img800s is non-empty.
            String imgurl = data.mImageUrl;
            if (data.mCustomizedImageBean.getImgs() != null && !TextUtils.isEmpty(data.mCustomizedImageBean.getImgs().getImg800s())) {
                imgurl = data.mCustomizedImageBean.getImgs().getImg800s();
            }
            YPDImageLoader.Builder builder = YPDImageLoader.newBuilder().setYPDImageView(gidRecommend)
                    .setUrl(imgurl).setPlaceHolderImageRes(data.mDefaultPlaceHolder).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Size is applied only when both the bean's width and height are positive; otherwise
            // the overlay keeps its current layout size.
            if (data.mCustomizedImageBean.height > 0 && data.mCustomizedImageBean.width > 0) {
                // The cast requires the overlay's layout params to be FrameLayout.LayoutParams.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gidRecommend.getLayoutParams();
                layoutParams.width = widthCale;
                layoutParams.height = heightCale;
                gidRecommend.setLayoutParams(layoutParams);
            }
            // Margins place the overlay's top-left corner, applied only when both positions are
            // non-negative.
            if (data.mCustomizedImageBean.posx >= 0 && data.mCustomizedImageBean.posy >= 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gidRecommend.getLayoutParams();
                layoutParams.setMargins(poxx, poxy, 0, 0);
                gidRecommend.setLayoutParams(layoutParams);
            }
            builder.build().loadImage();
        }

        // Listeners are set on every call; both images report to this view's onClick.
        gidRecommend.setOnClickListener(this);
        bgRecommend.setOnClickListener(this);
    }

    public interface OnRecommenViewListenr{
        void onClick();
    }

    /**
     * An overload taking the custom listener. It only stores the callback and does not register a
     * View click listener on this view.
     */
    public void setOnClickListener(OnRecommenViewListenr onRecommenViewListenr){
        this.onRecommenViewListenr = onRecommenViewListenr;
    }

    @Override
    public void onClick(View view) {
        // Only the two image ids forward to the callback, and nothing happens while no callback is
        // set.
        if (view.getId() == R.id.bg_recommend || view.getId() == R.id.pid_recommend){
            if (onRecommenViewListenr != null){
                onRecommenViewListenr.onClick();
            }
        }
    }

    /**
     * Scales a view's width and height from 360-wide design units to screen pixels.
     */
    protected void scale360View(View contentView, int width, int heigh) {
        if (contentView != null) {
            // Returns without change when scale is not positive or either size is 0.
            if (scale <= 0 || width == 0 || heigh == 0) return;
            // Positive sizes are multiplied, for example 100 becomes 300 when scale is 3.0.
            // Negative values such as MATCH_PARENT or WRAP_CONTENT pass through unchanged.
            int newWidth = width > 0 ? (int) (scale * width) : width;
            int newHeigth = heigh > 0 ? (int) (scale * heigh) : heigh;
            // The view must already have layout params, since they are modified in place.
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = newWidth;
            layoutParams.height = newHeigth;
            contentView.setLayoutParams(layoutParams);
        }
    }
}
