/** Stand-in for the Umeng share SDK's UMShareAPI (service not rebuilt): no-ops apart from holding the context. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public final class UMShareAPI {
    private static UMShareAPI instance;
    private Context context;

    private UMShareAPI() {}

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        instance.context = context;
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void release() {
        context = null;
    }
}
