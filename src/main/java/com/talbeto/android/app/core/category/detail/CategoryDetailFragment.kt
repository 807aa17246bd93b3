package com.talbeto.android.app.core.category.detail

import android.support.v4.app.Fragment

class CategoryDetailFragment : Fragment() {
    companion object {
        fun newInstance(refId: String) = CategoryDetailFragment()
    }
}
