/*
 * Shows the categories tab. The fragment fills a CatNameAdapter from the view model's
 * cmdCategoryDetail and starts the load with the host activity. A row click calls
 * openCategoryDetail, which starts CategoryDetailActivity with the row's name, its index and the
 * whole list as extras. MallFragment also uses openCategoryDetail for its category rows.
 */
package com.talbeto.android.app.core.category.all

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talbeto.android.app.core.category.detail.CategoryDetailActivity
import com.talbeto.android.app.entity.response.RootCatBean
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.fragment_category_list.*
import xyz.lanrivo.mvvm.BaseDataBindingFragment

class AllCategoriesFragment : BaseDataBindingFragment<AllCategoriesViewModel, ViewDataBinding>() {
    override fun getContentViewResId(): Int = R.layout.fragment_category_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = CatNameAdapter()
        // adapter.data is read at click time, so the detail screen gets whatever list the latest
        // setNewData delivered.
        adapter.setOnItemClickListener { _, _, position -> hostActivity.openCategoryDetail(adapter.data, position) }
        rv_list.adapter = adapter
        // The observer is bound to the view's lifecycle, so it stops with the view and a fresh one
        // is added each time the view is recreated.
        viewModel.cmdCategoryDetail.observe(viewLifecycleOwner, Observer { adapter.setNewData(it) })
        viewModel.loadAllCategoryData(hostActivity)
    }
}

/** A list of category names, shared by the categories tab and the category detail pages. */
class CatNameAdapter : BaseQuickAdapter<RootCatBean, BaseViewHolder>(R.layout.item_mall_text) {
    override fun convert(helper: BaseViewHolder, item: RootCatBean) {
        // Only catName is bound; each row is a single text item.
        helper.setText(R.id.tv_text, item.catName)
    }
}

/** Opens the detail screen of list[position], with the whole list as its tabs. */
fun Activity.openCategoryDetail(list: List<RootCatBean>, position: Int) {
    // list[position] is evaluated while the intent is built, so an out-of-range position throws
    // before startActivity. ArrayList(list) copies the list because the parcelable extra needs an
    // ArrayList.
    startActivity(Intent(this, CategoryDetailActivity::class.java)
            .putExtra(CategoryDetailActivity.EXTRA_TITLE, list[position].catName)
            .putExtra(CategoryDetailActivity.EXTRA_POSITION, position)
            .putParcelableArrayListExtra(CategoryDetailActivity.EXTRA_LIST, ArrayList(list)))
}
