/*
 * Shows a section title and an optional subtitle with a right-hand arrow. bind fills both from
 * HomeSection.mBody and makes the subtitle open the section's action; draw does nothing.
 */
package com.xiaomi.react.packages.modules.view.jianyu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.react.packages.R;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

public class ChannelTitleView extends RelativeLayout implements IHomeItemView {
    private TextView titleView, titleSubView;

    public ChannelTitleView(Context context) {
        this(context, null);
    }

    public ChannelTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.channel2_binder_title, this);
        titleView = (TextView) findViewById(R.id.title);
        titleSubView = (TextView) findViewById(R.id.sub_title);
    }

    @Override
    public void draw(final HomeSection data) {

    }

    @Override
    public void bind(final HomeSection data, int position, int rowSpan) {
        Drawable arrowRed = getResources().getDrawable(R.drawable.channel2_title_sub_arrow);
        // The arrow is sized to 5 by 10 dp through its bounds, because setCompoundDrawables uses
        // the bounds as given, unlike the intrinsic-size variant.
        arrowRed.setBounds(0, 0, PlayUtils.dp2px(getContext(), 5), PlayUtils.dp2px(getContext(), 10));
        titleSubView.setCompoundDrawables(null, null, arrowRed, null);
        titleView.setText(data.mBody.title);
        // A null or empty subtitle hides the subtitle view, and its arrow with it.
        if (!TextUtils.isEmpty(data.mBody.subtitle)) {
            titleSubView.setVisibility(View.VISIBLE);
            titleSubView.setText(data.mBody.subtitle);
        } else {
            titleSubView.setVisibility(View.GONE);
        }
        titleSubView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when the section body or its action is null.
                if (null == data.mBody || null == data.mBody.mAction) {
                    return;
                }
                HomeThemeItemClick.onActionClick(v.getContext(), data.mBody.mAction, "");
            }
        });
    }
}
