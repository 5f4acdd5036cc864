// Stand-in for the megvii ID-card quality SDK's licence (not served by any registry): no licence
// is ever granted, so checkCachedLicense reports none (0).
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {
    public IDCardQualityLicenseManager(Context context) {
    }

    public long checkCachedLicense() {
        return 0;
    }
}
