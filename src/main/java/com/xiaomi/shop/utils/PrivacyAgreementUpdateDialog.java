/*
 * Shows a dialog about a changed privacy agreement that the user cannot cancel, with agree and
 * decline buttons that only pass the click on to a DialogAgreeCallback. bindData needs the views
 * that createView fills in. It builds HTML from the agreement's main text and wraps each listed
 * agreement title in an anchor to its URL. It then parses the HTML with Html.fromHtml and swaps
 * each http or https URLSpan for a ClickableSpan that opens a browser and logs a stats event.
 * Closing the dialog is left to the callback, and scrollTop moves the content back to the top.
 */
package com.xiaomi.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.entity.StartInfoNew;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.utils.RoundCornerUtils;
import com.xiaomi.shop2.utils.StringUtils;
import com.xiaomi.shop2.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyAgreementUpdateDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvContent;
    private ScrollView scrollView;
    private DialogAgreeCallback callback;

    public PrivacyAgreementUpdateDialog(Context context) {
        super(context);
        // Neither the back key nor a touch outside closes it, so the user has to pick one of the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void customLayoutParams(WindowManager.LayoutParams layoutParams) {
        // Width is 312/360 of the display width: for a 1080 px display, 1080 * 312 / 360.0 = 936
        // px. Dividing by 360.0 keeps the math in floating point until the cast truncates it.
        layoutParams.width = (int) (Device.DISPLAY_WIDTH * 312 / 360.0);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_aggrement_update, null);
        tvTitle = view.findViewById(R.id.tv_title);
        scrollView = view.findViewById(R.id.scroll_view);
        tvContent = view.findViewById(R.id.tv_content);
        TextView tv_agree_not = view.findViewById(R.id.btn_agree_not);
        Button btn_agree = view.findViewById(R.id.btn_agree);
        RoundCornerUtils.setViewRoundCorner(tv_agree_not, DensityUtil.dip2px(24));
        RoundCornerUtils.setViewRoundCorner(btn_agree, DensityUtil.dip2px(24));
        // Neither button dismisses the dialog. The callback, if one is set, decides what happens
        // next, and clicks before setCallback do nothing.
        tv_agree_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAgreeNo();
                }
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAgreeYes();
                }
            }
        });
        return view;
    }

    /**
     * Returns true only when at least one http or https link was turned into a clickable span. It
     * returns false for empty content, for non-spannable text, or when there are no such links.
     */
    public boolean bindData(@NonNull StartInfoNew.AgreementChange agreementInfo) {
        tvTitle.setText(agreementInfo.title);
        final CharSequence charSequence = getFormatCharSequence(agreementInfo);
        // An empty agreement text comes back as the plain String "", so it is shown as it is and
        // no link work is done.
        if (!(charSequence instanceof Spannable)) {
            tvContent.setText(charSequence);
            return false;
        }
        // Set here so the text is visible even if the method returns before the styled copy
        // replaces it at the end.
        tvContent.setText(charSequence);

        int end = charSequence.length();
        Spannable spannable = (Spannable) charSequence;
        URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);

        if (urlSpans == null) {
            return false;
        }
        // Spans are edited on a copy, which carries the same URLSpan objects, so their positions
        // can be looked up on it.
        final SpannableStringBuilder style = new SpannableStringBuilder(charSequence);

        boolean needCheckPermission = false;
        for (final URLSpan span : urlSpans) {
            if (span == null) {
                continue;
            }
            final String url = span.getURL();
            // Only absolute http and https URLs are rewritten; other anchors keep their default
            // URLSpan behaviour.
            if (!StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                // Replaces the URLSpan's own click so that opening the page also sends a stats
                // event tagged with the agreement version. Drawing drops the underline and uses
                // the orange_privacy color.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        go2Web(url);
                        StatService.onEvent(ShopApp.instance, "bpm=15.429.3864163.1&uni=" + agreementInfo.version, "点击查看隐私政策");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(PrivacyAgreementUpdateDialog.this.getContext().getResources().getColor(R.color.orange_privacy));
                    }
                };
                int start = style.getSpanStart(span);
                int end2 = style.getSpanEnd(span);
                // A negative position means the span is not on the copy, so there is nothing to
                // replace.
                if (start < 0 || end2 < 0) {
                    continue;
                }
                style.removeSpan(span);
                style.setSpan(clickableSpan, start, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                needCheckPermission = true;
            }
        }

        tvContent.setText(style);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        return needCheckPermission;
    }

    /**
     * Guarded because scrollView is only set once createView has run.
     */
    public void scrollTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Returns "" when the main text is empty. Otherwise it returns parsed HTML in which each
     * agreement title found in the text is an anchor to its URL. Example: "See Privacy Policy",
     * with an entry titled Privacy Policy, becomes "See <a href=\"url\">Privacy Policy</a>" before
     * parsing.
     */
    private CharSequence getFormatCharSequence(@NonNull StartInfoNew.AgreementChange agreementUpdate) {
        String mainContent = agreementUpdate.first;
        if (StringUtils.isEmpty(mainContent)) {
            return "";
        }
        String lineSeparator = System.getProperty("line.separator");
        // Falls back to "\n" when the property is missing or empty. Line breaks become <br/>
        // because Html.fromHtml treats raw newlines as plain whitespace.
        final String lineTag = ((lineSeparator == null || lineSeparator.equals("")) ? "\n" : lineSeparator);
        mainContent = mainContent.replaceAll(lineTag, "<br/>");
        if (agreementUpdate.agreement_arr != null && agreementUpdate.agreement_arr.size() > 0) {
            final Map<String, String> titleUrls = new HashMap<>();
            List<String> titles = new ArrayList<>();
            for (StartInfoNew.AgreementInfo agreementInfo : agreementUpdate.agreement_arr) {
                // Entries without a title or URL are skipped. For a repeated title the first URL
                // wins, and the title is listed only once.
                if (agreementInfo == null
                        || StringUtils.isEmpty(agreementInfo.title)
                        || StringUtils.isEmpty(agreementInfo.url)) {
                    continue;
                }
                if (!titleUrls.containsKey(agreementInfo.title)) {
                    titleUrls.put(agreementInfo.title, agreementInfo.url);
                    titles.add(agreementInfo.title);
                }
            }
            // Longer titles are matched first, so a title inside another title stays part of it.
            Collections.sort(titles, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // Sorts by descending length. Collections.sort is stable, so titles of equal
                    // length keep their list order.
                    return b.length() - a.length();
                }
            });
            // Every entry may have been skipped. An empty alternation would match at every
            // position, so in that case the text is left as it is.
            if (!titles.isEmpty()) {
                StringBuilder regex = new StringBuilder();
                for (String title : titles) {
                    if (regex.length() > 0) {
                        regex.append('|');
                    }
                    // Pattern.quote makes each title match literally, even when it contains
                    // characters such as '(' or '.'.
                    regex.append(Pattern.quote(title));
                }
                Matcher matcher = Pattern.compile(regex.toString()).matcher(mainContent);
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {
                    String title = matcher.group();
                    String urlContent = "<a href=\"" + titleUrls.get(title) + "\">" + title + "</a>";
                    // quoteReplacement stops a '$' or '\' in the URL from being read as a group
                    // reference. appendReplacement copies the text between matches into sb.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(urlContent));
                }
                // Copies the text after the last match, or the whole text when nothing matched.
                matcher.appendTail(sb);
                mainContent = sb.toString();
            }
        }

        // On API 24 and up FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument call
        // used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(mainContent, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(mainContent);
        }
    }

    /**
     * Asks for a browsable activity that can view the URL as HTML. If the launch throws, for
     * example when no such activity exists, the exception is only printed, and the caller still
     * sends its stats event afterwards.
     */
    private void go2Web(final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setDataAndType(content_url, "text/html");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            getContext().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Can be set before or after the view is created, since the button handlers read the field at
     * click time.
     */
    public void setCallback(DialogAgreeCallback callback) {
        this.callback = callback;
    }
}
