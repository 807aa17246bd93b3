package xyz.lanrivo.recycler

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.annotation.LayoutRes
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import xyz.lanrivo.mvvm.BR
import xyz.lanrivo.mvvm.R

/**
 *
 * Provide support for DataBinding Layout.
 * No matter you are conducting a header or an item, put an anonymous variable named 'item' in the layout
 * and the corresponding object will be set to this variable automatically.
 * You can set other variables in the bound HEADER layout by overriding the [onBindHead].
 * Also you can set other variables when rebinding each of the bound ITEM layout by overriding [onBind].
 *
 * In addition, you can put a [Boolean] variable named 'selected' in your item layout. It is set to true
 * for the last item of each section.
 */
abstract class BaseSectionDataBindingAdapter<A1 : Any, A2 : Any, B1 : ViewDataBinding, B2 : ViewDataBinding>(
        @LayoutRes layoutResId: Int,
        @LayoutRes layoutSectionId: Int,
        data: List<BaseSection> = emptyList()
) : BaseSectionQuickAdapter<BaseSection, BaseSectionDataBindingAdapter.SectionDataBindingViewHolder>(layoutResId, layoutSectionId, data) {
    @Suppress("UNCHECKED_CAST")
    override fun convertHead(helper: SectionDataBindingViewHolder, item: BaseSection) {
        val binding: B2 = helper.getHeaderBinding<B2>()
        // The header's payload is cast without a check; a header whose t is not A2 fails here.
        onBindHead(binding, helper, item.t as A2)
        binding.executePendingBindings()
    }

    private val lastItemInEachSection = mutableListOf<BaseSection>()

    init {
        getLastItemInEachSection()
    }

    // Collects the last item of every section: the item right before each header, plus the final item
    private fun getLastItemInEachSection() {
        lastItemInEachSection.apply {
            clear()
            if (data.isNotEmpty()) {
                // The range skips index 0, whose previous item cannot exist; with one item it is empty.
                for (i in 1 until data.size) {
                    if (data[i].isHeader) {
                        add(data[i - 1])
                    }
                }
                // The final item ends the last section; if the list ends in a header, that header
                // is added too.
                add(data.last())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(helper: SectionDataBindingViewHolder, item: BaseSection) {
        val binding: B1 = helper.getBinding<B1>()
        // Rows compare by equality against the cached list, so it must match the current data:
        // refreshed at construction and in setNewData only.
        binding.setVariable(BR.selected, lastItemInEachSection.contains(item))
        onBind(binding, helper, item.t as A1)
        binding.executePendingBindings()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): SectionDataBindingViewHolder {
        // Headers go through the binding-aware inflation so their root carries the binding tag
        // read by getHeaderBinding.
        return if (viewType == SECTION_HEADER_VIEW) {
            createBaseViewHolder(
                    getSectionItemView(mSectionHeadResId, parent)
            )
        } else {
            super.onCreateDefViewHolder(parent, viewType)
        }
    }

    override fun setNewData(data: MutableList<BaseSection>?) {
        super.setNewData(data)
        // Recomputed after the base call replaces data, since the cached last items belong to the
        // old list.
        getLastItemInEachSection()
    }

    /**
     * Override this to set up a binding with other binding variable or computations.
     * Using this affairs, you don't have to manage rebinding by yourself.
     */
    open fun onBindHead(binding: B2, helper: SectionDataBindingViewHolder, header: A2) {
        binding.setVariable(BR.item, header)
    }

    open fun onBind(binding: B1, helper: SectionDataBindingViewHolder, item: A1) {
        binding.setVariable(BR.item, item)
    }

    private fun getSectionItemView(layoutResId: Int, parent: ViewGroup?): View {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(mLayoutInflater, layoutResId, parent, false)
        if (null != binding) {
            return binding.root.apply {
                setTag(R.id.BaseQuickAdapter_databinding_support, binding)
            }
        }
        // Falls back to plain inflation when the layout has no binding; convert and convertHead
        // would then fail on the missing tag.
        return super.getItemView(layoutResId, parent)
    }

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View = getSectionItemView(layoutResId, parent)

    class SectionDataBindingViewHolder(view: View) : BaseViewHolder(view) {
        @Suppress("UNCHECKED_CAST")
        fun <B1> getBinding(): B1 =
                itemView.getTag(R.id.BaseQuickAdapter_databinding_support) as B1

        // Reads the same tag as getBinding; the type parameter only changes the unchecked cast.
        @Suppress("UNCHECKED_CAST")
        fun <B2> getHeaderBinding(): B2 =
                itemView.getTag(R.id.BaseQuickAdapter_databinding_support) as B2
    }
}
