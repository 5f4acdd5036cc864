/*
 * Finishes app start-up for the loan SDK on top of the scaffold lifecycle: onCreate runs the base
 * setup first, then installs the device ID provider, a web download handler, the WeBank web view
 * config, the verification result callback, the liveness route with its Tencent face provider, and
 * the deeplink config. The order matters because each step registers into a static manager that
 * later pages read.
 */
package com.xiaomi.loan.sdk;

import android.app.Application;

import com.xiaomi.jr.appbase.MiFiVerificationCallback;
import com.xiaomi.jr.common.CustomizedSnippets;
import com.xiaomi.jr.common.UniformDeviceIdManager;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.loanverification.LoanVerificationAdapter;
import com.xiaomi.jr.scaffold.utils.WebUtils;
import com.xiaomi.jr.verification.Constants;
import com.xiaomi.jr.verification.LivenessManager;
import com.xiaomi.jr.verification.TencentVerification;
import com.xiaomi.jr.verification.VerificationUserEnvironment;
import com.xiaomi.jr.verification.WeBankWebViewConfig;
import com.xiaomi.jr.web.WebManager;

public class MiFiAppLifecycleImpl extends com.xiaomi.jr.scaffold.app.MiFiAppLifecycleImpl {

    public MiFiAppLifecycleImpl(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UniformDeviceIdManager.setProvider(new UniformDeviceIdProvider());
        // Download handler: only URLs that WebUtils judges to be documents are opened in an
        // external app. Every other download request is dropped without any action.
        WebManager.init((url, savePath, userAgent, contentDisposition, mimetype) -> {
            if (WebUtils.isDocumentUrl(url, contentDisposition)) {
                DeeplinkUtils.openExternalUrl(mApplication, url);
            }
        });
        WebManager.registerWebViewConfig(new WeBankWebViewConfig());
        // The callback is registered by class, not as an instance.
        VerificationUserEnvironment.setResultCallback(MiFiVerificationCallback.class);
        // the pages' face check (Verification.faceVerify): the loan route and its face provider
        LivenessManager.setLoanVerificationAdapter(new LoanVerificationAdapter(mApplication));
        // The Tencent provider is registered under the built-in light-detector key, so a face
        // check that asks for that key is routed to it.
        LivenessManager.addVerificationProvider(Constants.BUILDIN_TENCENT_LIGHT_DETECTOR, new TencentVerification());
        MiFiDeeplinkConfig.config(mApplication);
        CustomizedSnippets.invoke(201);
    }
}
