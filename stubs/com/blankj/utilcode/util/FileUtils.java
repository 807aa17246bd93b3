/** Stand-in for AndroidUtilCode's FileUtils: null-safe existence check. */
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {}

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
