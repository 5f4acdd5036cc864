/*
 * Wraps a bitmap as a stateful drawable that, when pressed or selected, redraws it as a flat shape
 * in one chosen color, and removes the filter again when only enabled. The color set by
 * setColorFileterValue is read only inside onStateChange, so a new color shows at the next state
 * change.
 */
package com.xiaomi.shop.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;

public class AutoChangeColorDrawable extends BitmapDrawable { 
	
	/**
	 * Tint color as ARGB. Only the red, green and blue bytes are read; the alpha byte is ignored.
	 */
	private int mColorFilterValue = 0xffffffff;
	
	public AutoChangeColorDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
        // Drawable.setState calls onStateChange when the set changes, and this set contains
        // pressed, so the default white tint is applied as soon as the drawable is built.
        setState(new int[]{ android.R.attr.state_pressed,  
                android.R.attr.state_selected,android.R.attr.state_enabled  });  
	}
    
	public static AutoChangeColorDrawable createAutoChangeColorDrawable(Resources res, int resId) {
		BitmapDrawable drawable = (BitmapDrawable)res.getDrawable(resId);
		Bitmap bmp = drawable.getBitmap();
		return new AutoChangeColorDrawable(res, bmp);
	}
	 
	@Override  
    public boolean isStateful() {  
        // Returning true makes views forward their state changes here.
        return true;  
    }

	public void setColorFileterValue(int colorFileterValue) {
		mColorFilterValue = colorFileterValue;
	}
	
    @Override  
    protected boolean onStateChange(int[] state) {  
        // Every entry is applied in order; once pressed or selected has tinted the bitmap, a
        // later enabled entry does not clear it.
        boolean tinted = false;
        for (int i : state) {  
            if (i == android.R.attr.state_pressed || i == android.R.attr.state_selected) {  
                int  red  = (mColorFilterValue&0x00ff0000)    /    0x0000ffff;  
                int  green    =    (mColorFilterValue&0x0000ff00)    /    0x000000ff;  
                int  blue    =    (mColorFilterValue&0x000000ff);  
                  
                // The first three columns are zero, so every pixel's RGB becomes the constant in
                // the last column while alpha passes through unchanged.
                float[]    mat    =    new    float[]    {  
                        0,    0,    0,    0,    red,  
                        0,    0,    0,    0,    green,  
                        0,    0,    0,    0,    blue,  
                        0,    0,    0,    1,    0,  
                };  
                ColorFilter colorFilter = new    ColorMatrixColorFilter(mat);  
                setColorFilter(colorFilter);  
                tinted = true;
            }else if (i == android.R.attr.state_enabled && !tinted) {  
                  setColorFilter(null);  
            }  
        }  
        return true;  
    }  
}
