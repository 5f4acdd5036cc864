/*
 * Shows a non-cancellable bottom dialog that asks the user to accept or decline privacy terms. The
 * terms are HTML, and their http/https links are turned into styled clickable spans that open the
 * link in a browsable activity. createView builds the view and wires the two buttons; each button
 * notifies the listener set through setPricacyAgressListener, if any, and then dismisses. show
 * sizes the window to the screen width and adjusts navigation bar flags before displaying.
 */
package com.xiaomi.shop.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.action.ItemAction;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PackageActyAliasUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.utils.RoundCornerUtils;
import com.xiaomi.shop2.utils.StringUtils;
import com.xiaomi.shop2.widget.base.BaseBottomDialog;
import com.xiaomi.shop2.widget.dialog.MyLinkMoveMethod;

import java.util.HashMap;

public class AuthorizationDialog extends BaseBottomDialog {

    public static final String TAG = "AuthorizationDialog";
    public static final int PRIVACY_VERSION = 99999999;

    public static final String MISHOP_PRIVACY_URL = "https://shop.example/support/module?id=63&headless=1";
    public static final String MISHOP_AGREEMENT_URL = "https://shop.example/support/module?id=62";
    public static final String MI_ACCOUNT_PRIVACY_URL = "https://privacy.example/miaccount/zh_CN/";
    public static final String MI_ACCOUNT_AGREEMENT_URL = "https://account.example/about/protocol/agreement ";
    /**
     * Kept from the constructor and used by go2Web to start the browser activity.
     */
    private Context mContext;

    /**
     * Html.fromHtml turns each <br> into a line break and each <a href=...> into a URLSpan; these
     * four anchors are the spans interceptHyperLink later replaces.
     */
    private static String PRIVACY_CONTENT = "为了提供优质的购物体验，云杉商城App需要联网并使用您的位置信息，以获取周边商品库存、优化配送服务和进行个性化商品推荐，您有权拒绝或取消授权。<br><br>云杉商城App需要使用云杉账号，且云杉账号需要联网，以便为您提供便捷的注册、登录服务，您有权拒绝或取消授权。<br><br>在使用App之前，请您阅读并充分理解" +
            "<a href=" + MISHOP_AGREEMENT_URL + ">《云杉商城用户协议》 </a>" +
            " <a href=" + MISHOP_PRIVACY_URL + ">《云杉商城隐私政策》</a>" +
            " <a href=" + MI_ACCOUNT_AGREEMENT_URL + ">《云杉账号使用协议》</a>和<a href=" + MI_ACCOUNT_PRIVACY_URL + ">《云杉账号隐私政策》</a>，了解您的用户权益及相关数据的处理方法，如您同意以上协议内容，请点击\"同意\"，开始使用我们的产品和服务。感谢您的信任。";
    
    /**
     * Null until setPricacyAgressListener is called; both button handlers check for null, so the
     * dialog still dismisses with no listener.
     */
    private AuthorizationAgressListener mAuthorizationListener;
    TextView txtContent;

