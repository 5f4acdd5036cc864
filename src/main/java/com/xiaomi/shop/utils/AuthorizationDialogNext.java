/*
 * A bottom dialog asks the user again to accept the service and privacy agreements, in two steps
 * chosen by show(int). show picks the title, HTML body and button labels for step 1 or for any
 * other step, logs an exposure event, sets the window to full screen width and then displays it.
 * Links in the body are rebuilt as clickable spans that open the URL in a browser and log a click
 * keyed by the step saved in mCurrentStep. Button taps go to the listener from
 * setPricacyAgressListener, and only the yes button also dismisses. The static stat methods let
 * callers log the yes or no choice for a step.
 */
package com.xiaomi.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.action.ItemAction;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.utils.RoundCornerUtils;
import com.xiaomi.shop2.utils.StringUtils;
import com.xiaomi.shop2.widget.base.BaseBottomDialog;
import com.xiaomi.shop2.widget.dialog.MyLinkMoveMethod;

import java.util.HashMap;

/**
 * 二次隐私协议弹窗
 */

public class AuthorizationDialogNext extends BaseBottomDialog {

    /**
     * Bound in createView; show dereferences these views, so the content view must be created
     * before show is called.
     */
    private TextView txtTitle, txtContent;
    private Button btnExit;
    private final Context mContext;
    private AuthorizationAgressListener mAuthorizationListener;
    private Button mBtnNo, mBtnYes;
    /**
     * Step passed to the last show call; statEvent reads it, so link clicks are logged only when
     * it is 1 or 2.
     */
    private int mCurrentStep;

    /**
     * Step-one title and HTML body; Html.fromHtml turns the br and a tags into line breaks and
     * URLSpans in interceptHyperLink.
     */
    private static String PRIVACY_STEP1_TITLE = "服务协议和隐私政策";
    private static String PRIVACY_STEP1_CONTENT = "示例商城在使用中需要联网并使用您的位置信息，且需要使用示例账号能力，示例账号也需要联网，您有权拒绝或取消授权。<br><br>我们非常重视您的个人信息和隐私保护，您可以再次阅读"
            + "<a href=https://shop.example/support/module?id=62>《示例商城用户协议》 </a> "
            + "<a href=https://shop.example/support/module?id=63&headless=1>《示例商城隐私政策》</a> "
            + "<a href=https://account.example/about/protocol/agreement >《示例账号使用协议》</a>和"
            + "<a href=https://privacy.example/account/zh_CN/>《示例账号隐私政策》</a>，同意并让我们为您提供完整服务。";


    /**
     * Step-two texts, used for any step other than 1; they add what is lost by refusing and
     * describe the simplified browsing mode.
     */
    private static String PRIVACY_STEP2_TITLE = "温馨提示";
    private static String PRIVACY_STEP2_CONTENT = "示例商城在使用中需要联网并使用您的位置信息，且需要使用示例账号能力，示例账号也需要联网，您有权拒绝或取消授权。<br><br>建议您阅读并同意"
            + "<a href=https://shop.example/support/module?id=62>《示例商城用户协议》 </a> "
            + "<a href=https://shop.example/support/module?id=63&headless=1>《示例商城隐私政策》</a> "
            + "<a href=https://account.example/about/protocol/agreement >《示例账号使用协议》</a>和"
            + "<a href=https://privacy.example/account/zh_CN/>《示例账号隐私政策》</a>，"
            + "若不同意隐私政策，我们将无法正常提供APP购买、客服、售后等服务。\n"
            + "如您不同意，我们将提供简版浏览模式，简版浏览模式仅支持浏览和搜索功能，除此之外的附加功能将受限，当您触发受限的功能时，我们会以弹窗的形式进行提醒。"
            + "简版浏览模式下，我们仅需请求联网权限，不会收集、存储、共享您的任何个人信息。若您需要使用全部功能，请您再次查看协议并同意。";

    /**
     * Neither the back key nor a tap outside can cancel the dialog, so it closes through its
     * buttons or an explicit dismiss.
     */
    public AuthorizationDialogNext(Context context) {
        super(context);
        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);


