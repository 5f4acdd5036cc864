/*
 * Gives a model an Activity context from setContext until onDestroy clears it; BasePresenter makes
 * both calls, on attach and on detach.
 */
package com.xiaomi.youpin.component.mvp;

import android.content.Context;

import androidx.lifecycle.ViewModel;

public class BaseModel extends ViewModel implements IModel {
    
    /**
     * contex
     */
    protected Context mContext;
    
    @Override
    public void setContext(Context context) {
        mContext = context;
    }
    
    @Override
    public void onDestroy() {
        if (mContext != null) {
            mContext = null;
        }
    }
}
