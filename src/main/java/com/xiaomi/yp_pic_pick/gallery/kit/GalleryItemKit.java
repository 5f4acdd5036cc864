/*
 * Renders one gallery page. getKit inflates a zoomable image, a loading spinner and a play button.
 * bind decodes the item's img string into a source type, loads the stripped URL through Fresco,
 * and shows the play button for video covers. Each load gets a ControllerListener that records the
 * decoded size and, for the first finished image in the adapter, opens the gallery and posts
 * showGallery, which grows the image out of the source thumbnail rectangle. Taps start
 * VideoPlayActivity or shrink the image back and exit, while back presses shrink only the page at
 * the current position.
 */
package com.xiaomi.yp_pic_pick.gallery.kit;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.yp_pic_pick.R;
import com.xiaomi.yp_pic_pick.VideoPlayActivity;
import com.xiaomi.yp_pic_pick.gallery.GalleryHelper;
import com.xiaomi.yp_pic_pick.gallery.adapter.GalleryAdapter;
import com.xiaomi.yp_ui.utils.FrescoImageLoader;
import com.xiaomi.yp_ui.widget.CommonLoadingView;
import com.xiaomi.yp_ui.widget.zoomable.DoubleTapGestureListener;
import com.xiaomi.yp_ui.widget.zoomable.ZoomableDraweeViewSupport;
import com.yp.kit.core.AbsKit;
import com.yp.kit.core.KitBaseAdapter;

import java.io.Serializable;
import java.util.List;

public class GalleryItemKit extends AbsKit implements View.OnClickListener {
    public static final String EXTRA_VIDEO_PATH = "video_path";

    private GalleryHelper.IGalleryView galleryView;

    private ZoomableDraweeViewSupport cover;

    private ImageView playBtn;

    private CommonLoadingView loading;

    private Data data;

    private int position;
    //图片类型
    private ImageType imageType;

    /**
     * Also read by ControllerListener for the shared start-load flag; stays null when the kit is
     * created with an adapter that is not a GalleryAdapter.
     */
    private GalleryAdapter adapter;

    //类型
    private enum ImageType {
        FILE_VIDEO_COVER, FILE_PICTURE_IMAGE, HTTP_VIDEO_COVER, HTTP_PICTURE_IMAGE, PRODUCT
    }

