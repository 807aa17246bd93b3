package xyz.lanrivo.recycler

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.annotation.LayoutRes
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import xyz.lanrivo.mvvm.BR
import xyz.lanrivo.mvvm.R

/**
 *
 * Provide support for DataBinding Layout.
 * Put an anonymous variable named 'item' in the layout and the corresponding item will be set to this variable
 * automatically.
 * You can set other variables when rebinding each of the holder
 * by overriding [onBind].
 * Or you can take control yourself. Just override the [convert] method.
 * Don't forget to call [ViewDataBinding.executePendingBindings]
 *
 */
abstract class BaseDataBindingAdapter<T, B : ViewDataBinding>(
        @LayoutRes layoutResId: Int,
        data: List<T> = emptyList()) : BaseQuickAdapter<T, BaseDataBindingAdapter.DataBindingViewHolder>(layoutResId, data) {

    /**
     * Every holder reaching here was created from a view whose tag holds its binding; a layout
     * without a data binding has no tag and the cast fails.
     */
    override fun convert(helper: DataBindingViewHolder, item: T) {
        val binding: B = helper.getBinding<B>()
        onBind(binding, helper, item)
        // Forces bindings now so the row shows the new item's values before the holder is
        // displayed, not a frame later.
        binding.executePendingBindings()
    }

    /**
     * Override this to set up a binding with other binding variable or computations.
     * Using this affairs, you don't have to manage rebinding by yourself.
     */
    open fun onBind(binding: B, helper: DataBindingViewHolder, item: T) {
        binding.setVariable(BR.item, item)
    }

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        // Returns null for a layout that is not a data binding layout; then the plain inflation is
        // used instead.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(mLayoutInflater, layoutResId, parent, false)
        if (null != binding) {
            return binding.root.apply {
                // The binding is stored on the root view so the holder can fetch it later without
                // inflating again.
                setTag(R.id.BaseQuickAdapter_databinding_support, binding)
            }
        }
        return super.getItemView(layoutResId, parent)
    }

    class DataBindingViewHolder(view: View) : BaseViewHolder(view) {
        @Suppress("UNCHECKED_CAST")
        fun <B> getBinding(): B = itemView.getTag(R.id.BaseQuickAdapter_databinding_support) as B
    }
}
