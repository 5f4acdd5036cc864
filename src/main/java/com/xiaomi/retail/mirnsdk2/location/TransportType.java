/*
 * Lists the travel modes and translates each one into the mode value that Baidu, AMap, Tencent and
 * Google map links expect, for DirectionParams to insert into its Uris. Two parsers build a
 * constant from a mode name or from a numeric code.
 */
package com.xiaomi.retail.mirnsdk2.location;

import android.text.TextUtils;

import java.util.Locale;

public enum TransportType {

    BUS {
        @Override
        String toAMap() {
            return "1";
        }

        @Override
        String toGoogle() {
            return "driving";
        }

        @Override
        String toBaidu() {
            return "transit";
        }

        @Override
        String toTMap() {
            return "bus";
        }
    }, DRIVING {
        @Override
        String toAMap() {
            return "0";
        }

        @Override
        String toGoogle() {
            return "driving";
        }

        @Override
        String toBaidu() {
            return "driving";
        }

        @Override
        String toTMap() {
            return "drive";
        }
    }, WALKING {
        @Override
        String toAMap() {
            return "2";
        }

        @Override
        String toGoogle() {
            return "walking";
        }

        @Override
        String toBaidu() {
            return "walking";
        }

        @Override
        String toTMap() {
            return "walk";
        }
    }, RIDING {
        @Override
        String toAMap() {
            return "3";
        }

        @Override
        String toGoogle() {
            return "bicycling";
        }

        @Override
        String toBaidu() {
            return "riding";
        }

        @Override
        String toTMap() {
            return "bike";
        }
    };

    private static final int CODE_DRIVE = 1;
    private static final int CODE_WALK = 2;

    /**
     * The converters are package-private and every constant implements each one; AMap takes the
     * digits 0 to 3, while the other apps take words.
     */
    abstract String toAMap();

    abstract String toGoogle();

    abstract String toBaidu();

    abstract String toTMap();

    public static TransportType from(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return DRIVING;
        }
        // valueOf needs an exact constant name after upper-casing with Locale.ROOT, so "riding"
        // gives RIDING while "ride" throws IllegalArgumentException.
        return TransportType.valueOf(mode.toUpperCase(Locale.ROOT));
    }

    /**
     * 区分步行和行车
     */
    public static TransportType from(int mode) {
        // Only CODE_WALK (2) gives WALKING; 1 and every other value fall to DRIVING, so BUS and
        // RIDING cannot be reached from a number.
        switch (mode) {
            case CODE_WALK:
                return WALKING;
            case CODE_DRIVE:
            default:
                return DRIVING;
        }
    }
}
