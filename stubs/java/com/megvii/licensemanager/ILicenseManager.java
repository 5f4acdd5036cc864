// Stand-in for the megvii licence SDK (not served by any registry): a licence the Manager fetches.
package com.megvii.licensemanager;

public interface ILicenseManager {
}
