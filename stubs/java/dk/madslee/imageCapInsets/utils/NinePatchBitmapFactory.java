// Stand-in for react-native-image-capinsets: builds a nine-patch drawable from a bitmap and its cap insets.
package dk.madslee.imageCapInsets.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchBitmapFactory {
  private static final int NO_COLOR = 0x00000001;

  /** Stretches the band between left..right and top..bottom (pixel coordinates). */
  public static NinePatchDrawable createNinePathWithCapInsets(Resources res, Bitmap bitmap, int top, int left, int bottom, int right, String srcName) {
    ByteBuffer buffer = ByteBuffer.allocate(32 + 16 + 4 * 9).order(ByteOrder.nativeOrder());
    buffer.put((byte) 0x01).put((byte) 2).put((byte) 2).put((byte) 9);
    buffer.putInt(0).putInt(0);
    buffer.putInt(0).putInt(0).putInt(0).putInt(0);
    buffer.putInt(0);
    buffer.putInt(left).putInt(right);
    buffer.putInt(top).putInt(bottom);
    for (int i = 0; i < 9; i++) buffer.putInt(NO_COLOR);
    return new NinePatchDrawable(res, bitmap, buffer.array(), new Rect(), srcName);
  }
}
