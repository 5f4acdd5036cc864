/*
 * Title bar inflated from a layout, with left and right image buttons, a title image and a title
 * text. Each setter fills one part, attaches the given click listener where it takes one, and
 * makes that part VISIBLE. The two getters hand out the side image views so callers can change
 * them further.
 */
package com.norlatix.digital.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatix.digital.digitalcounter.R;

public class CustomActionBar extends FrameLayout {
    private ImageView leftImageView;
    private ImageView rightImageView;
    private ImageView titleImageView;
    private TextView titleView;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this FrameLayout, so the ids below resolve among its own
        // children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.digitalcounter_pub_custom_action_bar, this);

        leftImageView = (ImageView) findViewById(R.id.left);
        rightImageView = (ImageView) findViewById(R.id.right);
        titleImageView = (ImageView) findViewById(R.id.iamge_title);
        titleView = (TextView) findViewById(R.id.title);
    }

    /**
     * Each call applies both the image resource and the listener and then shows the view; a null
     * listener leaves no click handler.
     */
    public void setLeftAction(int imageSrc, View.OnClickListener listener) {
        leftImageView.setImageResource(imageSrc);
        leftImageView.setOnClickListener(listener);
        leftImageView.setVisibility(VISIBLE);
    }

    public void setRightAction(int imageSrc, View.OnClickListener listener) {
        rightImageView.setImageResource(imageSrc);
        rightImageView.setOnClickListener(listener);
        rightImageView.setVisibility(VISIBLE);
    }

    public void setTitleImage(int imageSrc, View.OnClickListener listener) {
        titleImageView.setImageResource(imageSrc);
        // 设置 listener
        titleImageView.setOnClickListener(listener);
        titleImageView.setVisibility(VISIBLE);
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    /**
     * Takes a string resource id, while the String overload below sets the text directly; both
     * make the title visible.
     */
    public void setTitle(int title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

}
