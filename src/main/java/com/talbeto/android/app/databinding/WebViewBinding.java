/*
 * Binds activity_webview to eight view fields located by id and applies no expressions. In one
 * pass, the constructor maps the root and those views, clears the root's layout tag, attaches the
 * binding to the root and marks it dirty. executeBindings only clears that flag. Every inflate
 * overload goes through DataBindingUtil.inflate or bind, and bind accepts only a view tagged as
 * this layout's root.
 */
package com.talbeto.android.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbeto.android.app.view.HddWebView;
import com.yinxiaohua.android.app.R;

/**
 * Binding for activity_webview. The layout has no variables; WebViewActivity drives the toolbar
 * buttons, the progress bar and the web view through these fields.
 */
public class WebViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Holds -1 until the constructor's invalidateAll sets it to 1; executeBindings then brings it
     * to 0.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvClose;
    @NonNull
    public final TextView tvRight;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    /**
     * The cast in the constructor requires the layout to declare an HddWebView, or a subclass, at
     * web_view.
     */
    @NonNull
    public final HddWebView webView;

    static {
        // Slot numbers match the indexes read in the constructor. Adding a view means adding an id
        // here, reading its index there and raising the array size passed to mapBindings.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_close, 4);
        sViewsWithIds.put(R.id.tv_right, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.refresh_layout, 7);
        sViewsWithIds.put(R.id.web_view, 8);
    }

    public WebViewBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Size 9 covers slot 0, the root, plus slots 1 to 8 listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's layout tag now that it has been matched; a later bind call on this
        // view would fail the tag check.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar)bindings[1];
        this.ivBack = (ImageView)bindings[2];
        this.tvTitle = (TextView)bindings[3];
        this.tvClose = (TextView)bindings[4];
        this.tvRight = (TextView)bindings[5];
        this.progressBar = (ProgressBar)bindings[6];
        this.refreshLayout = (SwipeRefreshLayout)bindings[7];
        this.webView = (HddWebView)bindings[8];
        // Links this binding to the root view, so the library can return the binding for that
        // view.
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, which only clears the flag.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag bit this layout uses.
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction or invalidateAll until executeBindings has run.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Nothing observable is bound, so field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags; there are no expressions to apply.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Uses the default component; the overload below does the inflating.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates with root as the parent and attaches the view only when
        // attachToRoot is true.
        return (WebViewBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_webview, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // A null parent means the XML root's layout params are not resolved against any container.
        return bind(inflater.inflate(R.layout.activity_webview, null, false), bindingComponent);
    }

    @NonNull
    public static WebViewBinding bind(@NonNull final View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WebViewBinding bind(@NonNull final View view, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Example: a view tagged layout/activity_webview_0 is bound; a null tag, or one from
        // another layout such as layout/activity_ntf_center_0, throws.
        if ("layout/activity_webview_0".equals(tag)) {
            return new WebViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
}
