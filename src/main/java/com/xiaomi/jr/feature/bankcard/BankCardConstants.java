/*
 * Intent extra keys and the two server endpoints, permission and commit, shared by the bank card
 * feature and built on the cert base URL.
 */
package com.xiaomi.jr.feature.bankcard;

import com.xiaomi.jr.cert.util.CertConstants;

public interface BankCardConstants {
    String EXTRA_PROCESS_ID = "processId";
    String EXTRA_PARTNER_ID = "partnerId";
    String EXTRA_SCAN_RESPONSE = "bankcard_scan_response";

    String EXTRA_IMAGE_PATH = "bankcard_image_path";


    String URL_GET_PROCESS_ID = CertConstants.URL_BASE + "bankcardOcr/v1/getPermissionSDK";
    String URL_SCAN_BANDCARD = CertConstants.URL_BASE + "bankcardOcr/v1/commitSDK";
}
