/*
 * Pairs one Image with the ImageViews that wait for it; add skips a view already listed, and
 * toString prints the image followed by each view's hash code.
 */
package com.xiaomi.shop.loader;

import android.widget.ImageView;

import com.xiaomi.shop.model.Image;

import java.util.ArrayList;

class ImageLoaderItem {
    public Image image;
    public ArrayList<ImageView> views;

    public ImageLoaderItem(Image image, ArrayList<ImageView> views) {
        this.image = image;
        this.views = views;
    }

    public void add(ImageView view) {
        for (ImageView v : views) {
            // Compares by identity, not equals, so one view instance added twice is stored once.
            if (v == view) {
                return;
            }
        }
        views.add(view);
    }

    @Override
    public String toString() {
        String to = image.toString();
        to += "=>[";
        for (ImageView v : views) {
            to += v.hashCode() + ",";
        }
        to += "]";

        return to;
    }
}
