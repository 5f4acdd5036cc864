/*
 * Groups stateless static helpers for the legacy screens: intent lookup, default shared
 * preferences, the soft keyboard, connectivity, masked phone numbers, prices and dates sent as
 * seconds in text. Each call fetches its system service or preferences again.
 */
package com.xiaomi.shop.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Small helpers of the legacy screens, grouped by what they deal with. */
public class Utils {

    /**
     * True when at least one activity matches the intent; flags 0 does not limit the query to
     * activities with the default category.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static final class Preference {
        /**
         * Every preference helper reads and writes the app's default shared preferences file.
         */
        private static SharedPreferences prefs(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }

        public static boolean getBooleanPref(Context context, String key, boolean def) {
            return prefs(context).getBoolean(key, def);
        }

        public static void setBooleanPref(Context context, String key, boolean value) {
            // apply() makes the value visible to readers at once but writes it to disk in the
            // background.
            prefs(context).edit().putBoolean(key, value).apply();
        }

        public static long getLongPref(Context context, String key, long def) {
            return prefs(context).getLong(key, def);
        }

        public static void setLongPref(Context context, String key, long value) {
            prefs(context).edit().putLong(key, value).apply();
        }

        public static String getStringPref(Context context, String key, String def) {
            return prefs(context).getString(key, def);
        }

        public static void setStringPref(Context context, String key, String value) {
            prefs(context).edit().putString(key, value).apply();
        }

        public static void removePref(Context context, String key) {
            prefs(context).edit().remove(key).apply();
        }
    }

    public static final class SoftInput {
        public static void show(Context context, View view) {
            // The view is focused first, because showSoftInput acts on the focused view.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

        public static void hide(Context context, IBinder windowToken) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hides the keyboard whether it was shown implicitly or by the user.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static final class Network {
        public static boolean isNetWorkConnected(Context context) {
            NetworkInfo info = getActiveNetwork(context);
            // Null info, from no active network or no connectivity service, counts as offline.
            return info != null && info.isConnected();
        }

        /** The active network's type name (WIFI, MOBILE ...), or "" when offline. */
        public static String getActiveNetworkType(Context context) {
            NetworkInfo info = getActiveNetwork(context);
            return info == null ? "" : info.getTypeName();
        }

        private static NetworkInfo getActiveNetwork(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        }
    }

    /** A phone number shown with its middle four digits hidden: 138****5678. */
    public static final class PhoneFormat {
        public static String valueOf(String tel) {
            // Only 11-character values are masked, and null or any other length comes back
            // unchanged. substring(7) keeps positions 7 to 10, the last four digits.
            if (tel == null || tel.length() != 11) {
                return tel;
            }
            return tel.substring(0, 3) + "****" + tel.substring(7);
        }
    }

    /** A price shown without trailing zeros: "99.00" gives "99", "9.50" gives "9.5". */
    public static final class Money {
        public static String valueOf(double price) {
            // Rounds half up to two decimals before stripping, so 9.995 becomes 10.00 and then
            // "10". toPlainString keeps 100 from showing as 1E+2.
            return BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
        }

        public static String valueOf(String price) {
            if (TextUtils.isEmpty(price)) {
                return price;
            }
            try {
                // Text is trimmed and stripped but not rounded, so " 12.340 " gives "12.34". Text
                // that is not a number comes back as given.
                return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                return price;
            }
        }
    }

    /** Times of the legacy API: seconds since 1970, as text. */
    public static final class DateTime {
        /**
         * Seconds become milliseconds. Null, blank or non-numeric text gives null, and callers
         * then return the raw text or "".
         */
        private static Date parse(String time) {
            try {
                return new Date(Long.parseLong(time.trim()) * 1000L);
            } catch (Exception e) {
                return null;
            }
        }

        private static String format(String pattern, Date date) {
            // A new formatter is made for each call because SimpleDateFormat is not thread-safe.
            // The default time zone applies.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        }

        public static String formatTime(Context context, String time) {
            Date date = parse(time);
            return date == null ? time : format("yyyy-MM-dd HH:mm", date);
        }

        public static String formatDateString(Context context, String time) {
            Date date = parse(time);
            return date == null ? time : format("yyyy-MM-dd", date);
        }

        public static String formatToday(Context context) {
            return format("yyyy-MM-dd", new Date());
        }

        public static String getMonth(String time) {
            Date date = parse(time);
            // Pattern "M" has no leading zero, so March gives "3".
            return date == null ? "" : format("M", date);
        }

        public static String getDayOfMonth(String time) {
            Date date = parse(time);
            return date == null ? "" : format("d", date);
        }

        /** The day that is offset days from today, as "MM-dd". */
        public static String getDayOfYear(int offset) {
            Calendar c = Calendar.getInstance();
            // add() rolls over month and year, so offset 1 on 31 December gives "01-01".
            c.add(Calendar.DAY_OF_YEAR, offset);
            return format("MM-dd", c.getTime());
        }

        /** The weekday of a day "MM-dd" of this year (or "yyyy-MM-dd"), as 周一 ... 周日. */
        public static String getWeekOfDate(Context context, String day) {
            String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            try {
                Calendar c = Calendar.getInstance();
                // The last two parts are month and day, and with three or more parts the third
                // from the end is the year. "03-05" splits into {03, 05} and keeps the current
                // year.
                String[] parts = day.split("-");
                int n = parts.length;
                if (n >= 3) {
                    c.set(Calendar.YEAR, Integer.parseInt(parts[n - 3]));
                }
                // Calendar months start at 0, hence the minus one.
                c.set(Calendar.MONTH, Integer.parseInt(parts[n - 2]) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[n - 1]));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes
                // weeks[0] to weeks[6].
                return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
            } catch (Exception e) {
                // Null input, a single part or a non-number all end here with "".
                return "";
            }
        }
    }
}
