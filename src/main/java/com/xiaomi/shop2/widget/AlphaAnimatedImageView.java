/*
 * Wraps bitmap resources for the image and background in AlphaAnimatedDrawable instead of drawing
 * them directly, and reads the initial image from the custom source attribute.
 */
package com.xiaomi.shop2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiaomi.shop2.R;

public class AlphaAnimatedImageView extends ImageView {
	
	private int mBgResId = 0;
	private int mSrcResId = 0;

	public AlphaAnimatedImageView(Context context,AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaAnimatedImageView);
		int srcResId = typedArray.getResourceId(R.styleable.AlphaAnimatedImageView_source, 0);
		typedArray.recycle();
		setImageResource(srcResId);
	}
	
	@Override
	public void setImageResource(int resid){
		// Ids of zero or less, and the id already shown, leave the drawable unchanged.
		if(resid>0&&mSrcResId!=resid){
			AlphaAnimatedDrawable d = new AlphaAnimatedDrawable(getResources(),
					((BitmapDrawable) getResources().getDrawable(resid)).getBitmap());
			setImageDrawable(d);
		}
		// Stored even when skipped, so a later call with the same id is ignored.
		mSrcResId = resid;
	}
	
	@Override
	public void setBackgroundResource(int resid){
		if(resid>0&&mBgResId!=resid){
			AlphaAnimatedDrawable d = new AlphaAnimatedDrawable(getResources(),
					((BitmapDrawable) getResources().getDrawable(resid)).getBitmap());
			setBackgroundDrawable(d);
		}
		mBgResId = resid;
	}
}
