/*
 * Lists sub-categories. newInstance stores refId in the arguments; onViewCreated reads it back,
 * observes cmdRootCatList and asks the shared category view model to load the detail for that
 * refId.
 */
package com.talbeto.android.app.core.category.detail

import android.arch.lifecycle.Observer
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.view.View
import com.talbeto.android.app.core.category.all.AllCategoriesViewModel
import com.talbeto.android.app.core.category.all.CatNameAdapter
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.fragment_category_list.*
import xyz.lanrivo.mvvm.BaseDataBindingFragment

/** One tab of CategoryDetailActivity: the sub-categories of the category refId. */
class CategoryDetailFragment : BaseDataBindingFragment<AllCategoriesViewModel, ViewDataBinding>() {
    override fun getContentViewResId(): Int = R.layout.fragment_category_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = CatNameAdapter()
        rv_list.adapter = adapter
        // Unlike the all-categories tab, rows here get no click listener.
        viewModel.cmdRootCatList.observe(viewLifecycleOwner, Observer { adapter.setNewData(it) })
        // Both !! throw NullPointerException if the fragment was created without newInstance or
        // the key is missing.
        viewModel.loadCategoryDetailData(arguments!!.getString(ARG_REF_ID)!!)
    }

    companion object {
        private const val ARG_REF_ID = "ref_id"

        fun newInstance(refId: String) = CategoryDetailFragment().apply {
            arguments = Bundle().apply { putString(ARG_REF_ID, refId) }
        }
    }
}
