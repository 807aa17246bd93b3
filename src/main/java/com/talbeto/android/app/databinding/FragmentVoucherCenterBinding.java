/*
 * Wraps the voucher-center fragment layout. The data-binding library locates the root and five
 * views that have ids, and this class exposes them as fields; it binds no variables and no
 * expressions. Every static inflate and bind factory ends in the tag-checked constructor, which
 * maps the views once and then marks everything dirty, so the first pending rebind runs
 * executeBindings. Dirty state lives in mDirtyFlags, which is read and cleared under the instance
 * lock.
 */
package com.talbeto.android.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeto.android.app.view.ClearEditText;
import com.yinxiaohua.android.app.R;

public class FragmentVoucherCenterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, so hasPendingBindings already reports true before the constructor's
     * invalidateAll replaces the value with 1.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final ClearEditText phoneEditText;
    @NonNull
    public final ImageView userImage;
    @NonNull
    public final LinearLayout voucherPhoneLayout;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView voucherTypeText;

    static {
        sViewsWithIds.put(R.id.ll_voucher_phone, 1);
        sViewsWithIds.put(R.id.cet_phone, 2);
        sViewsWithIds.put(R.id.img_user, 3);
        sViewsWithIds.put(R.id.tv_voucher_type, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
    }

    public FragmentVoucherCenterBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // There are six slots: the root at 0 and the five mapped views. Each cast below must match
        // the index given in sViewsWithIds, for example cet_phone at slot 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.phoneEditText = (ClearEditText)bindings[2];
        this.userImage = (ImageView)bindings[3];
        this.voucherPhoneLayout = (LinearLayout)bindings[1];
        this.rootLayout = (ConstraintLayout)bindings[0];
        // Clears the layout tag that bind already checked on the root, before setRootTag attaches
        // this binding to the root view.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView)bindings[5];
        this.voucherTypeText = (TextView)bindings[4];
        setRootTag(root);
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only one dirty bit exists because the layout has no variables, and any nonzero value
            // means a rebind is pending.
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        return true;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.mDirtyFlags;
            // Clearing the flags makes hasPendingBindings return false. No view is updated, since
            // the layout binds nothing.
            this.mDirtyFlags = 0L;
        }
    }
    
    @NonNull
    public static FragmentVoucherCenterBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentVoucherCenterBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate returns the binding it created for fragment_voucher_center,
        // which is cast to this type.
        return (FragmentVoucherCenterBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_voucher_center, root, attachToRoot, bindingComponent);
    }
    
    @NonNull
    public static FragmentVoucherCenterBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentVoucherCenterBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the same tag check
        // applies.
        return bind(inflater.inflate(R.layout.fragment_voucher_center, null, false), bindingComponent);
    }
    
    @NonNull
    public static FragmentVoucherCenterBinding bind(@NonNull final View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentVoucherCenterBinding bind(@NonNull final View view, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Only a root tagged with this layout's variant 0 is accepted. A view from another layout,
        // or an untagged one, throws with its tag in the message.
        if ("layout/fragment_voucher_center_0".equals(tag)) {
            return new FragmentVoucherCenterBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
}
