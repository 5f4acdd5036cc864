/*
 * Handles launches whose extras carry push data. It first copies a non-empty g_utm value onto the
 * app. Then, for miPush launches that have splash info, it logs the push launch, acknowledges the
 * push message and tags the splash JSON with a previous-page path before auto-jumping to the
 * target. It returns true only when that jump is issued. A missing intent or extras, other action
 * types, and malformed splash JSON all return false.
 */
package com.xiaomi.shop.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mishop.pushapi.PushClient;
import com.xiaomi.mobilestatsbusiness.LaunchRouterStatManager;
import com.xiaomi.shop.utils.SplashCommonUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.homepage.utils.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleLaunchCommand implements LaunchCommand {
    private Activity activity;

    public BundleLaunchCommand(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleLaunchCommand(Intent intent, boolean onNewIntent) {

        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // An empty g_utm is ignored, so it cannot overwrite a value already stored on the app.
            if (bundle.containsKey("g_utm")) {
                String utm = bundle.getString("g_utm");
                if (!TextUtils.isEmpty(utm)) {
                    ShopApp.instance.utm = bundle.getString("g_utm");
                }
            }
            if (bundle.containsKey("actionType")) {
                String msgBody = bundle.getString("actionType");
                if (msgBody.equalsIgnoreCase("miPush")) {
                    if (bundle.containsKey("extra_splashinfo")) {
                        String splashInfo = bundle.getString("extra_splashinfo");
                        // The launch is logged before parsing, so it is counted even when the JSON
                        // later fails to parse.
                        LaunchRouterStatManager.getInstance().statPushLaunch(splashInfo, "3");
                        JSONObject jsonObject = null;
                        try {
                            if (intent.hasExtra("mishoppush_msgId")) {
                                // -1 is returned when the extra is absent or not a long, so a read
                                // acknowledgement is sent only for a real message id.
                                long msgId = intent.getLongExtra("mishoppush_msgId", -1);
                                if (msgId != -1) {
                                    PushClient.getInstance().sendReadAck(msgId);
                                }
                            }

                            jsonObject = new JSONObject(splashInfo);
                            // pluginPrevious is built by ChannelUtils from "p10002" and the parsed
                            // splash info, and is added to the JSON handed to the jump.
                            jsonObject.put("pluginPrevious",ChannelUtils.getAddCartPath("p10002",jsonObject));
                            SplashCommonUtils.autoJump(this.activity, jsonObject.toString(), 0);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }

            }
        } else {
            return false;
        }
        return false;
    }
}
