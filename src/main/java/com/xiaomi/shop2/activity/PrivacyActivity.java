/*
 * First-launch privacy consent screen that shows agreement text with four links, each opened in a
 * browser, and two buttons. Agree starts LocationPermissionExplainActivity for a result, and
 * whatever comes back, this screen reports RESULT_OK and closes. Disagree disables both buttons
 * and shows PrivacyAgreeDialogs. Declining again there closes the screen with no result set, so
 * the caller sees RESULT_CANCELED, while accepting re-enables the buttons. Back presses are
 * ignored, so the buttons are the only way out.
 */
package com.xiaomi.shop2.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.utils.RoundCornerUtils;
import com.xiaomi.shop2.widget.PrivacyAgreeDialogs;

public class PrivacyActivity extends Activity implements View.OnClickListener {

    public static final String MIACCOUNT_AGREEMENT_URL = "https://account.example/html/agreement/account/cn.html";
    public static final String MIACCOUNT_PRIVACY_URL = "https://account.example/html/privacy/account/zh_CN.html";
    public static final String MISHOP_AGREEMENT_URL = "https://shop.example/support/module?id=62";
    public static final String MISHOP_PRIVACY_URL = "https://shop.example/support/module?id=63&headless=1";
    /**
     * HTML with four anchors, two per line; interceptHyperLink turns them into clickable spans,
     * and its link colouring depends on this count of four.
     */
    private static String PRIVACY_CONTENT = "请您阅读并同意以下协议<br>" +
            "<a href=" + MISHOP_AGREEMENT_URL + ">《小米商城用户协议》" + " </a>" +
            "<a href=" + MISHOP_PRIVACY_URL + ">《小米商城隐私政策》" + "<br></a>" +
            "<a href=" + MIACCOUNT_AGREEMENT_URL + ">《小米账号用户协议》" + " </a>" +
            "<a href=" + MIACCOUNT_PRIVACY_URL + ">《小米账号隐私政策》</a>";

    /**
     * Request code used by go2Next; onActivityResult never checks it.
     */
    private static final int REQUEST_CODE_LOCATION = 101;

    private Button mBtnNo;
    private Button mBtnYes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_privacy);

        ViewGroup contentContainer = (ViewGroup) findViewById(R.id.activity_privacy_content_container);
        ImageView miLogo =  (ImageView) findViewById(R.id.iv_mi_logo);
        TextView shopContent = (TextView) findViewById(R.id.activity_privacy_txt_mishop_content);
        mBtnNo = (Button) findViewById(R.id.activity_privacy_btn_agree_no);
        mBtnYes = (Button) findViewById(R.id.activity_privacy_btn_agree_yes);

        // Default display height in pixels; screens of 1920 px or less get a smaller logo margin
        // and tighter padding so the content fits.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        if (screenHeight <= 1920){
            //adjust layout for short screen
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) miLogo.getLayoutParams();
            lp.topMargin =  DensityUtil.dip2px(30.0F);

            int padding = DensityUtil.dip2px(12.0F);
            contentContainer.setPadding(padding,0,padding,0);
            shopContent.setPadding(padding,0,padding,0);

            ViewGroup permissionContainer = (ViewGroup) findViewById(R.id.privacy_permission_container);
            int permissionPadding = DensityUtil.dip2px(20.0F);
            permissionContainer.setPadding(0, permissionPadding, 0, permissionPadding);
        }

        RoundCornerUtils.setViewRoundCorner(mBtnNo, DensityUtil.dip2px(24.0F));
        RoundCornerUtils.setViewRoundCorner(mBtnYes, DensityUtil.dip2px(24.0F));

        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);

        interceptHyperLink(shopContent, PRIVACY_CONTENT);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * Both buttons toggle together, so neither can be tapped while the confirm dialog is open.
     */
    private void setBtnEnable(boolean b) {
        mBtnYes.setEnabled(b);
        mBtnNo.setEnabled(b);
    }

    private void interceptHyperLink(TextView textView, String str) {
        // Only a Spannable result is processed; otherwise the TextView keeps whatever text its
        // layout gave it.
        CharSequence text = Html.fromHtml(str);
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the text along with its spans, so each URLSpan found above can be
            // located and replaced inside it.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (int i = 0; i < urlSpans.length; i++) {
                URLSpan urlSpan = urlSpans[i];
                String url = urlSpan.getURL();
                // Only http and https links are swapped for ClickableSpans; any other URLSpan is
                // left as it is.
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    final int index = i;
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            go2Web(url);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            // Links whose index is below length minus 4 are black and the rest are
                            // orange; with the four links in PRIVACY_CONTENT the bound is 0, so
                            // all four are orange.
                            if(index < urlSpans.length - 4) {
                                ds.setColor(getResources().getColor(R.color.home_text_color_black_a));
                            }else {
                                ds.setColor(getResources().getColor(R.color.orange_privacy));
                            }
                        }
                    };
                    // The clickable span takes the URLSpan's exact range, and the URLSpan is then
                    // removed so a tap triggers only go2Web.
                    style.setSpan(clickableSpan, style.getSpanStart(urlSpan),
                            style.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    style.removeSpan(urlSpan);
                }
            }
            textView.setText(style);
            // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so one listener serves both buttons.
        switch (v.getId()){
            case R.id.activity_privacy_btn_agree_no:
                showPrivacyDialog();
                break;
            case R.id.activity_privacy_btn_agree_yes:
                go2Next();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reports success for any request code or result, so any return from
        // LocationPermissionExplainActivity completes consent here; zero animations make the exit
        // instant.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    private void showPrivacyDialog() {
        // The buttons stay disabled unless the dialog's agreeyes re-enables them, so declining in
        // the dialog leaves them off while go2Close finishes.
        setBtnEnable(false);
        final PrivacyAgreeDialogs dialog = new PrivacyAgreeDialogs(this);
        dialog.setPricacyAgressListener(new PrivacyAgreeDialogs.PrivacyAgressListener() {
            @Override
            public void agreeno() {
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
                go2Close();
            }

            @Override
            public void agreeyes() {
                setBtnEnable(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void go2Next() {
        Intent intent = new Intent(this, LocationPermissionExplainActivity.class);
        // Started for a result so that onActivityResult can close this screen once the permission
        // step ends.
        startActivityForResult(intent, REQUEST_CODE_LOCATION);
        overridePendingTransition(R.anim.right_enter, R.anim.left_out);

    }

    private void go2Close() {
        finish();
        overridePendingTransition(0, 0);
    }


    private void go2Web(String url) {
        // Any exception, for example when no app can handle the intent, is caught and ignored, so
        // the tap does nothing.
        try {
            // A VIEW intent with the text/html type and the BROWSABLE category targets a browser.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setDataAndType(uri, "text/html");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } catch (Exception e) {
        }
    }
}
