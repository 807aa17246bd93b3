/*
 * Binds recycler_item_notification to one NotificationMessageRes. setItem, or setVariable with
 * BR.item, stores the item, sets dirty bit 0x1, notifies listeners and requests a rebind.
 * executeBindings then takes and clears the flags under the lock and copies the item's title,
 * create time and content into the three text views. invalidateAll sets bit 0x2 instead, so the
 * texts are rewritten from the current item even when the item has not changed.
 */
package com.talbeto.android.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeto.android.app.entity.response.NotificationMessageRes;
import com.yinxiaohua.android.app.R;

import xyz.lanrivo.mvvm.BR;

/**
 * Binding for one row of the notification list, recycler_item_notification. Its three text views
 * show the title, create time and content of the bound NotificationMessageRes.
 */
public class RecyclerItemNotificationBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view is located by id; the three text views are found through their
     * binding tags, which the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts at -1, with all bits set; the constructor's invalidateAll replaces it with 2 before
     * any rebind runs.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView createTimeText;
    @NonNull
    public final TextView contentText;
    /**
     * Backing value for the item variable; it is null until setItem is called and can be set back
     * to null.
     */
    @Nullable
    private NotificationMessageRes item;

    public RecyclerItemNotificationBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Size 4 covers the root plus three text views, in layout order: title 1, create time 2,
        // content 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout)bindings[0];
        // The root's layout tag is cleared once it has been matched; the tags on the three child
        // views are cleared below in the same way.
        this.rootLayout.setTag(null);
        this.titleText = (TextView)bindings[1];
        this.titleText.setTag(null);
        this.createTimeText = (TextView)bindings[2];
        this.createTimeText.setTag(null);
        this.contentText = (TextView)bindings[3];
        this.contentText.setTag(null);
        setRootTag(root);
        // Queues the first rebind; because item is still null at that point, that rebind writes
        // null to all three text views.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is "rebind everything", inside the 0x3 mask that executeBindings checks.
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
        // Any other id returns false, which tells the caller the variable is not part of this
        // layout; a value of the wrong type makes the cast throw ClassCastException.
        if (BR.item == variableId) {
            this.setItem((NotificationMessageRes)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable final NotificationMessageRes item) {
        this.item = item;
        // Sets the flag under the same lock that executeBindings holds while it reads and clears
        // the flags.
        synchronized (this) {
            // Bit 0x1 marks item as changed.
            this.mDirtyFlags |= 0x1;
        }
        // Tells property listeners on this binding that item changed, then schedules the rebind
        // that applies it.
        this.notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Nullable
    public NotificationMessageRes getItem() {
        return this.item;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Snapshots and clears the flags in one step; any bit set after this point requests
            // another rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Reads item into a local once, so all three texts come from the same object even if
        // setItem runs in the meantime.
        final NotificationMessageRes item = this.item;
        // Example: after setItem alone the flags are 0x1, and after invalidateAll they are 0x2;
        // both give a nonzero n. With flags at 0, nothing is written.
        final long n = dirtyFlags & 0x3L;
        String title = null;
        String content = null;
        String createTime = null;
        // With no item the three values stay null and the text views are cleared.
        if (n != 0L && item != null) {
            title = item.getTitle();
            content = item.getContent();
            createTime = item.getCreateTime();
        }
        if (n != 0L) {
            // TextViewBindingAdapter.setText skips the update when the text has not changed, which
            // avoids needless relayout of the row.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.createTimeText, createTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, content);
        }
    }

    @NonNull
    public static RecyclerItemNotificationBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecyclerItemNotificationBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates with root as the parent; even when attachToRoot is false, root
        // still supplies layout params for the row.
        return (RecyclerItemNotificationBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.recycler_item_notification, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RecyclerItemNotificationBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecyclerItemNotificationBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the row's XML layout params are not resolved against any
        // container.
        return bind(inflater.inflate(R.layout.recycler_item_notification, null, false), bindingComponent);
    }

    @NonNull
    public static RecyclerItemNotificationBinding bind(@NonNull final View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecyclerItemNotificationBinding bind(@NonNull final View view, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Only a root inflated from this layout carries this tag; any other tag, including null,
        // reaches the throw.
        if ("layout/recycler_item_notification_0".equals(tag)) {
            return new RecyclerItemNotificationBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
}
