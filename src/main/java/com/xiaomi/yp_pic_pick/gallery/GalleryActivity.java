/*
 * Shows a set of images, each optionally paired with a video, in a full-screen pager and lets the
 * user save the current image to the gallery or, in delete mode, remove it. handleIntentData fills
 * the URLs, start index, source rectangles and delete settings from either a URL query string or
 * intent extras. onCreate builds the pager items and hands them to GalleryHelper, which reaches
 * back through IGalleryView to update the page indicator and to fade the surrounding views in and
 * out. File keys of deleted images collect in a set that finish returns to the caller as the
 * activity result.
 */
package com.xiaomi.yp_pic_pick.gallery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.xiaomi.plugin.JsonParserUtils;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.util.AppUtils;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_constants.UrlConstants;
import com.xiaomi.yp_pic_pick.ModuleToastManager;
import com.xiaomi.yp_pic_pick.R;
import com.xiaomi.yp_pic_pick.gallery.kit.GalleryItemKit;
import com.xiaomi.yp_pic_pick.utils.GalleryUtils;
import com.xiaomi.yp_ui.widget.CommonLoadingView;
import com.xiaomi.yp_ui.widget.zoomable.ZoomableDraweeView;
import com.dorleno.toast.dialog.MLAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Full screen image browser with optional save and delete of the current image.
 */
@RouterUri(path = {"yp-imagebrowser"})
public class GalleryActivity extends BaseActivity implements View.OnClickListener, GalleryHelper.IGalleryView {

    /**
     * Maximum width requested for images.
     */
    public static final int MAX_IMAGE_WIDTH = 1080;

    private View back;
    private View background;
    private ImageView playImage;
    private ImageView saveImage;
    private ImageView deleteImage;
    private RecyclerView gallery;
    private RelativeLayout footer; // bottom view
    private TextView currentPage;
    private TextView totalPage;

    private GalleryHelper galleryHelper;

    private CommonLoadingView loadingView;

    // Parallel arrays split from comma-separated input; the image at index i pairs with the video
    // at index i, if there is one.
    private String[] imageUrls;
    private String[] videoUrls;
    // Screen rectangles of source thumbnails, each tagged with a gallery index; deleteCurrentImage
    // keeps those indexes in step with the pager.
    private List<GalleryHelper.LocationInfo> locationInfo;

    private String sourceId;
    private String fileKeys;
    private int mStartIndex;

    // Latches true when the exit fade begins and is never reset, since the activity finishes when
    // that fade ends.
    private boolean isExitAnimStart = false;

    private boolean isCanDel;
    // Attachment items held at the same positions as the pager's images, so removing by the
    // current position pairs an item with the image being deleted.
    private List<AttachmentItemKeyBundle.Item> removeFileKeyBundle;
    // File keys of deleted images; being a set, a key added twice is returned once.
    private final HashSet<String> removeFileKeys = new HashSet<>();


    // Created on the first registration; every back press calls each listener with a null view.
    private List<View.OnClickListener> onBackPressedListeners;

    // ---- Life cycle ----

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XmPluginHostApi.instance().enableWhiteTranslucentStatus(getWindow());
        setContentView(R.layout.gallery_preview);
        // Turns off the system window transition; entry and exit use the alpha fades from
        // startAnim instead.
        overridePendingTransition(0, 0);
        mEnableStatics = false;

        // Caps over-wide image URLs before they reach the pager, changing the array in place.
        handleImageUrls(imageUrls);

        if (null == imageUrls || imageUrls.length == 0) {
            finish();
            return;
        }


        saveImage = findViewById(R.id.save_image);
        // Save, back and footer start hidden and fade in through enterGallery.
        saveImage.setVisibility(View.INVISIBLE);
        saveImage.setOnClickListener(this);

        playImage = findViewById(R.id.iv_play);
        deleteImage = findViewById(R.id.delete_image);

