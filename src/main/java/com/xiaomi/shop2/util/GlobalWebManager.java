/*
 * Keeps the list of host suffixes treated as valid for web pages. It combines a fixed local list
 * with a list fetched from the shop API and held in a static field. getValidHost returns the union
 * of both once the fetched list is present. Until then it returns the local list and starts the
 * fetch. The fetch goes through the shared request queue, and its listener writes the static field
 * later, so only calls made after a successful response see the merged list. All state is static
 * and shared by every caller.
 */
package com.xiaomi.shop2.util;

import com.android.volley.Response;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalWebManager {
    private static final String TAG = "RootFragment-WEBVIEW";
    /**
     * Starts empty rather than null, so "not fetched yet" means length zero; only the response
     * listener replaces it.
     */
    private static String[] requestValidHost = new String[0];

    /**
     * Returned by reference from getValidHost and getLocalValidHost, so a caller that writes into
     * the array changes it for every later caller.
     */
    private  static String[] localValidHost =
            {"go.cn", ".url.cn", ".myqcloud.com", ".qq.com", ".mi.com", ".mifile.cn", ".xiaomi.com", ".google-analytics.com",
                    ".baidu.com", ".127.0.0.1",".m.tmall.com",".jd.com",".jdpay.com",".360buyimg.com",".cmpassport.com",
                    ".weibo.com",".weibo.cn",".sina.com.cn",".sinaimg.cn",".xiaomi.cn",".aihuishou.com",".alipay.com",
                    ".iqiyi.com",".xiaomi.net",".mi-img.com",".wx.qq.com",".weixin.qq.com",".norlatix.com",".189.cn",
                    ".10010.com",".10010.cn",".cmicrwx.cn",".10086.cn",".hdslb.com",".mioffice.cn",".kivisense.com",
                    ".geetest.com",".geevisit.com",".miui.com", ".54traveler.com", ".miinsurtech.com", ".gov.cn",
                    ".chinaums.com",".airstarfinance.net",".shop.example"};

    /**
     * 刷新Host
     */

    public static void refreshValidHostCheckFirst(){
        printLog("refreshValidHostCheckFirst");
        // Sends a request only while no list is stored; each call made before the first response
        // arrives queues another request.
        if(requestValidHost == null || requestValidHost.length == 0){
            try {
                refreshValidHost();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    private static void printLog(String methodName){
        try {
            LogUtils.d(TAG, "methName=" + methodName);
            LogUtils.d(TAG, "localValidHost Size=" + localValidHost.length);
            LogUtils.d(TAG, "requestValidHost Size=" + (requestValidHost == null? 0 :requestValidHost.length));
            LogUtils.d(TAG,"end_print================================");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     *
     * 后台过来的赋值
     *
     * */
    private static void refreshValidHost(){
        // Runs when the response arrives, after refreshValidHost has already returned.
        Response.SimpleListener listener = new Response.SimpleListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, boolean cached) {
                try{
                    JSONArray jsonArray = response.optJSONArray("valid_host");
                    // A missing, non-array or empty "valid_host" leaves the stored list unchanged.
                    if(jsonArray != null && jsonArray.length() > 0){
                        String[] res = new String[jsonArray.length()];
                        for(int i = 0 ; i < jsonArray.length() ; i ++){
                            res[i] = jsonArray.optString(i);
                        }
                        // The new list replaces the stored one only when it has more entries. With
                        // 3 stored, a response of 5 replaces it, while a response of 2 or 3 is
                        // dropped.
                        if(requestValidHost == null || res.length > 0 && requestValidHost.length  < res.length) {
                            requestValidHost = res;
                        }
                    }
                    printLog("refreshValidHost:-----onSuccess" + response);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // Caching is off, so each call goes to the network.
        ShopJSONRequest request = ShopJSONRequest.<JSONObject>builder().
                setTag("GlobalWebManager").
                setShouldCache(false).
                setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "home/valid_host").
                setClass(JSONObject.class).
                setListner(listener).
                build();
        RequestQueueManager.getInstance().addRequest(request);
        printLog("refreshValidHost:-----start");
    }


    public static String[] getValidHost(){
        try {
            // A HashSet drops duplicates and does not keep order: local {".a.com", ".b.com"}
            // merged with fetched {".b.com", ".c.com"} gives three entries in any order.
            Set<String> temp = new HashSet<String>();
            if(requestValidHost != null && requestValidHost.length > 0 ){
                temp.addAll(Arrays.asList(localValidHost));
                temp.addAll(Arrays.asList(requestValidHost));
                String[] result = temp.toArray(new String[]{});
                printLog("getValidHost:-----合并后" + result.length);
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        printLog("getValidHost:-----返回localValidHost");
        // Reached when nothing has been fetched yet or merging threw; the fetch is started so that
        // a later call can merge.
        refreshValidHostCheckFirst();
        return localValidHost ;
    }

    public static String[] getLocalValidHost(){
        printLog("getLocalValidHost:");
        return localValidHost ;
    }
}
