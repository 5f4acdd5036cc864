/*
 * Checks SafetyCheckUtils.isValidFingerPrint under Robolectric. A fingerprint is first tested
 * against the package as Robolectric installs it. The package's signatures are then replaced with
 * one certificate whose MD5 is known, which is accepted in upper or lower case. Picasso is
 * released after each test through AppStart.releasePicasso.
 */
package com.xiaomi.shop2.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity.safetyCheck 的签名校验：只认签名证书 MD5 与给定指纹一致的安装包。 */
@RunWith(RobolectricTestRunner.class)
public class SafetyCheckUtilsTest {
    private static final String MAIN_ACTIVITY_RELEASE = "701478A1E3B4B7E3978EA69469410F13";
    // MD5 of the bytes 01 02 03
    private static final String MD5_010203 = "5289DF737DF57326FCDD22597AFB1FAC";

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void fingerprintMustMatchTheSigningCertificate() {
        Context context = RuntimeEnvironment.getApplication();
        // With the package's own signing as Robolectric sets it up, this fingerprint is rejected.
        assertFalse(SafetyCheckUtils.isValidFingerPrint(context, MAIN_ACTIVITY_RELEASE));

        // getInternalMutablePackageInfo hands back the PackageInfo that the shadow package manager
        // serves, so assigning signatures here changes what the checked code reads.
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        assertFalse(SafetyCheckUtils.isValidFingerPrint(context, MAIN_ACTIVITY_RELEASE));
        // After the swap, only the digest of the new certificate matches; the earlier fingerprint
        // is still rejected.
        assertTrue(SafetyCheckUtils.isValidFingerPrint(context, MD5_010203));
        // The lower-case form also passes, so the comparison does not depend on case.
        assertTrue(SafetyCheckUtils.isValidFingerPrint(context, MD5_010203.toLowerCase()));
    }
}
