package android.databinding;

/**
 * Stand-in for the data binding library's runtime DataBindingComponent: the (empty) marker type
 * handed through inflate/bind to the generated bindings.
 */
public interface DataBindingComponent {
}
