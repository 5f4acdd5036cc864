// Stand-in for the FMAgent device-blackbox SDK (cn.zenbedex shell), which no registry serves: called members only.
package cn.zenbedex.android.shell.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {
    /** The hex SHA-1 of the signing certificate. */
    public static String hashSignature(byte[] signature) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signature)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
