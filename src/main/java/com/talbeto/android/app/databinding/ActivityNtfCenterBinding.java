/*
 * Binds activity_ntf_center to a fixed set of view fields and applies no expressions. The
 * constructor maps the root and the three views that have ids, clears the root's layout tag and
 * marks the binding dirty. executeBindings only resets that flag, so hasPendingBindings stays true
 * from construction until the first rebind runs. Every inflate overload ends in either
 * DataBindingUtil.inflate or bind, and bind throws for any view that does not carry this layout's
 * root tag.
 */
package com.talbeto.android.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yinxiaohua.android.app.R;

/**
 * Binding for activity_ntf_center. The layout has no variables; it exposes the toolbar, its title
 * and the message list, which NtfCenterActivity fills in itself.
 */
public class ActivityNtfCenterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The flag starts with all bits set (-1); invalidateAll in the constructor narrows it to 1,
     * and executeBindings brings it to 0.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final RecyclerView recyclerView;

    static {
        // Maps each view id to its slot in the array that mapBindings returns. Adding a view means
        // adding an id here, reading its index in the constructor and raising the array size.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
    }

    public ActivityNtfCenterBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Size 4 covers slot 0, the root, plus slots 1 to 3 listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the layout tag that bind matched on, so a second bind call on this root would
        // fail the tag check and throw.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar)bindings[1];
        this.tvTitle = (TextView)bindings[2];
        this.recyclerView = (RecyclerView)bindings[3];
        // Stores this binding on the root, so the data binding library can find it again from the
        // view.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending; 1 is the only bit this layout uses.
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is zero only after executeBindings has run since the last invalidateAll.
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
        // No observable fields are bound, so no field change ever triggers a rebind.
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
    public static ActivityNtfCenterBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Passes the default component; the four-argument overload does the inflating.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNtfCenterBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityNtfCenterBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_ntf_center, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityNtfCenterBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNtfCenterBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the layout params of the XML root are not resolved against
        // any container, and then binds the result directly.
        return bind(inflater.inflate(R.layout.activity_ntf_center, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityNtfCenterBinding bind(@NonNull final View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNtfCenterBinding bind(@NonNull final View view, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Example: a root inflated from this layout carries the tag layout/activity_ntf_center_0;
        // a null tag, or one from another layout, reaches the throw below.
        if ("layout/activity_ntf_center_0".equals(tag)) {
            return new ActivityNtfCenterBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
}
