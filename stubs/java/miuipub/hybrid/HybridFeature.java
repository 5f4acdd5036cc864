// Stand-in for the OS hybrid (H5 bridge) SDK that no registry serves: called members only.
package miuipub.hybrid;

public interface HybridFeature {
    enum Mode {
        SYNC, ASYNC, CALLBACK
    }

    Response invoke(Request request);

    Mode getInvocationMode(Request request);
}
