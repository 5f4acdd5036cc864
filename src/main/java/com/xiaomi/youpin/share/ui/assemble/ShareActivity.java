/*
 * Runs the share screen. It builds the share helpers in a fixed order in onCreate and passes
 * lifecycle and back-key callbacks on to them. The view helper comes first because the base helper
 * takes it. The base helper must load before the others because they are built from it. Which
 * poster helper exists depends on what the base helper read from the launching intent.
 */
package com.xiaomi.youpin.share.ui.assemble;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.youpin.share.ShareEventUtil;
import com.xiaomi.youpin.share.config.YouPinShareApi;

public class ShareActivity extends BaseActivity {
    private ShareBaseHelper baseHelper;
    private ShareNormalHelper normalHelper;
    private SharePosterHelper posterHelper;
    private ShareViewHelper viewHelper;
    private ShareRatePosterHelper shareRatePosterHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no share config the screen closes here and every helper stays null, which is why
        // onDestroy checks baseHelper before using it.
        if (YouPinShareApi.getShareConfig() == null) {
            finish();
            return;
        }

        viewHelper = new ShareViewHelper(this);
        viewHelper.loadView();
        baseHelper = new ShareBaseHelper(this, viewHelper);
        baseHelper.load();

        normalHelper = new ShareNormalHelper(baseHelper);
        normalHelper.load();

        // Only one of the two poster helpers is created. The rate-poster helper gets no load call.
        if(baseHelper.isRatePoster()){
            shareRatePosterHelper = new ShareRatePosterHelper(baseHelper);
        } else {
            posterHelper = new SharePosterHelper(baseHelper);
            posterHelper.load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        baseHelper.onResumeAfterSuper();
        normalHelper.onResumeAfterSuper();
    }

    @Override
    protected void onPause() {
        super.onPause();
        normalHelper.onPauseAfterSuper();
    }

    @Override
    protected void onDestroy() {
        if (baseHelper != null) {
            baseHelper.onDestroyBeforeSuper();
        }
        ShareEventUtil.unregisterShareEvent(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        viewHelper.hide();
        baseHelper.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition when the screen closes.
        overridePendingTransition(0, 0);
    }
}
