/*
 * Binds the mine screen layout to a MineViewModel. Many views are exposed as fields, but only the
 * swipe-to-refresh container takes part in binding. The view model's refreshing ObservableBoolean
 * drives the container's spinner, and a reused RefreshListener forwards pull-to-refresh gestures
 * to the view model's onRefresh. Three bits in mDirtyFlags record what changed: the observable,
 * the view model, or a full invalidation. Setters and onFieldChange raise these bits and request
 * rebinds, and executeBindings clears them under the lock and does only the work they call for.
 * Instances come from the inflate and bind factories through the tag-checked constructor.
 */
package com.talbeto.android.app.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.talbeto.android.app.core.main.mine.MineViewModel;
import com.talbeto.android.app.view.HddSwipeRefreshLayout;
import com.yinxiaohua.android.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.lanrivo.mvvm.BR;

public class MineFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Fills slots 3 to 39 of the mapBindings array with the views that have ids. Slots 0 to 2 go
     * to the root, the refresh container and the content layout, which are found by binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Kept across rebinds, so a new view model reuses the same listener object instead of a fresh
     * one being made.
     */
    private MineFragmentBinding.RefreshListener refreshListener;
    /**
     * Bit 0x1 means the refreshing observable changed, 0x2 means the view model was replaced, and
     * 0x4 means invalidateAll. The value starts at -1 until the constructor resets it.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final Button memberButton;
    @NonNull
    public final ConstraintLayout userInfoLayout;
    @Nullable
    public final View inviteDivider;
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final LinearLayout catStatusLayout;
    @NonNull
    public final LinearLayout myIndentLayout;
    @NonNull
    public final LinearLayout whiteLimitLayout;
    @Nullable
    public final View loanDivider;
    @NonNull
    public final Space loanRecordDivider;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final HddSwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    private final LinearLayout contentLayout;
    @Nullable
    public final View repayDivider;
    @NonNull
    public final RelativeLayout needPayLayout;
    @NonNull
    public final RelativeLayout waitShipLayout;
    @NonNull
    public final RelativeLayout waitShippedLayout;
    @NonNull
    public final RelativeLayout waitUseLayout;
    @NonNull
    public final TextView addressText;
    @NonNull
    public final TextView couponText;
    @NonNull
    public final TextView expireText;
    @NonNull
    public final TextView indentNumberText;
    @NonNull
    public final TextView inviteText;
    @NonNull
    public final TextView loanText;
    @NonNull
    public final TextView loanRecordText;
    @NonNull
    public final TextView needPayText;
    @NonNull
    public final TextView needPayCountText;
    @NonNull
    public final TextView repayText;
    @NonNull
    public final TextView serviceText;
    @NonNull
    public final TextView setUpText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView userText;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final TextView waitShipText;
    @NonNull
    public final TextView waitShipCountText;
    @NonNull
    public final TextView waitShippedText;
    @NonNull
    public final TextView waitShippedCountText;
    @NonNull
    public final TextView waitUseText;
    @NonNull
    public final TextView waitUseCountText;
    @NonNull
    public final TextView whiteLimitText;
    @NonNull
    public final TextView whiteMoneyText;
    @Nullable
    private MineViewModel viewModel;

    static {
        sViewsWithIds.put(R.id.loan_divider, 3);
        sViewsWithIds.put(R.id.repay_divider, 4);
        sViewsWithIds.put(R.id.invite_divider, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
        sViewsWithIds.put(R.id.tv_service, 7);
        sViewsWithIds.put(R.id.cl_user_info, 8);
        sViewsWithIds.put(R.id.iv_head, 9);
        sViewsWithIds.put(R.id.tv_user, 10);
        sViewsWithIds.put(R.id.tv_expire, 11);
        sViewsWithIds.put(R.id.bt_mine_member, 12);
        sViewsWithIds.put(R.id.ll_white_limit, 13);
        sViewsWithIds.put(R.id.tv_white_limit, 14);
        sViewsWithIds.put(R.id.tv_white_money, 15);
        sViewsWithIds.put(R.id.ll_my_indent, 16);
        sViewsWithIds.put(R.id.tv_indent_number, 17);
        sViewsWithIds.put(R.id.ll_cat_status, 18);
        sViewsWithIds.put(R.id.rl_need_pay, 19);
        sViewsWithIds.put(R.id.tv_need_pay, 20);
        sViewsWithIds.put(R.id.tv_need_pay_count, 21);
        sViewsWithIds.put(R.id.rl_wait_use, 22);
        sViewsWithIds.put(R.id.tv_wait_use, 23);
        sViewsWithIds.put(R.id.tv_wait_use_count, 24);
        sViewsWithIds.put(R.id.rl_wait_ship, 25);
        sViewsWithIds.put(R.id.tv_wait_ship, 26);
        sViewsWithIds.put(R.id.tv_wait_ship_count, 27);
        sViewsWithIds.put(R.id.rl_wait_shipped, 28);
        sViewsWithIds.put(R.id.tv_wait_shipped, 29);
        sViewsWithIds.put(R.id.tv_wait_shipped_count, 30);
        sViewsWithIds.put(R.id.tv_loan, 31);
        sViewsWithIds.put(R.id.tv_repay, 32);
        sViewsWithIds.put(R.id.tv_loan_record, 33);
        sViewsWithIds.put(R.id.loan_record_divider, 34);
        sViewsWithIds.put(R.id.tv_invite, 35);
        sViewsWithIds.put(R.id.tv_coupon, 36);
        sViewsWithIds.put(R.id.tv_address, 37);
        sViewsWithIds.put(R.id.tv_set_up, 38);
        sViewsWithIds.put(R.id.tv_version, 39);
    }

    public MineFragmentBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 1 reserves one observed-field slot, local id 0, which holds the view model's
        // refreshing flag.
        super(bindingComponent, root, 1);
        // There are forty slots, indices 0 through 39. Each cast below must agree with the index
        // given in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds);
        this.memberButton = (Button)bindings[12];
        this.userInfoLayout = (ConstraintLayout)bindings[8];
        this.inviteDivider = (View)bindings[5];
        this.headImage = (CircleImageView)bindings[9];
        this.catStatusLayout = (LinearLayout)bindings[18];
        this.myIndentLayout = (LinearLayout)bindings[16];
        this.whiteLimitLayout = (LinearLayout)bindings[13];
        this.loanDivider = (View)bindings[3];
        this.loanRecordDivider = (Space)bindings[34];
        this.rootLayout = (LinearLayout)bindings[0];
        // The three tag-located views have their tags cleared once found, and setRootTag then
        // attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.swipeRefreshLayout = (HddSwipeRefreshLayout)bindings[1];
        this.swipeRefreshLayout.setTag(null);
        this.contentLayout = (LinearLayout)bindings[2];
        this.contentLayout.setTag(null);
        this.repayDivider = (View)bindings[4];
        this.needPayLayout = (RelativeLayout)bindings[19];
        this.waitShipLayout = (RelativeLayout)bindings[25];
        this.waitShippedLayout = (RelativeLayout)bindings[28];
        this.waitUseLayout = (RelativeLayout)bindings[22];
        this.addressText = (TextView)bindings[37];
        this.couponText = (TextView)bindings[36];
        this.expireText = (TextView)bindings[11];
        this.indentNumberText = (TextView)bindings[17];
        this.inviteText = (TextView)bindings[35];
        this.loanText = (TextView)bindings[31];
        this.loanRecordText = (TextView)bindings[33];
        this.needPayText = (TextView)bindings[20];
        this.needPayCountText = (TextView)bindings[21];
        this.repayText = (TextView)bindings[32];
        this.serviceText = (TextView)bindings[7];
        this.setUpText = (TextView)bindings[38];
        this.titleText = (TextView)bindings[6];
        this.userText = (TextView)bindings[10];
        this.versionText = (TextView)bindings[39];
        this.waitShipText = (TextView)bindings[26];
        this.waitShipCountText = (TextView)bindings[27];
        this.waitShippedText = (TextView)bindings[29];
        this.waitShippedCountText = (TextView)bindings[30];
        this.waitUseText = (TextView)bindings[23];
        this.waitUseCountText = (TextView)bindings[24];
        this.whiteLimitText = (TextView)bindings[14];
        this.whiteMoneyText = (TextView)bindings[15];
        setRootTag(root);
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Raises only bit 0x4. Since that bit lies in both masks 0x7 and 0x6, the next rebind
            // redoes both the refreshing state and the listener.
            this.mDirtyFlags = 4;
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
        // Any id other than viewModel is rejected by returning false.
        if (BR.viewModel == variableId) {
            // A null view model is accepted. The next rebind then sets refreshing to false and
            // removes the refresh listener.
            this.setViewModel((MineViewModel)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setViewModel(@Nullable final MineViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x2 lies in both masks, so a new view model re-reads refreshing and re-registers
            // the observable, as well as retargeting the listener.
            this.mDirtyFlags |= 0x2;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    
    @Nullable
    public MineViewModel getViewModel() {
        return this.viewModel;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Local field 0 is the only observed slot, and it is registered in executeBindings by
        // updateRegistration. Any other id is ignored.
        switch (localFieldId) {
            case 0: {
                return this.onChangeViewModelRefreshing((ObservableBoolean)object, fieldId);
            }
            default: {
                return false;
            }
        }
    }
    
    private boolean onChangeViewModelRefreshing(final ObservableBoolean viewModelRefreshing, final int fieldId) {
        // An ObservableBoolean sends field id 0 when set changes its value. Only then is bit 0x1
        // raised and true returned, which makes the library schedule a rebind.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x1;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final MineViewModel viewModel = this.viewModel;
        // Example: a change of refreshing alone leaves the flags at 1. l is then 1, so the spinner
        // is updated, but 1 & 0x6 is 0, so the listener is left as it is.
        final long l = dirtyFlags & 0x7;
        boolean refreshing = false;
        MineFragmentBinding.RefreshListener refreshListenerAndroidAppCoreMainMineMineViewModel = null;
        if (l != 0L) {
            final ObservableBoolean isRefreshing = (viewModel != null) ? viewModel.isRefreshing() : null;
            // Points slot 0 at the current observable, or unregisters it when the view model or
            // its observable is null. This stops changes from a replaced view model from being
            // heard.
            this.updateRegistration(0, isRefreshing);
            // A missing observable leaves refreshing false, which stops the spinner.
            if (isRefreshing != null) {
                refreshing = isRefreshing.get();
            }
            if ((dirtyFlags & 0x6L) != 0x0L && viewModel != null) {
                // Creates the single listener the first time it is needed and reuses it
                // afterwards, pointing it at the current view model.
                if (this.refreshListener == null) {
                    refreshListenerAndroidAppCoreMainMineMineViewModel = new MineFragmentBinding.RefreshListener();
                    this.refreshListener = refreshListenerAndroidAppCoreMainMineMineViewModel;
                }
                else {
                    refreshListenerAndroidAppCoreMainMineMineViewModel = this.refreshListener;
                }
                refreshListenerAndroidAppCoreMainMineMineViewModel = refreshListenerAndroidAppCoreMainMineMineViewModel.withViewModel(viewModel);
            }
        }
        if (l != 0L) {
            this.swipeRefreshLayout.setRefreshing(refreshing);
        }
        if ((dirtyFlags & 0x6L) != 0x0L) {
            // When the view model is null the local stays null, so the container is left with no
            // refresh listener.
            this.swipeRefreshLayout.setOnRefreshListener(refreshListenerAndroidAppCoreMainMineMineViewModel);
        }
    }
    
    @NonNull
    public static MineFragmentBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static MineFragmentBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        return (MineFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_mine, root, attachToRoot, bindingComponent);
    }
    
    @NonNull
    public static MineFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static MineFragmentBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then routes through bind for the tag check.
        return bind(inflater.inflate(R.layout.fragment_mine, null, false), bindingComponent);
    }
    
    @NonNull
    public static MineFragmentBinding bind(@NonNull final View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static MineFragmentBinding bind(@NonNull final View view, @Nullable final android.databinding.DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Only a root tagged with fragment_mine variant 0 is accepted; any other tag throws with
        // its value in the message.
        if ("layout/fragment_mine_0".equals(tag)) {
            return new MineFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
    
    /**
     * Forwards the container's refresh gesture to the view model most recently passed to
     * withViewModel.
     */
    public static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
    {
        private MineViewModel viewModel;
        
        public MineFragmentBinding.RefreshListener withViewModel(final MineViewModel value) {
            this.viewModel = value;
            // Returns null for a null value, so the result can be handed straight to
            // setOnRefreshListener to clear it; otherwise it returns this.
            return (value == null) ? null : this;
        }
        
        @Override
        public void onRefresh() {
            // Uses the view model captured at the latest rebind that had bit 0x2 or 0x4 set.
            MineFragmentBinding.RefreshListener.this.viewModel.onRefresh();
        }
    }
}
