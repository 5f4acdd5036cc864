/*
 * Turns a tapped home-screen item into navigation, and both item kinds funnel into handleOpenType.
 * A native open type goes to the product details screen by product id, and every other type goes
 * to handleOpenUrlLink. That method picks a web activity or the system browser from the type
 * string and starts it with the item's URL. Unknown types, empty URLs and native items without a
 * product id start nothing.
 */
package com.xiaomi.shop.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.CampaignActivity;
import com.xiaomi.shop.activity.FullScreenLandWebActivity;
import com.xiaomi.shop.activity.FullScreenWebActivity;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.model.HomeThemeTopicItem;
import com.xiaomi.shop.model.WelcomeMihomeThemeItem;
import com.xiaomi.shop.xmsf.account.LoginManager;

public class MiHomeThemeItemClick {
    private static final String TAG = "MiHomeThemeItemClick";
   
   public static String OPEN_TYPE_NATIVE = "native";
   
    public static String OPEN_TYPE_INNER_WEB = "inner_web";
    public static String OPEN_TYPE_SINGLE_WEB = "single_web";
    
    public static String OPEN_TYPE_FULL_WEB = "full_web";
    

    public static String OPEN_TYPE_BROWSER = "browser";
    
    public static String OPEN_TYPE_LAND_WEB = "land_web";

    private MiHomeThemeItemClick(){
        
    }
    
    /**
     * Topic items carry no product id, so a native open type on them starts nothing.
     */
    public static void performItemClick(Context context, HomeThemeTopicItem data){
        
        String linkurl = data.mLinkUrl;
        String openType  = data.mOpenType;

        handleOpenType(context, openType, linkurl, null, null);
    }

    public static void performItemClick(Context context, WelcomeMihomeThemeItem data){
        
        LogUtil.d(TAG, data.toString());
        
        String mLinkUrl = data.mLinkUrl;
        String mOpenType = data.mOpenType;
        String mProductId = data.mProductId;
        String mImageUrl = data.mImageUrl;

        // Login-gated items send a logged-out user to the account screen instead; context must be
        // a BaseActivity or the cast throws ClassCastException.
        if (data.isNeedLogin() && !LoginManager.getInstance().hasLogin()) {
            ((BaseActivity) context).gotoAccount();
            return;
        }
        
        handleOpenType(context, mOpenType, mLinkUrl, mProductId, mImageUrl);
    }
    
    private static void handleOpenType(Context context, String openType, String openUrl, String productId, String imageUrl) {
        if (!OPEN_TYPE_NATIVE.equals(openType)) {
            handleOpenUrlLink(context, openType, openUrl);
            return;
        }

        if (!TextUtils.isEmpty(productId)) {
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            intent.putExtra("com.xiaomi.shop.extra_product_id", productId);
            context.startActivity(intent);
        }

    }

    private static void handleOpenUrlLink(Context context, String openType, String openUrl) {

        if (TextUtils.isEmpty(openUrl)) {
            return;
        }

        // Type strings are compared exactly, so a case difference such as Browser falls through
        // every branch and nothing opens.
        if (OPEN_TYPE_INNER_WEB.equals(openType)) {

            CampaignActivity.startActivityStandard(context, openUrl);

        } else if (OPEN_TYPE_SINGLE_WEB.equals(openType) || OPEN_TYPE_FULL_WEB.equals(openType)) {

            // Both single_web and full_web open the same full-screen web activity.
            FullScreenWebActivity.startActivityStandard(context, openUrl);

        } else if (OPEN_TYPE_LAND_WEB.equals(openType)) {

            FullScreenLandWebActivity.startActivityStandard(context, openUrl);

        } else if (OPEN_TYPE_BROWSER.equals(openType)) {
            // An implicit ACTION_VIEW intent lets the system choose an app that handles the URL's
            // scheme.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(openUrl);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }
}
