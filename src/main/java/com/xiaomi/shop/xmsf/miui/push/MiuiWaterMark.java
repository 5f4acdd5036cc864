/*
 * Fetches watermark messages over HTTP. The public getWaterMarksInfo turns a name-to-value map
 * into a JSON object, Base64-encodes it with Coder and posts it as one form field to a fixed URL.
 * The private overload runs the POST synchronously and returns the whole body as a string. Each
 * caught failure returns null, so callers must handle null and must call this off the main thread.
 */
package com.xiaomi.shop.xmsf.miui.push;

import com.xiaomi.shop.util.Coder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MiuiWaterMark {
    /**
     * Reads the body in 2000-byte chunks into memory and decodes it with the platform default
     * charset. Returns null on any caught encoding, protocol or I/O error, and also when the body
     * is empty.
     */
    private static String getWaterMarksInfo(String url, List<NameValuePair> parameters) {
        InputStream in = null;
        String result = null;
        DefaultHttpClient httpClient = null;
        try {
            UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(encodedFormEntity);
            httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            in = httpEntity.getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2000];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            if (out.size() > 0) {
                result = new String(out.toByteArray());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the stream and shutting down the connection manager in finally releases the
            // connection on success and on failure; each call builds its own client.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Blocking network call. For example, the map {name: "119"} is sent as one field whose value
     * is the Base64 of {"name":"119"}.
     */
    public static String getWaterMarksInfo(Map<String, String> ownerWaterMarks) {
        List<NameValuePair> nameValuePairList = convertToNameValuePairList(ownerWaterMarks);
        return getWaterMarksInfo(Contract.UPDATE_URL, nameValuePairList);
    }

    private static List<NameValuePair> convertToNameValuePairList(Map<String, String> ownerWaterMarks) {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        // A null map sends the request with no form fields at all.
        if (ownerWaterMarks != null) {
            nameValuePairList.add(new BasicNameValuePair(Contract.OWNER_WATER_MARKS, convetToBase64Str(ownerWaterMarks)));
        }
        return nameValuePairList;
    }

    private static String convetToBase64Str(Map<String, String> ownerWaterMarks) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : ownerWaterMarks.entrySet()) {
            try {
                // A JSONException for one entry is printed and that entry is left out; the other
                // entries are still sent.
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
           
        }
        String jsonStr = jsonObject.toString();

        return Coder.encodeBase64(jsonStr);
    }

    /**
     * Field name and endpoint of the request; the URL is a compile-time constant.
     */
    private static class Contract {
        public static final String OWNER_WATER_MARKS = "ownerWaterMarks";
        public static final String UPDATE_URL = "http://notify.example/WaterMarks";
    }
}
