/*
 * Row for one payment option, inflated from XML: an icon, a title, a radio button and a
 * description stub. bind fills the icon and title from a PayinfoItem and sends taps on the row and
 * on the radio to one listener. The checked state and the description's visibility are set apart
 * from bind, through setCheck and setDescVisibility.
 */
package com.norlatix.digital.digitalcounter.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlatix.digital.digitalcounter.R;
import com.norlatix.digital.digitalcounter.model.PayinfoItem;

import counter.sdk.core.base.image.ImageLoader;
import counter.sdk.core.base.view.BaseClickListener;

public class PayinfoItemView extends RelativeLayout implements PayinfoViewHolder<PayinfoItem> {
    private static final String TAG = "PayinfoItemView";

    private ImageView typeIconView;
    private TextView titleView;
    private RadioButton radioButton;
    private ViewStub descStub;
    private View itemLayout;

    public PayinfoItemView(Context context) {
        super(context);
    }

    public PayinfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayinfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This relies on onFinishInflate having looked up the child views; a view built in code
     * without inflation has null fields here.
     */
    @Override
    public void bind(PayinfoItem item, final OnItemClickListener<PayinfoItem> listener) {
        titleView.setText(item.title);
        // An empty icon URL skips loading, and the icon view gets the layout's default icon back.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            ImageLoader.with(getContext()).load(item.iconUrl).into(typeIconView);
        } else {
            typeIconView.setImageResource(R.drawable.icon_pay_digital);
        }

        // With a null listener no click handler is set, so a handler left by an earlier bind on
        // the same view stays attached.
        if (listener != null) {
            final PayinfoItem payinfoItem = item;
            BaseClickListener clickListener = new BaseClickListener() {
                @Override
                protected void onClicked(View view) {
                    listener.onItemClick(payinfoItem);
                    Log.d(TAG, "item click");
                }
            };
            // The row and the radio button share one listener, so a tap on either reports the same
            // item.
            itemLayout.setOnClickListener(clickListener);
            radioButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The constructors do no lookups, so every view field is assigned only here, after XML
     * inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        typeIconView = (ImageView) findViewById(R.id.pay_type_icon);
        titleView = (TextView) findViewById(R.id.title);
        radioButton = (RadioButton) findViewById(R.id.radio);
        descStub = (ViewStub) findViewById(R.id.choose_digital_wallet_desc);
        itemLayout = findViewById(R.id.payinfo_item_layout);
    }

    @Override
    public void setCheck(boolean checked) {
        radioButton.setChecked(checked);
    }

    @Override
    public void setDescVisibility(int visibility) {
        // On a ViewStub, the first VISIBLE or INVISIBLE inflates the stub's layout, while GONE
        // before that inflates nothing.
        descStub.setVisibility(visibility);
    }
}
