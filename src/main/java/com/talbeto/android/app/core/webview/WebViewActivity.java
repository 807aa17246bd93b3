/*
 * Hosts a web page in a custom web view, under a toolbar whose title, close button and right
 * button come from intent extras. onCreate wires up the progress bar and click handlers and
 * applies the extras. It then routes the starting intent through onNewIntent, the same path later
 * intents take, so each intent sets the title and loads its URL. While started, the activity
 * listens for bus events of type 9 that carry a URL to load. Back presses go to the web view
 * first.
 */
package com.talbeto.android.app.core.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.talbeto.android.app.databinding.WebViewBinding;
import com.talbeto.android.app.entity.event.MessageEvent;
import com.umeng.socialize.UMShareAPI;
import com.yinxiaohua.android.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import xyz.lanrivo.utils.Logger;
import xyz.lanrivo.mvvm.BaseActivity;
import xyz.lanrivo.mvvm.BaseViewModel;

import static com.talbeto.android.app.constant.LogTagsKt.TAG_WEB_VIEW;

/**
 * WebView
 */
public class WebViewActivity extends BaseActivity<BaseViewModel, WebViewBinding> implements View.OnClickListener,
        WebViewCallback {

    /**
     * Title from the intent. When it is non-empty it takes priority over titles the page reports
     * through setPageTitle.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens, and the window resizes when the
        // keyboard shows so page inputs are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        binding.webView.setProgressBar(binding.progressBar);
        binding.ivBack.setOnClickListener(this);
        binding.tvClose.setOnClickListener(this);
        binding.tvRight.setOnClickListener(this);
        // Runs only once, here, so the extras for toolbar, close button, right-button title and
        // force-finish come from the starting intent and are not applied again by later
        // onNewIntent calls.
        initDataBinding();
        // Calling onNewIntent directly lets the first intent take the same title-and-load path as
        // later ones.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent, so onClick reads the right-button
        // URL and intent from the latest extras.
        setIntent(intent);
        title = intent.getStringExtra("extra_webview_title");
        String url = intent.getStringExtra("extra_webview_url");
        binding.tvTitle.setText(title);
        binding.webView.load(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events posted while the activity is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sharing library's resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that share flows started from the page receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadJsMethod(MessageEvent event) {
        Logger.debug(TAG_WEB_VIEW, "loadJsMethod -------->" + event);
        // Only a type-9 event with a String extra causes a load. Other types or payloads are only
        // logged.
        if (event.type == 9) {
            if (event.extra instanceof String) {
                String extra = (String) event.extra;
                binding.webView.load(extra);
            }
        }
    }

    @Override
    public void onDataBinding() {

    }

    private void initDataBinding() {
        boolean hideToolbar = getIntent().getBooleanExtra("extra_hide_toolbar", false);
        if (hideToolbar) {
            binding.toolbar.setVisibility(View.GONE);
        }
        boolean closeButtonVisible = getIntent().getBooleanExtra("extra_webview_show_close_button",
                false);
        binding.tvClose.setVisibility(closeButtonVisible ? View.VISIBLE : View.GONE);
        if (getIntent().hasExtra("extra_custom_right_button_title")) {
            binding.tvRight.setText(getIntent().getStringExtra("extra_custom_right_button_title"));
        }
        binding.webView.setForceFinish(getIntent().getBooleanExtra("extra_webview_force_finish", false));
    }

    @Override
    public void onLoadFailed(@Nullable String title) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_right:
                // 请求网络
                String url = getIntent().getStringExtra("extra_custom_right_button_url");
                // The right button can load a URL, start an Intent, do both or do neither,
                // depending on which extras are present.
                if (!TextUtils.isEmpty(url)) {
                    binding.webView.load(url);
                }
                // 添加自定义按钮的点击事件
                Intent customRightButtonIntent = getIntent().getParcelableExtra("extra_custom_right_button_intent");
                if (customRightButtonIntent != null) {
                    startActivity(customRightButtonIntent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = binding.webView.handleBack();
        // Normal activity back handling runs only when the web view reports it did not handle the
        // press.
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_webview;
    }

    @Override
    public void setPageTitle(@Nullable String title) {
        // If the activity was started with a title, page titles are ignored. If it was started
        // without one, each reported page title replaces the toolbar text.
        if (TextUtils.isEmpty(this.title)) {
            binding.tvTitle.setText(title);
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @NotNull
    @Override
    public FragmentManager provideFragmentManager() {
        return getSupportFragmentManager();
    }

    @NotNull
    @Override
    public Activity getActivity() {
        return this;
    }
}