    public AuthorizationDialog(Context context) {
        super(context);
        mContext = context;
        // The back key and outside touches are both disabled, so only the two buttons can close
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected View createView(final Context context) {

        View content = LayoutInflater.from(context).inflate(R.layout.dialog_authorization,null);
        TextView agree_no = (TextView) content.findViewById(R.id.dialog_btn_agree_no);
        txtContent = (TextView) content.findViewById(R.id.tv_dialog_content);
        TextView tipTv = (TextView) content.findViewById(R.id.tv_dialog_tip);

        // The raw string is set first; interceptHyperLink replaces it with parsed, styled text
        // only when parsing yields a Spannable.
        txtContent.setText(PRIVACY_CONTENT);
        interceptHyperLink(txtContent, PRIVACY_CONTENT);
        agree_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthorizationListener != null) {
                    mAuthorizationListener.agreeno();
                }
                // Only the decline path sets the dismiss animation to null before dismissing; the
                // agree path leaves it as it was.
                setDismissAnimation(null);
                dismiss();
            }
        });
        PackageActyAliasUtil.setAlbumSharingButton(context,false);

        Button agree_yes = (Button) content.findViewById(R.id.dialog_btn_agree_yes);
        //圆角矩形
        RoundCornerUtils.setViewRoundCorner(agree_no,DensityUtil.dip2px(23.0f));
        RoundCornerUtils.setViewRoundCorner(agree_yes,DensityUtil.dip2px(23.0f));
        agree_no.setText(R.string.txt_btn_not_agree);
        agree_yes.setText(R.string.txt_btn_agree_yes);
        // The tip view in the layout is hidden for this dialog.
        tipTv.setVisibility(View.GONE);
        agree_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthorizationListener != null) {
                    mAuthorizationListener.agreeyes();
                }
                dismiss();
            }
        });

        return content;
    }

    /**
     * 拦截html 字符串中url
     *
     * @param textView
     * @param s
     */
    private void interceptHyperLink(TextView textView, String s) {
        CharSequence text = Html.fromHtml(s);
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            // Collects every URLSpan over the whole parsed text, from 0 to its length.
            URLSpan[] urlSpan = sp.getSpans(0, end, URLSpan.class);

            // The builder copies the text with its spans, so each original span can be looked up,
            // removed and replaced at the same range.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (final URLSpan span : urlSpan) {
                final String url = span.getURL();

                if (span != null && !StringUtils.isEmpty(url) && (url.indexOf("http://") == 0 || url.indexOf("https://") == 0)) {

                    ClickableSpan spanNew = new ClickableSpan() {
                        public void onClick(View widget) {
                            Log.d(TAG, "onClick: ");
                            go2Web(url);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Link text is drawn without underline and in the orange_privacy
                            // colour.
                            ds.setUnderlineText(false);
                            ds.setColor(getContext().getResources().getColor(R.color.orange_privacy));
                        }
                    };
                    // getSpanStart and getSpanEnd return -1 if the span is not attached to the
                    // builder; in that case the replacement is skipped.
                    int end_new = style.getSpanStart(span);
                    int start_new = style.getSpanEnd(span);
                    if (end_new >= 0 && start_new >= 0) {
                        style.removeSpan(span);
                        style.setSpan(spanNew, end_new, start_new, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
            // The link movement method must be installed, or touches on the text would not reach
            // the ClickableSpans.
            textView.setText(style);
            textView.setMovementMethod(MyLinkMoveMethod.getInstance());
        }
    }

    /**
     * Builds an "open_web" action carrying the URL and an empty extra map formatted as JSON.
     */
    private ItemAction creatAction(String url) {
        HashMap<String, String> extra = new HashMap<String, String>();
        ItemAction action = new ItemAction();
        action.mType = "open_web";
        action.mPath = url;
        action.mExtra = JSONUtil.format(extra);
        return action;
    }

    @Override
    public void show() {
        // Window flags and size are set before super.show so the dialog first appears with them.
        setNavigationBar();
        setRequestlayout();
        super.show();
    }

    private void go2Web(String url) {
        try {
            // A VIEW intent with type text/html and the BROWSABLE category; any exception, such as
            // no activity matching, is caught and ignored, leaving the dialog open.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setDataAndType(content_url, "text/html");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            mContext.startActivity(intent);
        }catch (Exception e){

        }

    }

    public void setRequestlayout() {
        Window window = getWindow();
        WindowManager.LayoutParams parms = window.getAttributes();
        // The width is the full screen width from ScreenInfo, and the height wraps the content.
        parms.width = ScreenInfo.getInstance().getScreenWidth();
        parms.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(parms);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setNavigationBar() {
        // Runtime guard matching @TargetApi, so these flags are only touched on Lollipop and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Must be called before the user taps a button, or the choice is not reported.
     */
    public void setPricacyAgressListener(AuthorizationAgressListener listener) {
        mAuthorizationListener = listener;
    }

    /**
     * agreeno is called on decline and agreeyes on accept, each before the dialog is dismissed.
     */
    public interface AuthorizationAgressListener {
        void agreeno();

        void agreeyes();
    }
}
