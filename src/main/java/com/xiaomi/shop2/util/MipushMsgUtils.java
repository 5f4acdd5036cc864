/*
 * Converts a push message from either of two push SDKs into an android Message. Its obj is a JSON
 * string with title, content, desc and type, and its arg1 carries the same fixed marker value for
 * both sources. A null input yields null.
 */
package com.xiaomi.shop2.util;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mishop.pushapi.PushMessage;

import org.json.JSONObject;

public class MipushMsgUtils {

    public static Message getMessageByMiPush(MiPushMessage miPushMsg){
        Message msg = null;
        if(miPushMsg != null){
            //Jsonobject:Title,Content,Type
            JSONObject jsonContent = new JSONObject();
            try {
                // Title, content and description are added only when non-empty, so an absent key
                // means that field was null or empty.
                if (!TextUtils.isEmpty(miPushMsg.getTitle())) {
                    jsonContent.put("title", miPushMsg.getTitle());
                }
                if (!TextUtils.isEmpty(miPushMsg.getContent())) {
                    jsonContent.put("content", miPushMsg.getContent());
                }
                if (!TextUtils.isEmpty(miPushMsg.getDescription())) {
                    jsonContent.put("desc", miPushMsg.getDescription());
                }
                // Type is always written, as a string built from the pass-through value.
                jsonContent.put("type", miPushMsg.getPassThrough() + "");
            } catch (Exception e) {
                e.printStackTrace();
                // If a put fails, null is returned and no pooled Message is taken.
                return msg;
            }
            msg = Message.obtain();
            msg.arg1 = 2147483646;
            msg.obj = jsonContent.toString();
        }
        return msg;
    }


    public static Message getMessageByShopPush(PushMessage shopPushMsg){
        Message msg = null;
		if (shopPushMsg != null) {
			//Jsonobject:Title,Content,Type
			JSONObject jsonContent = new JSONObject();
			try {
				if (!TextUtils.isEmpty(shopPushMsg.getTitle())) {
					jsonContent.put("title", shopPushMsg.getTitle());
				}
				if (!TextUtils.isEmpty(shopPushMsg.getContent())) {
					jsonContent.put("content", shopPushMsg.getContent());
				}
				if (!TextUtils.isEmpty(shopPushMsg.getDesc())) {
					jsonContent.put("desc", shopPushMsg.getDesc());
				}
				// Here type comes from the shop message's own type, again stored as a string.
				jsonContent.put("type", shopPushMsg.getType() + "");
			} catch (Exception e) {
				e.printStackTrace();
				return msg;
			}
			msg = Message.obtain();
			msg.arg1 = 2147483646;
			msg.obj = jsonContent.toString();
		}
        return msg;
    }
}
