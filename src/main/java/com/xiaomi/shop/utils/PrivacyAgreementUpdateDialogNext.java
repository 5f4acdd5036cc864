/*
 * Shows a follow-up dialog for a changed privacy agreement that the user cannot cancel, in one of
 * two stages chosen by the step passed to show. The host first stores the agreement with setData
 * and then calls show(step). Step 1 uses the second_title and second_content texts, and any other
 * step uses the third ones; each stage gets its own button labels and page-view event. Links in
 * the content become ClickableSpans that open a browser and log a click event chosen by the step
 * that show stored. Static helpers let callers log button clicks for a given step.
 */
package com.xiaomi.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.StartInfoNew;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.utils.RoundCornerUtils;
import com.xiaomi.shop2.utils.StringUtils;
import com.xiaomi.shop2.widget.base.BaseDialog;

public class PrivacyAgreementUpdateDialogNext extends BaseDialog {
    private final Context mContext;
    private StartInfoNew.AgreementChange mAgreementChangeInfo;
    private TextView txtTitle, txtContent;
    private Button mBtnNo;
    private Button mBtnYes;
    private DialogAgreeCallback callback;
    /**
     * Step from the last show call; statEvent reads it at click time to choose which event to
     * send.
     */
    private int mCurrentStep;


    public PrivacyAgreementUpdateDialogNext(Context context) {
        super(context);
        // Kept so that go2Web can launch the browser.
        mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void customLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = (int) (Device.DISPLAY_WIDTH * 312 / 360.0);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_authorization_next, null);
        txtTitle = (TextView) view.findViewById(R.id.title);
        txtContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        // Lets long content scroll. interceptHyperLink later sets LinkMovementMethod, which
        // extends ScrollingMovementMethod and so still scrolls.
        txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        mBtnNo = (Button) view.findViewById(R.id.dialog_btn_agree_no);
        // Decline only notifies the callback and leaves the dialog open; accept, below, notifies
        // and then dismisses.
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAgreeNo();
                }
            }
        });
        mBtnYes = (Button) view.findViewById(R.id.dialog_btn_agree_yes);
        //增加圆角
        RoundCornerUtils.setViewRoundCorner(mBtnNo, DensityUtil.dip2px(23));
        RoundCornerUtils.setViewRoundCorner(mBtnYes, DensityUtil.dip2px(23));
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAgreeYes();
                }
                // Dismisses even when no callback is set.
                dismiss();
            }
        });

        return view;
    }

    /**
     * Must be called before show, because show does nothing while no agreement is stored.
     */
    public void setData(StartInfoNew.AgreementChange agreementChange) {
        mAgreementChangeInfo = agreementChange;
    }

    /**
     * Parses content as HTML. If the result is spannable, it replaces every http or https URLSpan
     * with a ClickableSpan that opens the page, logs the step's click event and draws in orange
     * without underline, then sets the result on textView. If the parsed text is not spannable,
     * textView keeps the text it already had.
     */
    private void interceptHyperLink(TextView textView, String content) {
        final CharSequence charSequence = Html.fromHtml(content);


        if (!(charSequence instanceof Spannable)) {
            return;
        }

        int end = charSequence.length();
        Spannable spannable = (Spannable) charSequence;
        URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);

        // Spans are swapped on a copy that holds the same URLSpan objects, so their positions can
        // be looked up on it.
        final SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
        for (final URLSpan span : urlSpans) {
            final String url = span.getURL();
            if (span != null && !StringUtils.isEmpty(url)) {
                // indexOf(...) == 0 is a prefix test, the same as startsWith.
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            go2Web(url);
                            statEvent();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // super first applies the default link color and underline; both are
                            // then overridden.
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(PrivacyAgreementUpdateDialogNext.this.getContext().getResources().getColor(R.color.orange_privacy));
                        }
                    };
                    int start = style.getSpanStart(span);
                    int end2 = style.getSpanEnd(span);

                    // A negative position means the span is not on the copy, so it is left as it
                    // is.
                    if (start < 0 || end2 < 0) {
                        continue;
                    }
                    style.removeSpan(span);
                    style.setSpan(clickableSpan, start, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        textView.setText(style);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only step 1 selects the second_* texts; 2 and any other value select the third_* texts.
     * Example: show(2) shows third_title with the exit-app and check-again labels, and later link
     * clicks log the step-2 event. show(3) shows the same texts, but statEvent then sends nothing.
     */
    public void show(int currentStep) {
        if (mAgreementChangeInfo == null) {
            return;
        }
        mCurrentStep = currentStep;
        if (currentStep == 1) {
            txtTitle.setText(mAgreementChangeInfo.second_title);
            // The raw text is set first and then replaced by the parsed version with rewritten
            // links when parsing gives spannable text.
            txtContent.setText(mAgreementChangeInfo.second_content);
            interceptHyperLink(txtContent, mAgreementChangeInfo.second_content);
            mBtnNo.setText(R.string.txt_privacy_not_approval);
            mBtnYes.setText(R.string.txt_check_privacy);
            StatService.onPostView("bpm=15.429.3924817.*&cdm=&uni=&next=", "变更协议一次拦截弹窗", null);
        } else {
            txtTitle.setText(mAgreementChangeInfo.third_title);
            txtContent.setText(mAgreementChangeInfo.third_content);
            interceptHyperLink(txtContent, mAgreementChangeInfo.third_content);
            mBtnNo.setText(R.string.txt_privacy_exit_app);
            mBtnYes.setText(R.string.txt_check_privacy_again);
            StatService.onPostView("bpm=15.429.3924819.*&cdm=&uni=&next=", "变更协议二次拦截弹窗", null);
        }

        // BaseDialog's show runs last, once the texts and labels are in place.
        super.show();
    }

    /**
     * Launch failures, such as having no activity for the URL, are ignored, and statEvent still
     * runs after this returns.
     */
    private void go2Web(final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setDataAndType(content_url, "text/html");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            mContext.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public void setCallback(DialogAgreeCallback callback) {
        this.callback = callback;
    }

    /**
     * Only steps 1 and 2 have an event; for any other step nothing is sent.
     */
    private void statEvent() {
        String eventId, eventName;
        switch (mCurrentStep) {
            case 1:
                eventId = "bpm=15.429.3924163.*&cdm=&uni=&next=";
                eventName = "变更隐私协议一次拦截弹窗内容中隐私政策的点击";
                break;
            case 2:
                eventId = "bpm=15.429.3924171.*&cdm=&uni=&next=";
                eventName = "变更隐私协议二次拦截弹窗内容中隐私政策的点击";
                break;
            default:
                eventId = null;
                eventName = null;
        }
        if (eventId != null && eventName != null) {
            StatService2.onEvent(eventId, eventName);
        }
    }

    /**
     * Callers pass the step themselves, so this works without a dialog instance. Steps other than
     * 1 and 2 log nothing.
     */
    public static void statUpdateDialogNextNo(int currentStep) {
        switch (currentStep) {
            case 1:
                StatService2.onEvent("bpm=15.429.3924162.*&cdm=&uni=&next=", "仍不同意");
                break;
            case 2:
                StatService2.onEvent("bpm=15.429.3924170.*&cdm=&uni=&next=", "退出应用");
                break;
        }
    }

    /**
     * Same step rule as statUpdateDialogNextNo, for the accept button.
     */
    public static void statUpdateDialogNextYes(int currentStep) {
        switch (currentStep) {
            case 1:
                StatService2.onEvent("bpm=15.429.3924161.*&cdm=&uni=&next=", "查看协议");
                break;
            case 2:
                StatService2.onEvent("bpm=15.429.3924169.*&cdm=&uni=&next=", "再次查看");
                break;
        }
    }
}
