/*
 * Shows a full-screen payment dialog for one order, lists its payment options split into online
 * and instalment groups, counts down to the order's end time and starts payment through
 * PayExecutor when the pay button is pressed. The caller configures it through setters before
 * showing it: setOuterContext creates the executor, setPayInfo splits the payments, and
 * setDefaultPayType, setShowOrderCenter and setPayResultListener are optional. onCreateView builds
 * the list, header, footers and click handlers, and onViewCreated fills the adapter, applies the
 * default choice and starts the timer. The shared isOrderClose flag, flipped by the timer, changes
 * what the pay button, back key and price setters do. Outcomes reach the caller through the notify
 * methods.
 */
package com.xiaomi.shop.pay.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.mobilestats.SpmStatBuilder;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.shop.pay.ui.adapter.InstalmentGridAdapter;
import com.xiaomi.shop.pay.ui.adapter.PaymentAdapter;
import com.xiaomi.shop.pay.ui.itemview.InstalmentPayItemView;
import com.xiaomi.shop.pay.ui.itemview.PayFooterView;
import com.xiaomi.shop.pay.ui.itemview.PayHeaderView;
import com.xiaomi.shop.pay.ui.model.MiCashCreditInstallModel;
import com.xiaomi.shop.pay.ui.model.PaymentData;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.shop.pay.ui.utils.PayOrderSpmUtils;
import com.xiaomi.shop.pay.ui.utils.PriceUtils;
import com.xiaomi.shop.pay.ui.utils.TimeUtils;
import com.xiaomi.shop.pay.ui.widget.AlertDialog;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.annotation.PageID;
import com.xiaomi.shop2.annotation.SpmPageID;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.SystemBarTintManager;
import com.xiaomi.shop2.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Configured only through setters, not arguments: mPayInfo is dereferenced without a null check in
 * onCreateView, so setPayInfo must run before the view is built, and setOuterContext must run
 * before the dialog shows because abortPay and the timer use mActivity.
 */
@PageID("76.235")
@SpmPageID("pay_order")
public class PayDialog extends DialogFragment {

    /**
     * Plain holder for one order. serverTime and endTime are in seconds, because onViewCreated
     * multiplies their difference by 1000 to get the countdown length.
     */
    public static class PayInfo {

        public ArrayList<PaymentModel> payments;

        public String orderId;

        /**
         * A negative amount makes setButtonPrice clear the button price instead of showing it.
         */
        public double needPayAmount;

        public long serverTime;

        public long endTime;

        public String orderFrom;

        public PayInfo(ArrayList<PaymentModel> payments, String orderId, long serverTime, long endTime,
                       double needPayAmount, String orderFrom) {
            this.payments = payments;
            this.orderId = orderId;
            this.serverTime = serverTime;
            this.endTime = endTime;
            this.needPayAmount = needPayAmount;
            this.orderFrom = orderFrom;
        }
    }

    private PayInfo mPayInfo;
    private PayHeaderView mHeaderView;
    private ListView mPaymentListView;
    private PaymentAdapter mPaymentAdapter;
    private RelativeLayout mBtnPay;
    private TextView mTextPayPre;
    private TextView mTextPayPrice;
    private TextView mTextOrderCenter;
    /**
     * Rebuilt on every accepted pay click, so a value passed to setBankgo is replaced once the
     * user pays.
     */
    private AbsBankgo mBankgo;


    /**
     * Filled only by setPayInfo, which clears both lists first, so calling it again replaces
     * rather than appends.
     */
    private ArrayList<PaymentModel> mOnlinePayments = new ArrayList<>();
    private ArrayList<PaymentModel> mInstalmentPayments = new ArrayList<>();

    /**
     * Always two decimals and at least one integer digit: 5 gives "5.00", 0.5 gives "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#####0.00");

    private CountDownTimer mCountDownTimer;

    /**
     * The three default fields are stored by setDefaultPayType and applied once, in onViewCreated.
     */
    private String mDefaultPayType;