        // On API 21 and up, translucent navigation is cleared and system bar backgrounds are drawn
        // by the window, which setNavigationBarColor needs in order to take effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_authorization_next, null);
        txtTitle = (TextView) view.findViewById(R.id.title);
        txtContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        btnExit = (Button) view.findViewById(R.id.dialog_btn_agree_exit);
        // Only forwards to the listener; the dialog stays shown unless the listener dismisses it.
        btnExit.setOnClickListener(v -> {
            if (mAuthorizationListener != null) {
                mAuthorizationListener.exit();
            }
        });
        // Like exit, this does not dismiss, so the caller decides whether to move to the next
        // step.
        mBtnNo = view.findViewById(R.id.dialog_btn_agree_no);
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthorizationListener != null) {
                    mAuthorizationListener.agreeno();
                }
            }
        });
        mBtnYes = view.findViewById(R.id.dialog_btn_agree_yes);
        // All three buttons get the same 23dp corner radius, converted to pixels.
        RoundCornerUtils.setViewRoundCorner(mBtnNo, DensityUtil.dip2px(23));
        RoundCornerUtils.setViewRoundCorner(mBtnYes, DensityUtil.dip2px(23));
        RoundCornerUtils.setViewRoundCorner(btnExit, DensityUtil.dip2px(23));
        // The listener runs before dismiss, so it still sees the dialog as showing.
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthorizationListener != null) {
                    mAuthorizationListener.agreeyes();
                }
                dismiss();
            }
        });
        return view;
    }



    /**
     * Replaces the plain text set just before by show with a parsed copy whose http and https
     * links are ClickableSpans over the same ranges. If the parsed text is not Spannable, it
     * returns early and the raw HTML string stays shown.
     */
    private void interceptHyperLink(TextView textView, String strContent) {
        CharSequence text = Html.fromHtml(strContent);
        if (!(text instanceof Spannable)) {
            return;
        }

        int ends = text.length();
        Spannable spannable = (Spannable) text;
        // Spans come from the parsed text, but positions are read from the copy ssb, which holds
        // the same spans at the same offsets.
        final URLSpan[] urlSpans = spannable.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (final URLSpan urlSpan : urlSpans) {
            final String url = urlSpan.getURL();
            if (urlSpan == null
                    || StringUtils.isEmpty(url)) {
                continue;
            }
            // Only absolute http or https links are replaced; any other link keeps its original
            // URLSpan.
            if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0) {
                continue;
            }
            //对超链接文本作处理

            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // Opens the page first, then logs the click for the current step.
                    go2Web(url);
                    statEvent();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getContext().getResources().getColor(R.color.orange_privacy));
                }
            };

            int start = ssb.getSpanStart(urlSpan);
            int end = ssb.getSpanEnd(urlSpan);
            // A span not attached to ssb reports -1; such a span is skipped instead of being set
            // at an invalid range.
            if (start < 0 || end < 0) {
                continue;
            }
            ssb.removeSpan(urlSpan);
            ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        textView.setText(ssb);
        // Without a movement method the TextView does not pass taps to ClickableSpans.
        textView.setMovementMethod(MyLinkMoveMethod.getInstance());

    }

    /**
     * Step 1 shows the first texts; any other value, for example 2 or 0, shows the step-two texts
     * and makes the exit button visible.
     */
    public void show(int step) {
        mCurrentStep = step;
        // Width is reset on each call, so a change in screen width between steps is picked up.
        setRequestlayout();
        if (step == 1) {
            txtTitle.setText(PRIVACY_STEP1_TITLE);
            txtContent.setText(PRIVACY_STEP1_CONTENT);
            interceptHyperLink(txtContent, PRIVACY_STEP1_CONTENT);
            mBtnNo.setText(R.string.txt_privacy_not_approval);
            mBtnYes.setText(R.string.txt_btn_agree_yes_goon);
            StatService.onPostView("bpm=15.429.3924816.*&cdm=&uni=&next=", "一次拦截弹窗的曝光", null);

        } else {

            txtTitle.setText(PRIVACY_STEP2_TITLE);
            txtContent.setText(PRIVACY_STEP2_CONTENT);
            interceptHyperLink(txtContent, PRIVACY_STEP2_CONTENT);
            mBtnNo.setText(R.string.txt_privacy_goto_simplified_version);
            mBtnYes.setText(R.string.txt_btn_agree_yes_goon);
            // Only this branch changes exit visibility; step 1 leaves it as the layout or an
            // earlier call set it.
            btnExit.setVisibility(View.VISIBLE);
            StatService.onPostView("bpm=15.429.3924818.*&cdm=&uni=&next=", "二次拦截弹窗曝光", null);

        }

        // The dialog is shown only after the title, body and labels are set.
        super.show();
    }


    /**
     * Builds an open_web action for the URL, with an extra that is the JSON form of an empty map.
     */
    private ItemAction creatAction(String url) {
        ItemAction actionInfo = new ItemAction();
        actionInfo.mType = "open_web";
        actionInfo.mPath = url;
        HashMap<String, String> extras = new HashMap<>();
        actionInfo.mExtra = JSONUtil.format(extras);
        return actionInfo;
    }

    /**
     * Uses ACTION_VIEW with an html type and the BROWSABLE category; any exception, such as no
     * matching activity, is caught, so the tap does nothing visible but statEvent still runs.
     */
    private void go2Web(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse(url), "text/html");
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            mContext.startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Width comes from ScreenInfo's screen width and height wraps the content, so the dialog spans
     * the screen.
     */
    public void setRequestlayout() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenInfo.getInstance().getScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }


    /**
     * With no listener, exit and no do nothing and yes only dismisses.
     */
    public void setPricacyAgressListener(AuthorizationAgressListener listener) {
        mAuthorizationListener = listener;
    }

    /**
     * Steps other than 1 and 2 log nothing.
     */
    private void statEvent() {
        switch (mCurrentStep) {
            case 1:
                StatService2.onEvent("bpm=15.429.3924174.*&cdm=&uni=&next=", "一次拦截弹窗内容中隐私政策的点击");
                break;
            case 2:
                StatService2.onEvent("bpm=15.429.3924177.*&cdm=&uni=&next=", "二次拦截弹窗内容中隐私政策的点击");
                break;
        }
    }


    /**
     * Logs the refusal choice for step 1 or step 2; any other step logs nothing.
     */
    public static void statAuthDialogNextNo(int step) {
        switch (step) {
            case 1:
                StatService2.onEvent("bpm=15.429.3924173.*&cdm=&uni=&next=", "仍不同意");
                break;
            case 2:
                StatService2.onEvent("bpm=15.429.3924176.*&cdm=&uni=&next=", "退出应用");
                break;
        }
    }

    /**
     * Logs the accept choice for step 1 or step 2; any other step logs nothing.
     */
    public static void statAuthDialogNextYes(int step) {
        switch (step) {
            case 1:
                StatService2.onEvent("bpm=15.429.3924172.*&cdm=&uni=&next=", "查看协议");
                break;
            case 2:
                StatService2.onEvent("bpm=15.429.3924175.*&cdm=&uni=&next=", "再次查看");
                break;
        }
    }

    /**
     * agreeyes is always followed by dismiss; agreeno and exit leave closing the dialog to the
     * implementation.
     */
    public interface AuthorizationAgressListener {

        void agreeyes();

        void agreeno();

        void exit();

    }
}
