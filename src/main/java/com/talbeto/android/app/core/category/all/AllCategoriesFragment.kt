package com.talbeto.android.app.core.category.all

import android.support.v4.app.Fragment

class AllCategoriesFragment : Fragment()
