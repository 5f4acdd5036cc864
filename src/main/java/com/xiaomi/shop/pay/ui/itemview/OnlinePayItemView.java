/*
 * Renders one payment method row. bindView picks the icon from the model's key and fills in the
 * name plus six optional text lines and a recommend badge. Each line is shown only when its text
 * is non-empty and is otherwise GONE, so it takes no space. This class does not drive the radio
 * button inside the row. The card that creates the row finds the button by id and owns its checked
 * state and listeners.
 */
package com.xiaomi.shop.pay.ui.itemview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.shop.pay.ui.utils.DensityWithContextUtil;
import com.xiaomi.shop.pay.ui.widget.RadioCheckButton;
import com.xiaomi.view.type2.utils.RoundCornerUtils;

public class OnlinePayItemView extends RelativeLayout {

    private ImageView ivPay;
    private TextView tvPayName;
    private TextView tvPayGenDesc;
    private TextView tvCompany;
    private TextView tvReductionDesc;
    private TextView tvDisclaimer;
    private TextView tvTipActivity;
    private View rootView;
    /**
     * This is the same id the card view uses to fetch and wire this button, so both classes depend
     * on it staying in the layout.
     */
    private RadioCheckButton radioCheckButton;
    private RelativeLayout rlContainer;
    private TextView tvPayDesc;
    private TextView tvRecommend;

    public OnlinePayItemView(Context context) {
        super(context);
        initView();
    }

    public OnlinePayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OnlinePayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Extra icon beside the payment icon, made visible only for the unionpaynative key.
     */
    private ImageView mCreditIcon;

    private void initView() {
            // attachToRoot true makes the returned view this layout, so every lookup below
            // searches only this row's children.
            rootView = LayoutInflater.from(getContext())
                    .inflate(R.layout.pay_lib_online_pay_item_layout, this, true);
            ivPay = rootView.findViewById(R.id.iv_pay);
            tvPayName = rootView.findViewById(R.id.tv_pay_name);
            tvPayGenDesc = rootView.findViewById(R.id.tv_pay_gen_desc);
            tvCompany = rootView.findViewById(R.id.tv_company);
            tvReductionDesc = rootView.findViewById(R.id.tv_reduction_desc);
            tvDisclaimer = rootView.findViewById(R.id.tv_disclaimer);
            tvTipActivity = rootView.findViewById(R.id.tv_tip_activity);
            rlContainer = rootView.findViewById(R.id.rl_container);
            radioCheckButton = rootView.findViewById(R.id.radio_check_button);
            tvPayDesc = rootView.findViewById(R.id.tv_pay_desc);
            tvRecommend = rootView.findViewById(R.id.tv_recommend);
            mCreditIcon = rootView.findViewById(R.id.yinlian_icon);
            // Gives the recommend badge 1dp corners, converted to pixels for the current screen
            // density.
            RoundCornerUtils.setViewRoundCorner(tvRecommend, DensityWithContextUtil.dip2px(rootView.getContext(), 1));
            expandViewTouchArea(rlContainer, radioCheckButton);
    }

    /**
     * A null model leaves the row as it was. mKey must be non-null, because a Java switch on a
     * null string throws NullPointerException.
     */
    public void bindView(final PaymentModel model) {
        if (model == null) {
            return;
        }
        // Unknown keys fall to default and keep whatever icon the layout sets.
        switch (model.mKey){
            case "weixin_app":
                ivPay.setImageResource(R.drawable.icon_pay_weixin);
                break;
            case "alipaysecurity":case "alipaysecurity_v11":
                ivPay.setImageResource(R.drawable.icon_pay_alipay);
                break;
            case "micash_app":
                ivPay.setImageResource(R.drawable.icon_pay_norlatix);
                break;
            case "bestpay_app":
                ivPay.setImageResource(R.drawable.icon_pay_yi);
                break;
            case "mipayapp":
                ivPay.setImageResource(R.drawable.icon_pay_mi);
                break;
            case "unionpaynative":
                ivPay.setImageResource(R.drawable.icon_pay_ysf);
                // No branch hides this icon again, so a row bound once as unionpaynative keeps it;
                // the card builds a fresh row per model.
                mCreditIcon.setVisibility(View.VISIBLE);
                break;
            case "digital_currency_app":
                ivPay.setImageResource(R.drawable.icon_pay_digital);
                break;
            default:
                break;
        }

        tvPayName.setText(model.mValue);
        if (!TextUtils.isEmpty(model.mTip)) {
            tvPayDesc.setText(model.mTip);
            tvPayDesc.setVisibility(View.VISIBLE);
            // Tip text gets a fixed opaque orange-red colour, overriding the layout's colour.
            tvPayDesc.setTextColor(Color.parseColor("#ffff5934"));
        } else {
            // GONE rather than INVISIBLE, so an absent tip frees its space; the other optional
            // lines below follow the same rule.
            tvPayDesc.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(model.mGenDesc)){
            tvPayGenDesc.setText(model.mGenDesc);
            tvPayGenDesc.setVisibility(View.VISIBLE);
        }else{
            tvPayGenDesc.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(model.company)){
            tvCompany.setText(model.company);
            tvCompany.setVisibility(View.VISIBLE);
        }else{
            tvCompany.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.mBestReductionDesc)) {
            tvReductionDesc.setText(model.mBestReductionDesc);
            tvReductionDesc.setVisibility(View.VISIBLE);
        } else {
            tvReductionDesc.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.mDisclaimer)) {
            tvDisclaimer.setText(model.mDisclaimer);
            tvDisclaimer.setVisibility(View.VISIBLE);
        } else {
            tvDisclaimer.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.mTipActivity)) {
            tvTipActivity.setText(model.mTipActivity);
            tvTipActivity.setVisibility(View.VISIBLE);
        } else {
            tvTipActivity.setVisibility(View.GONE);
        }
        // The badge has no text from the model; only its visibility follows isRecommend.
        if (model.isRecommend) {
            tvRecommend.setVisibility(View.VISIBLE);
        } else {
            tvRecommend.setVisibility(View.GONE);
        }
    }

    private void expandViewTouchArea(final View expandedView, final View smallTouchView) {
        if (expandedView == null || smallTouchView == null) {
            return;
        }
    }
}
