// Stand-in for the KSYun short-video SDK (com.ksyun.media.shortvideo.sticker, not served): the
// text drawn on a sticker.
package com.ksyun.media.shortvideo.sticker;

public class DrawTextParams {
    public String text;
    public int textColor;
    public float textSize;
}
