/*
 * with() must be called before bind(), which writes into the stored binding. bind() finds the view
 * model class by walking the owner's generic superclasses, obtains it from the activity or
 * fragment, and sets it on the binding.
 */
package xyz.lanrivo.mvvm

import android.databinding.ViewDataBinding
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import java.lang.reflect.ParameterizedType
import xyz.lanrivo.extensions.obtainViewModel

/**
 * Obtains the view model named by the owner's generic superclass and sets it as the binding's
 * viewModel variable.
 */
class ViewModelBinder<VM : BaseViewModel, B : ViewDataBinding> {
    private lateinit var binding: B

    fun with(binding: B): ViewModelBinder<VM, B> {
        this.binding = binding
        return this
    }

    fun <T : Any> bind(owner: T): VM {
        val viewModel = when (owner) {
            is AppCompatActivity -> owner.obtainViewModel(viewModelClass(owner))
            is Fragment -> owner.obtainViewModel(viewModelClass(owner))
            else -> throw IllegalArgumentException("${owner.javaClass.name} is neither an activity nor a fragment")
        }
        binding.setVariable(BR.viewModel, viewModel)
        return viewModel
    }

    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(owner: Any): Class<VM> {
        var type = owner.javaClass.genericSuperclass
        while (type != null) {
            if (type is ParameterizedType) {
                // Only the first type argument is checked, so the view model must be the first
                // generic parameter of some superclass.
                val argument = type.actualTypeArguments[0]
                if (argument is Class<*> && BaseViewModel::class.java.isAssignableFrom(argument)) {
                    return argument as Class<VM>
                }
            }
            // Moves up one level, unwrapping a parameterized type to its raw class; the walk ends
            // past Object, whose superclass is null.
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        throw IllegalStateException("no view model type on ${owner.javaClass.name}")
    }
}
