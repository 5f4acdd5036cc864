/*
 * Holds chat state shared across the process: a lazily built singleton that takes the shop app
 * context and starts the image loader, device and image cache helpers, plus static chat type and
 * KEFU name fields. User id, pass token and the debug flag are kept in preferences rather than
 * fields. The static accessors that read sContext depend on getInstance() having run first,
 * because sContext stays null until then.
 */
package com.xiaomi.chat;

import android.content.Context;

import com.xiaomi.chat.loader.ImageLoader;
import com.xiaomi.chat.util.Device;
import com.xiaomi.chat.util.ImageCacheUtil;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.shop.ShopApp;

public class ChatApp {
    private static ChatApp singleton = null;
    private static Context sContext;
    private static ChatType mChatType;
    private static String mKefuName;

    private ChatApp() {
    }

    /**
     * Synchronized so concurrent first calls build one instance and run the init calls once. The
     * context is read before the three init calls because each of them receives it, and the chat
     * type starts as ROBOT.
     */
    public synchronized static ChatApp getInstance() {
        if (singleton == null) {
            singleton = new ChatApp();

            sContext = ShopApp.getContext();
            ImageLoader.init(sContext);
            Device.init(sContext);
            ImageCacheUtil.init(sContext);

            mChatType = ChatType.ROBOT;
        }

        return singleton;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setUserId(String userId) {
        Utils.Preference.setStringPref(getContext(), "pref_michat_userid", userId);
    }

    /**
     * The empty-string default is what callers get when no user id has been stored yet.
     */
    public static String getUserId() {
        return Utils.Preference.getStringPref(getContext(), "pref_michat_userid", "");
    }

    public static void setAccountPassToken(String token) {
        Utils.Preference.setStringPref(getContext(), "pref_michat_pass_token", token);
    }

    public static String getAccountPassToken() {
        return Utils.Preference.getStringPref(getContext(), "pref_michat_pass_token", "");
    }

    public static boolean isUserDebug(){
        return Utils.Preference.getBooleanPref(sContext, "pref_michat_user_debug", false);
    }

    public static void setUserPrefDebug(boolean debug){
        Utils.Preference.setBooleanPref(sContext, "pref_michat_user_debug", debug);
    }

    public static ChatType getChatType() {
        return mChatType;
    }

    public static void setChatType(ChatType chatType) {
        ChatApp.mChatType = chatType;
    }

    public static String getKefuName() {
        return mKefuName;
    }

    public static void setKefuName(String kefuName) {
        ChatApp.mKefuName = kefuName;
    }

    public enum ChatType {
        ROBOT, KEFU
    }

}
