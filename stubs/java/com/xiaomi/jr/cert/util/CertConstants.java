// Stand-in for the maker's identity-certification SDK constants (not in the tree): the service base,
// and a public key of this stand-in (a fresh RSA key; the service's own key is not in the tree) that
// the bank-card upload seals its AES key with.
package com.xiaomi.jr.cert.util;

public class CertConstants {
    public static final String URL_BASE = "https://api.jr.shop.example/identity-api/";
    public static final String PUBLIC_KEY_BASE64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCna865yoVPRPjzNEdBgY71SOzBSz8eQbmE8GfhtyQR5aaIgCXDS"
            + "+td9BW0LKxfuT9NktdfQqkU4Wc8q2ebn3uySsKMzhyB4i4dLr/y+FZ3JnyFY+EJHKiTpcJi+UsqqRHfJ8u5XVmAMhH5Xsg8sFClqWGKbZQTAVPO"
            + "/ERClTVkrQIDAQAB";
}