    @Override
    public void onCreate(KitBaseAdapter adapter) {
        super.onCreate(adapter);
        if (adapter instanceof GalleryAdapter) {
            GalleryAdapter galleryAdapter = (GalleryAdapter) adapter;
            this.galleryView = galleryAdapter.getGalleryView();
            this.adapter = galleryAdapter;
        }
    }
    //创建条目视图
    @Override
    public View getKit(ViewGroup parent) {
        View root = inflateView(null, parent, R.layout.gallery_item_banner);
        cover = (ZoomableDraweeViewSupport) root.findViewById(R.id.iv_gallery_item);

        cover.setBackground(null);
        cover.setAllowTouchInterceptionWhileZoomed(false);

        // Single taps on the image are delivered to onClick with the cover as the view, which is
        // how that method tells image taps from back presses.
        DoubleTapGestureListener tapListener = new DoubleTapGestureListener(cover);
        tapListener.setOnClickListener(this);
        cover.setTapListener(tapListener);

        // Kept almost invisible until its image is loaded; ControllerListener then either starts
        // showGallery or sets alpha to 1.
        cover.setAlpha(0.01f);

        playBtn = root.findViewById(R.id.iv_play_gallery_item);
        loading = root.findViewById(R.id.loading_gallery_item);
        loading.setBackground(null);
        return root;
    }

//绑定
    @Override
    public void bind(int position, Object object) {
        this.position = position;
        // Every bind registers this kit as the back listener, and onClick's back branch then acts
        // only when this kit's position equals the gallery's current position.
        galleryView.setOnBackPressedListener(this);

        if (object instanceof Data) {
            data = (Data) object;
            //获取图片类型
            imageType = getImageType(data.getImg());
            switch (imageType) {
                case FILE_VIDEO_COVER:// 本地视频
                    String filVideo = data.getImg().split(";")[0];
                    if (!filVideo.startsWith("http") && !filVideo.startsWith("file:")) {
                        filVideo = "http:" + filVideo;
                    }
                    loadImage(filVideo, false);
                    LogUtils.d("gallerytag本地视频封面图", filVideo);
                    playBtn.setVisibility(View.VISIBLE);
                    break;
                case FILE_PICTURE_IMAGE:  // 本地图片
                    String filPicture = data.getImg().split(";")[0];
                    if (!filPicture.startsWith("http") && !filPicture.startsWith("file:")) {
                        filPicture = "http:" + filPicture;
                    }
                    loadImage(filPicture, false);
                    LogUtils.d("gallerytag本地图片", filPicture);
                    playBtn.setVisibility(View.GONE);
                    break;
                case HTTP_VIDEO_COVER:
                    // Unlike the other branches, this one does not add "http:", and it is the only
                    // branch that marks the item as a video.
                    String video = data.getImg().split(";")[0];
                    loadImage(video, true);
                    LogUtils.d("gallerytag网络视频封面图E", video);
                    playBtn.setVisibility(View.VISIBLE);
                    break;
                case HTTP_PICTURE_IMAGE:
                    String img = data.getImg().split(";")[0];
                    LogUtils.d("gallerytag网络图片", img);
                    if (!img.startsWith("http") && !img.startsWith("file:")) {
                        img = "http:" + img;
                    }
                    loadImage(img, false);
                    playBtn.setVisibility(View.GONE);
                    break;
                case PRODUCT:
                    // PRODUCT strings have no type suffix, so the whole string is used without
                    // splitting.
                    String img2 = data.getImg();
                    LogUtils.d("gallerytagPRODUCT", img2);
                    if (!img2.startsWith("http") && !img2.startsWith("file:")) {
                        img2 = "http:" + img2;
                    }
                    loadImage(img2, false);
                    playBtn.setVisibility(View.GONE);
                    break;
                default:
                    new FrescoImageLoader.Builder()
                            .setSimpleDraweeView(cover)
                            .setPlaceHolderImageRes(0)
                            .setScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                            .setControllerListener(new ControllerListener(null))
                            .build()
                            .loadImage();
                    playBtn.setVisibility(View.GONE);
                    break;
            }

            // The flag lives on the Data object, so rebinding an item whose image has already
            // arrived shows no spinner.
            if (!data.isFinalImageSet) {
                loading.startAnimation();
                loading.setVisibility(View.VISIBLE);
            } else {
                loading.stopAnimation();
                loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The URL is stored as the view tag so that ControllerListener can drop callbacks from an
     * earlier load once this recycled view has been bound to another item.
     */
    private void loadImage(String imgUrl, boolean isVideo) {
        new FrescoImageLoader.Builder()
                .setSimpleDraweeView(cover)
                .setUrl(imgUrl)
                .setPlaceHolderImageRes(0)
                .setScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setControllerListener(new ControllerListener(imgUrl))
                .build()
                .loadImage();
         //设置标签
            cover.setTag(imgUrl);
        data.setVideo(isVideo);
    }

    /**
     * 根据图片地址判断图片类型
     */
    private ImageType getImageType(String imgUrl) {
        // Checks run in this order: "videoCover" anywhere wins, then "mics_image_cache" selects
        // the local branch, and within either branch ";2" is tested before ";17". For example,
        // "x/mics_image_cache/a.jpg;2" gives FILE_PICTURE_IMAGE, and "//host/a.jpg;17" gives
        // HTTP_VIDEO_COVER. A cached path with neither suffix falls through to PRODUCT.
        if (imgUrl.contains("videoCover")) {
            return ImageType.FILE_VIDEO_COVER;
        }
        if (imgUrl.contains("mics_image_cache")) {
            if (imgUrl.contains(";2")) {
                return ImageType.FILE_PICTURE_IMAGE;
            } else if (imgUrl.contains(";17")) {
                return ImageType.FILE_VIDEO_COVER;
            }
        } else {
            if (imgUrl.contains(";2")) {
                return ImageType.HTTP_PICTURE_IMAGE;
            } else if (imgUrl.contains(";17")) {
                return ImageType.HTTP_VIDEO_COVER;
            }
        }
        return ImageType.PRODUCT;
    }

    @Override
    public void onClick(View v) {
        if (v == cover) {
            // A video opens when the video URL ends in a known container name or the item was
            // bound as an HTTP video cover. The video URL must be non-null here because contains
            // runs before the empty check, and an empty URL falls back to closing the gallery.
            if (data.getVideoUrl().contains(".mp4") || data.getVideoUrl().contains(".3gp") || data.isVideo) {
                if (!TextUtils.isEmpty(data.getVideoUrl())) {
                    Intent intent = new Intent(v.getContext(), VideoPlayActivity.class);
                    intent.putExtra(EXTRA_VIDEO_PATH, data.getVideoUrl());
                    v.getContext().startActivity(intent);
                    LogUtils.d("gallerytag", "播放视频" + data.getVideoUrl());
                } else {
                    hideGallery();
                    galleryView.exitGallery(null);
                    LogUtils.d("gallerytag", "收起图片" + data.getVideoUrl());
                }
            } else {
                hideGallery();
                galleryView.exitGallery(null);
                LogUtils.d("gallerytag", "收起图片" + data.getVideoUrl());
            }
        } else {
            // Reached from the back-press listener; pages other than the current one ignore it.
            if (position == galleryView.getCurPosition()) {
                hideGallery();
            }
        }
    }

    /**
     * Serializable item model. img encodes both the address and the type suffix that getImageType
     * reads, and width, height and the final-image flag are filled in by ControllerListener after
     * decoding.
     */
    public static class Data implements Serializable {
        private final String img;

        private String videoUrl;

        private boolean isVideo;
        //图片宽度
        private int width;
        //图片高度
        private int height;

        private boolean isFinalImageSet;

        public Data(String img, String videoUrl) {
            this.img = img;
            this.videoUrl = videoUrl;
        }

        public String getImg() {
            return img;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public boolean isVideo() {
            return isVideo;
        }

        public void setVideo(boolean video) {
            isVideo = video;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        private boolean isFinalImageSet() {
            return isFinalImageSet;
        }

        private void setFinalImageSet(boolean finalImageSet) {
            isFinalImageSet = finalImageSet;
        }
    }

    private class ControllerListener extends BaseControllerListener<ImageInfo> {
        /**
         * The URL this load was started with, which is compared with the cover's tag to ignore
         * stale callbacks.
         */
        private final String url;

        ControllerListener(String url) {
            this.url = url;
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            // The tag is always set by loadImage, and an equal URL means the view still shows the
            // item this load was for.
            if (data != null && TextUtils.equals(url, cover.getTag().toString())) {
                if (imageInfo != null) {
                    data.setWidth(imageInfo.getWidth());
                    data.setHeight(imageInfo.getHeight());
                }
                data.setFinalImageSet(true);

                loading.stopAnimation();
                loading.setVisibility(View.GONE);

                // Only the first page to finish opens the gallery, and showGallery is posted so it
                // runs after the current layout pass, when cover has a measured width to divide
                // by.
                if (adapter != null && !adapter.isStartImageLoadComplete()) {
                    adapter.setStartImageLoadComplete(true);
                    galleryView.enterGallery(null);
                    cover.post(new Runnable() {
                        @Override
                        public void run() {
                            showGallery();
                        }
                    });
                } else {
                    cover.setAlpha(1);
                }
            }
        }
        //加载失败时停止加载动画并进入画廊
        @Override
        public void onFailure(String id, Throwable throwable) {
            // On failure the spinner stops and the gallery is still entered, so a broken image
            // does not block opening.
            if (loading != null) {
                loading.stopAnimation();
                loading.setVisibility(View.GONE);
            }
            galleryView.enterGallery(null);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            if (loading != null) {
                loading.stopAnimation();
                loading.setVisibility(View.GONE);
            }
            galleryView.enterGallery(null);
        }
    }

    private void showGallery() {
        // With source rectangle (100, 500, 270x270) and a 1080x1920 cover, rateW is 0.25 and the
        // scaled height is 480, so offsetY = (480 - 270) / 2 = 105. The image therefore starts at
        // (100, 395) at quarter size, vertically centred on the thumbnail, and grows to full size
        // at (0, 0).
        int[] locationInfo = getCurLocationInfo();

        if (locationInfo != null && locationInfo.length == 4) {
            int xx = locationInfo[0];
            int yy = locationInfo[1];
            int sourceW = locationInfo[2];
            int sourceH = locationInfo[3];

            float rateW = sourceW * 1.0f / cover.getWidth();
            float offsetY = (cover.getHeight() * rateW - sourceH) / 2;

            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    rateW, 1, rateW, 1,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, xx,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE, yy - offsetY,
                    Animation.RELATIVE_TO_SELF, 0
            );

            // The true argument makes both parts share the decelerate interpolator and duration,
            // so scale and move stay in step.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setDuration(galleryView.getAnimDuration());
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);

            cover.startAnimation(animationSet);
        } else {
            // Without a usable source rectangle, a plain fade-in is used instead.
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(galleryView.getAnimDuration());
            alpha.setInterpolator(new DecelerateInterpolator());
            cover.startAnimation(alpha);
        }

        // Undoes the near-zero alpha set in getKit so that the view stays visible after the
        // animation ends.
        cover.setAlpha(1);
    }

    private void hideGallery() {
        int[] locationInfo = getCurLocationInfo();

        if (locationInfo != null && locationInfo.length == 4) {
            cover.reset();

            int xx = locationInfo[0];
            int yy = locationInfo[1];
            int sourceW = locationInfo[2];
            int sourceH = locationInfo[3];

            float rateW = sourceW * 1.0f / cover.getWidth();
            float offsetY = (cover.getHeight() * rateW - sourceH) / 2;

            // This is the reverse of showGallery, going from full size at (0, 0) down to the
            // thumbnail scale at (xx, yy - offsetY).
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1, rateW, 1, rateW,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0
            );

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE, xx,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE, yy - offsetY
            );

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setDuration(galleryView.getAnimDuration());
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);
            // Fill-after keeps the shrunken, or faded, final frame on screen instead of snapping
            // back while the gallery exits.
            animationSet.setFillAfter(true);

            cover.startAnimation(animationSet);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(galleryView.getAnimDuration());
            alpha.setInterpolator(new DecelerateInterpolator());
            alpha.setFillAfter(true);
            cover.startAnimation(alpha);
        }
    }

    //定位信息
    private int[] getCurLocationInfo() {
        // Returns x, y, width and height of the source thumbnail. A first entry marked as the same
        // location serves every page, and otherwise the entry whose index equals this page's
        // position is used. An empty list or no match gives null, which makes callers fade.
        List<GalleryHelper.LocationInfo> sourceLocationList = galleryView.getSourceLocationInfo();
        //如果列表存在且至少有一个资源
        if (sourceLocationList != null && sourceLocationList.size() > 0) {
            GalleryHelper.LocationInfo locationInfo = sourceLocationList.get(0);

            if (locationInfo.isSameLocation()) {
                return new int[]{locationInfo.getX(), locationInfo.getY(), locationInfo.getWidth(), locationInfo.getHeight()};
            }
            for (GalleryHelper.LocationInfo info : sourceLocationList) {
                if (info.getIndex() == position) {
                    return new int[]{info.getX(), info.getY(), info.getWidth(), info.getHeight()};
                }
            }
        }
        return null;
    }
}
