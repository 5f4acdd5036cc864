// Stand-in for the OS hybrid (H5 bridge) SDK that no registry serves: called members only.
package miuipub.hybrid;

public interface Callback {
    void callback(Response response);
}
