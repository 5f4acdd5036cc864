/*
 * Full-size placeholder view that inflates a fixed layout holding a message text, an image and a
 * button, then fills them from XML attributes or from the public setters. The constructor inflates
 * the layout and caches the three children, so the setters work any time after construction. Each
 * setter touches one child only, except setButtonText, which also makes the button visible again
 * after setButtonVisibility(GONE).
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.xiaomi.yp_ui.R;

public class CommonEmptyView extends RelativeLayout {
    private TextView vMain;
    private ImageView vImg;
    private TextView vBottom;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating with attachToRoot true adds the layout's children to this view, so the
        // findViewById calls below find them; the casts require those ids to be a TextView, an
        // ImageView and a TextView.
        LayoutInflater.from(getContext()).inflate(R.layout.yp_common_empty, this, true);
        vMain = (TextView) findViewById(R.id.common_empty_main);
        vImg = (ImageView) findViewById(R.id.common_empty_img);
        vBottom = (TextView) findViewById(R.id.common_empty_btn);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_empty_background_color));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only the XML path sets a default image and may hide the button; a view built in code
        // with null attrs keeps what the inflated layout declares until the setters are called.
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CommonEmptyView);
            String main = attributes.getString(R.styleable.CommonEmptyView_mainContent);
            String btn = attributes.getString(R.styleable.CommonEmptyView_buttonContent);
            // Falls back to the yp_empty drawable when no img attribute is given.
            int imgRes = attributes.getResourceId(R.styleable.CommonEmptyView_img, R.drawable.yp_empty);
            setImage(imgRes);
            setMainContent(main);
            // An absent or empty buttonContent hides the button with GONE so it takes no space,
            // while any text shows it through setButtonText.
            if (TextUtils.isEmpty(btn)) {
                setButtonVisibility(GONE);
            } else {
                setButtonText(btn);
            }
            // The TypedArray must be recycled only after every read from it is done.
            attributes.recycle();
        }
    }

    public void setImage(@DrawableRes int imageResId) {
        vImg.setImageResource(imageResId);
    }

    public void setMainContent(String content) {
        vMain.setText(content);
    }

    public void setButtonText(String text) {
        vBottom.setText(text);
        vBottom.setVisibility(VISIBLE);
    }

    public void setButtonVisibility(int visibility) {
        vBottom.setVisibility(visibility);
    }

    public void setOnButtonClickListener(OnClickListener listener) {
        vBottom.setOnClickListener(listener);
    }
}
