/*
 * Builds and reports tracking events for the splash page's skip button ("home") and ad button
 * ("ad") through YPDStatUtil. Each event is a YPDTrackerSPM with B part "splash", the button code
 * as C part and "1" as D part. It carries scm and spm_stat copied from the item's spmDtoResp.
 * Skip-button events drop spm_stat and keep only scm. getUrlData pairs the item's jump URL with a
 * touch SPM for navigation.
 */
package com.xiaomi.shop.splash;

import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.mobilestatsbusiness.LaunchRouterStatManager;
import com.xiaomi.shop2.entity.SplashInfoData;
import com.xiaomi.shop2.entity.UrlData;
import com.xiaomi.view.type.model.SpmParams;

public class SplashStatManager {

    private final String SPLASH = "splash";

    /**
     * Public C-part codes, so callers building UrlData pass the same codes the button events use.
     */
    public final String SPM_C_SKIP_BTN = "home";
    public final String SPM_C_AD_BTN = "ad";

    private SplashStatManager() {
    }

    public static SplashStatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * With a null item, url and spm are never assigned, but needStartMainPage is still set to
     * true. A non-null item without detail gets an empty url.
     */
    public UrlData getUrlData(String spmC, SplashInfoData.SplashDataItemBean currentItem) {
        UrlData urlData = new UrlData();
        if (currentItem != null) {
            urlData.url = currentItem.splashDetail != null ? currentItem.splashDetail.jumpUrl : "";
            SpmParams stat = new SpmParams();
            if (currentItem.spmDtoResp != null) {
                stat.setSpm_stat(currentItem.spmDtoResp.spm_stat);
                stat.setScm(currentItem.spmDtoResp.scm);
            }
            urlData.spm = touchSPM(spmC, urlData.url, stat);
        }
        urlData.needStartMainPage = true;
        return urlData;
    }


    public void touchSkipBtn(SplashInfoData.SplashDataItemBean currentItem) {
        SpmParams spmParams = getSpmParams(currentItem);
        // Skip events report only scm, so spm_stat is cleared on the fresh params object.
        spmParams.setSpm_stat(null);

        YPDTrackerSPM spm = touchSPM(SPM_C_SKIP_BTN, "", spmParams);
        YPDStatUtil.stat("TOUCH", spm);
    }

    public void visibleSkipBtn(SplashInfoData.SplashDataItemBean currentItem) {
        SpmParams spmParams = getSpmParams(currentItem);
        spmParams.setSpm_stat(null);
        // Each call sends two events: a VISIBLE event for the skip button and a VIEW event for the
        // whole splash page.
        YPDStatUtil.stat("VISIBLE", visibleSPM(SPM_C_SKIP_BTN, "", spmParams));
        YPDStatUtil.stat("VIEW", viewSPM(),"");
    }

    public void touchAdBtn(SplashInfoData.SplashDataItemBean currentItem) {
        YPDTrackerSPM spm = touchSPM(SPM_C_AD_BTN, getJumpUrl(currentItem), getSpmParams(currentItem));
        YPDStatUtil.stat("TOUCH", spm);
    }

    public void visibleAdBtn(SplashInfoData.SplashDataItemBean currentItem) {
        YPDTrackerSPM spm = visibleSPM(SPM_C_AD_BTN, getJumpUrl(currentItem), getSpmParams(currentItem));
        YPDStatUtil.stat("VISIBLE", spm);
    }

    /**
     * Returns an empty string when the item or its detail is missing.
     */
    private String getJumpUrl(SplashInfoData.SplashDataItemBean currentItem) {
        return currentItem != null && currentItem.splashDetail != null ? currentItem.splashDetail.jumpUrl : "";
    }

    /**
     * Always returns a new non-null object. Its fields stay unset when the item has no spmDtoResp.
     */
    private SpmParams getSpmParams(SplashInfoData.SplashDataItemBean currentItem) {
        SpmParams spmParams = new SpmParams();
        if (currentItem != null && currentItem.spmDtoResp != null) {
            spmParams.setScm(currentItem.spmDtoResp.scm);
            spmParams.setSpm_stat(currentItem.spmDtoResp.spm_stat);
        }
        return spmParams;
    }


    /**
     * A null stat gives null spm_stat and null scm in the built event.
     */
    private YPDTrackerSPM touchSPM(String spmc, String url, SpmParams stat) {
        return new YPDTrackerSPM.SPMBuilder().type("TOUCH").SPM_B(SPLASH).SPM_C(spmc).SPM_D("1")
                .spm_stat(stat != null ? stat.getSpm_stat() : null)
                .scm(stat != null ? stat.getScm() : null).build();
    }

    /**
     * Same shape as touchSPM, with type VISIBLE instead of TOUCH.
     */
    private YPDTrackerSPM visibleSPM(String spmc, String url, SpmParams stat) {
        return new YPDTrackerSPM.SPMBuilder().type("VISIBLE")
                .SPM_B(SPLASH).SPM_C(spmc).SPM_D("1")
                .spm_stat(stat != null ? stat.getSpm_stat() : null)
                .scm(stat != null ? stat.getScm() : null).build();
    }

    /**
     * Each call also records a splash-page route open with LaunchRouterStatManager, so every VIEW
     * event built here is reported there as well.
     */
    private YPDTrackerSPM viewSPM() {
        LaunchRouterStatManager.getInstance().statRouteOpenSplashPage("");
        return new YPDTrackerSPM.SPMBuilder().type("VIEW").SPM_B(SPLASH).SPM_C("0").SPM_D("0").build();
    }

    private static class InstanceHolder {
        private static final SplashStatManager INSTANCE = new SplashStatManager();
    }
}