        // back
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.INVISIBLE);
        XmPluginHostApi.instance().setTitleBarPadding(back);

        // footer
        footer = findViewById(R.id.footer);
        footer.setVisibility(View.INVISIBLE);
        currentPage = findViewById(R.id.current_page);
        totalPage = findViewById(R.id.total_page);

        // background
        background = findViewById(R.id.gallery_background);

        // loading
        loadingView = findViewById(R.id.loading_gallery);
        loadingView.setBackground(null);
        loadingView.startAnimation();
        // No click sound on the loading view.
        loadingView.setSoundEffectsEnabled(false);

        // pager
        gallery = findViewById(R.id.rv_gallery);
        List<GalleryItemKit.Data> urls = new ArrayList<>();

        if (null != videoUrls) {
            // Each image is paired with the video at the same index; images past the end of
            // videoUrls get no video.
            for (int i = 0; i < imageUrls.length; i++) {
                GalleryItemKit.Data data = new GalleryItemKit.Data(imageUrls[i], i < videoUrls.length ? videoUrls[i] : "");
                urls.add(data);
            }
        } else {
            for (int i = 0; i < imageUrls.length; i++) {
                GalleryItemKit.Data data = new GalleryItemKit.Data(imageUrls[i], "");
                urls.add(data);
            }
        }

        // set must run before updateIndicator, which reads the item count from the helper; with 5
        // URLs and start index 2 the indicator shows 3 and 5.
        galleryHelper = new GalleryHelper(this, gallery);
        galleryHelper.set(urls);
        galleryHelper.setCurPosition(mStartIndex);
        updateIndicator(mStartIndex);

        // Delete mode swaps the save button for the delete button; the same flag decides which
        // button enterGallery and exitGallery fade.
        if (isCanDel) {
            saveImage.setVisibility(View.INVISIBLE);

            deleteImage.setVisibility(View.VISIBLE);
            deleteImage.setOnClickListener(this);

            // fileKeys holds JSON for an attachment key bundle; if it is absent or fails to parse,
            // images can still be deleted but no file key is recorded.
            if (!TextUtils.isEmpty(fileKeys)) {
                AttachmentItemKeyBundle keyBundle = JsonParserUtils.parse(fileKeys, AttachmentItemKeyBundle.class);
                if (keyBundle != null && keyBundle.getList() != null) {
                    removeFileKeyBundle = keyBundle.getList();
                }
            }
        }
    }

    // Reads the launch arguments from one of two sources and returns false only when neither
    // exists. A paramsUrl string is parsed as a URL whose query gives comma-separated images and
    // videoUrls, an index, one source rectangle and an id. Otherwise the intent extras give
    // images, id, index, a locationInfo JSON list and the delete settings, which only this second
    // path sets.
    @Override
    protected boolean handleIntentData(Intent intent) {

        if (intent != null) {
            mParamsUrl = intent.getStringExtra("paramsUrl");
        }
        if (!TextUtils.isEmpty(mParamsUrl)) {
            HashMap<String, String> params = (HashMap) UrlConstants.parseUrlAndParams(mParamsUrl).second;

            String images = params.get("images");
            String videos = params.get("videoUrls");
            String index = params.get("index");
            String x = params.get("x");
            String y = params.get("y");
            String w = params.get("width");
            String h = params.get("height");
            String id = params.get("id");

            imageUrls = null != images ? images.split(",") : null;
            if (null != videos) {
                videoUrls = videos.split(",");
            }
            sourceId = id;

            int curIndex = 0;
            if (!TextUtils.isEmpty(index)) {
                // A non-numeric index throws NumberFormatException here and is not caught.
                curIndex = Integer.parseInt(index);
                mStartIndex = curIndex;
            }

            // A source rectangle is built only when x, y, width and height are all present; it is
            // tied to the start index and marked as the same location whenever an id was given.
            if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y) && !TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
                GalleryHelper.LocationInfo tmpLocationInfo = new GalleryHelper.LocationInfo();
                tmpLocationInfo.setX(
                        Integer.parseInt(x));
                tmpLocationInfo.setY(Integer.parseInt(y));
                tmpLocationInfo.setWidth(Integer.parseInt(w));
                tmpLocationInfo.setHeight(Integer.parseInt(h));
                tmpLocationInfo.setIndex(curIndex);
                tmpLocationInfo.setSameLocation(!TextUtils.isEmpty(id));

                List<GalleryHelper.LocationInfo> tmpLocationInfoList = new ArrayList<>();
                tmpLocationInfoList.add(tmpLocationInfo);
                locationInfo = tmpLocationInfoList;
            }
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();

            // A missing images extra defaults to an empty string, which splits to a one-element
            // array, so this path never yields a null or empty array.
            imageUrls = bundle.getString("images", "").split(",");
            sourceId = bundle.getString("id", "");

            mStartIndex = bundle.getInt("index", 0);
            String json = bundle.getString("locationInfo");
            GalleryHelper.LocationInfoBundle infoBundle = JsonParserUtils.parse(json, GalleryHelper.LocationInfoBundle.class);
            if (infoBundle != null) {
                locationInfo = infoBundle.getList();
            }

            isCanDel = bundle.getBoolean("isCanDel", false);
            fileKeys = bundle.getString("fileKeys");
        } else {
            return false;
        }

        return true;
    }

    // Shows the page number 1-based against the helper's item count: position 0 of 4 reads 1 and
    // 4.
    private void updateIndicator(int index) {
        currentPage.setText(String.valueOf(index + 1));
        totalPage.setText(String.valueOf(galleryHelper.getCount()));
    }

    // For each URL whose integer w query parameter exceeds MAX_IMAGE_WIDTH, appends a width of
    // 1080 and a height scaled by the same ratio using integer division. For example, w=2160 and
    // h=1441 give 1080*1441/2160 = 720, so the URL gains "&w=1080&h=720". A missing or non-numeric
    // w or h throws inside the try and leaves the URL unchanged, as do null entries and widths up
    // to the cap.
    private void handleImageUrls(String[] images) {
        if (null == images) return;
        for (int i = 0; i < images.length; i++) {
            if (null == images[i]) continue;

            try {
                Uri uri = Uri.parse(images[i]);
                // w, h of image url.
                int w = Integer.parseInt(uri.getQueryParameter("w"));
                int h = Integer.parseInt(uri.getQueryParameter("h"));
                if (w > MAX_IMAGE_WIDTH) {
                    h = MAX_IMAGE_WIDTH * h / w;
                    images[i] += String.format(Locale.getDefault(), "&w=%d&h=%d", MAX_IMAGE_WIDTH, h);
                    LogUtils.d("ImageUrlDebug", "imageUrls[i]" + images[i]);

                }
            } catch (Exception ignored) {

            }
        }
    }

    // ---- Listeners ----

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.save_image) {
            saveCurrentImage();
        } else if (id == R.id.delete_image) {
            // Deleting asks for confirmation first; only the positive button runs
            // deleteCurrentImage, and cancel just dismisses the dialog.
            new MLAlertDialog.Builder(this)
                    .setTitle(R.string.image_delete_tip)
                    .setMessage(R.string.image_delete_message)
                    .setPositiveButton(
                            R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteCurrentImage();
                                }
                            })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    private void deleteCurrentImage() {
        int curPosition = galleryHelper.getCurPosition();
        // The attachment entry at the current position is removed whenever it is in range, but its
        // file key is recorded only if the entry's fileUrl or url equals the URL of the image
        // being deleted.
        if (removeFileKeyBundle != null && curPosition < removeFileKeyBundle.size() && curPosition >= 0) {
            String removeUrl = galleryHelper.getCurImageUrl();
            AttachmentItemKeyBundle.Item removeItem = removeFileKeyBundle.remove(curPosition);
            if (removeItem != null
                    && (TextUtils.equals(removeUrl, removeItem.getFileUrl())
                    || TextUtils.equals(removeUrl, removeItem.getUrl()))) {
                removeFileKeys.add(removeItem.getFileKey());
            }
        }

        // With more than one image, location entries are reindexed to match the shifted pager:
        // deleting position 2 drops the entry at 2, turns 3 into 2 and leaves 1 alone. With one
        // image left the pager is not emptied; the gallery exits instead, and any key recorded
        // above still reaches the result in finish.
        if (galleryHelper.getCount() > 1) {
            if (locationInfo != null) {
                Iterator<GalleryHelper.LocationInfo> iterator = locationInfo.iterator();
                while (iterator.hasNext()) {
                    GalleryHelper.LocationInfo info = iterator.next();
                    if (info.getIndex() == curPosition) {
                        iterator.remove();
                    } else if (info.getIndex() > curPosition) {
                        info.setIndex(info.getIndex() - 1);
                    }
                }
            }
            galleryHelper.deleteCurrentItem();
        } else if (galleryHelper.getCount() == 1) {
            onBackPressed();
        }
    }

    // Saves the image on screen by the URL held in the zoomable view's tag; a missing view, a
    // missing tag or an empty URL does nothing. The decoded image is fetched through the Fresco
    // pipeline and delivered on GalleryHelper.executor, so the callbacks below run on that
    // executor.
    private void saveCurrentImage() {
        ZoomableDraweeView image = galleryHelper.getCurrentImageView();
        if (null == image || null == image.getTag()) return;

        String imageUrl = (String) image.getTag();

        if (TextUtils.isEmpty(imageUrl)) return;

        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().
                        fetchDecodedImage(ImageRequest.fromUri(imageUrl), image.getContext());

        BaseDataSubscriber<CloseableReference<CloseableImage>> subscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
                CloseableReference<CloseableImage> actualImage = source.getResult();
                if (actualImage == null) {
                    return;
                }

                CloseableImage closeableImage = actualImage.get();
                if (closeableImage == null) {
                    return;
                }

                Bitmap bitmap = null;
                try {
                    // Only bitmap-backed images can be saved; any other image type fails this
                    // cast, its stack trace is printed, and nothing is saved.
                    bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    String result = saveImage(bitmap);
                    if (!TextUtils.isEmpty(result)) {
                        ModuleToastManager.instance().showToast(GalleryActivity.this, "图片已保存至相册");

                    }
                }
                // Releases the pipeline reference once the bitmap has been written.
                CloseableReference.closeSafely(actualImage);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                LogUtils.d("GalleryActivity", "saveCurrentImage " + source.getProgress() + " failure " + source.getFailureCause());
            }
        };

        source.subscribe(subscriber, GalleryHelper.executor);
    }

    // Returns the GalleryUtils result unchanged. A null result is treated as missing storage
    // access, and the settings prompt is posted to the UI thread because this method runs on the
    // image executor.
    private String saveImage(final Bitmap image) {
        String result = GalleryUtils.saveBitmapToGallery(this, image);
        if (result == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    displayFrameworkBugMessageAndExit(GalleryActivity.this);
                }
            });
        }
        return result;
    }

    // Asks the user to allow storage access, and returns without a dialog if the activity is
    // destroyed or finishing. The positive button opens this app's details page in system settings
    // and finishes the activity; the negative button only dismisses.
    public static void displayFrameworkBugMessageAndExit(final Activity activity) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(activity);
        builder.setTitle("需要允许授权");
        builder.setMessage("请在设置中允许应用访问“存储空间”");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri packageURI = Uri.parse("package:" + AppUtils.getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }


    @Override
    public void onGalleryItemSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void setOnBackPressedListener(View.OnClickListener listener) {
        if (onBackPressedListeners == null) {
            onBackPressedListeners = new ArrayList<>();
        }
        onBackPressedListeners.add(listener);
    }

    // Stops and hides the loading spinner, then fades in the background, footer, back button and
    // whichever of save or delete the mode uses; these are the views exitGallery fades out.
    @Override
    public void enterGallery(Animation.AnimationListener listener) {
        loadingView.stopAnimation();
        loadingView.setVisibility(View.GONE);

        startAnim(background, View.VISIBLE);
        startAnim(footer, View.VISIBLE);
        startAnim(back, View.VISIBLE);
        startAnim(isCanDel ? deleteImage : saveImage, View.VISIBLE);
    }

    @Override
    public void exitGallery(Animation.AnimationListener listener) {
        // If the background is already invisible there is nothing to fade, so the activity closes
        // at once.
        if (background.getVisibility() == View.INVISIBLE) {
            finish();
            return;
        } else if (isExitAnimStart) {
            // Avoid running the exit animation more than once.
            return;
        }

        // When launched with an id, the page being left is sent through the plugin host as a JS
        // event along with that id before the fade starts.
        if (!TextUtils.isEmpty(sourceId)) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", sourceId);
            map.put("index", galleryHelper.getCurPosition());
            XmPluginHostApi.instance().sendJsEvent("nativeMsg_onGalleryIndexChange", map);
        }
        isExitAnimStart = true;

        if (listener == null) {
            listener = new ExitAnimationListener();
        }

        startAnim(background, View.INVISIBLE);
        startAnim(footer, View.INVISIBLE);
        startAnim(back, View.INVISIBLE);
        // All four fades share one duration, so the listener on the last fade fires once every
        // fade has ended; the default listener finishes the activity.
        Animation lastAnim = startAnim(isCanDel ? deleteImage : saveImage, View.INVISIBLE);

        lastAnim.setAnimationListener(listener);

        // Hides the whole window 50 ms after the fades end, at 300 + 50 = 350 ms.
        back.postDelayed(
                () -> GalleryActivity.this.getWindow().getDecorView().setVisibility(View.GONE),
                getAnimDuration() + 50);
    }


    @Override
    public List<GalleryHelper.LocationInfo> getSourceLocationInfo() {
        return locationInfo;
    }

    // Sets the final visibility at once, then runs a decelerating alpha fade over getAnimDuration:
    // 0 to 1 for VISIBLE, 1 to 0 for any other value. Returns the animation so the caller can
    // attach a listener.
    private Animation startAnim(View target, int visibility) {
        float from;
        float to;
        if (visibility == View.VISIBLE) {
            from = 0.0f;
            to = 1.0f;
        } else {
            from = 1.0f;
            to = 0.0f;
        }

        AlphaAnimation anim = new AlphaAnimation(from, to);
        anim.setDuration(getAnimDuration());
        anim.setInterpolator(new DecelerateInterpolator());
        target.setVisibility(visibility);
        target.startAnimation(anim);
        return anim;
    }

    @Override
    public int getCurPosition() {
        return galleryHelper.getCurPosition();
    }

    // ---- Support ----

    @Override
    public void onBackPressed() {
        // Registered listeners run first, each with a null view; the activity then finishes when
        // the exit fade ends, not here.
        if (onBackPressedListeners != null) {
            for (View.OnClickListener listener : onBackPressedListeners) {
                listener.onClick(null);
            }
        }

        exitGallery(new ExitAnimationListener());
    }

    @Override
    public void finish() {
        // Returns RESULT_OK with the deleted file keys as the removeKeys extra when any were
        // recorded, and RESULT_CANCELED otherwise. The fade listener, the settings prompt and the
        // early exit in onCreate all end here.
        if (removeFileKeys.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("removeKeys", removeFileKeys);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
        // Suppresses the system close transition, as onCreate did for the opening one.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public long getAnimDuration() {
        // One duration for every fade; exitGallery also derives its window-hide delay from it.
        return 300;
    }

    // Finishes the activity when the animation it is attached to ends.
    private class ExitAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
