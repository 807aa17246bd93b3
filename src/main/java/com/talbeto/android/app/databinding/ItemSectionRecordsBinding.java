/*
 * Binds one order row. An OrderInfo set as the item variable supplies the title, amount, status
 * and date shown in four TextViews. Setting the order or invalidating raises a bit in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits under the lock and
 * writes all four strings together. The inflate overloads and bind all create the binding through
 * the tag-checked constructor, which maps the views and calls invalidateAll so the first rebind
 * fills the texts.
 */
package com.talbeto.android.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbeto.android.app.entity.response.OrderInfo;
import com.yinxiaohua.android.app.R;

import xyz.lanrivo.mvvm.BR;

public class ItemSectionRecordsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 marks a new orderInfo and bit 0x2 a full invalidation. The constructor's
     * invalidateAll replaces the initial -1.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView dateText;
    @Nullable
    private OrderInfo orderInfo;

    public ItemSectionRecordsBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // There are five slots: the root plus four text views that are found by their binding
        // tags. No view has an id entry, so sViewsWithIds stays null, and each found view has its
        // tag cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView)bindings[1];
        this.titleText.setTag(null);
        this.amountText = (TextView)bindings[4];
        this.amountText.setTag(null);
        this.statusText = (TextView)bindings[2];
        this.statusText.setTag(null);
        this.dateText = (TextView)bindings[3];
        this.dateText.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the invalidate bit. Because executeBindings masks with 0x3, this bit alone
            // still rewrites every text.
            this.mDirtyFlags = 2;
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
        boolean variableSet = true;
        // The item variable holds the orderInfo.
        if (BR.item == variableId) {
            // A null value is accepted and blanks the row on the next rebind. A non-null value
            // that is not an OrderInfo fails this cast with a ClassCastException.
            this.setOrderInfo((OrderInfo)variable);
        }
        else {
            // Returning false tells the caller that this binding has no variable with that id.
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setOrderInfo(@Nullable final OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        synchronized (this) {
            // The field is stored before the bit is raised, so the rebind that this bit triggers
            // reads the new order.
            this.mDirtyFlags |= 0x1;
        }
        // Notifies callbacks registered on this binding for the item property, then schedules
        // executeBindings.
        this.notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    
    @Nullable
    public OrderInfo getOrderInfo() {
        return this.orderInfo;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final OrderInfo orderInfo = this.orderInfo;
        // Example: right after construction the flags are 2, so n is 2 and all texts are written.
        // After that pass, with no setter call, the flags are 0 and nothing is touched.
        final long n = dirtyFlags & 0x3L;
        String amount = null;
        String title = null;
        String status = null;
        String date = null;
        // With a null orderInfo the four strings stay null, so each view is given null text rather
        // than keeping the previous row's values.
        if (n != 0L && orderInfo != null) {
            amount = orderInfo.getAmount();
            title = orderInfo.getTitle();
            status = orderInfo.getStatus();
            date = orderInfo.getDate();
        }
        if (n != 0L) {
            // All four views are written under the one combined mask, because the getters are not
            // tracked separately.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, amount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, status);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, date);
        }
    }
    
    @NonNull
    public static ItemSectionRecordsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ItemSectionRecordsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        return (ItemSectionRecordsBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_section_records, root, attachToRoot, bindingComponent);
    }
    
    @NonNull
    public static ItemSectionRecordsBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ItemSectionRecordsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then routes through bind for the tag check.
        return bind(inflater.inflate(R.layout.item_section_records, null, false), bindingComponent);
    }
    
    @NonNull
    public static ItemSectionRecordsBinding bind(@NonNull final View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ItemSectionRecordsBinding bind(@NonNull final View view, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Rejects any view whose tag is not this layout's variant 0, throwing with the tag it
        // found.
        if ("layout/item_section_records_0".equals(tag)) {
            return new ItemSectionRecordsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
}
