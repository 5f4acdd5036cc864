/*
 * Binds one GridData product record to a product card inflated from the layout named by the
 * layout_view attribute, filling the title, subtitle, price, struck-through market price, tag
 * rows, live badge and product image. initViews inflates that layout once in the constructor and
 * caches whichever child views it contains, and later steps null-check each one, so layouts that
 * hold only some of these views all work. updateViews is the entry point for pushing a record into
 * the card. It writes the titles before indenting them for major-sale tags, and fills the prices
 * before calcutePriceWidth measures them to choose which market-price view to show. Image scale,
 * corner shape and resize size come from attributes read at construction and are reused on every
 * bind.
 */
package com.xiaomi.yp_ui.widget.goods;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.xiaomi.youpin.common.util.ConvertUtils;
import com.xiaomi.youpin.common.util.ScreenUtils;
import com.xiaomi.yp_ui.R;
import com.xiaomi.yp_ui.utils.YouPinImageUtils;
import com.xiaomi.yp_ui.widget.YPTextView;
import com.dorleno.ypdimage.ResizeOptions;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;
import com.dorleno.ypdimage.utils.DisplayUtils;

import java.lang.reflect.Field;

public class GoodsView extends FrameLayout {

    /**
     * Indexed by the integer value of the ImageScaleType attribute, so 0 selects FIT_XY and 6
     * selects CENTER_CROP; any other value leaves mImageScaleType null.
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
     * Tag rows like this one are filled through setTagsData and hidden whenever their GridData
     * list is null or empty.
     */
    private TagsView mUnderPrices;
    private View mView;
    /**
     * Each cached view stays null when the inflated layout has no view with the matching id, or
     * when no layout was inflated at all.
     */
    private TextView mTitle, mProfileTitle, mPriceUnit, mPrice, mPriceMinTag;
    private TextView mMarketPrice;
    private TextView mMarketPriceBreak;
    private TextView mPriceOffsetTag;
    private TagsView mTagsContainer, mMajorSaleTagsContainer;
    /**
     * Shown only when d.mAbove800s is non-empty; it also drives the Lottie live badge below it.
     */
    private TextView mAbove800s;
    private TagsView mUnder800s;
    private LottieAnimationView mLiveTag;
    private FrameLayout mLiveTagBg;
    /**
     * When the record has a full-scene URL and the layout has mFullSceneImageView, that view is
     * loaded and mImageView is hidden for the whole bind.
     */
    private YPDImageView mImageView, mFullSceneImageView;
    private String mPricePrefix;
    private ImageView.ScaleType mImageScaleType;
    private int mImageRadius;
    private int mImageRadiiTopLeft, mImageRadiiTopRight, mImageRadiiBottomRight, mImageRadiiBottomLeft;
    private boolean mImageAsCircle;
    /**
     * densityDpi divided by 360, used to scale the corner radii and resize size read from
     * attributes; at 480 dpi it is 1.333, so a 12 px radius becomes 16 px.
     */
    private float mDpiScale;
    /**
     * Null unless both imageScaleWidth and imageScaleHeight are positive; when set it also sizes
     * the image URL if the view has not been measured yet.
     */
    private ResizeOptions mResizeOptions;
    private TextView mPriceAvailablePrefix, mColorTag;
    private NewCustomerPriceTagView newCustomerPriceTagView;

    private AppCompatTextView mNote, mOperationText;
    private TextView mSubtitle;

    /**
     * Passed through scale360Width and subtracted from half the screen width to get the price-row
     * budget in calcutePriceWidth.
     */
    private static final int BREAK_NUM = 190;
    /**
     * Gaps in dp: text tags add this gap three times, image tags add beforeImageTagGap once, when
     * tag widths are summed.
     */
    private static final int beforeTagGap = 3;
    private static final int beforeImageTagGap = 5;


    /**
     * Read from the displaySutitle attribute; when false the subtitle is hidden unless operation
     * text replaces it.
     */
    private boolean mDisplaySubtitle = false;

    private int mCacluMarketPrice;

    /**
     * Public switch read at the end of updateViews; only when it is true does the price color
     * follow the record's price info.
     */
    public boolean isInfoFlow = false;


