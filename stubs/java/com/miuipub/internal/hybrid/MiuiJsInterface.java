// Stand-in for the OS hybrid (H5 bridge) SDK that no registry serves: called members only.
package com.miuipub.internal.hybrid;

public class MiuiJsInterface extends JsInterface {
    public MiuiJsInterface(HybridManager manager) {
        super(manager);
    }
}
