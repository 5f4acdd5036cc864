/*
 * Key names for page parameters, grouped under a source-retained StringDef so lint can flag string
 * arguments outside these four keys.
 */
package com.xiaomi.mobilestats.page;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({PageParams.TYPE, PageParams.MODE, PageParams.SPM_B, PageParams.CLIENT_TIME})
@Retention(RetentionPolicy.SOURCE)
public @interface PageParams {
    String TYPE = "type";
    String MODE = "mode";
    String SPM_B = "spm_b";
    String CLIENT_TIME = "client_time";
}