    public GoodsView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initViews runs for every instance; without attributes
     * nothing is inflated and the view stays empty.
     */
    public GoodsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Inflates the layout and reads every styled attribute in one pass. It does nothing when attrs
     * is null or layout_view is unset, so in those cases mDpiScale stays 0 and every view field
     * stays null.
     */
    private void initViews(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoodsView);
            @LayoutRes int layoutResId = typedArray.getResourceId(R.styleable.GoodsView_layout_view, 0);
            if (layoutResId != 0) {
                // Passing this with attachToRoot true adds the inflated children to this
                // FrameLayout, so the findViewById calls below search them.
                mView = LayoutInflater.from(context).inflate(layoutResId, this, true);
                mFullSceneImageView = findViewById(R.id.image_fullscene);
                mImageView = findViewById(R.id.image);
                mTitle = findViewById(R.id.title);
                mProfileTitle = findViewById(R.id.profile_title);
                mSubtitle = findViewById(R.id.subtitle);
                mPriceUnit = findViewById(R.id.price_unit);
                mPrice = findViewById(R.id.price);
                mPriceMinTag = findViewById(R.id.price_min_tag);
                mTagsContainer = findViewById(R.id.goods_view_tag_container);
                mMajorSaleTagsContainer = findViewById(R.id.goods_view_tag_container_major_sale);
                mAbove800s = findViewById(R.id.goods_view_tag_aboves_800s);
                mUnder800s = findViewById(R.id.goods_view_tag_under_800s);
                mUnderPrices = findViewById(R.id.goods_view_tag_under_price);
                mLiveTag = findViewById(R.id.goods_view_live_tag);
                mLiveTagBg = findViewById(R.id.goods_view_live);
                mNote = findViewById(R.id.note);
                mOperationText = findViewById(R.id.operation_text);

                DisplayMetrics metric = getResources().getDisplayMetrics();
                // The radius and resize values below are multiplied by this factor after
                // getDimensionPixelSize has already converted them to pixels.
                mDpiScale = (float) metric.densityDpi / 360.0f;
                mDisplaySubtitle = typedArray.getBoolean(R.styleable.GoodsView_displaySutitle, false);
                mPricePrefix = typedArray.getString(R.styleable.GoodsView_pricePrefix);
                int scaleTypeIndex = typedArray.getInt(R.styleable.GoodsView_ImageScaleType, -1);
                if (scaleTypeIndex >= 0 && scaleTypeIndex < sScaleTypeArray.length) {
                    mImageScaleType = sScaleTypeArray[scaleTypeIndex];
                }
                mImageAsCircle = typedArray.getBoolean(R.styleable.GoodsView_image_as_circle, false);
                // A uniform radius takes precedence over the four corner radii when images are
                // loaded, and a circle takes precedence over both.
                mImageRadius = (int) (typedArray.getDimensionPixelSize(R.styleable.GoodsView_image_radius, 0) * mDpiScale);
                mImageRadiiTopLeft = (int) (typedArray.getDimensionPixelSize(R.styleable.GoodsView_image_radius_top_left, 0) * mDpiScale);
                mImageRadiiTopRight = (int) (typedArray.getDimensionPixelSize(R.styleable.GoodsView_image_radius_top_right, 0) * mDpiScale);
                mImageRadiiBottomRight = (int) (typedArray.getDimensionPixelSize(R.styleable.GoodsView_image_radius_bottom_right, 0) * mDpiScale);
                mImageRadiiBottomLeft = (int) (typedArray.getDimensionPixelSize(R.styleable.GoodsView_image_radius_bottom_left, 0) * mDpiScale);

                mMarketPrice = findViewById(R.id.price_ori);
                if (mMarketPrice != null && mMarketPrice.getPaint() != null) {
                    // setFlags replaces the paint's whole flag set, so only strike-through and
                    // anti-aliasing remain on both market-price views.
                    mMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
                mMarketPriceBreak = findViewById(R.id.price_ori_break);
                if (mMarketPriceBreak != null && mMarketPriceBreak.getPaint() != null) {
                    mMarketPriceBreak.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
                mColorTag = findViewById(R.id.goods_view_tag_color);


                int width = typedArray.getDimensionPixelSize(R.styleable.GoodsView_imageScaleWidth, 0);
                int height = typedArray.getDimensionPixelSize(R.styleable.GoodsView_imageScaleHeight, 0);
                // Both sizes must be positive; one positive value alone produces no resize
                // options.
                if (width > 0 && height > 0) {
                    mResizeOptions = new ResizeOptions((int) (mDpiScale * width), (int) (mDpiScale * height));
                }
                mPriceAvailablePrefix = findViewById(R.id.price_available_prefix);
                newCustomerPriceTagView = findViewById(R.id.price_type_descrtion);
            }
            // Recycled only after all attributes are read; reading the TypedArray after this call
            // would throw.
            typedArray.recycle();
        }
    }

    /**
     * Picks one of two color resources and applies it to the price, minimum tag and unit together,
     * so these three always share a color after the call.
     */
    private void changePriceColor(boolean haveNewCustomerTag) {

        int color = 0;
        if (haveNewCustomerTag) {
            color = getContext().getResources().getColor(R.color.feed_goods_view_price_color);
        } else {
            color = getContext().getResources().getColor(R.color.feed_goods_view_price_color_black);
        }
        if (mPrice != null) {
            mPrice.setTextColor(color);
        }

        if (mPriceMinTag != null) {
            mPriceMinTag.setTextColor(color);
        }

        if (mPriceUnit != null) {
            mPriceUnit.setTextColor(color);
        }
    }

    public YPDImageView getImageView() {
        return mImageView;
    }

    /**
     * Lets the title re-apply its size after a configuration change when it is a YPTextView; other
     * title types are left untouched.
     */
    public void updateConfiguration() {
        if (mTitle instanceof YPTextView) {
            ((YPTextView) mTitle).updateSize();
        }
    }

    public TextView getTitleView() {
        return mTitle;
    }

