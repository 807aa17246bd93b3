/*
 * Receives commands from page JavaScript through a single invoke entry point. Each command name
 * maps to one native action: logging in, closing or replacing the activity, opening the loan,
 * ID-card or face screens, inviting friends, or switching pull-to-refresh on the given layout.
 * invoke checks the activity and then posts handleAction to the UI thread. Unknown commands are
 * ignored, and no case reads the param or callback arguments.
 */
package com.talbeto.android.app.core.webview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.JavascriptInterface;

import com.talbeto.android.app.core.invite.InviteSupport;
import com.talbeto.android.app.core.loan.FaceRecognitionActivity;
import com.talbeto.android.app.core.loan.IDCardActivity;
import com.talbeto.android.app.core.loan.LoanActivity;
import com.talbeto.android.app.core.main.MainActivity;
import com.talbeto.android.app.e.UserManager;

import xyz.lanrivo.utils.Logger;

import static com.talbeto.android.app.constant.LogTagsKt.TAG_WEB_VIEW;

/**
 * 跟web交互的桥梁
 */
public class WebJsBridge {

    private Activity activity;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Both references are kept for the bridge's lifetime. refreshLayout must be non-null if the
     * page sends the pull-to-refresh commands.
     */
    public WebJsBridge(Activity activity, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
    }

    /**
     * The annotation makes this method callable from page JavaScript once the bridge is added to a
     * WebView.
     */
    @JavascriptInterface
    public void invoke(final String cmd, final String param, final Object callback) {
        Logger.debug(TAG_WEB_VIEW, "[WeixinJSBridge] [invoke] " + cmd + " - " + param + " --- ");
        // Commands that arrive after the activity has started finishing are dropped, so no screen
        // is started from a dying activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // JavaScript calls arrive off the main thread, and the view and activity calls in
        // handleAction must run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleAction(cmd, param, callback);
            }
        });
    }

    private void handleAction(String cmd, String param, Object callback) {
        // cmd must be non-null, because a switch on a String throws NullPointerException for null.
        // A name with no matching case does nothing.
        switch (cmd) {
            case "jumpLogin":   // 去登录
                UserManager.INSTANCE.login();
                break;
            case "closeWindow": // 关闭
                activity.finish();
                break;
            case "jumpHome":    // 回到首页
                // The main screen is opened and the web page is finished, so pressing back does
                // not return to it.
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                break;
            case "goLoan":    // 借款
                activity.startActivity(new Intent(activity, LoanActivity.class));
                break;
            case "inviteFriends":   // 邀请好友
                InviteSupport.Invite.inviteFriends(activity);
                break;
            case "autoReview":  // 自动审批
                activity.startActivity(new Intent(activity, IDCardActivity.class));
                break;
            case "faceRecognition":     // 人脸识别
                activity.startActivity(new Intent(activity, FaceRecognitionActivity.class));
                break;
            // 下拉刷新
            case "enablePullDown2Refresh":
                refreshLayout.setEnabled(true);
                break;
            case "disablePullDown2Refresh":
                refreshLayout.setEnabled(false);
                break;
        }
    }

}
