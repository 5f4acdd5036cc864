/*
 * Loads one image described by a YPDSource into a SimpleDraweeView through Fresco. loadImage picks
 * the URI, with the URL taking priority over the resource id, and has parseImageConfig apply
 * placeholder and rounding to the view's hierarchy. It then builds a request with decode format,
 * progressive rendering, a resize size and an optional blur, and sets a new controller that
 * replaces the view's old one. parseScaleType maps Android ImageView scale types to Fresco's for
 * the placeholder. Fresco must already be initialized, because the controller builder comes from
 * Fresco.
 */
package com.dorleno.ypdimage.imgv2;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.xiaomi.shop2.privacy.BusinessUtil;
import com.dorleno.ypdimage.YPDSource;

/**
 * 根据{@link YPDSource}属性值，加载图片.
 *
 */
@SuppressWarnings("WeakerAccess")
public class YPDImageV2Loader {

    /**
     * Read afresh on every loadImage call, so changes made to the source show on the next load.
     */
    private final YPDSource mYpdSource;

    public YPDImageV2Loader(final YPDSource pImageSource) {
        mYpdSource = pImageSource;
    }

    // load the image into the view
    public void loadImage(SimpleDraweeView pDraweeView, ControllerListener<ImageInfo> pListener) {
        if (null == pDraweeView) {
            return;
        }
        if (null == mYpdSource) {
            return;
        }
        // With neither a URL nor a non-zero resource id, the call returns before touching the
        // view, which keeps whatever it showed before.
        if (TextUtils.isEmpty(mYpdSource.getUrl()) && mYpdSource.getResId() == 0) {
            return;
        }

        final Uri uri;
        // When both are set, the URL wins and the resource id is ignored.
        if(!TextUtils.isEmpty(mYpdSource.getUrl())) {
            uri = Uri.parse(mYpdSource.getUrl());
        } else{
            uri = UriUtil.getUriForResourceId(mYpdSource.getResId());
        }

        GenericDraweeHierarchy hierarchy = pDraweeView.getHierarchy();
        // The hierarchy belongs to the view and outlives this call, so placeholder and rounding
        // settings applied here stay in effect for later loads into the same view.
        parseImageConfig(hierarchy);

        // The decode format comes from the source. Preview-frame decoding is turned on for
        // animated images.
        final ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
                .setBitmapConfig(mYpdSource.getDecodeFormat())
                .setDecodePreviewFrame(true)
                .build();

        final ImageRequestBuilder requestBuilder = BusinessUtil.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setImageDecodeOptions(decodeOptions);

        // Resize priority: first the source's own size, used only when both dimensions are
        // positive, then the view's current size. A source of 300x0 therefore falls back to a
        // laid-out view of, say, 540x360. A view that is not yet laid out reports 0x0, and the
        // request carries no resize at all.
        if (mYpdSource.getResizeWidth() > 0 && mYpdSource.getResizeHeight() > 0) {
            final ResizeOptions resizeOptions = new ResizeOptions(mYpdSource.getResizeWidth(), mYpdSource.getResizeHeight());
            requestBuilder.setResizeOptions(resizeOptions);
        } else {
            final int requestViewWidth = pDraweeView.getWidth();
            final int requestViewHeight = pDraweeView.getHeight();

            if (requestViewWidth > 0 && requestViewHeight > 0) {
                final ResizeOptions resizeOptions = new ResizeOptions(requestViewWidth, requestViewHeight);
                requestBuilder.setResizeOptions(resizeOptions);
            }
        }

        if (mYpdSource.getBlurRadius() > 0) {
            // The radius is truncated to an int, so 2.7 blurs with radius 2.
            requestBuilder.setPostprocessor(new IterativeBoxBlurPostProcessor((int) mYpdSource.getBlurRadius()));
        }

        final ImageRequest request = requestBuilder.build();

        // Passing the old controller lets Fresco reuse it for the new request. Animated images
        // start playing as soon as they are loaded.
        final PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(pListener)
                .setOldController(pDraweeView.getController())
                .setAutoPlayAnimations(true);

        // The placeholder URL is shown as a low-resolution image until the main one arrives. It is
        // built with ImageRequest.fromUri, so none of the decode, resize or blur settings above
        // apply to it.
        if (!TextUtils.isEmpty(mYpdSource.getPlaceholderUrl())) {
            controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(Uri.parse(mYpdSource.getPlaceholderUrl())));
        }
        pDraweeView.setController(controllerBuilder.build());
    }

    // adjust the style of image
    private void parseImageConfig(final GenericDraweeHierarchy hierarchy) {
        // Returns without changes if either the source or the hierarchy is missing.
        if(null == mYpdSource || null == hierarchy) {
            return;
        }

        // A placeholder is set only for a positive resource id. The scale type applies only when
        // the source gives one.
        if (mYpdSource.getPlaceHolderImageRes() > 0) {
            if (null != mYpdSource.getPlaceholderScaleType()) {
                hierarchy.setPlaceholderImage(mYpdSource.getPlaceHolderImageRes(), parseScaleType(mYpdSource.getPlaceholderScaleType()));
            } else {
                hierarchy.setPlaceholderImage(mYpdSource.getPlaceHolderImageRes());
            }
        }

        // Circle wins over corner radii. Existing rounding params on the hierarchy are reused, so
        // settings from an earlier load, such as a border, carry over unless they are overwritten
        // here.
        if (mYpdSource.getAsCircle()) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if(null == roundingParams) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
        } else if (mYpdSource.isHasCorners() || mYpdSource.getTopLeftRadius() > 0 || mYpdSource.getTopRightRadius() > 0 || mYpdSource.getBottomRightRadius() > 0 || mYpdSource.getBottomLeftRadius() > 0) {
            // This branch runs when isHasCorners is true or any one of the four radii is positive.
            // Only here are the border width and color applied.
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if(null == roundingParams) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setCornersRadii(mYpdSource.getTopLeftRadius(), mYpdSource.getTopRightRadius(), mYpdSource.getBottomRightRadius(), mYpdSource.getBottomLeftRadius())
                    .setBorderWidth(mYpdSource.getBorderWidthWithPx())
                    .setBorderColor(mYpdSource.getBorderColor());
            hierarchy.setRoundingParams(roundingParams);
        } else {
            // Only the no-rounding case forces FIT_CENTER on the actual image. The rounding
            // branches leave the scale type, and any rounding params left from an earlier load, as
            // they were.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Maps the four Android scale types that have a direct counterpart. Any other value, for
     * example FIT_START, falls through to CENTER_CROP.
     */
    private ScalingUtils.ScaleType parseScaleType(ImageView.ScaleType pScaleType) {
        if (pScaleType == ImageView.ScaleType.CENTER_CROP) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        } else if (pScaleType == ImageView.ScaleType.FIT_CENTER) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if (pScaleType == ImageView.ScaleType.CENTER_INSIDE) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (pScaleType == ImageView.ScaleType.FIT_XY) {
            return ScalingUtils.ScaleType.FIT_XY;
        }

        return ScalingUtils.ScaleType.CENTER_CROP;
    }
}
