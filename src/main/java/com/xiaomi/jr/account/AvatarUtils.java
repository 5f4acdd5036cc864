package com.xiaomi.jr.account;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Help to create bitmap suitable for render to UI.
 */
class AvatarUtils {
    /**
     * @param picture the avatar bitmap.
     * @return an oval shape drawable, which contained bitmap data, for render the avatar to the view.
     */
    public static Drawable createAvatar(Bitmap picture, int size) {
        OvalShape shape = new OvalShape();
        shape.resize(picture.getWidth(), picture.getHeight());
        // A 200x200 picture with size 96 becomes a 96x96 bitmap, so the drawable is also 96x96.
        Bitmap avatar = scaleAvatar(picture, size);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        // CLAMP repeats edge pixels if the oval extends past the bitmap instead of tiling it.
        drawable.getPaint().setShader(new BitmapShader(avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        drawable.setBounds(0, 0, avatar.getWidth(), avatar.getHeight());
        // The intrinsic size matches the scaled bitmap so views measure the drawable at size.
        drawable.setIntrinsicWidth(avatar.getWidth());
        drawable.setIntrinsicHeight(avatar.getHeight());
        return drawable;
    }

    /**
     * Scales the picture to a square of the given size unless its width already matches.
     */
    private static Bitmap scaleAvatar(Bitmap picture, int size) {
        Bitmap avatar = picture;
        int width = picture.getWidth();
        if (width != size) {
            avatar = Bitmap.createScaledBitmap(picture, size, size, true);
        }
        return avatar;
    }
}
