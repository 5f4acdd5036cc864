/*
 * A keyboard key view that inflates its own layout and shows either a text label or an icon in it.
 * Each of setLabel and setIcon hides the other child view, so only one is visible at a time. The
 * constructor reads the label, icon, label color (black by default) and label size (60 px by
 * default) from the SafeKeyboard_Key attributes. If both a label and an icon are given, setIcon
 * runs last and the icon is what shows.
 */
package com.norlatix.safekeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyView extends LinearLayout {
	private TextView mLabelTextView;
	private ImageView mIconImageView;

	public KeyView(Context context) {
		this(context, null);
	}

	public KeyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Inflating with attachToRoot true makes this view the parent, so the findViewById lookups
		// below must come after this call.
		LayoutInflater
				.from(context)
				.inflate(R.layout.norlatix_safe_keyboard_view_key, this, true);

		mLabelTextView = (TextView) findViewById(R.id.label_textview);
		mIconImageView = (ImageView) findViewById(R.id.icon_imageview);

		// Load the properties
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SafeKeyboard_Key);
		final String keyLabel = a
				.getString(R.styleable.SafeKeyboard_Key_keyLabel);
		final Drawable keyIcon = a
				.getDrawable(R.styleable.SafeKeyboard_Key_keyIcon);
		final int keyLabelColor = a.getColor(
				R.styleable.SafeKeyboard_Key_keyLabelColor, Color.BLACK);
		final int keyLabelSize = a.getDimensionPixelSize(
				R.styleable.SafeKeyboard_Key_keyLabelSize, 60);
		// The TypedArray is recycled only after every attribute has been copied into a local.
		a.recycle();

		if (keyLabel != null) {
			setLabel(keyLabel, keyLabelSize, keyLabelColor);
		}

		if (keyIcon != null) {
			setIcon(keyIcon);
		}
	}

	public void setLabel(String label, int size, int color) {
		// break tags in the label become line breaks
		if (!TextUtils.isEmpty(label)) {
			// isEmpty also guards against null, so replace is never called on a null label.
			label = label.replace("<br>", "\n").replace("<br/>", "\n").replace("<br />", "\n");
		}

		mIconImageView.setVisibility(View.GONE);
		mLabelTextView.setVisibility(View.VISIBLE);
		mLabelTextView.setText(label);
		mLabelTextView.setTextColor(color);
		// The size is treated as raw pixels, matching the pixel value that getDimensionPixelSize
		// returned.
		mLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setIcon(Drawable drawable) {
		mLabelTextView.setVisibility(View.GONE);
		mIconImageView.setVisibility(View.VISIBLE);
		mIconImageView.setImageDrawable(drawable);
	}
}