    private String mDefaultPayBank;

    private int mDefaultStage;

    private PayResultListener mOuterPayResultListener;

    private PayExecutor mPayExecutor;

    private FragmentActivity mActivity;

    /**
     * False while the countdown ticks and true after it finishes. It decides whether the pay
     * button pays or closes, whether back is intercepted, whether prices show, and what onCancel
     * receives.
     */
    private boolean isOrderClose;

    private View ivBack;
    private LinearLayout mFooterView;

    /**
     * Set only by go2OrderCenter and read through isDestoryed.
     */
    private boolean mIsDestroyed = false;

    private boolean mShowOrderCenter = false;

    private String mSpmRef = "";

    /**
     * The cast throws ClassCastException for any context that is not a FragmentActivity. The
     * executor is created here, so this must precede setPayResultListener.
     */
    public void setOuterContext(Context context) {
        mActivity = (FragmentActivity) context;
        mPayExecutor = new PayExecutor(mActivity);
    }

    /**
     * Read once when the view is built, so a call after that does not change the visible link.
     */
    public void setShowOrderCenter(boolean showCenter) {
        mShowOrderCenter = showCenter;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A DialogFragment creates its dialog before onCreateView, so getDialog() is available
        // here.
        getDialog().getWindow().setWindowAnimations(R.style.dialog_fragment_animation);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.pay_lib_pay_dialog_layout, null);
        mPaymentListView = (ListView) layout.findViewById(R.id.payment_list);
        // Forces the list to fill its parent whatever the layout file declares.
        final ViewGroup.LayoutParams params = mPaymentListView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mPaymentListView.setLayoutParams(params);
        mTextPayPrice = (TextView) layout.findViewById(R.id.text_pay_price);
        FontUtils.bindPrice(mTextPayPrice);


        mHeaderView = new PayHeaderView(getContext());

        mFooterView = new PayFooterView(getContext());

