package com.xiaomi.view.type.utils;

/**
 * Sizes a card image for the screen: the design draws an image w x h on a page designWidth wide
 * (1080); on a container containerWidth wide it takes the same share of the width and keeps its
 * aspect ratio.
 */
public class ImageAdapUtil {

    public static class ImageInfo {
        public int width;
        public int height;

        public ImageInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** A zero image or design width gives 0 x 0. */
    public static ImageInfo calculate(int containerWidth, int imageWidth, int imageHeight, int designWidth) {
        if (imageWidth <= 0 || designWidth <= 0) {
            return new ImageInfo(0, 0);
        }
        int width = (int) ((long) containerWidth * imageWidth / designWidth);
        int height = (int) ((long) width * imageHeight / imageWidth);
        return new ImageInfo(width, height);
    }
}
