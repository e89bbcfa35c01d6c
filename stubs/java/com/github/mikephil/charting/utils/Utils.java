// Stand-in for MPAndroidChart: number formatting helper.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public abstract class Utils {

    /** Rounds to digitCount decimals, with "," between thousands when asked: 1234.6 -> "1,235". */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        String pattern = "%" + (separateThousands ? "," : "") + "." + Math.max(0, digitCount) + "f";
        return String.format(Locale.US, pattern, number);
    }
}
