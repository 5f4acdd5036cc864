/*
 * Builds a JSON payload from selected privacy fields and provides the encryption steps around it.
 * generatePrivacyString keeps only the keys listed in PRIVACY_FIELDS. A caller can make an AES key
 * with generateAESKey, encrypt the JSON with it through generateEnPrivacyString, and wrap the AES
 * key under an RSA public key with generateEnAESKey.
 */
package com.xiaomi.jr.common.utils;

import com.xiaomi.jr.ciphersuite.AESUtils;
import com.xiaomi.jr.ciphersuite.RSAUtils;

import java.util.Map;

import org.json.JSONObject;

public class PrivacyUtils {

    private static final String[] PRIVACY_FIELDS = {
            "country", "oaid", "androidId", "idfa", "idfv",
            "longitude", "latitude", "bssid", "ssid", "por"
    };

    /**
     * A linear, exact, case-sensitive match; a null key returns false because equals(null) is
     * false.
     */
    public static boolean isPrivacyField(String key) {
        for (String field : PRIVACY_FIELDS) {
            if (field.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static String generateAESKey() {
        return AESUtils.generate256AESKey();
    }

    public static String generateEnAESKey(String publicKeyModulus, String aesKey) {
        return RSAUtils.encrypt(RSAUtils.getPublicKey(publicKeyModulus), aesKey);
    }

    public static String generateEnPrivacyString(String base64Key, String privacyString) {
        return AESUtils.encryptWithBase64(base64Key, privacyString);
    }


    /**
     * Keys outside the list are dropped, so {oaid=x, uid=1} gives {"oaid":"x"}. A null value makes
     * JSONObject.put remove that key, so it is left out of the output.
     */
    public static String generatePrivacyString(Map<String, String> fields) throws Exception {
        JSONObject jsonObject = new JSONObject();

        for (Map.Entry<String, String> entry : fields.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (isPrivacyField(key)) {
                jsonObject.put(key, value);
            }
        }

        return jsonObject.toString();
    }

}
