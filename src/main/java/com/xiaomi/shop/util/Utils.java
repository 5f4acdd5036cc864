package com.xiaomi.shop.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 旧页面的工具集合：偏好（与 shop2 PreferenceUtil 同一份存储）、网络、软键盘、金额、电话与日期格式。
 */
public class Utils {

    public static class Preference {
        public static String getStringPref(Context context, String key, String defValue) {
            return PreferenceUtil.getStringPref(context, key, defValue);
        }

        public static void setStringPref(Context context, String key, String value) {
            PreferenceUtil.setStringPref(context, key, value);
        }

        public static boolean getBooleanPref(Context context, String key, boolean defValue) {
            return PreferenceUtil.getBooleanPref(context, key, defValue);
        }

        public static void setBooleanPref(Context context, String key, boolean value) {
            PreferenceUtil.setBooleanPref(context, key, value);
        }

        public static long getLongPref(Context context, String key, long defValue) {
            return PreferenceUtil.getLongPref(context, key, defValue);
        }

        public static void setLongPref(Context context, String key, long value) {
            PreferenceUtil.setLongPref(context, key, value);
        }

        public static void removePref(Context context, String key) {
            PreferenceUtil.removePref(context, key);
        }
    }

    public static class Network {
        public static boolean isNetWorkConnected(Context context) {
            return NetworkUtil.isNetWorkConnected(context);
        }
    }

    public static class SoftInput {
        public static void show(Context context, View view) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && view != null) {
                view.requestFocus();
                imm.showSoftInput(view, 0);
            }
        }

        public static void hide(Context context, IBinder windowToken) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    public static class Money {
        /**
         * Yuan with at most two decimals, e.g. 1999 or 9.9.
         */
        public static String valueOf(double money) {
            return new DecimalFormat("0.##").format(money);
        }

        public static String valueOf(String money) {
            try {
                return valueOf(Double.parseDouble(money));
            } catch (Exception e) {
                return money;
            }
        }
    }

    public static class PhoneFormat {
        /**
         * An 11-digit mobile number with its middle four digits hidden: 138****5678.
         */
        public static String valueOf(String phone) {
            if (phone == null || phone.length() != 11) {
                return phone;
            }
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
    }

    public static class DateTime {
        /**
         * Seconds since the epoch, as the server sends them, to "yyyy-MM-dd HH:mm".
         */
        public static String formatTime(Context context, String seconds) {
            return format("yyyy-MM-dd HH:mm", seconds);
        }

        public static String formatDateString(Context context, String seconds) {
            return format("yyyy-MM-dd", seconds);
        }

        public static String formatToday(Context context) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        }

        /**
         * Today plus offset days, as day of the year.
         */
        public static int getDayOfYear(int offset) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, offset);
            return c.get(Calendar.DAY_OF_YEAR);
        }

        public static int getMonth(String seconds) {
            return calendar(seconds).get(Calendar.MONTH) + 1;
        }

        public static int getDayOfMonth(String seconds) {
            return calendar(seconds).get(Calendar.DAY_OF_MONTH);
        }

        /**
         * The weekday name of a "yyyy-MM-dd" date.
         */
        public static String getWeekOfDate(Context context, String date) {
            try {
                Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
                return new SimpleDateFormat("EEEE", Locale.CHINA).format(d);
            } catch (Exception e) {
                return "";
            }
        }

        private static Calendar calendar(String seconds) {
            Calendar c = Calendar.getInstance();
            try {
                c.setTimeInMillis(Long.parseLong(seconds) * 1000);
            } catch (Exception e) {
                // keeps now
            }
            return c;
        }

        private static String format(String pattern, String seconds) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
            } catch (Exception e) {
                return seconds;
            }
        }
    }
}
