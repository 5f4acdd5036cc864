/*
 * Probes a URL with HttpURLConnection and reports the outcome as a string map instead of throwing.
 * "code" holds the HTTP status, and on any exception "error" holds the exception text. checkHijack
 * reads only the status and, for 3xx responses, the Location header. checkHijackIgnoreSslError
 * also records every response header and the body, and for HTTPS it installs a socket factory
 * whose trust manager accepts any certificate chain. Both methods disconnect in finally.
 */
package com.xiaomi.jr.http.utils;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class WebTestUtils {

    public static Map<String, String> checkHijack(String strUrl) {
        Map<String, String> result = new HashMap<>();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Opening the connection does not send anything; this call performs the request and
            // reads the status line.
            int code = connection.getResponseCode();
            result.put("code", String.valueOf(code));

            if (code >= 300 && code < 400) {
                String redirectUrl = connection.getHeaderField("Location");
                result.put("redirect", redirectUrl);
            }
        } catch (Exception e) {
            MifiLog.e("Failed to check url hijack: " + e);
            result.put("error", e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    public static Map<String, String> checkHijackIgnoreSslError(String strUrl) {
        Map<String, String> result = new HashMap<>();
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    // An empty accepted-issuer list is returned, and the two empty check methods
                    // accept every chain without throwing.
                    return new X509Certificate[0];
                }
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                }
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                }
            }};

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            URL url = new URL(strUrl);
            connection = (HttpURLConnection)url.openConnection();
            // Only HTTPS connections get the custom factory, so plain HTTP URLs use the default
            // connection.
            if (connection instanceof HttpsURLConnection) {
                // Create an ssl socket factory with our all-trusting manager
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            result.put("code", String.valueOf(connection.getResponseCode()));
            // This stores the header map's toString form, not a structured value.
            result.put("resHeader", String.valueOf(connection.getHeaderFields()));

            // getInputStream throws for error statuses (400 and above), so in that case "code" and
            // "resHeader" are kept, "error" is added and "resContent" is absent.
            inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators, so the lines are joined with no separators between
            // them.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result.put("resContent", sb.toString());

        } catch (Exception e) {
            MifiLog.e("Failed to check url hijack: " + e);
            result.put("error", e.toString());
        } finally {
            // The reader is closed before the raw stream it wraps, and either may still be null if
            // an earlier step threw.
            Utils.closeSafely(reader);
            Utils.closeSafely(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
