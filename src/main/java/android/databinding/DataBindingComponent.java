// The data-binding compiler's DataBindingComponent for this tree: the tree's adapters are static,
// so the component carries nothing.
package android.databinding;

public interface DataBindingComponent {
}
