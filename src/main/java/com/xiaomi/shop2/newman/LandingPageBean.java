/*
 * Holds two page configs, other and service, each with one jump link.
 */
package com.xiaomi.shop2.newman;

import java.io.Serializable;

public class LandingPageBean implements Serializable {

    public NewManLoadingPageConfig otherPage;
    public NewManLoadingPageConfig servicePage;

    public class NewManLoadingPageConfig {
        public String jumpLink;
    }
}
