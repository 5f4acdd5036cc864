/*
 * Builds the consent text shown beside login and registration checkboxes. Each builder joins
 * string resources in a SpannableStringBuilder and marks chosen segments with IntentSpan, so
 * tapping a segment starts an activity. It also sets LinkMovementMethod so those taps reach the
 * spans. The init methods pick a layout by comparing the host package name with one fixed account
 * package. Agreement and privacy intents come from the PassportExternal interface when it supplies
 * them; otherwise, and for the shop intents, a VIEW_LICENSE intent limited to the host package is
 * built with a numeric license_type extra.
 */
package com.xiaomi.passport.v2.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.xiaomi.passport.PassportExternal;
import com.xiaomi.passport.R;

public class UserLicenseUtils {

    /**
     * Matched against context.getPackageName() in isMiuiXiaomiAccount; every init method branches
     * on it.
     */
    private static final String MIUI_ACCOUNT_PACKAGE_NAME = "com.xiaomi.account";

    /**
     * A null checkbox makes this a no-op. In the matching package the checkbox is hidden and the
     * listener is never attached; elsewhere it shows a single privacy-policy link.
     */
    public void initLoginCheckBox(final Context context, CheckBox loginCheckBox,
                                  CompoundButton.OnCheckedChangeListener onLoginCheckedChangeListener){
        if(null == loginCheckBox){
            return;
        }
        if (isMiuiXiaomiAccount(context)) {
            loginCheckBox.setVisibility(View.GONE);
        } else {
            // 使用自定义组件，精确跳转到小米账号隐私权政策页面
            setPrivacyPolicy(context,loginCheckBox);
            loginCheckBox.setOnCheckedChangeListener(onLoginCheckedChangeListener);
        }
    }

    /**
     * Unlike the login variant, the listener is attached in both branches, and the checkbox stays
     * visible in the matching package with only the user-agreement link.
     */
    public void initRegisterCheckBox(final Context context, CheckBox registerCheckBox,
                                     CompoundButton.OnCheckedChangeListener onRegisterCheckedChangeListener){
        if(null == registerCheckBox){
            return;
        }
        if (isMiuiXiaomiAccount(context)) {
            setUserAgreement(context,registerCheckBox);
        } else {
            setUserAgreementAndPrivacyPolicy(context,registerCheckBox);
        }

        registerCheckBox.setOnCheckedChangeListener(onRegisterCheckedChangeListener);
    }

    private boolean isMiuiXiaomiAccount(Context context) {
        String projectName = context.getPackageName();
        return MIUI_ACCOUNT_PACKAGE_NAME.equals(projectName);
    }

    /**
     * Matches initRegisterCheckBox except that the non-matching branch uses the builder that opens
     * with passport_user_agreement_p0 instead of p1.
     */
    public void initRegisterCheckBox2(final Context context, CheckBox registerCheckBox,
                                     CompoundButton.OnCheckedChangeListener onRegisterCheckedChangeListener){
        if(null == registerCheckBox){
            return;
        }
        if (isMiuiXiaomiAccount(context)) {
            setUserAgreement(context,registerCheckBox);
        } else {
            setUserAgreementAndPrivacyPolicy2(context,registerCheckBox);
        }

        registerCheckBox.setOnCheckedChangeListener(onRegisterCheckedChangeListener);
    }

    /**
     * Same branching as initRegisterCheckBox, but the non-matching branch shows three links:
     * agreement, privacy policy and shop agreement.
     */
    public void initRegisterCheckBox3(final Context context, CheckBox registerCheckBox,
                                      CompoundButton.OnCheckedChangeListener onRegisterCheckedChangeListener){
        if(null == registerCheckBox){
            return;
        }
        if (isMiuiXiaomiAccount(context)) {
            setUserAgreement(context,registerCheckBox);
        } else {
            setUserAgreementAndPrivacyPolicy3(context,registerCheckBox);
        }

        registerCheckBox.setOnCheckedChangeListener(onRegisterCheckedChangeListener);
    }

