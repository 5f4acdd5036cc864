/*
 * Maps this keyboard's general key codes to Android KeyEvent codes through a lookup table built
 * once when the class loads. The digits, period, enter, delete, forgot-password and unknown codes
 * have entries, and any other code makes general2AndroidKeyCode throw.
 */
package com.xiaomi.jr.norlatix.safekeyboard.utils;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * A class describing some key codes.
 */
public class KeyCode {
    public static int GENERAL_KEYCODE_UNKNOWN = 0x00000000;
    public static int GENERAL_KEYCODE_0 = 0x00000030;
    public static int GENERAL_KEYCODE_9 = 0x00000039;

    public static int GENERAL_KEYCODE_ENTER = 0x0000000d;
    public static int GENERAL_KEYCODE_DEL = 0x0000007f;
    public static int GENERAL_KEYCODE_PERIOD = 0x0000002e;

    public static int GENERAL_KEYCODE_FORGOT_PASSWORD = -1;
    public static int ANDROID_KEYCODE_FORGOT_PASSWORD = -1;

    private static Map<Integer, Integer> sGeneralToAndroidKeyCodeMap;

    static {
        initGeneralToAndroidKeyCodeMap();
    }

    private static void initGeneralToAndroidKeyCodeMap() {
        sGeneralToAndroidKeyCodeMap = new HashMap<>();
        // Digits map by a fixed shift: with KEYCODE_0 = 7, offset is 7 - 0x30 = -41, so 0x35 maps
        // to 12, which is KEYCODE_5.
        int offset = KeyEvent.KEYCODE_0 - GENERAL_KEYCODE_0;
        for (int keyCode = GENERAL_KEYCODE_0; keyCode <= GENERAL_KEYCODE_9; keyCode++) {
            sGeneralToAndroidKeyCodeMap.put(keyCode, keyCode + offset);
        }

        sGeneralToAndroidKeyCodeMap.put(GENERAL_KEYCODE_PERIOD, KeyEvent.KEYCODE_PERIOD);
        sGeneralToAndroidKeyCodeMap.put(GENERAL_KEYCODE_ENTER, KeyEvent.KEYCODE_ENTER);
        sGeneralToAndroidKeyCodeMap.put(GENERAL_KEYCODE_DEL, KeyEvent.KEYCODE_DEL);

        // The forgot-password code is passed through unchanged as -1.
        sGeneralToAndroidKeyCodeMap.put(GENERAL_KEYCODE_FORGOT_PASSWORD, ANDROID_KEYCODE_FORGOT_PASSWORD);

        sGeneralToAndroidKeyCodeMap.put(GENERAL_KEYCODE_UNKNOWN, KeyEvent.KEYCODE_UNKNOWN);
    }

    /**
     * Looks the code up in the table filled by the static initializer; values assigned to the
     * public fields later do not change the table.
     */
    public static int general2AndroidKeyCode(int generalKeyCode) {
        Integer code = sGeneralToAndroidKeyCodeMap.get(generalKeyCode);
        if (code == null) {
            throw new IllegalArgumentException("The general keyCode " + generalKeyCode + " cannot map into android keyCode");
        }

        return code;
    }
}
