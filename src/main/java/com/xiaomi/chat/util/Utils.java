package com.xiaomi.chat.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The chat's helpers: the shop's preferences, soft input and network checks, plus the chat's
 * message times, JSON beans and message ids.
 */
public class Utils extends com.xiaomi.shop.util.Utils {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static final class DateTime {
        /** The time a message is sent or received, as the chat's messages carry it. */
        public static String getCurrentTime() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        }

        /** Today's date and the time now, as the chat room's join line shows it. */
        public static String formatDate(Context context) {
            return DateUtils.formatDateTime(context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        }
    }

    public static final class Json {
        private static final Gson GSON = new Gson();

        public static String beanToJson(Object bean) {
            return GSON.toJson(bean);
        }

        public static <T> T jsonToBean(String json, Class<T> clazz) {
            return GSON.fromJson(json, clazz);
        }
    }
}
