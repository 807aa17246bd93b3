/*
 * Base fragment that inflates its layout through data binding, then obtains its view model from
 * ViewModelBinder using that binding and the fragment. onCreateView must run before onViewCreated,
 * so viewModel is usable only after onViewCreated.
 */
package xyz.lanrivo.mvvm

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDataBindingFragment<VM : BaseViewModel, B : ViewDataBinding> : BaseFragment() {
    protected lateinit var viewModel: VM
    protected lateinit var binding: B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to the container because the fragment manager adds the returned root
        // itself.
        binding = DataBindingUtil.inflate(inflater, getContentViewResId(), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelBinder<VM, B>().with(binding).bind(this)
    }

    @LayoutRes
    abstract fun getContentViewResId(): Int
}
