/*
 * Opens a landing page for a new user from state cached by NewManUtil. The new-user flag and the
 * landing config both come from earlier requests, so a call made before those responses arrive
 * navigates nowhere. The stored login type picks the branch. Home, mine or cart open the
 * other-page link with a tracking reference appended. Service opens the service link unchanged. No
 * login type satisfies both branches, so each call opens at most one page.
 */
package com.xiaomi.shop2.newman;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.youpin.log.LogUtils;

public class NewManLandingUtil {
    private static final String TAG = "NewManLandingUtil";

    //新人跳转落地页
    public static void gotoLandingPage(Activity activity) {
        // Read once so both branches see the same config; null until requestNewManLandingPage has
        // succeeded.
        LandingPageBean landingPageBean = NewManUtil.getmLandingPageBean() ;
        if(NewManUtil.isNewMan()) {
            LogUtils.d(TAG,"NewManUtil.getLoginType()====="+NewManUtil.getLoginType());
            if(NewManUtil.needLanding()){
                LogUtils.d(TAG,"landingPageBean");
                if(landingPageBean != null) {
                    LogUtils.d(TAG,"otherPage");
                    LandingPageBean.NewManLoadingPageConfig otherPage = landingPageBean.otherPage;
                    if (otherPage != null && otherPage.jumpLink != null && !TextUtils.isEmpty(otherPage.jumpLink)) {
                        LogUtils.d(TAG,"otherPage1"+otherPage);
                        String mJumpUrl = otherPage.jumpLink;
                        // Only this branch appends spmref; for a home login it uses the spm B
                        // value given to setHomeSpmB.
                        String spmUrl = NewManUtil.appendUrlWithSpmref(mJumpUrl);
                        LogUtils.d(TAG,"其他页 跳转 mJumpUrl"+mJumpUrl);
                        HomeThemeItemClick.onClick(activity, spmUrl,null,null);
                    }
                }
            }
            //判断 loginType 是 服务
            if(TextUtils.equals(NewManUtil.getLoginType(),NewManUtil.LOGIN_TYPE_SERVICE)){
                // Runs apart from the needLanding branch above, since needLanding is false for the
                // service type.
                LogUtils.d(TAG,"NewManUtil.getLoginType()=="+NewManUtil.getLoginType());
                if(landingPageBean != null){
                    LogUtils.d(TAG,"servicePage");
                    LandingPageBean.NewManLoadingPageConfig servicePage = landingPageBean.servicePage;
                    if(servicePage !=null && servicePage.jumpLink != null && !TextUtils.isEmpty(servicePage.jumpLink)) {
                        String mJumpUrl = servicePage.jumpLink;
                        LogUtils.d(TAG,"服务 跳转jumpLink "+mJumpUrl);
                        // The service link is passed as it is, without the spmref the other branch
                        // appends.
                        HomeThemeItemClick.onClick(activity, mJumpUrl,null,null);
                    }
                }
            }
        }
    }
}
