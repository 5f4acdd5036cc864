// Stand-in for the FMAgent device-blackbox SDK (cn.zenbedex shell), which no registry serves: called members only.
package cn.zenbedex.android.shell.common;

public class CollectorError {
    public static String catchErr(Throwable t) {
        return String.valueOf(t);
    }
}
