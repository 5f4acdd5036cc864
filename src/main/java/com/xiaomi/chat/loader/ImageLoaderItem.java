package com.xiaomi.chat.loader;

import android.widget.ImageView;

import com.xiaomi.shop.model.Image;

import java.util.ArrayList;

/**
 * Container for one image downloaded with a list of ImageViews
 */
class ImageLoaderItem
{
    //the Image to be downloaded
    public Image image;

    //the ImageViews
    public ArrayList<ImageView> views;

    /**
     * views must be non-null and mutable, since add appends to it.
     */
    public ImageLoaderItem(Image image, ArrayList<ImageView> views)
    {
        this.image = image;
        this.views = views;
    }

    /**
     * Skips a view already present, compared by identity, so no view is listed twice.
     */
    public void add(ImageView view)
    {
        for (ImageView imageView : views)
        {
            if (imageView == view) return;
        }

        views.add(view);
    }

    @Override
    public String toString()
    {
        String s = image.toString();
        s += "=>[";
        for (ImageView v : views)
        {
            s += String.valueOf(v.hashCode()) + ",";
        }
        s += "]";

        return s;
    }
}
