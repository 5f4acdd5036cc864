// Stand-in for the megvii licence SDK (not served by any registry). Like a licence server that
// always refuses, it fetches no licence, so registered licence managers stay unlicensed.
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {
    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
    }

    public void takeLicenseFromNetwork(String uuid) {
    }
}
