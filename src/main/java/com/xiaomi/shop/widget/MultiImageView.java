/*
 * Places each cell as a child of the RelativeLayout at left and top margins worked out from its
 * column and row. setParams must come before startLoadImages, because the sizes it stores decide
 * the cell size. Each load first cancels pending image work on the old cells and removes them. It
 * then adds one inflated cell per image and loads each through the given ImageWorker with a shared
 * placeholder bitmap.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.imagecache.HttpImage;
import com.xiaomi.shop.imagecache.ImageWorker;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.util.Coder;

import java.util.List;

/**
 * Shows the network images of a comment: one image as a single wide cell, several in a 3-column
 * grid. Outside the detail view the grid stops at 9 cells, the last one covered by the count.
 */
public class MultiImageView extends RelativeLayout {

    /**
     * Width in pixels the grid may fill; a row of several images is three cells and two gaps wide.
     */
    private int totalWidth;

    /**
     * Width of a lone image when fillWidth is false.
     */
    private int longPx;

    /**
     * Height of a lone image.
     */
    private int shortPx;

    /**
     * When true, a lone image takes totalWidth instead of longPx.
     */
    private boolean fillWidth;

    private static final int COLUMN_COUNT = 3;

    private static final int COLUMN_SEPRATE_DIP = 2;

    private static final int MAX_PREVIEW = 9;

    public MultiImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setParams(int totalWidth, int longPx, int shortPx, boolean fillWidth) {
        this.totalWidth = totalWidth;
        this.longPx = longPx;
        this.shortPx = shortPx;
        this.fillWidth = fillWidth;
    }

    public void startLoadImages(List<Image> images, ImageWorker imageWork, boolean isForDetail,
            View.OnClickListener moreClickListener, View.OnClickListener itemClickListener) {
        removeChildViews();
        // The whole view takes the more listener, even when there are no images.
        this.setOnClickListener(moreClickListener);
        if (images == null || images.isEmpty()) {
            return;
        }
        int gap = Coder.dip2px(COLUMN_SEPRATE_DIP);
        int cellWidth;
        int cellHeight;
        if (images.size() == 1) {
            cellWidth = fillWidth ? totalWidth : longPx;
            cellHeight = shortPx;
        } else {
            // Integer division may leave spare pixels at the right: with totalWidth 1001 and a 2
            // px gap, cells are (1001 - 4) / 3 = 332 wide, leaving 1 px.
            cellWidth = (totalWidth - gap * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
            cellHeight = cellWidth;
        }
        // Only lists of more than nine images outside the detail view are cut; exactly nine images
        // show in full.
        boolean isPreview = !isForDetail && images.size() > MAX_PREVIEW;
        Bitmap defaultBM = LocalMultiImageView.getDefaultBitmap(getContext());
        for (int index = 0; index < images.size(); index++) {
            LayoutParams params = new LayoutParams(cellWidth, cellHeight);
            // Cells fill row by row: index 4 is in column 1, row 1, at left 1 * (gap + cellWidth)
            // and top 1 * (gap + cellHeight).
            params.setMargins(index % COLUMN_COUNT * (gap + cellWidth), index / COLUMN_COUNT * (gap + cellHeight), 0, 0);
            // Inflated with no parent, so the layout params are set by hand on the next line.
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.multi_graph_item, null);
            cell.setLayoutParams(params);
            ImageView photoIv = (ImageView) cell.findViewById(R.id.multi_graph_image);
            photoIv.setScaleType(ScaleType.CENTER_CROP);
            String url = images.get(index).getFileUrl();
            // With no URL or no worker, no load starts and the cell keeps its inflated image view
            // as it is.
            if (url != null && imageWork != null) {
                HttpImage image = new HttpImage(LocalMultiImageView.getImageAutoScaleSize(url,
                        Math.max(cellWidth, cellHeight)), url);
                image.width = cellWidth;
                image.height = cellHeight;
                image.loadingBitmap = defaultBM;
                imageWork.loadImage(image, photoIv);
            }
            if (itemClickListener != null) {
                // The tag holds the image index, so one shared listener can tell which cell was
                // tapped.
                cell.setTag(index);
                cell.setOnClickListener(itemClickListener);
            }
            this.addView(cell);
            // At the ninth cell, a mask showing the total count is laid over it using a copy of
            // the same params. The loop then stops, so later images get no cell.
            if (isPreview && index == MAX_PREVIEW - 1) {
                TextView maskTv = new TextView(getContext());
                maskTv.setLayoutParams(new LayoutParams(params));
                maskTv.setBackgroundColor(getResources().getColor(R.color.class_O_50_trans));
                maskTv.setTextColor(getResources().getColor(R.color.class_A));
                maskTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                maskTv.setGravity(Gravity.CENTER);
                maskTv.setText(getResources().getString(R.string.multi_graph_more, images.size()));
                // Taps on the mask go to the more listener, not to the item listener of the cell
                // under it.
                maskTv.setOnClickListener(moreClickListener);
                this.addView(maskTv);
                break;
            }
        }
    }

    public void removeChildViews() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is searched, the mask TextView included; it has no image view and is
            // passed over.
            ImageView image = (ImageView) getChildAt(i).findViewById(R.id.multi_graph_image);
            if (image != null) {
                // Pending work for each old image view is cancelled before the views are removed.
                ImageWorker.cancelWork(image);
            }
        }
        this.removeAllViews();
    }
}
