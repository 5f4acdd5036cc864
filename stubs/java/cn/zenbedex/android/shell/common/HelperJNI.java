// Stand-in for the FMAgent device-blackbox SDK (cn.zenbedex shell), which no registry serves: called members only.
// The native helper is not loaded: it reports no value.
package cn.zenbedex.android.shell.common;

public class HelperJNI {
    public static String n1() {
        return null;
    }
}
