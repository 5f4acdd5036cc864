// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: it finds no device id provider.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
