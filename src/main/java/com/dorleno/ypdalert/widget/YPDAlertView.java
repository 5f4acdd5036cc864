/*
 * Base alert body that binds optional parts from a layout chosen by getDefaultLayout: an image,
 * title, subtitle, content, buttons and a root area for custom views. updateViews then shows,
 * hides and styles those parts from a YPDAlertData. The base layout id is 0, so nothing is
 * inflated and every part stays null unless a subclass returns a real layout; each step in
 * updateViews checks its part for null first. Height is bounded twice. A requested height is
 * applied to the single child only inside the min–max range, and onMeasure caps the whole view at
 * 65% of the screen height. updateViews ends by passing the view and data to
 * YPDAlertTemplate.updateTemplateView.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdalert.R;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdalert.pojo.YPDAlertImageData;
import com.dorleno.ypdalert.widget.template.YPDAlertTemplate;
import com.dorleno.ypdbase.utils.DisplayUtils;
import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;

public class YPDAlertView extends FrameLayout {

    protected final String TAG = "YPDAlertView";
    private final int mLayoutId;
    private int minHeight;
    private int maxHeight;
    private LinearLayout mRootViewArea;

    public YPDAlertView(@NonNull Context context) {
        this(context,(AttributeSet) null);
    }

    public YPDAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public YPDAlertView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getDefaultLayout is called from the constructor, so an override runs before the
        // subclass's own fields are initialized.
        this.mLayoutId = this.getDefaultLayout();
        this.initViews(context,attrs);
    }

    protected YPDImageView mImageView;
    protected TextView mTitle;
    protected TextView mSubtitle;
    protected YPDAlertContentView mContentView;
    protected YPDAlertButtonView mButtonsView;
    protected EditText mInput;
    protected YPDAlertCaptchaView mCaptchaArea;

    private void initViews(Context context, AttributeSet attrs) {
        minHeight = getResources().getDimensionPixelSize(R.dimen.ypd_normal_alert_min_height);
        // The cap is 65% of the screen height, for example 1300 px on a 2000 px tall screen; both
        // onMeasure and the height check in updateViews use it.
        maxHeight = (int) (DisplayUtils.getScreenHeight(getContext()) * 0.65f);
        // With a zero layout id nothing is inflated and all part fields stay null.
        if (this.mLayoutId != 0) {
            LayoutInflater.from(context).inflate(this.mLayoutId,this,true);
            mRootViewArea = findViewById(R.id.ypd_alert_view_area);
            mImageView = findViewById(R.id.ypd_alert_image);
            mTitle = findViewById(R.id.ypd_alert_title);
            mSubtitle = findViewById(R.id.ypd_alert_subtitle);
            mContentView = findViewById(R.id.ypd_alert_content_view);
            mButtonsView = findViewById(R.id.ypd_alert_button_view);
        }
    }

    public void updateViews(YPDAlertData data) {
        if (data == null) return;
        // Both bounds are exclusive and the view must have exactly one child. For example, with
        // minHeight 300 and maxHeight 1300, a height of 800 is applied, while 300, 1300 or 0 leave
        // the child's height as the layout set it.
        int controllerHeight = data.getHeight();
        //仅当高度介于最小与最大高度之间时，调整唯一子布局的高度
        if (controllerHeight > minHeight && controllerHeight < maxHeight && getChildCount() == 1){
            View view = getChildAt(0);
            if (view != null && view.getLayoutParams() != null){
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = controllerHeight;
                view.setLayoutParams(layoutParams);
            }
        }
        //仅普通类型弹窗处理图片
        if (mImageView != null && TextUtils.equals(data.getType(),"NormalNotice")){
            // The image shows only when the image options carry a non-empty URL or a non-zero
            // resource id, and is hidden otherwise; other alert types leave the image view's
            // visibility untouched.
            if (data.getImageOptions() != null && (!TextUtils.isEmpty(data.getImageOptions().getImage()) || data.getImageOptions().getImageId() != 0)) {
                DisplayUtils.displayView(mImageView, VISIBLE);
                final YPDAlertImageData imageData = data.getImageOptions();
                // Loading only happens on the main thread. Off it, the image view has already been
                // made visible, but nothing is loaded and an error is logged.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    YPDImageLoader.Builder loaderBuilder = YPDImageLoader.newBuilder();
                    loaderBuilder.setYPDImageView(mImageView);
                    // A URL wins over a resource id when both are set.
                    if (!TextUtils.isEmpty(imageData.getImage())) {
                        loaderBuilder.setUrl(imageData.getImage());
                    } else if (imageData.getImageId() != 0){
                        loaderBuilder.setResID(imageData.getImageId());
                    }
                    loaderBuilder.build().loadImage();//安全化，仅在主线程加载
                } else {
                    LogUtils.e(TAG,"not on mainLooper and image load error!!");
                }
            } else {
                DisplayUtils.displayView(mImageView, GONE);
            }
        }
        //标题
        if (mTitle != null) {
            if (TextUtils.isEmpty(data.getTitle())) {
                DisplayUtils.displayView(mTitle, GONE);
            } else {
                DisplayUtils.displayView(mTitle, VISIBLE);
                mTitle.setText(data.getTitle());
                // The 19dp top margin is applied only when the image is visible; otherwise the
                // title keeps whatever margin it already had.
                int margin = 0;
                if (isVisible(mImageView) && mTitle.getLayoutParams() != null && mTitle.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    margin = getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_19);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
                    layoutParams.topMargin = margin;
                    mTitle.setLayoutParams(layoutParams);
                }
            }
        }
        //副标题
        if (mSubtitle != null) {
            if (TextUtils.isEmpty(data.getSubtitle())) {
                DisplayUtils.displayView(mSubtitle, GONE);
            } else {
                DisplayUtils.displayView(mSubtitle, VISIBLE);
                mSubtitle.setText(data.getSubtitle());
            }

            // With no title, the subtitle takes the title's place: larger text, extra line spacing
            // and the primary text color.
            if (TextUtils.isEmpty(data.getTitle())) {
                mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ypd_alert_sp_15));
                mSubtitle.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_5),1.0F);
                mSubtitle.setTextColor(getResources().getColor(R.color.ypd_alert_color_t));
                // The 22dp top margin needs a non-null image view that is GONE; a null image view
                // skips it.
                if (mImageView != null && mImageView.getVisibility() == GONE && mSubtitle.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSubtitle.getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_22);
                    mSubtitle.setLayoutParams(layoutParams);
                }
            }
        }
        if (mContentView != null) {
            // The content area is hidden when there is no HTML, URL or text. It is also hidden for
            // a CustomNotice that has no HTML or URL, so plain text alone never shows in that
            // type.
            if ((TextUtils.isEmpty(data.getH5Content()) && TextUtils.isEmpty(data.getH5Url())
                    && TextUtils.isEmpty(data.getText()))) {
                DisplayUtils.displayView(mContentView, GONE);
            } else if ((TextUtils.isEmpty(data.getH5Content()) && TextUtils.isEmpty(data.getH5Url())
                    && TextUtils.equals(data.getType(), "CustomNotice"))) {
                DisplayUtils.displayView(mContentView, GONE);
            } else {
                // A Prompt shows content only when it has text. It then clears the data's HTML and
                // URL so that YPDAlertContentView, which prefers HTML over URL over text, renders
                // the text; this writes into the caller's data object.
                if (TextUtils.equals(data.getType(),"Prompt") && TextUtils.isEmpty(data.getText())) {
                    DisplayUtils.displayView(mContentView, GONE);
                } else {
                    if (TextUtils.equals(data.getType(),"Prompt")){
                        DisplayUtils.displayView(mContentView, VISIBLE);
                        //如果存在文本，显示文本时，取消链接
                        data.setH5Content("");
                        data.setH5Url("");
                    }else {
                        DisplayUtils.displayView(mContentView, VISIBLE);
                    }
                }
                // The visibility check skips the update in the Prompt-without-text case, where the
                // area was just hidden.
                if (mContentView.getVisibility() == VISIBLE)
                    mContentView.updateViews(data);
            }
        }
        // When the root area holds exactly one child, that child gets equal 20dp top and bottom
        // margins; its layout params must be MarginLayoutParams for the cast to succeed.
        if (mRootViewArea != null && mRootViewArea.getChildCount() == 1){
            View childView = mRootViewArea.getChildAt(0);
            if (childView != null){
                int marginBottom = getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_20);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
                marginLayoutParams.bottomMargin = marginBottom;
                marginLayoutParams.topMargin = marginLayoutParams.bottomMargin;
                childView.setLayoutParams(marginLayoutParams);
            }
        }
        if (mButtonsView != null) {
            // A null or empty button list hides the button bar; otherwise the bar is shown and
            // built from the same data.
            if (data.getButtons() == null || data.getButtons().size() == 0) {
                DisplayUtils.displayView(mButtonsView, GONE);
            } else {
                DisplayUtils.displayView(mButtonsView, VISIBLE);
                mButtonsView.updateViews(data);
            }
        }
        // This runs last, after every built-in part has been set, so the template update works on
        // the finished views.
        YPDAlertTemplate.updateTemplateView(this,data);
    }

    private boolean isVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Whatever height the parent offers, the view measures with AT_MOST maxHeight, so it can
        // be shorter but not taller than 65% of the screen.
        heightMeasureSpec = getContext() != null ? MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void addCustomView(View view) {
        // Custom views go into the root area; without a layout that provides that area, the view
        // is dropped silently.
        if (mRootViewArea != null && view != null){
            mRootViewArea.addView(view);
        }
    }

    /**
     * Subclasses return their layout resource here, and 0 means nothing is inflated.
     */
    protected int getDefaultLayout() {
        return 0;
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public YPDImageView getImageView() {
        return mImageView;
    }

    public TextView getSubtitleView() {
        return mSubtitle;
    }

    public YPDAlertContentView getContentView() {
        return mContentView;
    }

    public YPDAlertButtonView getButtonsView(){
        return mButtonsView;
    }

    public EditText getInputView() {
        return mInput;
    }

    public YPDAlertCaptchaView getCaptchaView() {
        return mCaptchaArea;
    }
}