    /**
     * Does nothing for a null record. The steps run in order: note and operation text, titles,
     * current price, subtitle, image, tag rows, major-sale indentation, market price and its
     * re-layout, color count tag, price prefix, new-customer tag, and price color. Each view is
     * reset as well as filled, so a reused card never keeps values from an earlier record.
     */
    public void updateViews(GridData d) {
        if (d == null) {
            return;
        }
        // May be replaced below by a sized URL before loading; the full-scene path ignores it.
        String imgUrl = d.mImageUrl;

        if (!TextUtils.isEmpty(d.note)) {
            if (null != mNote) {
                mNote.setVisibility(View.VISIBLE);
                mNote.setText(d.note);
            }
        } else {
            if (null != mNote) {
                mNote.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(d.operation_text3)) {
            if (null != mOperationText) {
                mOperationText.setVisibility(View.VISIBLE);
                mOperationText.setText(d.operation_text3);
            }
        } else {
            if (null != mOperationText) {
                mOperationText.setVisibility(View.GONE);
            }
        }

        // Both titles get plain text here; if major-sale tags are present, the same text is
        // rewrapped with a leading margin further down.
        if (!TextUtils.isEmpty(d.mTitle)) {
            if (null != mTitle) {
                mTitle.setText(d.mTitle);
            }
        } else {
            if (null != mTitle) {
                mTitle.setText("");
            }
        }

        if (!TextUtils.isEmpty(d.mTitle)) {
            if (null != mProfileTitle) {
                mProfileTitle.setText(d.mTitle);
            }
        } else {
            if (null != mProfileTitle) {
                mProfileTitle.setText("");
            }
        }

        // A positive price shows the unit and the formatted price; a zero or negative price hides
        // the unit and minimum tag and blanks the text.
        if (d.mPrice > 0 && null != mPrice) {
            if (null != mPriceUnit) {
                mPriceUnit.setVisibility(View.VISIBLE);
            }
            if (null != mPrice) {
                if (d.mPrice > 0) {
                    // displayPrice2 shows no currency sign; the unit sits in its own view and
                    // mPricePrefix, which may be null, is prepended. For example, 1990 becomes
                    // 19.9.
                    displayPrice2(mPrice, d.mPrice, mPricePrefix);

                    if (null != mPriceMinTag) {
                        mPriceMinTag.setVisibility(d.mShowMinTag ? View.VISIBLE : View.GONE);
                    }
                } else {
                    mPrice.setText("");
                }
            }
        } else {
            if (null != mPriceUnit) {
                mPriceUnit.setVisibility(View.GONE);
            }
            if (null != mPrice) {
                mPrice.setText("");
            }
            if (null != mPriceMinTag) {
                mPriceMinTag.setVisibility(View.GONE);
            }
        }


        if (null != mSubtitle) {
            // Operation text fills an empty subtitle even when mDisplaySubtitle is false; this
            // branch leaves the subtitle's visibility as it was.
            if (TextUtils.isEmpty(d.mSubtitle) && !TextUtils.isEmpty(d.operation_text3)) {
                mSubtitle.setText(d.operation_text3);
            } else if (mDisplaySubtitle) {
                // Hide the subtitle when title plus tags exceed half the screen width
                if (null != mProfileTitle && !TextUtils.isEmpty(d.mSubtitle)) {
                    int totalTagLength = 0;
                    int totaltitleLength = 0;
                    if (null != mProfileTitle) {
                        // The title is measured with the profile title's paint and then scaled by
                        // smallestScreenWidthDp over 360.
                        totaltitleLength = (int) mProfileTitle.getPaint().measureText(d.mTitle);
                        totaltitleLength = scale360Width(totaltitleLength);
                    }
                    if (d.mMajorSaleTagDataArray != null) {
                        for (GridData.TagData tagData_item : d.mMajorSaleTagDataArray) {
                            if (!TextUtils.isEmpty(tagData_item.image)) {
                                // An image tag counts as its width at a 14 dp height plus a 5 dp
                                // gap; a text tag counts as its text bounds plus three 3 dp gaps.
                                totalTagLength +=
                                        reduceTo360Width(tagData_item.imageWidth, tagData_item.imageHeight) + ConvertUtils.dp2px(beforeImageTagGap);
                            } else {
                                if (null != mMajorSaleTagsContainer && null != mMajorSaleTagsContainer.getText()) {
                                    Rect boundsRect = new Rect();
                                    TextPaint textPaint = mMajorSaleTagsContainer.getText().getPaint();
                                    String tagName = tagData_item.name;
                                    int tagNameLen = tagName.length();
                                    textPaint.getTextBounds(tagName, 0, tagNameLen, boundsRect);
                                    totalTagLength += boundsRect.width() + ConvertUtils.dp2px(beforeTagGap) * 3;
                                }
                            }
                        }
                    }
                    int totalLengh = totaltitleLength + totalTagLength;
                    // The limit is half the screen minus 35 dp; on a 1080 px screen at density 3
                    // that is 540 - 105 = 435 px, and a larger title-plus-tags width hides the
                    // subtitle.
                    int screenShoriginal = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(35.0F);
                    if (totalLengh > screenShoriginal) {
                        mSubtitle.setVisibility(View.GONE);
                    } else {
                        mSubtitle.setVisibility(View.VISIBLE);
                        mSubtitle.setText(d.mSubtitle);
                    }

                } else if (!TextUtils.isEmpty(d.mSubtitle)) {
                    mSubtitle.setVisibility(View.VISIBLE);
                    mSubtitle.setText(d.mSubtitle);
                } else {
                    mSubtitle.setVisibility(View.GONE);
                }
            } else {
                mSubtitle.setVisibility(View.GONE);
            }
        }

        // The full-scene image is tried first; the regular image path runs only when it reports
        // false.
        boolean isFullScene = displayFullSceneImage(d);
        if (isFullScene) {
            if (null != mImageView) {
                mImageView.setVisibility(View.GONE);
            }
        } else {
            if (null != mFullSceneImageView) {
                mFullSceneImageView.setVisibility(View.GONE);
            }

            if (null != mImageView) {
                YPDImageLoader.Builder builder = YPDImageLoader.newBuilder().with(getContext())
                        .setYPDImageView(mImageView);
                // Asks for an image at twice the view size; for example, a measured 300 x 300 view
                // requests 600 x 600. Before measurement the resize options are used, and with
                // neither the URL is left as is.
                if (mImageView.getWidth() > 0 && mImageView.getHeight() > 0) {
                    imgUrl = YouPinImageUtils.picUrlWithWH(imgUrl, mImageView.getWidth() * 2,
                            mImageView.getHeight() * 2);
                } else if (mResizeOptions != null) {
                    imgUrl = YouPinImageUtils.picUrlWithWH(imgUrl, mResizeOptions.width * 2,
                            mResizeOptions.height * 2);
                }

                if (!TextUtils.isEmpty(imgUrl)) {
                    builder.setUrl(imgUrl).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mImageView.setVisibility(View.VISIBLE);
                    // The corner shape follows a fixed priority: circle, then uniform radius, then
                    // per-corner radii if any is positive. Radii are passed in top-left,
                    // top-right, bottom-left, bottom-right order.
                    if (mImageAsCircle) {
                        builder.setAsCircle(mImageAsCircle);
                    } else if (mImageRadius > 0) {
                        builder.setCornerRadius(mImageRadius);
                    } else if (mImageRadiiTopLeft > 0 || mImageRadiiTopRight > 0
                            || mImageRadiiBottomRight > 0 || mImageRadiiBottomLeft > 0) {
                        builder.setCornersRadii(mImageRadiiTopLeft, mImageRadiiTopRight,
                                mImageRadiiBottomLeft, mImageRadiiBottomRight);
                    }
                    // Decoding is limited to the attribute-derived size only when both sizes were
                    // configured.
                    if (mResizeOptions != null) {
                        builder.setResizeOptions(mResizeOptions.width, mResizeOptions.height);
                    }
                    // Clear View.mKeyedTags on the image view via reflection before loading
                    try {
                        Field field = View.class.getDeclaredField("mKeyedTags");
                        field.setAccessible(true);
                        field.set(mImageView, null);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    builder.build().loadImage();
                } else if (d.mImageResId != 0) {
                    mImageView.setVisibility(View.VISIBLE);
                    builder.setResID(d.mImageResId).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (mImageAsCircle) {
                        builder.setAsCircle(mImageAsCircle);
                    } else if (mImageRadius > 0) {
                        builder.setCornerRadius(mImageRadius);
                    } else if (mImageRadiiTopLeft > 0 || mImageRadiiTopRight > 0
                            || mImageRadiiBottomRight > 0 || mImageRadiiBottomLeft > 0) {
                        builder.setCornersRadii(mImageRadiiTopLeft, mImageRadiiTopRight,
                                mImageRadiiBottomLeft, mImageRadiiBottomRight);
                    }
                    builder.build().loadImage();
                } else {
                    // With neither a URL nor a resource, the image view is hidden rather than
                    // keeping a previous record's image.
                    mImageView.setVisibility(View.GONE);
                }
            }
        }
        if (null != mTagsContainer) {
            if (d.mTagDataArray != null && !d.mTagDataArray.isEmpty()) {
                mTagsContainer.setVisibility(View.VISIBLE);
                mTagsContainer.setTagsData(d.mTagDataArray);
            } else {
                mTagsContainer.setVisibility(View.GONE);
            }

        }
        // A non-empty mAbove800s list shows this view and starts the live badge; only visibility
        // is set on it, not text.
        if (null != mAbove800s) {
            if (d.mAbove800s != null && !d.mAbove800s.isEmpty()) {
                mAbove800s.setVisibility(View.VISIBLE);

                // The badge is started only when both the animation view and its container exist.
                // The animation loads from the named asset file and image folder and repeats
                // without end.
                if (null != mLiveTag && null != mLiveTagBg) {
                    mLiveTagBg.setVisibility(View.VISIBLE);
                    mLiveTag.setVisibility(View.VISIBLE);
                    mLiveTag.setAnimation("live_tag.json");
                    mLiveTag.setImageAssetsFolder("tab_01_1_1");
                    mLiveTag.setRepeatCount(LottieDrawable.INFINITE);
                    mLiveTag.playAnimation();
                }

            } else {
                mAbove800s.setVisibility(View.GONE);
                // In the empty case only the container is hidden.
                if (null != mLiveTagBg) {
                    mLiveTagBg.setVisibility(View.GONE);
                }
            }

        }
        if (null != mUnder800s) {
            if (d.mUnder800s != null && !d.mUnder800s.isEmpty()) {
                mUnder800s.setVisibility(View.VISIBLE);
                mUnder800s.setTagsData(d.mUnder800s);
            } else {
                mUnder800s.setVisibility(View.GONE);
            }

        }
        if (null != mUnderPrices) {
            if (d.mUnderPrice != null && !d.mUnderPrice.isEmpty()) {
                mUnderPrices.setVisibility(View.VISIBLE);
                mUnderPrices.setTagsData(d.mUnderPrice);
            } else {
                mUnderPrices.setVisibility(View.GONE);
            }

        }
        // Tag widths are summed again, with the same rules as in the subtitle check, to get the
        // leading margin that pushes the first title line past the major-sale tags.
        if (null != mMajorSaleTagsContainer) {
            if (d.mMajorSaleTagDataArray != null && !d.mMajorSaleTagDataArray.isEmpty()) {
                mMajorSaleTagsContainer.setVisibility(View.VISIBLE);
                mMajorSaleTagsContainer.setTagsData(d.mMajorSaleTagDataArray);

                int totalTagLength = 0;
                for (GridData.TagData tagData_item : d.mMajorSaleTagDataArray) {
                    if (!TextUtils.isEmpty(tagData_item.image)) {
                        totalTagLength +=
                                reduceTo360Width(tagData_item.imageWidth, tagData_item.imageHeight) + ConvertUtils.dp2px(beforeImageTagGap);
                    } else {
                        if (null != mMajorSaleTagsContainer.getText()) {
                            Rect boundsRect = new Rect();
                            TextPaint textPaint = mMajorSaleTagsContainer.getText().getPaint();

                            String tagName = tagData_item.name;
                            int tagNameLen = tagName.length();
                            textPaint.getTextBounds(tagName, 0, tagNameLen, boundsRect);

                            totalTagLength += boundsRect.width() + ConvertUtils.dp2px(beforeTagGap) * 3;

                        }
                    }

                }
                // Indent the title by the width of the tags drawn in front of it
                if (null != mTitle) {
                    // The current title text is read back as plain text, which drops any earlier
                    // span, before the new margin is applied; this is why the title must be set
                    // earlier in this method.
                    String pricePrefix = mTitle.getText().toString();
                    SpannableString prefixSpanText = new SpannableString(pricePrefix);
                    // Standard(first, rest) indents only the first line by the tag width;
                    // following lines start at zero.
                    LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(totalTagLength, 0);
                    prefixSpanText.setSpan(leadingMarginSpan, 0, prefixSpanText.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitle.setText(prefixSpanText);
                }
                if (null != mProfileTitle) {
                    // getLineCount reads the profile title's current layout, which is taken before
                    // the indented text below is set.
                    if (mProfileTitle.getLineCount() == 2 && null != mSubtitle) {
                        //标题2行了副标题直接隐藏
                        mSubtitle.setVisibility(View.GONE);
                    }
                    // The profile title gets the same first-line indent as the main title.
                    String pricePrefix = mProfileTitle.getText().toString();
                    SpannableString prefixSpanText = new SpannableString(pricePrefix);
                    LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(totalTagLength, 0);
                    prefixSpanText.setSpan(leadingMarginSpan, 0, prefixSpanText.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mProfileTitle.setText(prefixSpanText);
                }

            } else {
                mMajorSaleTagsContainer.setVisibility(View.GONE);
            }

        }
        // With a positive market price, profile layouts choose between the inline and break views,
        // and other layouts always use the inline view; calcutePriceWidth may then move it.
        if (d.mMarketPrice > 0) {
            if (null != mProfileTitle) {
                // Both views are cleared and hidden first, so exactly one is shown afterwards.
                if (null != mMarketPrice) {
                    //防止占位
                    mMarketPrice.setText("");
                    mMarketPrice.setVisibility(View.GONE);
                }

                if (null != mMarketPriceBreak) {
                    //防止占位
                    mMarketPriceBreak.setText("");
                    mMarketPriceBreak.setVisibility(View.GONE);
                }

                // Under-price tags present: the market price goes in the inline view; absent: it
                // goes in the break view.
                if (d.mUnderPrice != null && !d.mUnderPrice.isEmpty()) {
                    if (null != mMarketPrice) {
                        mMarketPrice.setVisibility(View.VISIBLE);
                        displayPrice(mMarketPrice, d.mMarketPrice);
                    }

                } else {

                    if (null != mMarketPriceBreak) {
                        mMarketPriceBreak.setVisibility(View.VISIBLE);
                        displayPrice(mMarketPriceBreak, d.mMarketPrice);
                    }
                }

            } else {
                if (null != mMarketPriceBreak) {
                    mMarketPriceBreak.setVisibility(View.GONE);
                }
                // displayPrice sets only the text here; the inline view's visibility is left as it
                // was.
                displayPrice(mMarketPrice, d.mMarketPrice);
            }

            // Runs after the current and market prices are written, because it measures their
            // text.
            calcutePriceWidth(d);

        } else {
            // With no market price both views are blanked and hidden.
            if (null != mMarketPrice) {
                mMarketPrice.setText("");
                mMarketPrice.setVisibility(View.GONE);
            }
            if (null != mMarketPriceBreak) {
                mMarketPriceBreak.setText("");
                mMarketPriceBreak.setVisibility(View.GONE);
            }
        }
        // The color-count tag, price prefix and new-customer tag are updated last, after the
        // market price, for every record.
        updateColorTag(d.mShowColorCountTag, d.mColorCount);
        updatePriceAvailPrefix(d.mShowPriceAvailPrefix);
        // The new-customer tag view is shown and given the whole record when price info exists,
        // and hidden when it does not.
        if (null != newCustomerPriceTagView && null != d.priceInfo) {
            newCustomerPriceTagView.setVisibility(View.VISIBLE);
            newCustomerPriceTagView.updateViews(d);
        } else if (null != newCustomerPriceTagView && null == d.priceInfo) {
            newCustomerPriceTagView.setVisibility(View.GONE);
        }

        // Only in info-flow cards does the price color change: highlighted when price info has a
        // style image or text, otherwise the black color resource.
        if (isInfoFlow) {
            if (null != d.priceInfo) {
                if (!TextUtils.isEmpty(d.priceInfo.getShowStyleImg()) || !TextUtils.isEmpty(d.priceInfo.getShowText())) {
                    changePriceColor(true);
                } else {
                    changePriceColor(false);
                }
            } else {
                changePriceColor(false);
            }
        }

    }

    /**
     * Acts only when price info has a style image or text. It adds up the measured widths of
     * price, minimum tag, price-info badge, unit and inline market price. If the sum reaches the
     * budget, the market price moves to the break view; otherwise it stays inline, with the
     * profile-layout under-price rule deciding which view shows.
     */
    private void calcutePriceWidth(final GridData d) {
        if (null != d.priceInfo) {
            if (!TextUtils.isEmpty(d.priceInfo.getShowStyleImg()) || !TextUtils.isEmpty(d.priceInfo.getShowText())) {
                int breakNum = 0;
                // When no layout was inflated the budget stays 0, so any total reaches it.
                if (null != mView) {
                    breakNum = ScreenUtils.getScreenWidth() / 2 - scale360Width(BREAK_NUM);
                }

                int totailPrice = 0;
                // One Rect is reused; each getTextBounds call overwrites it before its width is
                // added.
                Rect boundsRect01 = new Rect();
                if (null != mPrice) {
                    String priceText = mPrice.getText().toString();
                    TextPaint textPaint = mPrice.getPaint();
                    textPaint.getTextBounds(priceText, 0, mPrice.getText().length(), boundsRect01);
                    totailPrice += boundsRect01.width() + ConvertUtils.dp2px(4.0F);
                }

                if (null != mPriceMinTag && d.mShowMinTag) {
                    String priceMinText = mPriceMinTag.getText().toString();
                    TextPaint textPaint = mPriceMinTag.getPaint();
                    textPaint.getTextBounds(priceMinText, 0, priceMinText.length(), boundsRect01);
                    totailPrice += boundsRect01.width() + ConvertUtils.dp2px(2.0F);
                }

                // A style image counts as a fixed 36 dp; otherwise the show text is measured with
                // the minimum tag's paint. Either way 2 dp of spacing is added.
                if (null != d.priceInfo) {
                    if (!TextUtils.isEmpty(d.priceInfo.getShowStyleImg())) {
                        totailPrice += ConvertUtils.dp2px(36.0F);
                    } else if (!TextUtils.isEmpty(d.priceInfo.getShowText()) && null != mPriceMinTag) {
                        TextPaint textPaint = mPriceMinTag.getPaint();
                        textPaint.getTextBounds(d.priceInfo.getShowText(), 0, d.priceInfo.getShowText().length(), boundsRect01);
                        totailPrice += boundsRect01.width();
                    }
                    totailPrice += ConvertUtils.dp2px(2.0F);
                }

                if (null != mPriceUnit) {
                    String priceUnitText = mPriceUnit.getText().toString();
                    TextPaint textPaint = mPriceUnit.getPaint();
                    textPaint.getTextBounds(priceUnitText, 0, mPriceUnit.getText().length(), boundsRect01);
                    totailPrice += boundsRect01.width();
                }

                // The inline market price is measured with whatever text it holds now, which is
                // empty in profile layouts that cleared it.
                if (null != mMarketPrice) {
                    String marketPriceText = mMarketPrice.getText().toString();
                    TextPaint textPaint = mMarketPrice.getPaint();
                    textPaint.getTextBounds(marketPriceText, 0, mMarketPrice.getText().length(), boundsRect01);
                    totailPrice += boundsRect01.width() + ConvertUtils.dp2px(4.0F);
                }

                // Example: a 1080 px screen with smallestScreenWidthDp 360 gives a budget of 540 -
                // 190 = 350 px, so a total of 350 px or more takes this branch.
                if (totailPrice >= breakNum) {
                    if (null != mMarketPrice) {
                        //防止占位
                        mMarketPrice.setText("");
                        mMarketPrice.setVisibility(View.GONE);
                    }

                    if (d.mMarketPrice <= 0) {
                        if (null != mMarketPrice) {
                            mMarketPrice.setVisibility(View.GONE);
                        }

                        if (null != mMarketPriceBreak) {
                            mMarketPriceBreak.setVisibility(View.GONE);
                        }
                    } else {

                        // In profile layouts with under-price tags, the market price is hidden
                        // entirely once the row is too wide.
                        if (null != mProfileTitle) {
                            if (d.mUnderPrice == null || d.mUnderPrice.isEmpty()) {
                                if (null != mMarketPriceBreak && d.mMarketPrice > 0) {
                                    mMarketPriceBreak.setVisibility(View.VISIBLE);
                                    displayPrice(mMarketPriceBreak, d.mMarketPrice);
                                }
                            } else {
                                if (null != mMarketPriceBreak) {
                                    mMarketPriceBreak.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (null != mMarketPriceBreak && d.mMarketPrice > 0) {
                                mMarketPriceBreak.setVisibility(View.VISIBLE);
                                displayPrice(mMarketPriceBreak, d.mMarketPrice);
                            }
                        }
                    }
                } else {
                    // Under budget, the placement matches updateViews: profile layouts use the
                    // inline view only when under-price tags exist, and other layouts use the
                    // inline view.
                    if (d.mMarketPrice <= 0) {
                        if (null != mMarketPrice) {
                            mMarketPrice.setVisibility(View.GONE);
                        }
                        if (null != mMarketPriceBreak) {
                            mMarketPriceBreak.setVisibility(View.GONE);
                        }
                    } else {

                        if (null != mProfileTitle) {
                            if (d.mUnderPrice != null && !d.mUnderPrice.isEmpty()) {
                                if (null != mMarketPriceBreak) {
                                    mMarketPriceBreak.setVisibility(View.GONE);
                                }
                                if (null != mMarketPrice) {
                                    mMarketPrice.setVisibility(View.VISIBLE);
                                    displayPrice(mMarketPrice, d.mMarketPrice);
                                }
                            } else {
                                if (null != mMarketPrice) {
                                    mMarketPrice.setVisibility(View.GONE);
                                }
                                if (null != mMarketPriceBreak) {
                                    mMarketPriceBreak.setVisibility(View.VISIBLE);
                                    displayPrice(mMarketPriceBreak, d.mMarketPrice);
                                }
                            }
                        } else {
                            if (null != mMarketPrice && d.mMarketPrice > 0) {
                                if (null != mMarketPriceBreak) {
                                    mMarketPriceBreak.setVisibility(View.GONE);
                                }
                                mMarketPrice.setVisibility(View.VISIBLE);
                                displayPrice(mMarketPrice, d.mMarketPrice);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns true only when the record has a full-scene URL and the layout has the view; it then
     * shows and loads the image. With either missing it returns false and changes nothing.
     */
    private boolean displayFullSceneImage(GridData d) {

        if (TextUtils.isEmpty(d.mFullSceneImageUrl)) {
            return false;
        }

        if (null == mFullSceneImageView) {
            return false;
        }

        mFullSceneImageView.setVisibility(View.VISIBLE);
        // The record's placeholder resource shows while loading. This path has no circle option,
        // so only radii apply.
        YPDImageLoader.Builder builder = new YPDImageLoader.Builder().with(getContext())
                .setYPDImageView(mFullSceneImageView)
                .setUrl(d.mFullSceneImageUrl)
                .setPlaceHolderImageRes(d.mDefaultPlaceHolder)
                .setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (null != mResizeOptions) {
            builder.setResizeOptions(mResizeOptions.width, mResizeOptions.height);
        }
        // A uniform radius wins over per-corner radii, the same order as the regular image path.
        if (mImageRadius > 0) {
            builder.setCornerRadius(mImageRadius);
        } else if (mImageRadiiTopLeft > 0 || mImageRadiiTopRight > 0
                || mImageRadiiBottomRight > 0 || mImageRadiiBottomLeft > 0) {
            builder.setCornersRadii(mImageRadiiTopLeft, mImageRadiiTopRight,
                    mImageRadiiBottomLeft, mImageRadiiBottomRight);
        }
        builder.build().loadImage();
        return true;
    }


    /**
     * The tag is hidden when showTag is false or count is 1 or less; counts 2 to 9 fill the format
     * string, and 10 or more use a fixed string resource.
     */
    private void updateColorTag(boolean showTag, int count) {
        if (null != mColorTag) {
            if (showTag) {
                if (count > 9) {
                    mColorTag.setVisibility(View.VISIBLE);
                    mColorTag.setText(R.string.goods_view_color_tag_10);
                } else if (count > 1) {
                    mColorTag.setVisibility(View.VISIBLE);
                    mColorTag.setText(String.format(getContext().getResources().getString(R.string.goods_view_color_tag_f), count));
                } else {
                    mColorTag.setVisibility(View.GONE);
                }
            } else {
                mColorTag.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the tag only when the flag is set and both prices are non-null and positive. The first
     * segment is getPrice(newPrice) followed by the price_offset string, and the second segment is
     * getPrice(oldPrice), each with its own text size.
     */
    private void updatePriceOffsetTag(boolean showTag, Integer newPrice, Integer oldPrice) {
        boolean show = (showTag && newPrice != null && oldPrice != null
                && newPrice > 0 && oldPrice > 0);
        if (null != mPriceOffsetTag) {
            if (show) {
                mPriceOffsetTag.setVisibility(View.VISIBLE);

                String oldPriceText = getPrice(newPrice);
                int oldPriceLen = oldPriceText.length();
                SpannableStringBuilder oldPriceStr = new SpannableStringBuilder(oldPriceText);
                oldPriceStr.append(getContext().getResources().getString(R.string.price_offset));
                // Shrink the text size for prices longer than 4 characters
                int basePriceTextSize = 9;
                if (oldPriceLen > 4) {
                    basePriceTextSize -= (oldPriceLen - 4);
                }
                // The first segment starts at 9 dp and loses 1 dp per character beyond 4; a
                // 6-character text such as 129.90 is 7 dp.
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(DisplayUtils.dp2px(getContext(), basePriceTextSize));
                oldPriceStr.setSpan(textSizeSpan, 0, oldPriceStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int newPriceLen = getPrice(oldPrice).length();
                // The second segment starts at 15 dp; beyond 4 characters it loses 1 dp per extra
                // character and then 2 dp more while above 2. For 6 characters that is 15 - 2 - 2
                // = 11 dp.
                int newPriceTextSize = 15;
                if (newPriceLen > 4) {
                    newPriceTextSize -= (newPriceLen - 4);
                    if (newPriceTextSize > 2) {
                        newPriceTextSize -= 2;
                    }
                }

                SpannableStringBuilder newPriceStr = new SpannableStringBuilder(String.valueOf(getPrice(oldPrice)));
                AbsoluteSizeSpan newPriceTextSizeSpan = new AbsoluteSizeSpan(DisplayUtils.dp2px(getContext(), newPriceTextSize));
                newPriceStr.setSpan(newPriceTextSizeSpan, 0, newPriceStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mPriceOffsetTag.setText(oldPriceStr.append(newPriceStr));
            } else {
                mPriceOffsetTag.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Formats a price in cents with no symbol, keeping only needed decimals: 1999 gives 19.99,
     * 1990 gives 19.9 and 2000 gives 20. Zero or negative input gives an empty string.
     */
    private String getPrice(int newPrice) {
        String offsetPrice = "";
        if (newPrice > 0) {
            offsetPrice = (newPrice / 100) + "";
            if (newPrice % 10 > 0) {
                // Any non-zero last digit forces two decimals, so 1905 gives 19.05 and not 19.1.
                offsetPrice = String.format("%.2f", newPrice / 100.0);
            } else if (newPrice % 100 > 0) {
                offsetPrice = String.format("%.1f", newPrice / 100.0);
            }
        }
        return offsetPrice;
    }

    /**
     * Visibility alone follows the flag; the prefix text comes from the layout.
     */
    private void updatePriceAvailPrefix(boolean showTag) {
        if (null != mPriceAvailablePrefix) {
            mPriceAvailablePrefix.setVisibility(showTag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A configured scale type wins; otherwise a square image with known non-zero sides uses
     * FIT_XY, and anything else uses CENTER_CROP.
     */
    private ImageView.ScaleType getImageScaleType(GridData d) {
        if (mImageScaleType != null) {
            return mImageScaleType;
        }
        if (d.mImageWidth != 0 && d.mImageHeight != 0
                && d.mImageWidth == d.mImageHeight) {
            return ImageView.ScaleType.FIT_XY;
        }
        return ImageView.ScaleType.CENTER_CROP;
    }

    /**
     * Same cent formatting as getPrice but with a leading ¥ sign, for example 1050 gives ¥10.5;
     * zero or negative input blanks the view.
     */
    public static void displayPrice(TextView tv, int price) {
        if (null != tv) {
            if (price > 0) {
                String formatPrice = "¥" + price / 100;
                if (price % 10 > 0) {
                    formatPrice = String.format("¥%.2f", price / 100.0);
                } else if (price % 100 > 0) {
                    formatPrice = String.format("¥%.1f", price / 100.0);
                }
                tv.setText(formatPrice);
            } else {
                tv.setText("");
            }

            // Runs on both paths, so even a blanked view gets a content description made of the
            // fixed label alone.
            tv.setContentDescription("原价" + tv.getText());

        }
    }

    /**
     * Like displayPrice but with no currency sign and an optional prefix: price 1050 with prefix P
     * gives P10.5. A null or empty prefix is skipped, and the description uses a different fixed
     * label.
     */
    public static void displayPrice2(TextView tv, int price, String prefix) {
        if (null != tv) {
            if (price > 0) {
                String formatPrice = price / 100 + "";
                if (price % 10 > 0) {
                    formatPrice = String.format("%.2f", price / 100.0);
                } else if (price % 100 > 0) {
                    formatPrice = String.format("%.1f", price / 100.0);
                }
                if (!TextUtils.isEmpty(prefix)) {
                    formatPrice = prefix + formatPrice;
                }
                tv.setText(formatPrice);
            } else {
                tv.setText("");
            }
            tv.setContentDescription("现价" + tv.getText());
        }
    }


    public int getmImageRadius() {
        return mImageRadius;
    }

    /**
     * Affects only later loads, and the value is used as given, without the mDpiScale factor
     * applied to the attribute radius.
     */
    public void setmImageRadius(int mImageRadius) {
        this.mImageRadius = mImageRadius;
    }

    // Width of an image tag scaled to a 14dp height
    private int reduceTo360Width(int imageWidth, int imageHeight) {
        // Example: an 84 x 42 image gives ratio 2, so the width is 28 dp converted to pixels;
        // tablets use the 360-based conversion instead.
        float ratio = (float) imageWidth / imageHeight;
        if (!ScreenUtils.isTablet()) {
            return ConvertUtils.dp2px(ratio * 14);
        } else {
            return ConvertUtils.dp360_2px(ratio * 14);
        }
    }

    /**
     * Scales by smallestScreenWidthDp over 360: at 392 dp, 100 becomes 108. Zero and negative
     * widths are returned unchanged.
     */
    private int scale360Width(int width) {
        float scaleRate = getResources().getConfiguration().smallestScreenWidthDp / 360.0F;
        if (width > 0) {
            width = (int) (scaleRate * width);
        }
        return width;
    }

    /**
     * Resizes the image view's layout params only when its current width or height differs from
     * the requested size; it does nothing when the layout has no image view.
     */
    public void screenCompat(int imgWidth, int imgHeight) {
        if (null == mImageView) {
            return;
        }
        if (mImageView.getWidth() != imgWidth || mImageView.getHeight() != imgHeight) {
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.width = imgWidth;
            lp.height = imgHeight;
            mImageView.setLayoutParams(lp);
        }
    }
}
