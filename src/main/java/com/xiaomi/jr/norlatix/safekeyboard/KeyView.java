/*
 * A keyboard key that inflates a layout holding a label text and an icon image and shows only one
 * of them. The constructor reads the label, icon, tint, label color and label size from
 * attributes. Defaults are black and 60 px. The label is applied first and then the icon, so when
 * both are set the icon wins, because setIcon hides the label.
 */
package com.xiaomi.jr.norlatix.safekeyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

    public KeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.jr_norlatix_safe_keyboard_view_key, this, true);
        mLabelTextView = (TextView) findViewById(R.id.label_textview);
        mIconImageView = (ImageView) findViewById(R.id.icon_imageview);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Jr_Norlatix_SafeKeyboard_Key);
        String label = a.getString(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyLabel);
        Drawable icon = a.getDrawable(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyIcon);
        ColorStateList iconTint = a.getColorStateList(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyIconTint);
        int labelColor = a.getColor(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyLabelColor, Color.BLACK);
        int labelSize = a.getDimensionPixelSize(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyLabelSize, 60);
        a.recycle();

        if (label != null) {
            setLabel(label, labelSize, labelColor);
        }

        if (icon != null) {
            setIcon(icon, iconTint);
        }
    }

    public void setLabel(String label, int textSize, int textColor) {
        if (!TextUtils.isEmpty(label)) {
            // The three br spellings become newlines so a label given in XML can span lines. For
            // example, "ABC<br>DEF" shows on two lines. The size is taken in pixels.
            label = label.replace("<br>", "\n").replace("<br/>", "\n")
                    .replace("<br />", "\n");
        }
        mIconImageView.setVisibility(View.GONE);
        mLabelTextView.setVisibility(View.VISIBLE);
        mLabelTextView.setText(label);
        mLabelTextView.setTextColor(textColor);
        mLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setIcon(Drawable icon, ColorStateList tint) {
        mLabelTextView.setVisibility(View.GONE);
        mIconImageView.setVisibility(View.VISIBLE);
        // setImageTintList exists only from Lollipop. Older devices, or a null tint, show the
        // drawable untinted.
        if (tint != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mIconImageView.setImageTintList(tint);
        }
        mIconImageView.setImageDrawable(icon);
    }
}
