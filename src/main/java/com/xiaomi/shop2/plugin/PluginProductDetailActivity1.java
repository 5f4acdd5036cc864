/*
 * Stores in a shared static field the time this product-detail screen was last created or reopened
 * by a new intent, and resets it to 0 once the screen is destroyed.
 */
package com.xiaomi.shop2.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.shop2.fragment.BasePluginFragment;

public class PluginProductDetailActivity1 extends PluginChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        BasePluginFragment.lastTimeOfProductDetail1=System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        BasePluginFragment.lastTimeOfProductDetail1=System.currentTimeMillis();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        BasePluginFragment.lastTimeOfProductDetail1=0L;
    }
}
