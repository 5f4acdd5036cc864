/*
 * A RelativeLayout that shows either one bitmap or a grid of local images, placing every cell by
 * absolute margins in three square columns. setParams must run first, because both load methods
 * size their cells from its values. The grid loader adds a final "add image" cell, hands thumbnail
 * decoding to an ImageWorker, and past nine entries covers the ninth cell with a count overlay.
 * removeChildViews cancels pending image loads before clearing, and both loaders call it first.
 */
package com.xiaomi.shop.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.imagecache.ImageWorker;
import com.xiaomi.shop.imagecache.ThumbnailImage;
import com.xiaomi.shop.util.Coder;

import java.io.File;
import java.util.List;

public class LocalMultiImageView extends RelativeLayout {

    private int totalWidth;

    private int longPx;

    private int shortPx;

    private boolean fillWidth;

    private static final int COLUMN_COUNT = 3;

    private static final int COLUMN_SEPRATE_DIP = 2;

    public LocalMultiImageView(Context context, AttributeSet attr) {
        super(context, attr);
        // Returning false leaves the long press unconsumed; registering the listener also makes
        // the layout long-clickable.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Until this is called, the fields are 0 and cells get zero size.
     */
    public void setParams(int totalWidth, int longPx, int shortPx, boolean fillWidth) {
        this.totalWidth = totalWidth;
        this.longPx = longPx;
        this.shortPx = shortPx;
        this.fillWidth = fillWidth;
    }

    public void startLoadOneImage(Bitmap bmp) {
        removeChildViews();

        LayoutParams params = null;

        params = new LayoutParams(totalWidth, shortPx);

        // Inflated without a parent, so its layout params are set explicitly below. The cast needs
        // the view to sit in an Activity context.
        View multiGraphView = ((Activity)this.getContext()).getLayoutInflater().inflate(
                R.layout.multi_graph_item, null);

        multiGraphView.setLayoutParams(params);
        ImageView photoIv = (ImageView)multiGraphView.findViewById(R.id.multi_graph_image);
        photoIv.setScaleType(ScaleType.CENTER_CROP);
        photoIv.setImageBitmap(bmp);
        this.addView(multiGraphView);
    }

    public void startLoadLocalImages(List<String> paths,
            ImageWorker imageWork, boolean isForDetail, View.OnClickListener moreClickListener,
            View.OnClickListener itemClickListener) {
        removeChildViews();
        this.setOnClickListener(moreClickListener);

        // Square cells share the width minus two gaps. For example, with totalWidth 300 and a 2
        // dip gap of 4 px, (300 - 8) / 3 = 97 px, using integer division.
        int imageWidth = (totalWidth - Coder.dip2px(COLUMN_SEPRATE_DIP) * 2)
                / COLUMN_COUNT;
        int imageHeight = imageWidth;

        // A null list leaves the view empty, with the click listener already set.
        if (paths == null)
            return;
        // The last cell is the "add image" button
        paths.add("local_image");

        boolean isPreview = false;
        // The size includes the sentinel, so 9 real paths plus the sentinel gives 10 and turns on
        // preview mode.
        if (paths.size() > 9 && !isForDetail) {
            isPreview = true;
        }

        LayoutParams params;
        int index = 0;
        for (String path : paths) {
            params = new LayoutParams(imageWidth, imageHeight);
            // Row-major placement: index 4 is column 1, row 1, giving marginLeft = marginTop = 1 *
            // (4 + 97) = 101 with the sizes above.
            int marginLeft = index % COLUMN_COUNT
                    * (Coder.dip2px(COLUMN_SEPRATE_DIP) + imageWidth);
            int marginTop = index / COLUMN_COUNT
                    * (Coder.dip2px(COLUMN_SEPRATE_DIP) + imageHeight);
            params.setMargins(marginLeft, marginTop, 0, 0);
            final View multiGraphView = ((Activity)this.getContext()).getLayoutInflater().inflate(
                    R.layout.multi_graph_item, null);
            multiGraphView.setLayoutParams(params);
            final ImageView photoIv = (ImageView)multiGraphView
                    .findViewById(R.id.multi_graph_image);

            Bitmap defaultBM = getDefaultBitmap(getContext());
            photoIv.setScaleType(ScaleType.CENTER_INSIDE);

            ThumbnailImage image;
            String filePath = path;
            // Every entry before the last is a real path. A path that is empty or not an existing
            // file leaves its cell with no image.
            if (paths.size() - 1 > index) {
                if (!TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
                    image = null;
                    if (paths.size() != 0) {
                        image = new ThumbnailImage(filePath, 125, 125);
                        // The placeholder is drawn CENTER_INSIDE. Once the thumbnail arrives, the
                        // cell gets a tinted background and switches to CENTER_CROP so the photo
                        // fills it.
                        image.setCompletedListener(new ThumbnailImage.CompletedListener() {
                            @Override
                            public void onComplete(ImageView imageView, Bitmap bitmap) {
                                multiGraphView.setBackgroundColor(getResources().getColor(
                                        R.color.class_O_5_trans));
                                imageView.setScaleType(ScaleType.CENTER_CROP);
                            }
                        });
                    }
                    image.loadingImage = defaultBM;
                    imageWork.loadImage(image, photoIv);
                }
            } else if (paths.size() - 1 == index) {
                photoIv.setImageResource(R.drawable.comment_add_image);

            }
            multiGraphView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            this.addView(multiGraphView);
            // In preview mode, the overlay takes the same bounds as cell index 8 and sits above
            // it. Clicks on it go to moreClickListener. The break means later entries, including
            // the add cell, are never shown, and cell 8 gets no item listener.
            if (isPreview && index >= 8) {
                params = new LayoutParams(imageWidth, imageHeight);
                marginLeft = index % COLUMN_COUNT * (Coder.dip2px(COLUMN_SEPRATE_DIP) + imageWidth);
                marginTop = index / COLUMN_COUNT * (Coder.dip2px(COLUMN_SEPRATE_DIP) + imageHeight);
                params.setMargins(marginLeft, marginTop, 0, 0);
                TextView maskTv = new TextView(getContext());
                maskTv.setBackgroundColor(getResources().getColor(R.color.class_O_50_trans));
                maskTv.setLayoutParams(params);
                maskTv.setTextColor(getResources().getColor(R.color.class_A));
                maskTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                maskTv.setGravity(Gravity.CENTER);
                // The count passed to the string is paths.size(), which includes the appended
                // sentinel.
                maskTv.setText(getResources().getString(R.string.multi_graph_more, paths.size()));
                maskTv.setOnClickListener(moreClickListener);
                this.addView(maskTv);
                break;
            }
            // A no-op listener makes each cell clickable, so taps are consumed by the cell and do
            // not reach this layout's listener.
            if (itemClickListener == null) {
                multiGraphView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                int itemIndex = index;
                // Only the last cell, the add button, gets the item listener, and its tag holds
                // its index. Other cells stay unclickable, so their taps fall through to the
                // layout's moreClickListener.
                if (itemIndex == paths.size() - 1) {
                    multiGraphView.setTag(index);
                    multiGraphView.setOnClickListener(itemClickListener);
                }
            }
            index++;
        }

    }

    public void removeChildViews() {
        int ccnt = this.getChildCount();
        for (int i = 0; i < ccnt; i++) {
            // The overlay TextView has no such id, so it yields null and is skipped.
            ImageView image = (ImageView)this.getChildAt(i).findViewById(R.id.multi_graph_image);
            if (image != null) {
                ImageWorker.cancelWork(image);
            }
        }
        this.removeAllViews();
    }

    public static Bitmap getDefaultBitmap(Context context) {
        // Assumes the drawable resource decodes to a BitmapDrawable; otherwise the cast throws.
        return ((BitmapDrawable)context.getResources().getDrawable(R.drawable.default_bg_icon_150))
                .getBitmap();
    }

    public static String getImageAutoScaleSize(String url, int imageSize) {
        // For example, "a.jpg" with 150 becomes "a.jpg?thumb=150x150&scale=auto".
        String autoScaleImage = "?thumb=" + imageSize + "x" + imageSize + "&scale=auto";
        return url + autoScaleImage;
    }
}
