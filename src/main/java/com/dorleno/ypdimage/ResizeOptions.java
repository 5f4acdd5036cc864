/*
 * Immutable width and height pair in px; values are stored as given, without checks.
 */
package com.dorleno.ypdimage;

/**
 * 图片解码尺寸（px）
 */
public class ResizeOptions {
    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
