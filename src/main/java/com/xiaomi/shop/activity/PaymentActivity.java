package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseWebFragment;
import com.xiaomi.shop.ui.PaymentAlipay;
import com.xiaomi.shop.ui.PaymentFragment;
import com.xiaomi.shop.ui.RechargeResultFragment;
import com.xiaomi.shop.widget.BaseAlertDialog;

/**
 * Online payment of an order: the pay-mode choice (PaymentFragment) for an order id in the
 * extras, or, for action "com.xiaomi.shop.action_direct" (a recharge with its security key),
 * straight to the Alipay client; the web page when the client can't be used; then the user says
 * whether the payment went through and the result screen checks it.
 */
public class PaymentActivity extends BaseActivity {
    public static final String TAG_PAYMENT = "payment_fragment";
    public static final String TAG_WEB_PAYMENT = "web_payment_fragment";
    public static final String TAG_PAYMENT_RESULT = "payment_result_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.payment_activity);
        setTitle(R.string.payment_title);
        setShoppingBarEnable(false);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if ("com.xiaomi.shop.action_direct".equals(getIntent().getAction())) {
            PaymentAlipay alipay = new PaymentAlipay(this, null);
            alipay.setOrderInfo(extras.getString("com.xiaomi.shop.extra_payment_order_id"),
                    extras.getDouble("com.xiaomi.shop.extra_payment_fee"));
            alipay.startAliMSPRecharge(extras.getString("com.xiaomi.shop.extra_payment_security_key"),
                    extras.getString("com.xiaomi.ship.extra_payment_url"));
        } else {
            showFragment(TAG_PAYMENT, extras, false);
        }
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        if (TAG_PAYMENT.equals(tag)) {
            return new PaymentFragment();
        } else if (TAG_WEB_PAYMENT.equals(tag)) {
            return new WebPaymentFragment();
        } else if (TAG_PAYMENT_RESULT.equals(tag)) {
            return new RechargeResultFragment();
        }
        return null;
    }

    /**
     * Back on the payment web page goes back in its history; at its first page it asks whether the payment went
     * through.
     */
    @Override
    public void onBackPressed() {
        WebPaymentFragment web = (WebPaymentFragment) getSupportFragmentManager().findFragmentByTag(TAG_WEB_PAYMENT);
        if (web == null || !web.isVisible()) {
            super.onBackPressed();
        } else if (!web.handleBackPressed()) {
            showPaymentConfirmDialog(web.getArguments());
        }
    }

    /** Asks whether the payment went through, then shows the result screen with the answer. */
    public void showPaymentConfirmDialog(final Bundle bundle) {
        BaseAlertDialog dialog = new BaseAlertDialog(this);
        dialog.setTitle(R.string.payment_confirm_title);
        dialog.setMessage(R.string.payment_confirm_message);
        dialog.setPositiveButton(R.string.payment_confirm_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putBoolean("com.xiaomi.shop.extra_payment_user_confirm_result", true);
                showPaymentResult(bundle);
            }
        });
        dialog.setNegativeButton(R.string.payment_confirm_failed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putBoolean("com.xiaomi.shop.extra_payment_user_confirm_result", false);
                showPaymentResult(bundle);
            }
        });
        dialog.show();
    }

    /**
     * A top-up (action_direct) gets its result screen, which checks the top-up order; a shop order opens its own
     * order page, which shows its state, as an order push does.
     */
    private void showPaymentResult(Bundle bundle) {
        if ("com.xiaomi.shop.action_direct".equals(getIntent().getAction())) {
            showFragment(TAG_PAYMENT_RESULT, bundle, false);
        } else {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.setAction("com.xiaomi.shop.view_order");
            intent.putExtra("com.xiaomi.shop.extra_payment_order_id", bundle.getString("com.xiaomi.shop.extra_payment_order_id"));
            startActivity(intent);
            finish();
        }
    }

    /** The payment web page of an order, with the order id, fee and pay type it is given. */
    public static class WebPaymentFragment extends BaseWebFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.campaign_fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            Bundle args = getArguments();
            String url = args == null ? null : args.getString("com.xiaomi.ship.extra_payment_url");
            if (!TextUtils.isEmpty(url)) {
                loadUrl(url + (url.contains("?") ? "&" : "?") + "order_id="
                        + args.getString("com.xiaomi.shop.extra_payment_order_id") + "&pay_type="
                        + args.getString("com.xiaomi.shop.extra_online_payment_type"));
            }
            return view;
        }
    }
}
