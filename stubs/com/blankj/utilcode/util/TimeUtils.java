/** Stand-in for AndroidUtilCode's TimeUtils: millis formatting and time spans. */
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.util.Date;

public final class TimeUtils {
    private TimeUtils() {}

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /** |millis1 - millis2| expressed in the given unit (see TimeConstants). */
    public static long getTimeSpan(long millis1, long millis2, int unit) {
        return Math.abs(millis1 - millis2) / unit;
    }
}
