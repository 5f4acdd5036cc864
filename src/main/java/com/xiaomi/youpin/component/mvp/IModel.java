/*
 * Contract through which a presenter gives a model its context and later releases it.
 */
package com.xiaomi.youpin.component.mvp;

import android.content.Context;

public interface IModel {
    
    void setContext(Context context);
    
    void onDestroy();
}
