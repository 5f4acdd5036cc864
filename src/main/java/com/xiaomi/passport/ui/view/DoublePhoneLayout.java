/*
 * Shows two phone-account cards, a page title and an agreement view, all inflated from one layout
 * by every constructor. update() hands both accounts to the cards and the agreement view, then
 * picks the title from which accounts can log in. setOnActionListener wires both cards so that a
 * click reaches onCardClick only when the agreement is agreed, and onAgreementError otherwise. The
 * other-login button reads the listener field at click time, so it follows later listener changes.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.license.LoginAgreementAndPrivacy;

public class DoublePhoneLayout extends FrameLayout {

    @Nullable
    private OnActionListener onActionListener;

    private PhoneCard mPhoneCard1, mPhoneCard2;

    private AgreementView mAgreementView;

    private TextView mTitleTextView;

    public DoublePhoneLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DoublePhoneLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoublePhoneLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as root makes the layout's views children of this FrameLayout, which
     * lets the findViewById calls below locate them.
     */
    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.passport_layout_double_phone_layout, this);

        mAgreementView = findViewById(R.id.agreement_view);
        mPhoneCard1 = findViewById(R.id.phone_account_1);
        mPhoneCard2 = findViewById(R.id.phone_account_2);
        mTitleTextView = findViewById(R.id.tv_page_title);

        // The field is checked at click time, so a click before any listener is set does nothing.
        findViewById(R.id.btn_login_other).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    onActionListener.onOtherWaysLoginClicked(v);
                }
            }
        });

    }

    /**
     * Both card callbacks capture the parameter, which shadows the field; passing null leaves the
     * card clicks wired but inert.
     */
    public void setOnActionListener(@Nullable OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
        mPhoneCard1.setOnActionListener(new PhoneCard.OnActionListener() {
            @Override
            public void onCardClick(@NonNull View view, @NonNull PhoneAccount phoneAccount) {
                if (onActionListener == null) return;
                // The agreement state is read at click time, so ticking the box after the cards
                // are shown takes effect on the next click.
                if (mAgreementView.isUserAgreedProtocol()) {
                    onActionListener.onCardClick(view, phoneAccount);
                } else {
                    onActionListener.onAgreementError(view, phoneAccount);
                }
            }
        });
        mPhoneCard2.setOnActionListener(new PhoneCard.OnActionListener() {
            @Override
            public void onCardClick(@NonNull View view, @NonNull PhoneAccount phoneAccount) {
                if (onActionListener == null) return;
                if (mAgreementView.isUserAgreedProtocol()) {
                    onActionListener.onCardClick(view, phoneAccount);
                } else {
                    onActionListener.onAgreementError(view, phoneAccount);
                }
            }
        });
    }

    public boolean isAgreementSelect() {
        return mAgreementView.isUserAgreedProtocol();
    }

    public void setUserAgreementSelected(boolean selected) {
        mAgreementView.setUserAgreementSelected(selected);
    }

    /**
     * Showing the agreement clears its selection, and hiding it marks it selected.
     */
    public void setUserAgreementVisible(boolean visible) {
        // DoublePhoneLayout.setUserAgreementVisible(true) 对应着界面上的协议不打勾，且可用

        mAgreementView.setUserAgreementSelected(!visible);
        mAgreementView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The agreement view gets both accounts as one array in card order, matching the order of the
     * two cards.
     */
    public void update(@NonNull PhoneAccount o1,@NonNull PhoneAccount o2,@NonNull LoginAgreementAndPrivacy loginAgreementAndPrivacy) {
        mAgreementView.setLoginAgreementAndPrivacy(loginAgreementAndPrivacy);
        mAgreementView.updateUserAgreement(new PhoneAccount[]{o1, o2});
        mPhoneCard1.update(o1);
        mPhoneCard2.update(o2);
        // The title depends only on canLogin of the two accounts. For example, o1 true and o2
        // false gives login_register_by_local_phone_long_text; both false gives
        // register_by_local_phone_long_text.
        int text = 0;
        if (o1.canLogin()){
            if (o2.canLogin()){
                //展示账户管理界面文案
                text = R.string.login_by_local_phone_long_text;
            }else {
                //展示换号登录文案
                text = R.string.login_register_by_local_phone_long_text;
            }
        }else {
            // The first account cannot log in here, so the second account alone picks the title.
            if (o2.canLogin()){
                //换号登录
                text = R.string.login_register_by_local_phone_long_text;
            }else {
                //注册
                text = R.string.register_by_local_phone_long_text;
            }
        }
        mTitleTextView.setText(text);
    }

    /**
     * onCardClick is inherited from PhoneCard.OnActionListener, so the same listener type can
     * handle both card and layout events.
     */
    public interface OnActionListener extends PhoneCard.OnActionListener{

        void onOtherWaysLoginClicked(View view);

        /**
         * 当用户未勾选协议就点击手机号卡片时回调
         */
        void onAgreementError(@NonNull View agreement, @NonNull PhoneAccount phoneAccount);
    }

}
