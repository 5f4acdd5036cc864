// Stand-in for the maker's identity-certification SDK constants (not in the tree): the service base.
package com.xiaomi.jr.cert.util;

public class CertConstants {
    public static final String URL_BASE = "https://api.jr.shop.example/identity-api/";
}
