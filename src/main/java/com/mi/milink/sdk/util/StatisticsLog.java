/*
 * Collects timings and values in one shared JSON object and POSTs it as JSON to a fixed HTTP
 * endpoint. begin stores the current elapsedRealtime under a key, and a later end with the same
 * key overwrites it with the elapsed milliseconds. addKey stores a raw value. Every access to
 * sData is synchronized on it. upload serializes it once for the log line and again for the
 * request body, and never clears it, so each upload sends every key recorded so far.
 */
package com.mi.milink.sdk.util;

import android.os.SystemClock;
import android.util.Log;

import com.mi.milink.sdk.debug.MiLinkLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsLog {

    public static final String INIT = "init";
    public static final String GET_IP = "get_ip";
    public static final String HORSE_INIT = "horse_init";
    public static final String OPEN_SESSION_INIT = "open_session_init";
    public static final String OPEN_SESSION_INIT_NO = "open_session_init_no_";
    public static final String SESSION_CONNECT_SUCCESS = "session_connect_success_no_";
    public static final String HAND_SHAKE_INIT = "hand_shake_init_no_";
    public static final String HAND_SHAKE_SUCCESS = "hand_shake_success_no_";
    public static final String FAST_LOGIN_INIT = "fast_login_init";
    public static final String FAST_LOGIN_SUCCESS = "fast_login_success";
    public static final String FAST_LOGIN_SUCCESS_HANDLE = "fast_login_success_handle";
    public static final String UPDATE_SESSION = "update_session";

    private static final String URL = "http://203.0.113.10:8000/upload";

    /**
     * Maps each key to a start time, a duration or a value, and is the lock object for every
     * method here.
     */
    private static JSONObject sData = new JSONObject();

    public static void begin(String key) {
        synchronized (sData) {
            try {
                sData.put(key, SystemClock.elapsedRealtime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void end(String key) {
        synchronized (sData) {
            try {
                // Example: begin at 10000 ms and end at 10350 ms store 350. Without a prior begin,
                // getLong throws, the exception is ignored and the key stays unset.
                sData.put(key, SystemClock.elapsedRealtime() - sData.getLong(key));
            } catch (JSONException e) {

            }
        }
    }


    public static void addKey(String key, long value) {
        synchronized (sData) {
            try {
                sData.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does blocking network I/O on the calling thread. key only prefixes the log line; the whole
     * object is what gets sent.
     */
    public static void upload(final String key) {
        synchronized (sData) {
            MiLinkLog.e(StatisticsLog.class.getName(), key + sData.toString());
        }

        URL httpURL = null;
        try {
            httpURL = new URL(URL);
        } catch (Exception ex) {
            Log.e(StatisticsLog.class.getName(), ex.getMessage());
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) httpURL.openConnection();
            conn.setDoOutput(true);// 表示向服务器写入数据
            conn.setDoInput(true);
            // 是否使用缓存
            conn.setUseCaches(false);
            // 这里可以写除了GET、POST两种常用方式以外的其他方式
            conn.setRequestMethod("POST");
            // 此处getOutputStream会隐含的进行connect(即：如同调用上面的connect()方法，所以在开发中不调用上述的connect()也可以)。
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");// 设置字符编码
            byte[] post_data;
            // Serialized again under the lock, so the body includes anything added since the log
            // line.
            synchronized (sData) {
                post_data = sData.toString().getBytes();
            }
            int post_data_len = post_data.length;
            conn.setRequestProperty("Content-Length", String.valueOf(post_data_len));
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();
            OutputStream os = conn.getOutputStream();
            try {
                os.write(post_data);

                os.flush();
            } finally {
                os.close();
            }
            System.out.println(conn.getResponseCode());
            // On a non-200 code only a marker is printed and the response body is not read.
            int code = conn.getResponseCode();
            if (code == 200) {
                System.out.println("连接成功");
                InputStream in = conn.getInputStream();
                try {
                    // Sizes the buffer to what available reports at this moment, and reads once
                    // into it.
                    byte[] bt = new byte[in.available()];//当前可读取的字节数
                    in.read(bt);//读入流,保存在byte数组
                    String result = new String(bt);//取得响应数据
                    System.out.println(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    in.close();
                }
            } else {
                System.out.println("no++");
            }
        } catch (Exception ex) {
            // Any failure while connecting, writing or reading is logged here and not rethrown.
            Log.e(StatisticsLog.class.getName(), ex.getMessage());
        } finally {
            // Runs on every path after openConnection, including failures.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
