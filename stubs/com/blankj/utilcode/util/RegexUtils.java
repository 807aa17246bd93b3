/** Stand-in for AndroidUtilCode's RegexUtils: whole-input regex match. */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    private RegexUtils() {}

    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
