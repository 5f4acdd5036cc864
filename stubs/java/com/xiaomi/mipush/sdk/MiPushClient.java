/* Stand-in for the maker's push SDK client (can't be had): keeps the registration, aliases and topics
 * in this process; no message ever arrives. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Calls only change static fields in this process, whereas the SDK sends each to the push service
 * and reports its result to the app's PushMessageReceiver.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    private static String sAppId;
    private static final Set<String> sAliases = new LinkedHashSet<String>();
    private static final Set<String> sTopics = new LinkedHashSet<String>();

    public static void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
    }

    public static void unregisterPush(Context context) {
        sAppId = null;
        sAliases.clear();
        sTopics.clear();
    }

    public static void setAlias(Context context, String alias, String category) {
        sAliases.add(alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        sAliases.remove(alias);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>(sAliases);
    }

    public static void subscribe(Context context, String topic, String category) {
        sTopics.add(topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        sTopics.remove(topic);
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>(sTopics);
    }

    /**
     * Ignored here; the SDK limits push delivery to this daily window.
     */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
    }

    private static void setCommand(Context context, String command, ArrayList<String> args, String category) {
        if (args == null || args.isEmpty()) {
            return;
        }
        if (COMMAND_SET_ALIAS.equals(command)) {
            sAliases.add(args.get(0));
        } else if (COMMAND_UNSET_ALIAS.equals(command)) {
            sAliases.remove(args.get(0));
        } else if (COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            sTopics.add(args.get(0));
        } else if (COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            sTopics.remove(args.get(0));
        }
    }
}
