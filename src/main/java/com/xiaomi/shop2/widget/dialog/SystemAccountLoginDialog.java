/*
 * Shows a bottom dialog for logging in with the device's system account. createView inflates the
 * layout, and initView fills the login text with the account id, wires the close, login,
 * switch-account and hidden register actions, and builds four clickable agreement links. Login,
 * switch and register are forwarded to the BaseFragment given through setPresenter, and the dialog
 * is then dismissed; with no presenter they do nothing. The avatar URL arrives through the
 * ISystemDialogView callback, and start, stop and show report page statistics. When
 * Device.SHOP_VERSION is above the threshold, login also requires the agreement checkbox to be
 * ticked.
 */
package com.xiaomi.shop2.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.base.BaseBottomDialog;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;

public class SystemAccountLoginDialog extends BaseBottomDialog
        implements BaseFragment.ISystemDialogView {
    private ImageView mIgvSystemLoginDialog;//系统账号头像
    private TextView mTxvSystemLoginChangeAccount;//切换系统账号
    private TextView mIgvSystemLoginButton;//系统账号登录
    private ImageView mSystemClose;//关闭按钮
    private TextView mTxvSystemLoginChangeRegister;//注册系统账号
    /**
     * Receives the login, switch-account and register actions; it must be set before the user
     * taps, or those taps neither act nor close the dialog.
     */
    private BaseFragment mPresenter;//接口
    /**
     * Crops the avatar to an oval with a 1dp white border.
     */
    private Transformation mRoundedImagetransformation = new RoundedTransformationBuilder()//头像圆角
            .borderColor(Color.WHITE)
            .borderWidthDp(1)
            .oval(true)
            .build();
    private TextView mTxvSystemLoginLicense;//用户协议与隐私政策
    /**
     * The checkbox, hint text and arrow are assigned only when the version gate in initView passes
     * and stay null otherwise, so every use of them sits behind the same check.
     */
    private CheckBox mCheckBox;
    private TextView mAgreeProtocalTv;
    private ImageView mAgreeProtocalArrow;

    public SystemAccountLoginDialog(Context context) {
        super(context);
    }

    public void setPresenter(BaseFragment presenter) {
        mPresenter = presenter;
    }

    @Override
    protected View createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_system_login_dialog, null);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        // Above this SHOP_VERSION the agreement checkbox is shown and login is gated on it.
        if (Device.SHOP_VERSION > 20210820) {
            mCheckBox = view.findViewById(R.id.user_agreement_checkbox);
            mCheckBox.setVisibility(View.VISIBLE);
            mAgreeProtocalArrow = view.findViewById(R.id.agree_protocal_tv_arrow);
            mAgreeProtocalTv = view.findViewById(R.id.agree_protocal_tv);
        }
        mSystemClose = (ImageView) view.findViewById(R.id.system_close);
        mIgvSystemLoginDialog = (ImageView) view.findViewById(R.id.igv_system_login_dialog);
        mIgvSystemLoginButton = (TextView) view.findViewById(R.id.igv_system_login_button);
        // The layout's button text is used as a format pattern with the account id as its
        // argument, so it needs a specifier such as %s for the id to appear.
        mIgvSystemLoginButton.setText(String.format(mIgvSystemLoginButton.getText().toString(),(LoginManager.getInstance().getAccountId())));
        mTxvSystemLoginChangeAccount = (TextView) view.findViewById(R.id.txv_system_login_change_account);
        mTxvSystemLoginChangeRegister = (TextView) view.findViewById(R.id.txv_system_login_change_register);
        mTxvSystemLoginLicense = (TextView) view.findViewById(R.id.txv_system_login_license);
        // Register is hidden, though its listener is still attached below.
        mTxvSystemLoginChangeRegister.setVisibility(View.GONE);
        //对应的控件设置监听事件  对应的控件操作 在方法中实现
        mSystemClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mIgvSystemLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Click statistics are sent before any check, so taps with the box unticked are
                // counted too.
                StatService.onEvent(getContext(), "android#bid=3485878", "");
                StatService.onEvent(getContext(), "bpm=7.407.3849733.*",
                        "系统登录页-系统账号登录-点击");

                // Above the version threshold, an unticked box only reveals the hint and arrow and
                // keeps the dialog open, while a ticked box logs in and hides them.
                if (Device.SHOP_VERSION > 20210820) {
                    //检查协议是否勾选
                    if (mCheckBox.isChecked()) {
                        handleLoginButton();
                        //隐藏协议提示
                        mAgreeProtocalTv.setVisibility(View.GONE);
                        mAgreeProtocalArrow.setVisibility(View.GONE);
                    } else {
                        //未勾选时提示同意协议
                        mAgreeProtocalTv.setVisibility(View.VISIBLE);
                        mAgreeProtocalArrow.setVisibility(View.VISIBLE);
                    }
                } else {
                    handleLoginButton();
                }
            }
        });
        if (Device.SHOP_VERSION > 20210820) {
            // Ticking the box hides the hint; unticking does not bring it back, but the next login
            // tap does.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // 隐藏协议提示
                        mAgreeProtocalTv.setVisibility(View.GONE);
                        mAgreeProtocalArrow.setVisibility(View.GONE);
                    }
                }
            });
        }
        //切换账号
        mTxvSystemLoginChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatService.onEvent(getContext(), "android#bid=3485876", "");
                StatService.onEvent(getContext(), "bpm=7.407.3849734.*",
                        "系统登录页-切换账号-点击");
                handleChangeAccountBtn();
            }
        });

        mTxvSystemLoginChangeRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatService.onEvent(getContext(), "android#bid=3485877", "");
                handleRegisterBtn();
            }
        });

        setUserAgreementAndPrivacyPolicy4(getContext(), mTxvSystemLoginLicense);
    }

    /**
     * Loads the avatar into the dialog's image, showing the logged-out icon until the image
     * arrives, and rounds it with the oval transformation.
     */
    @Override
    public void onGetAvatarImageURl(String URl) {
        //获取登录的头像信息
        PicUtil.getInstance().load(URl)
                .placeholder(R.drawable.icon_unlogin).fit()
                .transform(mRoundedImagetransformation).fit()
                .into(mIgvSystemLoginDialog);

    }

    //注册事件的分发
    private void handleRegisterBtn() {
        // With no presenter the tap is ignored and the dialog stays open; otherwise the presenter
        // acts first and the dialog closes after. The other two handlers below follow the same
        // order.
        if (mPresenter == null) return;
        mPresenter.handleRegisterAction();
        dismiss();
    }

    //切换账号的分发
    private void handleChangeAccountBtn() {
        if (mPresenter == null) return;
        mPresenter.handleChangeAccountAction();
        dismiss();
    }

    //登录事件的分发
    private void handleLoginButton() {
        if (mPresenter == null) return;
        mPresenter.handleLoginAction();
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page statistics use 7.407, the same page code as the bpm click events, and are paired
        // with the pause in onStop.
        StatService.onFragmentResume("7.407", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatService.onFragmentPause("7.407", null);
    }

    @Override
    public void show() {
        super.show();
        // A view event is posted each time the dialog is shown.
        StatService.onPostView("android#bid=3485869", "", null);

    }

    /**
     * Builds one line of text with four clickable titles after a six-character lead-in. The span
     * offsets are fixed character counts: each title with its brackets is 10 characters, giving
     * 6–16, 16–26, 26–36 and 36–46. Changing any wording means recomputing these offsets.
     */
    public void setUserAgreementAndPrivacyPolicy4(Context context, TextView textView) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("已阅读并同意")
                .append("《小米商城用户协议》")
                .append("《小米商城隐私政策》")
                .append("《小米账号用户协议》")
                .append("《小米账号隐私政策》")
                .append(" ");
        Intent serviceAgreement = getUserAgreementIntent(context);
        Intent privacyPolicy = getPrivacyPolicyIntent(context);
        Intent shopAgreement = getShopUserAgreementIntent(context);
        Intent shopPolicy = getShopPrivacyPolicyIntent(context);
        // Links in order: shop user agreement, shop privacy policy, account user agreement,
        // account privacy policy, matching license types 0, 1, 2 and 3.
        ssb.setSpan(new IntentSpan(context, shopAgreement), 6, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new IntentSpan(context, shopPolicy), 16, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new IntentSpan(context, serviceAgreement), 26, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new IntentSpan(context, privacyPolicy), 36, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
        // Without LinkMovementMethod the spans would be drawn, but taps would not reach them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * All four intents share one action and are limited to this app's package; only license_type
     * tells the documents apart.
     */
    private Intent getUserAgreementIntent(Context context) {
        Intent intent = new Intent("com.xiaomi.account.action.VIEW_LICENSE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("license_type", 2);
        return intent;
    }

    private Intent getPrivacyPolicyIntent(Context context) {
        Intent intent = new Intent("com.xiaomi.account.action.VIEW_LICENSE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("license_type", 3);
        return intent;
    }

    private Intent getShopUserAgreementIntent(Context context) {
        Intent intent = new Intent("com.xiaomi.account.action.VIEW_LICENSE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("license_type", 0);
        return intent;
    }

    private Intent getShopPrivacyPolicyIntent(Context context) {
        Intent intent = new Intent("com.xiaomi.account.action.VIEW_LICENSE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("license_type", 1);
        return intent;
    }

    /**
     * Opens its intent from the stored context when the text under it is tapped, and draws that
     * text in a fixed colour with no underline.
     */
    private class IntentSpan extends ClickableSpan {

        private Intent mIntent;

        private Context mContext;

        public IntentSpan(Context context, Intent intent) {
            mContext = context;
            mIntent = intent;
        }

        @Override
        public void onClick(View widget) {
            mContext.startActivity(mIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the default link styling first; the colour and underline are
            // then overridden.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FF6900"));
            ds.setUnderlineText(false);
        }
    }
}
