/*
 * Sends device information and event data to two tracking endpoints with HTTP GET.
 * uploadUserInfoToV1 puts device fields directly into a query string. uploadUserInfo collects
 * device fields and an optional DataEntry into JSON, Base64-encodes it, signs the parameters with
 * an MD5 over the sorted query plus three salt constants, and sends it. logWaterMark wraps its
 * fields in a DataEntry and uploads them on ThreadPool. Each request uses a new HttpClient with
 * 30-second timeouts, and the client is shut down afterwards.
 */
package com.xiaomi.shop.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class Statistic {

    private static final String TAG = "Statistic";

    private static final String LOG_ID = "xiaomi_shop";

    // Secret Key for log
    private static final String SALT_P1 = "<SALT_PART_1>";
    private static final String SALT_P2 = "<SALT_PART_2>";
    private static final String SALT_P3 = "<SALT_PART_3>";

    private static final String LOG_URL = "https://tracking.shop.example/tracks";

    // Old URL to upload user info.
    private static final String V1_LOG_URL = "https://m.shop.example/stat.php";

    private static final int HTTP_REQUEST_TIMEOUT_MS = 30 * 1000; // 30s

    /**
     * Pairs an event type with its key/value fields, which uploadUserInfo nests under "mime_type"
     * and "data".
     */
    public static class DataEntry {
        private String mMimeType;

        private Map<String, String> mValues;

        public DataEntry(String mimeType, Map<String, String> values) {
            // An empty type or a null map is rejected at construction, so getters never return
            // null.
            if (TextUtils.isEmpty(mimeType) || values == null) {
                throw new IllegalArgumentException("The mimeType or value should not be null");
            }
            mMimeType = mimeType;
            // The map is kept as passed, so later changes to it show up in the upload.
            mValues = values;
        }

        public String getMimeType() {
            return mMimeType;
        }

        public Map<String, String> getValue() {
            return mValues;
        }
    }

    /**
     * Uploads the device info to the old statistic url.
     */
    public static boolean uploadUserInfoToV1(Context context) {
        // Returns true only for HTTP 200; any other status or any exception gives false.
        boolean isSuccess = false;
        StringBuilder url = new StringBuilder(V1_LOG_URL);
        url.append("?");
        url.append("key=").append("installed");
        url.append("&value=").append(Device.CHANNEL_ID);
        url.append("&version=").append(Device.SHOP_VERSION);
        url.append("&imei=").append(Device.IMEI);
        url.append("&androidVersion=").append(Device.RELEASE);
        url.append("&manufactVersion=").append(Device.SYSTEM_VERSION);
        url.append("&miuiVersion=").append(Device.SYSTEM_VERSION);
        url.append("&sdkVersion=").append(Device.SDK_VERSION);
        url.append("&model=").append(Device.BOARD);
        url.append("&isSystemApp=").append(Device.IS_SYSTEM_SHOP);
        url.append("&isSystemMIUI=").append(Device.IS_MIUI);
        HttpClient httpClient = getHttpClient();
        try {
            LogUtil.d(TAG, " The old user info url is:" + url.toString());
            HttpGet httpGet = new HttpGet(url.toString());
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                isSuccess = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down on every path releases the connections of this one-off client.
            httpClient.getConnectionManager().shutdown();
        }
        return isSuccess;
    }

    /**
     * Uploads the device info together with the optional data entry.
     * @param context
     * @param entry
     *            : DataEntry value
     */
    public static boolean uploadUserInfo(Context context, DataEntry entry) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // "t" and "value" go in first, and the signature "s" is computed over just those two and
        // then appended.
        params.add(new BasicNameValuePair("t", LOG_ID));
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("imei", Device.IMEI);
            userObject.put("device", Device.MODEL);
            userObject.put("platform", Device.RELEASE);
            userObject.put("system", Device.SYSTEM_VERSION);
            userObject.put("sdk", Device.SDK_VERSION);
            userObject.put("version", Device.SHOP_VERSION);
            userObject.put("channel_id", Device.CHANNEL_ID);
            userObject.put("sim", Device.CARRIER);
            userObject.put("country", Device.COUNTRY);
            userObject.put("language", Device.LANGUAGE);
            userObject.put("activeNetworkType", Utils.Network.getActiveNetworkType(context));
            userObject.put("ip", Device.getLocalIpAddress());
            userObject.put("systemApp", Device.IS_SYSTEM_SHOP);
            if (entry != null) {
                userObject.put("mime_type", entry.getMimeType());
                JSONObject valueObject = new JSONObject();
                for (Map.Entry<String, String> item : entry.getValue().entrySet()) {
                    valueObject.put(item.getKey(), item.getValue());
                }
                userObject.put("data", valueObject);
            }
        } catch (JSONException e) {
            // A JSON error is only printed, and whatever fields were already put are still sent.
            e.printStackTrace();
        }
        LogUtil.d(TAG, " The user info is:" + userObject.toString());
        // The payload is the Base64 of the JSON text's UTF-8 bytes.
        params.add(new BasicNameValuePair("value", Coder.encodeBase64(getBytes(userObject.toString()))));
        // getKeyFromParams sorts the list in place ("t" before "value"), so the query reads
        // t=…&value=…&s=….
        params.add(new BasicNameValuePair("s", getKeyFromParams(params)));

        String url = String.format("%s?%s", LOG_URL, formatUrlParams(params));
        HttpClient httpClient = getHttpClient();
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Returns true only on HTTP 200; exceptions and other statuses fall through to false.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return false;
    }

    /**
     * Runs the upload off the calling thread, and its boolean result is discarded.
     */
    private static void uploadStatistic(final Context context, final DataEntry entry) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                uploadUserInfo(context, entry);
            }
        });
    }

    private static String getKeyFromParams(List<NameValuePair> params) {
        final String key;
        // Sorting by name gives a fixed parameter order for the signature, and it reorders the
        // caller's list too.
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair lhs, NameValuePair rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        // The signed text is "name=value&…" followed by "&" and the three salts joined together.
        StringBuilder sb = new StringBuilder(formatUrlParams(params));
        sb.append("&").append(SALT_P1);
        sb.append(SALT_P2);
        sb.append(SALT_P3);

        // The signature is the MD5 of the Base64 form of that text, not of the text itself.
        key = getMd5Digest(Coder.encodeBase64(getBytes(sb.toString())));

        return key;
    }

    private static String getMd5Digest(String pInput) {
        try {
            MessageDigest lDigest = MessageDigest.getInstance("MD5");
            lDigest.update(getBytes(pInput));
            BigInteger lHashInt = new BigInteger(1, lDigest.digest());
            // BigInteger(1, …) reads the digest as positive, and %032X pads with leading zeros, so
            // the result is always 32 upper-case hex digits.
            return String.format("%1$032X", lHashInt);
        } catch (NoSuchAlgorithmException lException) {
            // MD5 is a standard algorithm on Java platforms, so this only wraps the checked
            // exception.
            throw new RuntimeException(lException);
        }
    }

    public static String formatUrlParams(List<? extends NameValuePair> parameters) {
        StringBuilder result = new StringBuilder();
        for (NameValuePair parameter : parameters) {
            // Joins pairs with "&" and no encoding. For example, [t=a, value=b] gives
            // "t=a&value=b", and an empty list gives "".
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(parameter.getName());
            result.append("=");
            result.append(parameter.getValue());
        }
        return result.toString();
    }

    private static byte[] getBytes(String input) {
        byte[] output;
        try {
            output = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is unavailable, the bytes fall back to the platform default charset.
            output = input.getBytes();
            e.printStackTrace();
        }
        return output;
    }

    private static HttpClient getHttpClient() {
        HttpClient httpClient = new DefaultHttpClient();
        // set timeout
        final HttpParams httpParams = httpClient.getParams();
        // Connection setup, socket reads and waiting for a pooled connection are each capped at
        // 30000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
        ConnManagerParams.setTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
        return httpClient;
    }

    /**
     * 上报水印统计
     */
    public static void logWaterMark(Context context, String type, String pushTime,
            String pushStat) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("push_time", pushTime);
        map.put("push_stat", pushStat);

        // The three push fields are sent under the event type "water_mark".
        Statistic.DataEntry entry = new Statistic.DataEntry(
                "water_mark",
                map);
        uploadStatistic(context, entry);
    }

}
