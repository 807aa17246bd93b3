package xyz.lanrivo.recycler

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of BaseSectionDataBindingAdapter: t is the header payload for a header, the item payload otherwise.
 */
class BaseSection(isHeader: Boolean, t: Any) : SectionEntity<Any>(t) {
    init {
        this.isHeader = isHeader
    }
}
