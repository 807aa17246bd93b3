/** Stand-in for the Sobot customer-chat SDK's SobotApi (service not rebuilt): logout clears its own prefs file. */
package com.sobot.chat;

import android.content.Context;

public final class SobotApi {
    private SobotApi() {}

    public static void exitSobotChat(Context context) {
        context.getSharedPreferences("sobot_chat", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
