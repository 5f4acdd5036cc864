// Stand-in for the data-binding runtime's DataBindingComponent (normally generated): the tree's
// adapters are static, so the component carries nothing.
package android.databinding;

public interface DataBindingComponent {
}
