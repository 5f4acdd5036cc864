/*
 * Base for item layouts that fill their children from one data object through bind.
 */
package com.xiaomi.shop2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseItem<T> extends RelativeLayout {
	
	public BaseItem(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	abstract public void bind(T item);
}
