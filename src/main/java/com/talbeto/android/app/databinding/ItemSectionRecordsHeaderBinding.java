/*
 * Binds a section header for a list of voucher records. A VoucherRecordSectionRes provides a month
 * label and a numeric total, and the total is formatted through the total_money string resource
 * before both values are shown. The setter and invalidateAll raise bits in mDirtyFlags and request
 * a rebind. executeBindings then copies and clears the bits under the lock, reads the section and
 * updates the two TextViews. Construction from inflate or bind checks the root tag and ends in
 * invalidateAll, so the first rebind fills the header.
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

import com.talbeto.android.app.entity.response.VoucherRecordSectionRes;
import com.yinxiaohua.android.app.R;

import java.util.Locale;

import xyz.lanrivo.mvvm.BR;

public class ItemSectionRecordsHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 marks a new section and 0x2 a full invalidation; any nonzero value counts as
     * pending.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final TextView totalText;
    @NonNull
    public final TextView monthText;
    @Nullable
    private VoucherRecordSectionRes voucherRecordSection;

    public ItemSectionRecordsHeaderBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // There are three slots: the root at 0, the month text at 1 and the total text at 2. All
        // are found by binding tags, since no ids are mapped.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.totalText = (TextView)bindings[2];
        this.totalText.setTag(null);
        this.monthText = (TextView)bindings[1];
        this.monthText.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Raises only the invalidate bit, which the 0x3 mask in executeBindings still catches.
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
        // Only the voucherRecordSection id is handled. A non-null value of another type fails the
        // cast below.
        if (BR.voucherRecordSection == variableId) {
            this.setVoucherRecordSection((VoucherRecordSectionRes)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setVoucherRecordSection(@Nullable final VoucherRecordSectionRes voucherRecordSection) {
        this.voucherRecordSection = voucherRecordSection;
        synchronized (this) {
            // The section is stored before the bit is raised, so the scheduled rebind sees the new
            // value.
            this.mDirtyFlags |= 0x1;
        }
        this.notifyPropertyChanged(BR.voucherRecordSection);
        super.requestRebind();
    }
    
    @Nullable
    public VoucherRecordSectionRes getVoucherRecordSection() {
        return this.voucherRecordSection;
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
        // Starts at 0.0, so a null section still produces a formatted total while month stays
        // null.
        double total = 0.0;
        final VoucherRecordSectionRes voucherRecordSection = this.voucherRecordSection;
        String month = null;
        String totalMoney = null;
        if ((dirtyFlags & 0x3L) != 0x0L) {
            // The locale is read on every rebind, so a changed default locale shows at the next
            // rebind.
            final Locale locale = Locale.getDefault();
            if (voucherRecordSection != null) {
                month = voucherRecordSection.getMonth();
                total = voucherRecordSection.getTotal();
            }
            // Example: a section whose total is 12.5 passes 12.5 as the single format argument to
            // the total_money pattern, with digits laid out for the default locale. The pattern is
            // looked up through totalText's resources.
            totalMoney = String.format(locale, this.totalText.getResources().getString(R.string.total_money), total);
        }
        // Uses the same mask as above, so both texts change together whenever either bit is set.
        if ((dirtyFlags & 0x3L) != 0x0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.totalText, totalMoney);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.monthText, month);
        }
    }
    
    @NonNull
    public static ItemSectionRecordsHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ItemSectionRecordsHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate returns the binding it built for item_section_records_header,
        // cast to this type.
        return (ItemSectionRecordsHeaderBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_section_records_header, root, attachToRoot, bindingComponent);
    }
    
    @NonNull
    public static ItemSectionRecordsHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ItemSectionRecordsHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the tag check applies.
        return bind(inflater.inflate(R.layout.item_section_records_header, null, false), bindingComponent);
    }
    
    @NonNull
    public static ItemSectionRecordsHeaderBinding bind(@NonNull final View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ItemSectionRecordsHeaderBinding bind(@NonNull final View view, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Only a root tagged with this layout's variant 0 is accepted; anything else throws with
        // the tag in the message.
        if ("layout/item_section_records_header_0".equals(tag)) {
            return new ItemSectionRecordsHeaderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
}
