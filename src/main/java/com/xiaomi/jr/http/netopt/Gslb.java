/*
 * Fetches a JSON record by HTTP GET and turns it into a Gslb holding country, province, city, isp,
 * ip and two maps from key to a list of strings, one built from the wifi object and one from the
 * wap object. fromUrl requires status field S to be ok, then reads object R, and getServiceNodes
 * converts each of the two objects. Any failure along the way yields null.
 */
package com.xiaomi.jr.http.netopt;

import com.xiaomi.jr.common.http.Response;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.http.SimpleHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gslb {
    public String country;
    public String province;
    public String city;
    public String isp;
    public String ip;
    public HashMap<String, ArrayList<String>> wifiServiceNodes;
    public HashMap<String, ArrayList<String>> wapServiceNodes;

    public static Gslb fromUrl(String url) {
        try {
            Response response = SimpleHttpRequest.get().get(url, null);
            // A failed request, or a status other than ok (case ignored), falls through to return
            // null without logging.
            if (response.suc) {
                JSONObject result = new JSONObject(response.result);
                String status = result.getString("S");
                if ("ok".equalsIgnoreCase(status)) {
                    result = result.getJSONObject("R");
                    //create gslb info from result
                    Gslb gslb = new Gslb();
                    gslb.country = result.getString("country");
                    gslb.province = result.getString("province");
                    gslb.city = result.getString("city");
                    gslb.isp = result.getString("isp");
                    gslb.ip = result.getString("ip");
                    gslb.wifiServiceNodes = getServiceNodes(result.getJSONObject("wifi"));
                    // getServiceNodes returns null on a malformed entry rather than throwing, so
                    // these maps can be null in a returned Gslb; a missing wifi or wap key instead
                    // throws, and the whole result becomes null.
                    gslb.wapServiceNodes = getServiceNodes(result.getJSONObject("wap"));
                    return gslb;
                }
            }
        } catch (Exception e) {
            MifiLog.d("create gslb fail: " + e.getMessage());
        }
        return null;
    }

    private static HashMap<String, ArrayList<String>> getServiceNodes(JSONObject nodes) {
        try {
            HashMap<String, ArrayList<String>> nodeMap = new HashMap<>();
            Iterator<String> nodeUrls = nodes.keys();
            while (nodeUrls.hasNext()) {
                String url = nodeUrls.next();
                JSONArray holder = nodes.getJSONArray(url);
                ArrayList<String> holders = new ArrayList<>();
                for (int i = 0; i < holder.length(); i++) {
                    holders.add(holder.getString(i));
                }
                nodeMap.put(url, holders);
            }
            return nodeMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
