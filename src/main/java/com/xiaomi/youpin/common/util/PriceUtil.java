/*
 * Turns raw numeric amounts into display strings by dividing by 100 or 10 with BigDecimal and
 * rounding half up to the requested number of decimal places. It then drops trailing fractional
 * zeros and any dangling decimal point.
 */
package com.xiaomi.youpin.common.util;

import java.math.BigDecimal;

public class PriceUtil {

    private static final BigDecimal oneHundred = new BigDecimal(100);
    private static final BigDecimal ten = new BigDecimal(10);

    /** 小数点默认的舍入模式 BigDecimal.ROUND_HALF_UP 四舍五入 */
    private static final int ROUND_MODE = BigDecimal.ROUND_HALF_UP;

    /**
     * Divided by 100 and round according to mode.小数点后保留x位
     */
    public static String divideByOneHundred(double num, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Example: num 1250 with scale 2 gives 12.50, shown as "12.5"; num 1999 with scale 1
        // rounds half up to 20.0, shown as "20".
        return subZeroAndDot(BigDecimal.valueOf(num).divide(oneHundred, scale, ROUND_MODE)
                .toString());
    }

    /**
     * Divided by 10 and round according to mode.小数点后保留x位
     */
    public static String divideByTen(double num, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return subZeroAndDot(BigDecimal.valueOf(num).divide(ten, scale, ROUND_MODE).toString());
    }

    /**
     * 去掉小数点后面的多余的0
     */
    private static String subZeroAndDot(String s) {
        // Only strings with a point after the first character are trimmed, so integer results like
        // "120" keep their zeros.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return s;
    }
}
