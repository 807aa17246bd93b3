/** Stand-in for AndroidUtilCode's Utils: holds the Application set by init(). */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application sApp;

    private Utils() {}

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp == null) throw new IllegalStateException("Utils.init(Application) was not called");
        return sApp;
    }
}
