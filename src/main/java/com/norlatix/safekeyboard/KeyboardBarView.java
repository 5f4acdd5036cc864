/*
 * A title bar view that inflates its layout into itself and keeps a reference to the title text
 * view. The constructor reads keyboardBarTitle from the SafeKeyboard attributes. It calls setTitle
 * only when that attribute is present, so otherwise the layout's own text remains.
 */
package com.norlatix.safekeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyboardBarView extends LinearLayout {
	private TextView mTitleTextView;

	public KeyboardBarView(Context context) {
		this(context, null);
	}

	public KeyboardBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater
				.from(context)
				.inflate(R.layout.norlatix_safe_keyboard_view_keyboard_bar, this,
						true);

		// This lookup works only after the layout has been inflated into this view.
		mTitleTextView = (TextView) findViewById(R.id.title_textview);

		// Load the title
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SafeKeyboard);
		final String keyboardBarTitle = a
				.getString(R.styleable.SafeKeyboard_keyboardBarTitle);
		a.recycle();

		if (keyboardBarTitle != null) {
			setTitle(keyboardBarTitle);
		}
	}

	/**
	 * Replaces the current title text and can be called at any time after construction.
	 */
	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}
}
