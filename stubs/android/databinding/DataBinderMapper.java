package android.databinding;

import android.view.View;

/**
 * Stand-in for the data binding library's runtime DataBinderMapper: maps a layout to the binding
 * class that binds it. The app supplies the implementation, android.databinding.DataBinderMapperImpl.
 */
public abstract class DataBinderMapper {
    /** Returns the binding for a root view inflated from layoutId, or null if the layout has none. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
