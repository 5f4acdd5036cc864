/*
 * Maps a client IP address to an id by checking it against a list of inclusive IP ranges stored as
 * JSON in shared preferences. loadInfo refreshes that list on a background thread. getMihomeIdByIp
 * reads whatever is stored at call time and falls back to a single built-in range before any
 * refresh has succeeded. Both the address and the range bounds are compared as numbers produced by
 * ipToLong.
 */
package com.xiaomi.shop.util;

import android.text.TextUtils;

import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MihomeInfoUtil {
    /**
     * Returns the id of the first range whose from and to bounds include the address, or null for
     * an empty address, unparseable JSON or no match; entries missing any field are skipped.
     */
    public static String getMihomeIdByIp(String strIp) {
        if(!TextUtils.isEmpty(strIp)){
            long ip=MihomeInfoUtil.ipToLong(strIp);
            String info = Utils.Preference.getStringPref(ShopApp.getContext(), "pref_key_mihome_info", "");
            // Built-in IP range used until the list has been fetched from the server
            if(TextUtils.isEmpty(info)){
                info = "[{\"id\": \"1\",\"from\": \"10.208.84.0\",\"to\": \"10.208.87.254\"}]";
            }
            JSONArray ja;
            try {
                ja = new JSONArray(info);
            } catch (JSONException e) {
                return null;
            }
            int len=ja.length();
            for (int i=0;i<len;i++){
                JSONObject jo;
                try {
                    jo = ja.getJSONObject(i);
                } catch (JSONException e) {
                    return null;
                }
                String from = jo.optString("from");
                String to = jo.optString("to");
                String id = jo.optString("id");
                if(!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to) && !TextUtils.isEmpty(id)){
                    if(ip>=MihomeInfoUtil.ipToLong(from) && ip <= MihomeInfoUtil.ipToLong(to)){
                       return id;
                    }
                }
            }
        }
        return null;
    }
    public static long ipToLong(String strIp){
        long[] ip=new long[4];
        int position1=strIp.indexOf(".");
        int position2=strIp.indexOf(".",position1+1);
        int position3=strIp.indexOf(".",position2+1);
        ip[0] = Long.parseLong(strIp.substring(0,position1));
        ip[1] = Long.parseLong(strIp.substring(position1+1,position2));
        ip[2] = Long.parseLong(strIp.substring(position2+1,position3));
        ip[3] = Long.parseLong(strIp.substring(position3+1));
        return (ip[0]<<24)+(ip[1]<<16)+(ip[2]<<8)+ip[3];
    }
    public static void loadInfo(){
        new  LoadInfoThread().start();
    }
    private static class LoadInfoThread extends Thread {
        @Override
        public void run() {
            try {
                Request request = new Request(HostManager.getMihomeIplist());
                if (request.getStatus() == 0) {
                    JSONObject json = request.requestJSON();
                    String code = json.optString("result");
                    if (code != null && code.equals("ok")) {
                        // A missing data or info object throws here and is swallowed below, like
                        // any network or parse error, leaving the stored list as it was.
                        String info = json.optJSONObject("data").optJSONArray("info").toString().trim();
                        if(!TextUtils.isEmpty(info)){
                            Utils.Preference.setStringPref(ShopApp.getContext(), "pref_key_mihome_info", info);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
