/*
 * Opens one of six fixed agreement or policy pages chosen by an integer intent extra, then closes
 * itself. onCreate reads the extra, picks the matching URL and title from two parallel arrays, and
 * passes them to the router, which starts another screen. The activity sets no layout of its own.
 */
package com.xiaomi.shop.accountsdkwrapper;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.shop.router.MishopRouter;

public class LicenseActivity extends FragmentActivity {

    // Intent extra: index into URL / TITLE
    public static final String LICENSE_TYPE = "license_type";

    // 商城-用户协议
    private static final String URL_SHOP_AGREEMENT = "https://store.example/support/module?id=62";
    // 隐私政策
    private static final String URL_SHOP_PRIVACY_POLICY = "https://store.example/support/module?id=63&headless=1";
    // 账号-用户协议
    private static final String URL_USER_AGREEMENT = "https://accounts.example/about/protocol/agreement?_locale=zh_CN";
    // 账号-隐私政策
    private static final String URL_PRIVACY_POLICY = "https://accounts.example/about/protocol/privacy?_locale=zh_CN";
    // 第三方SDK列表
    private static final String URL_THIRD_SDK_LIST = "https://www.store.example/article/detail/cf06f6364baf.html";
    // 隐私政策摘要
    private static final String URL_SHOP_PRIVACY_POLICY_SIMPLE = "https://store.example/support/module?id=233&headless=1";


    /**
     * URL and TITLE are parallel arrays: the same index gives a page and its title, so entries
     * must be added or reordered in both together.
     */
    private static final String URL[] = {
            URL_SHOP_AGREEMENT,
            URL_SHOP_PRIVACY_POLICY,
            URL_USER_AGREEMENT,
            URL_PRIVACY_POLICY,
            URL_THIRD_SDK_LIST,
            URL_SHOP_PRIVACY_POLICY_SIMPLE
    };

    private static final String TITLE[] = {
            "《示例商城用户协议》",
            "《示例商城隐私政策》",
            "《示例账号用户协议》",
            "《示例账号隐私政策》",
            "《个人信息第三方共享清单说明》",
            "《示例商城隐私政策摘要》"
    };

    private String mUrl;
    private String mTitle;
    private int mLicenseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without the extra nothing is shown and the activity just finishes.
        if (bundle != null && bundle.containsKey(LICENSE_TYPE)) {
            mLicenseType = bundle.getInt(LICENSE_TYPE);
            // For example, type 4 selects the third-party SDK list and its title, while a type of
            // 6 or more shows nothing.
            if (mLicenseType < TITLE.length) {
                mUrl = URL[mLicenseType];
                mTitle = TITLE[mLicenseType];
                showLicense();
            }
        }
        // Runs whether or not a page was started.
        finish();
    }

    private void showLicense() {
        Bundle bundle = new Bundle();
        bundle.putString("url", mUrl);
        bundle.putString("title", mTitle);
        bundle.putBoolean("show_cart", false);
        // Sends url, title and show_cart=false in a fresh bundle to router target "111".
        MishopRouter.from(this).toPlugin("111").withBundle(bundle).start();
    }
}