        mTextPayPre = (TextView) layout.findViewById(R.id.text_pay_btn_pre);
        mBtnPay = (RelativeLayout) layout.findViewById(R.id.btn_pay);
        ivBack = layout.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abortPay();
            }
        });
        mTextOrderCenter = (TextView) layout.findViewById(R.id.tv_order_center);
        mTextOrderCenter.setVisibility(mShowOrderCenter ? View.VISIBLE : View.GONE);
        PayOrderSpmUtils.onVisibleSpm("to_order", "", "订单中心", null);
        mTextOrderCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(ShopApp.instance, "bpm=76.235.3624344.*&cdm=&uni=&next=", "订单中心");
                PayOrderSpmUtils.onTouchSpm("to_order", "", "订单中心", null);
                go2OrderCenter();
            }
        });
        // Header and footers are added before setAdapter, which ListView required on older
        // platform versions.
        mPaymentListView.addHeaderView(mHeaderView);
        // The extra footer appears only when the order comes from either store-pickup code and
        // weixin_app is the single payment offered.
        if (TextUtils.equals(ORDER_FROM_STORE_PICKUP, mPayInfo.orderFrom)
                || TextUtils.equals(ORDER_FROM_STORE_PICKUP_SECOND, mPayInfo.orderFrom)) {
            if (mPayInfo.payments != null && mPayInfo.payments.size() == 1 &&
                    "weixin_app".equals(mPayInfo.payments.get(0).mKey)) {
                mPaymentListView.addFooterView(mFooterView);
            }
        }
        // Appends 90dp of transparent space after the last row.
        LinearLayout layout_trans = new LinearLayout(getContext());
        layout_trans.setBackgroundResource(R.color.transparent);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(90));
        layout_trans.setLayoutParams(layoutParams);
        mPaymentListView.addFooterView(layout_trans);

        mPaymentAdapter = new PaymentAdapter(getContext(), mPaymentListView);
        mPaymentListView.setAdapter(mPaymentAdapter);
        PayOrderSpmUtils.onVisibleSpm("pay", "", "确认付款",
                mPayInfo != null ? mPayInfo.orderId : "", null);
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within 1.5 seconds are dropped before any logging or payment.
                if (!isValidClick()) {
                    return;
                }
                PayOrderSpmUtils.onTouchSpm("pay", "", "确认付款",
                        mPayInfo != null ? mPayInfo.orderId : "", null);
                // After the timer ends, the button reads as a confirmation. It finishes the host
                // activity and notifies cancellation 300ms later, with isOrderClose true.
                if (isOrderClose) {
                    // 订单已结束
                    getActivity().finish();
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyCancel();
                        }
                    }, 300);
                } else {
                    StatService.onEvent(ShopApp.instance, "bpm=76.235.3624347.*&cdm=&uni=&next="+ getCurrentPayType(), "确认付款");
                    StatService.onEvent(ShopApp.instance, "android#bid=3298389", "");

                    // An empty key means no payment is selected, so payment is not started.
                    String payType = getCurrentPayType();
                    if (TextUtils.isEmpty(payType)) {
                        ToastUtil.show("请检查支付方式");
                        return;
                    }

                    String bank = "";
                    int stage = 0;
                    // An online payment sends empty stage and bank. Otherwise the stage comes from
                    // the selected instalment, defaulting to 0, and for
                    // micashcreditinstallment_app the MiCash model's bank and stage override it.
                    // For example, a 6-period pick sends "6", and no pick sends "0".
                    if (isOnlinePay(mPaymentAdapter.getSelectedPayment().mKey)) {
                        mBankgo = new DefaultBankgo(mPayInfo.orderId, payType, "", "");
                    } else {
                        if (mPaymentAdapter.getSelectedPayment().selectInstalment != null) {
                            stage = mPaymentAdapter.getSelectedPayment().selectInstalment.mStage;
                        }

                        if (mPaymentAdapter.getSelectedPayment().mKey.equals("micashcreditinstallment_app")) {
                            MiCashCreditInstallModel installModel = mPaymentAdapter.getSelectedMiCashCreditPayment();
                            if (installModel != null) {
                                bank = installModel.bank;
                                if (installModel.selectInstalment != null) {
                                    stage = installModel.selectInstalment.mStage;
                                }
                            }
                        }
                        mBankgo = new DefaultBankgo(mPayInfo.orderId, payType, stage + "", bank);
                    }

                    // Stores the choice under these keys before payment starts. Online choices
                    // store an empty bank and stage 0.
                    PreferenceUtil.setStringPref(getContext(), "extra_pay_default_type", payType);
                    PreferenceUtil.setStringPref(getContext(), "extra_pay_default_bank", bank);
                    PreferenceUtil.setIntPref(getContext(), "extra_pay_default_stage", stage);
                    mPayExecutor.start(payType, mBankgo);
                }
            }
        });
        // Needs the dialog, which exists at this point.
        setBackIntercept();
        // Resets a static flag on InstalmentPayItemView each time the view is built.
        InstalmentPayItemView.mVisibleReported = false;
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        StatService2.onPageStart("com.xiaomi.shop.pay.ui.PayDialog", "com.xiaomi.shop.pay.ui.PayDialog", null);
        // Choosing an instalment refreshes the price and the button prefix text for the selected
        // payment's type.
        mPaymentAdapter.setOnItemSelectedListener(new InstalmentGridAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, PaymentModel.Instalment instalment) {
                setButtonPrice(mPayInfo.needPayAmount, mPaymentAdapter.getSelectedPayment().paymentType);
            }
        });
        // The online section's third argument is true only when more than one instalment payment
        // exists.
        mPaymentAdapter.updateData(new PaymentData(mOnlinePayments, "online", mInstalmentPayments.size() > 1),
                new PaymentData(mInstalmentPayments, "installment", false));
        // Defaults are applied after updateData so the adapter already holds the payments it must
        // match. An empty default type is skipped.
        handleDefaultUIPayType(mDefaultPayType, mDefaultPayBank, mDefaultStage);
        // The one-argument overload sets the price but leaves the button prefix text as laid out.
        setButtonPrice(mPayInfo.needPayAmount);

        if (ArrayUtils.checkArrayEmpty(mPayInfo.payments)) {
            mHeaderView.showEmptyView(true, "");
        }

        // Duration is (endTime - serverTime) seconds, ticking each second. For example, 1800
        // seconds gives 1,800,000 ms. A non-positive difference makes CountDownTimer call onFinish
        // at once on start.
        mCountDownTimer = new CountDownTimer((mPayInfo.endTime - mPayInfo.serverTime) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // paymentType 1 selects the trade wording for the remaining-time label. Others use
                // the default wording.
                isOrderClose = false;
                if (mPaymentAdapter != null && mPaymentAdapter.getSelectedPayment() != null && mPaymentAdapter.getSelectedPayment().paymentType == 1) {
                    mHeaderView.updateTimeView(mActivity.getString(R.string.pay_lib_last_time_pre_trade, TimeUtils.getLastTime(millisUntilFinished / 1000)));
                } else {
                    mHeaderView.updateTimeView(mActivity.getString(R.string.pay_lib_last_time_pre, TimeUtils.getLastTime(millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                // Marks the order closed, swaps the button to its confirm text, clears the price
                // and tells the listener through onEnd.
                isOrderClose = true;
                mHeaderView.updateTimeView(mActivity.getString(R.string.pay_lib_last_time_end));
                mTextPayPre.setText(R.string.pay_lib_last_time_sure);
                mTextPayPrice.setText("");
                notifyEnd();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to come before super.onActivityCreated, because that call sets the
        // dialog's content view and later feature requests throw.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // Status-bar styling is best effort. Any exception is swallowed and leaves the default
        // bars.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                SystemBarTintManager systemBarTintManager = new SystemBarTintManager(getActivity());
                int version = Build.VERSION.SDK_INT;
                getDialog().getWindow().getDecorView().setFitsSystemWindows(true);

                systemBarTintManager.setStatusBarDarkMode(true, getDialog().getWindow());
                if (version >= Build.VERSION_CODES.LOLLIPOP) {
                    getDialog().getWindow().setStatusBarColor(Color.parseColor("#fff5f5f5"));
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics use the same IDs as the class annotations, with spmRef added when set.
        StatService.onFragmentResume("76.235", "pay_order", new HashMap<String, String>(), getSpmPageParams());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onFragmentPause("76.235", "pay_order", new HashMap<String, String>(), getSpmPageParams());
    }

    private HashMap<String, String> getSpmPageParams() {
        HashMap<String, String> spmPageParams = new HashMap<>();
        // spmRef is added only when non-empty, so an unset reference sends an empty map.
        if (!TextUtils.isEmpty(mSpmRef)) {
            spmPageParams.put("spmRef", mSpmRef);
        }
        return spmPageParams;
    }

    public void setSpmRef(String spmRef) {
        mSpmRef = spmRef;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatService2.onPageEnd("com.xiaomi.shop.pay.ui.PayDialog", "com.xiaomi.shop.pay.ui.PayDialog", null);
        // Cancelling stops ticks from updating views of a destroyed fragment.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Linear scan of the online list by key. A key present only in the instalment list returns
     * false.
     */
    private boolean isOnlinePay(String key) {
        for (PaymentModel onlinePayment : mOnlinePayments) {
            if (TextUtils.equals(onlinePayment.mKey, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back is handled only on ACTION_UP; down events pass through. While the order is open, the
     * event is consumed and confirmation is shown. Once closed, false lets the dialog's normal
     * back handling run.
     */
    private void setBackIntercept() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (isOrderClose) {
                        return false;
                    } else {
                        abortPay();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shared by the back icon and the back key. The negative button abandons payment: it dismisses
     * and then notifies cancel 300ms later. The positive button only logs, leaving both dialogs in
     * place.
     */
    private void abortPay() {
        StatService.onEvent(ShopApp.instance, "bpm=76.235.3624372.*&cdm=&uni=&next=", "返回按钮");
        StatService.onPostView("bpm=76.235.3624372.*&cdm=&uni=&next=", "返回按钮", new HashMap<String, String>());
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.pay_lib_abort_pay_title))
                .setDesc(mActivity.getString(R.string.pay_lib_abort_pay_desc))
                .setNegativeButton(mActivity.getString(R.string.pay_lib_abort_pay_negative), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(ShopApp.instance, "bpm=76.235.3624370.2&cdm=&uni=&next=", "放弃付款");
                        dismiss();

                        AndroidUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyCancel();
                            }
                        }, 300);
                    }
                })
                .setPositiveButton(mActivity.getString(R.string.pay_lib_abort_pay_positive), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(ShopApp.instance, "bpm=76.235.3624370.1&cdm=&uni=&next=", "继续支付");
                    }
                })
                .show();
    }

    /**
     * Payments with instalments go to the instalment list. Those without instalments go there only
     * when paymentType is 1, and otherwise to the online list. The order of info.payments is kept
     * within each list.
     */
    public void setPayInfo(PayInfo info) {
        mPayInfo = info;
        mOnlinePayments.clear();
        mInstalmentPayments.clear();
        if (!ArrayUtils.checkArrayEmpty(info.payments)) {
            for (PaymentModel payment : info.payments) {
                if (ArrayUtils.checkArrayEmpty(payment.mInstalments)) {
                    if (payment.paymentType == 1) {
                        mInstalmentPayments.add(payment);
                    } else {
                        mOnlinePayments.add(payment);
                    }
                } else {
                    mInstalmentPayments.add(payment);
                }
            }
        }
    }

    /**
     * Only stored. The values take effect once in onViewCreated, so later calls do not change a
     * shown dialog.
     */
    public void setDefaultPayType(String payType, String payBank, int payStage) {
        mDefaultPayType = payType;
        mDefaultPayBank = payBank;
        mDefaultStage = payStage;
    }

    private void handleDefaultUIPayType(String payType, String payBank, int payStage) {
        if (TextUtils.isEmpty(payType)) {
            return;
        }
        mPaymentAdapter.setDefaultPayType(payType, payBank, payStage);
    }

    public void setBankgo(AbsBankgo bankgo) {
        mBankgo = bankgo;
    }

    /**
     * True as soon as any instalment of any instalment payment has checked set. Null models and
     * empty instalment lists are skipped.
     */
    private boolean hasBenifitInstallment() {
        if (mInstalmentPayments != null) {
            for (PaymentModel model : mInstalmentPayments) {
                if (model != null && !ArrayUtils.checkArrayEmpty(model.mInstalments)) {
                    for (PaymentModel.Instalment instalment : model.mInstalments) {
                        if (instalment.checked) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A negative amount or a closed order clears only the button price; the header keeps its last
     * value. For example, 99.9 is shown as "99.90".
     */
    private void setButtonPrice(double needPayAmount) {
        if (needPayAmount >= 0 && !isOrderClose) {
            mTextPayPrice.setText(PriceUtils.makeSpannablePrice(df.format(needPayAmount), 0.35f));
            mHeaderView.updatePriceView(PriceUtils.makeSpannablePrice(df.format(needPayAmount), 0.35f));
        } else {
            mTextPayPrice.setText("");
        }
    }

    /**
     * Same as the one-argument overload, plus the prefix text: paymentType 1 gets the trade label
     * and any other type gets the checkout label.
     */
    private void setButtonPrice(double needPayAmount, int paymentType) {
        if (needPayAmount >= 0 && !isOrderClose) {
            mTextPayPrice.setText(PriceUtils.makeSpannablePrice(df.format(needPayAmount), 0.35f));
            mHeaderView.updatePriceView(PriceUtils.makeSpannablePrice(df.format(needPayAmount), 0.35f));
            if (paymentType == 1) {
                mTextPayPre.setText(R.string.pay_lib_trade_pay_positive);
            } else {
                mTextPayPre.setText(R.string.pay_lib_checkout_pay_positive);
            }
        } else {
            mTextPayPrice.setText("");
        }
    }

    /**
     * Uses mPayExecutor, so setOuterContext must be called first or this throws
     * NullPointerException.
     */
    public void setPayResultListener(PayResultListener listener) {
        mOuterPayResultListener = listener;
        mPayExecutor.setPayResultListener(mOuterPayResultListener);
    }

    /**
     * Returns "" rather than null when nothing is selected, which the pay click checks for.
     */
    private String getCurrentPayType() {
        PaymentModel payment = mPaymentAdapter.getSelectedPayment();
        if (payment != null) {
            return payment.mKey;
        } else {
            return "";
        }
    }

    /**
     * Forwards the timer's end to the listener, if any.
     */
    private void notifyEnd() {
        if (mOuterPayResultListener != null) {
            mOuterPayResultListener.onEnd();
        }
    }

    private void notifySuccess(String payType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", payType);
        StatService.onEvent(ShopApp.instance, "android#bid=3297332", "", param);

        if (mOuterPayResultListener != null) {
            mOuterPayResultListener.onSuccess(payType);
        }
    }

    /**
     * Without a listener, the message is shown as a toast so the error is not lost.
     */
    private void notifyError(String msg, String payType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", payType);
        StatService.onEvent(ShopApp.instance, "android#bid=3297331", "", param);

        if (mOuterPayResultListener != null) {
            mOuterPayResultListener.onError(payType, msg);
        } else {
            ToastUtil.show(msg);
        }
    }

    /**
     * The statistics event is sent even when no listener is set. The flag tells the listener
     * whether cancellation followed order close.
     */
    private void notifyCancel() {
        StatService.onEvent(ShopApp.instance, "android#bid=3297411", "", null);
        if (mOuterPayResultListener != null) {
            mOuterPayResultListener.onCancel(isOrderClose);
        }
    }

    /**
     * Commits allowing state loss, so showing after the host saved its state does not throw. Any
     * exception is swallowed, in which case the dialog simply does not appear.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
            return;
        } catch (Exception ignored) {}
    }

    /**
     * Opens the order list with a spm reference built for this page. The host activity is finished
     * in finally, even if dismissing throws, and the destroyed flag is set.
     */
    private void go2OrderCenter() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.xiaomi.shop.my_order_list");
        SpmStatBuilder spmStatBuilder = SpmStatBuilder.Builder().
                setSpm_B(SpmStatManager.getInstance().getSpmB("pay_order")).
                setSpm_C("to_order");
        bundle.putString("spmref", spmStatBuilder.build());
        BasePluginFragment.Fasade.startNewPluginActivity(mActivity, "103", bundle);
        try {
            dismissAllowingStateLoss();
        } catch (Exception ignored) {

        } finally {
            getActivity().finish();
            mIsDestroyed = true;
        }
    }

    /**
     * Compared with PayInfo.orderFrom in onCreateView to decide whether the extra footer is added.
     */
    private static final String ORDER_FROM_STORE_PICKUP = "67";
    private static final String ORDER_FROM_STORE_PICKUP_SECOND = "70";

    /**
     * Only accepted clicks update mLastClickTime. With clicks at 10000, 11000 and 11600 ms, the
     * first is accepted, the second is rejected after 1000ms, and the third is accepted because
     * 1600ms have passed since 10000. Math.abs also accepts a click if the clock moved back more
     * than 1.5 seconds.
     */
    private long mLastClickTime = 0;
    private static final long MIN_CLICK_DELAY_TIME = 1500;
    private boolean isValidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isValidClick = Math.abs(currentTime - mLastClickTime) > MIN_CLICK_DELAY_TIME;
        if (isValidClick) {
            mLastClickTime = currentTime;
        }
        return isValidClick;
    }

    /**
     * Becomes true only after go2OrderCenter has run.
     */
    public boolean isDestoryed() {
        return mIsDestroyed;
    }

}