    /**
     * Same branching, with the non-matching branch showing four links through
     * setUserAgreementAndPrivacyPolicy4.
     */
    public void initRegisterCheckBox4(final Context context, CheckBox registerCheckBox,
                                      CheckBox isOpenMsg,
                                      CompoundButton.OnCheckedChangeListener onRegisterCheckedChangeListener){
        if(null == registerCheckBox){
            return;
        }
        if (isMiuiXiaomiAccount(context)) {
            setUserAgreement(context,registerCheckBox);
        } else {
            setUserAgreementAndPrivacyPolicy4(context,registerCheckBox,isOpenMsg);
        }

        registerCheckBox.setOnCheckedChangeListener(onRegisterCheckedChangeListener);
    }

    /**
     * 用户服务协议与隐私政策的展示
     */
    public void setUserAgreementAndPrivacyPolicy2(Context context, CheckBox mCheckBox) {
        String agreePrivacy = context.getString(R.string.passport_user_agreement_p0);
        String part1String = context.getString(R.string.passport_user_agreement_p2);
        String part2String = context.getString(R.string.passport_user_agreement_p3);
        String part3String = context.getString(R.string.passport_user_agreement_p4);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Span offsets below are computed from this append order, so reordering or inserting parts
        // means recomputing every offset. Example: lengths 5, 10, 3 and 8 give a 26-char text; the
        // agreement link covers [5,15), the third part [15,18) stays plain, and the privacy link
        // covers [18,26).
        sb.append(agreePrivacy).append(part1String).append(part2String).append(part3String);

        Intent userAgreementIntent = getUserAgreementIntent(context);
        Intent privacyPolicyIntent = getPrivacyPolicyIntent(context);

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the span.
        sb.setSpan(new IntentSpan(context, userAgreementIntent),
                agreePrivacy.length(), agreePrivacy.length() + part1String.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new IntentSpan(context, privacyPolicyIntent),
                agreePrivacy.length() + part1String.length() + part2String.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCheckBox.setText(sb);
        // Without LinkMovementMethod the text view does not dispatch taps to
        // ClickableSpan.onClick, so the links would not respond.
        mCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same layout and links as setUserAgreementAndPrivacyPolicy2; only the opening text resource
     * differs (p1 instead of p0).
     */
    private void setUserAgreementAndPrivacyPolicy(Context context, CheckBox mCheckBox) {
        String agreePrivacy = context.getString(R.string.passport_user_agreement_p1);
        String part1String = context.getString(R.string.passport_user_agreement_p2);
        String part2String = context.getString(R.string.passport_user_agreement_p3);
        String part3String = context.getString(R.string.passport_user_agreement_p4);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(agreePrivacy).append(part1String).append(part2String).append(part3String);

        Intent userAgreementIntent = getUserAgreementIntent(context);
        Intent privacyPolicyIntent = getPrivacyPolicyIntent(context);

        sb.setSpan(new IntentSpan(context, userAgreementIntent),
                agreePrivacy.length(), agreePrivacy.length() + part1String.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new IntentSpan(context, privacyPolicyIntent),
                agreePrivacy.length() + part1String.length() + part2String.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCheckBox.setText(sb);
        mCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Two parts; only the second, from the end of the first to the end of the text, opens the user
     * agreement.
     */
    private void setUserAgreement(Context context, CheckBox mCheckBox) {
        String agreePrivacy = context.getString(R.string.passport_user_agreement_p1);
        String part1String = context.getString(R.string.passport_user_agreement_p2);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(agreePrivacy).append(part1String);

        Intent userAgreementIntent = getUserAgreementIntent(context);

        sb.setSpan(new IntentSpan(context, userAgreementIntent),
                agreePrivacy.length(), agreePrivacy.length() + part1String.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCheckBox.setText(sb);
        mCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The privacy link runs from the end of the opening text to the end of the whole string, so it
     * covers all of p4.
     */
    private void setPrivacyPolicy(Context context, CheckBox mCheckBox) {
        String agreePrivacy = context.getString(R.string.passport_user_agreement_p1);
        String part1String = context.getString(R.string.passport_user_agreement_p4);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(agreePrivacy).append(part1String);

        Intent privacyIntent = getPrivacyPolicyIntent(context);
        sb.setSpan(new IntentSpan(context, privacyIntent),
                agreePrivacy.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCheckBox.setText(sb);
        mCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Intent getUserAgreementIntent(Context context) {
        Intent userAgreementIntent = null;
        // An intent from the external interface wins; the local fallback is used when no interface
        // is set or it returns null.
        if (PassportExternal.getPassportInterface() != null) {
            userAgreementIntent = PassportExternal.getPassportInterface()
                    .getUserAgreementIntent();
        }
        if (userAgreementIntent == null) {
            userAgreementIntent = new Intent(
                    "com.xiaomi.account.action.VIEW_LICENSE");
            // Limiting the intent to the host package means an activity for this action must exist
            // there, or startActivity throws ActivityNotFoundException.
            userAgreementIntent.setPackage(context.getPackageName());
            // The user agreement fallback uses license_type 2 and the privacy fallback uses 3; the
            // shop intents use 0 and 1.
            userAgreementIntent.putExtra("license_type", 2);
        }
        return userAgreementIntent;
    }

    private Intent getPrivacyPolicyIntent(Context context) {
        Intent privacyPolicyIntent = null;
        if (PassportExternal.getPassportInterface() != null) {
            privacyPolicyIntent = PassportExternal.getPassportInterface()
                    .getPrivacyPolicyIntent();
        }
        if (privacyPolicyIntent == null) {
            privacyPolicyIntent = new Intent(
                    "com.xiaomi.account.action.VIEW_LICENSE");
            privacyPolicyIntent.setPackage(context.getPackageName());
            privacyPolicyIntent.putExtra("license_type", 3);
        }
        return privacyPolicyIntent;
    }

    /**
     * Non-static inner class, so each span also holds the outer UserLicenseUtils instance as well
     * as its context and intent.
     */
    private class IntentSpan extends ClickableSpan {

        private Context mContext;
        private Intent mIntent;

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
            // The superclass call applies the paint's link color and an underline; the color is
            // then replaced, while the underline stays.
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.passport_color_black_d));
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /*
     * 账号用户协议
     * */
    private Intent getAccountAgreementIntent(Context context) {
        // Resolves exactly as getUserAgreementIntent does: external intent first, else
        // license_type 2 scoped to the host package.
        Intent accountAgreementIntent = null;
        if (PassportExternal.getPassportInterface() != null) {
            accountAgreementIntent = PassportExternal.getPassportInterface()
                .getUserAgreementIntent();
        }
        if (accountAgreementIntent == null) {
            accountAgreementIntent = new Intent(
                "com.xiaomi.account.action.VIEW_LICENSE");
            accountAgreementIntent.setPackage(context.getPackageName());
            accountAgreementIntent.putExtra("license_type", 2);
        }
        return accountAgreementIntent;
    }

    /*
     * 商城协议
     * */
    private Intent getShopUserAgreementIntent(Context context) {
        // The shop intents never consult PassportExternal; they are always built locally.
        Intent shopUserAgreementIntent = new Intent(
                "com.xiaomi.account.action.VIEW_LICENSE");
        shopUserAgreementIntent.setPackage(context.getPackageName());
        shopUserAgreementIntent.putExtra("license_type", 0);
        return shopUserAgreementIntent;
    }

    /*
     * 商城隐私政策
     * */
    private Intent getShopPrivacyPolicyIntent(Context context) {
        Intent shopPrivacyPolicyIntent = new Intent(
                "com.xiaomi.account.action.VIEW_LICENSE");
        shopPrivacyPolicyIntent.setPackage(context.getPackageName());
        shopPrivacyPolicyIntent.putExtra("license_type", 1);
        return shopPrivacyPolicyIntent;
    }

    /**
     * 注册页面用户协议、隐私政策与商城协议展示
     */
    public void setUserAgreementAndPrivacyPolicy3(Context context, CheckBox mCheckBox) {
        // Layout is p5 plain, p6 agreement link, p4 privacy link, p3 plain, p7 shop agreement
        // link; the agreement and privacy links touch with no gap.
        String part1Str = context.getString(R.string.passport_user_agreement_p5);
        String part2Str = context.getString(R.string.passport_user_agreement_p6);
        String part3Str = context.getString(R.string.passport_user_agreement_p4);
        String part4Str = context.getString(R.string.passport_user_agreement_p3);
        String part5Str = context.getString(R.string.passport_user_agreement_p7);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(part1Str).append(part2Str).append(part3Str)
                .append(part4Str).append(part5Str);

        Intent userAgreementIntent = getUserAgreementIntent(context);
        Intent privacyPolicyIntent = getPrivacyPolicyIntent(context);
        Intent shopUserAgreementIntent = getShopUserAgreementIntent(context);

        sb.setSpan(new IntentSpan(context, userAgreementIntent),
                part1Str.length(), part1Str.length() + part2Str.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new IntentSpan(context, privacyPolicyIntent),
                part1Str.length() + part2Str.length(), part1Str.length() + part2Str.length() + part3Str.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starts after the plain p3 part and runs to the end of the text, so the whole of p7 is
        // clickable.
        sb.setSpan(new IntentSpan(context, shopUserAgreementIntent),
                part1Str.length() + part2Str.length() + part3Str.length() + part4Str.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCheckBox.setText(sb);
        mCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 注册页面商城协议、商城隐私政策、用户协议与隐私政策展示
     */
    public void setUserAgreementAndPrivacyPolicy4(Context context, CheckBox mCheckBox, CheckBox isOpenMsg) {
        // Layout is p13 plain, p9 shop agreement, p10 shop privacy, p11 user agreement, p12
        // privacy, then one trailing space; the four links are adjacent with no plain text between
        // them.
        String part1Str = context.getString(R.string.passport_user_agreement_p13);
        String part2Str = context.getString(R.string.passport_user_agreement_p9);
        String part3Str = context.getString(R.string.passport_user_agreement_p10);
        String part4Str = context.getString(R.string.passport_user_agreement_p11);
        String part5Str = context.getString(R.string.passport_user_agreement_p12);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(part1Str).append(part2Str).append(part3Str)
                .append(part4Str).append(part5Str).append(" ");

        Intent userAgreementIntent = getUserAgreementIntent(context);
        Intent privacyPolicyIntent = getPrivacyPolicyIntent(context);
        Intent shopUserAgreementIntent = getShopUserAgreementIntent(context);
        Intent shopPrivacyPolicyIntent = getShopPrivacyPolicyIntent(context);

        sb.setSpan(new IntentSpan(context, shopUserAgreementIntent),
                part1Str.length(), part1Str.length() + part2Str.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new IntentSpan(context, shopPrivacyPolicyIntent),
                part1Str.length() + part2Str.length(), part1Str.length() + part2Str.length() + part3Str.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new IntentSpan(context, userAgreementIntent),
                part1Str.length() + part2Str.length() + part3Str.length(), part1Str.length() + part2Str.length()
                        + part3Str.length() + part4Str.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span ends at the summed part lengths rather than sb.length(), so the appended
        // trailing space stays outside every link.
        sb.setSpan(new IntentSpan(context, privacyPolicyIntent),
                part1Str.length() + part2Str.length() + part3Str.length() + part4Str.length(), part1Str.length()
                        + part2Str.length() + part3Str.length() + part4Str.length() + part5Str.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCheckBox.setText(sb);
        mCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
