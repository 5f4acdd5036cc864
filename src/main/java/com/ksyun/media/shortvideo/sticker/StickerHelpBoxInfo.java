/*
 * Help box settings handed to each StickerItem: button width and padding in pixels, rotate, delete
 * and edit button bitmaps, and paint.
 */
package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class StickerHelpBoxInfo {
   public int buttonWidth = 30; // pixel
   public int paddingLR = 32;
   public int paddingTB = 32;
   public Bitmap rotateBit;
   public Bitmap deleteBit;
   public Bitmap editBit; // 文字编辑按钮
   public Paint  helpBoxPaint;
}
