/*
 * Router-registered singleton that implements the global window service. It delegates queueing and
 * polling to the dispatcher singleton, shown-state to the web view manager and persistence to
 * PopWindowHelper, always passing the application context.
 */
package com.xiaomi.youpin.globalpopwindow;

import com.sankuai.waimai.router.annotation.RouterService;
import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.component.bizservices.IGlobalWindowService;
import com.xiaomi.youpin.globalpopwindow.bean.PopWindowItemBean;
import com.xiaomi.youpin.globalpopwindow.popwindow.PopWindowHelper;
import com.xiaomi.youpin.globalpopwindow.webview.YouPinWebViewManager;

import java.util.HashMap;

@RouterService(interfaces = IGlobalWindowService.class, key = "PopwindowService", singleton = true)
public class YouPinPopWindowImpl implements IGlobalWindowService {

    @Override
    public void addPopWindowInArray(int windowType, String bgColor, HashMap<String, Object> pop_data) {
        PopWindowItemBean item = new PopWindowItemBean(windowType, bgColor, pop_data);
        // pageUrl becomes the item's url only when it is a String; any other value leaves the url
        // null.
        Object url = pop_data.get("pageUrl");
        if(url instanceof String){
            item.setUrl((String)url);
        }
        YouPinPopWindowDispacher.mInstance.offer(BaseCommonHelper.getAppContext(), item);
    }

    @Override
    public void pollWindowInArray(){
        YouPinPopWindowDispacher.mInstance.poll(BaseCommonHelper.getAppContext());
    }

    @Override
    public boolean isPopShowed() {
        return YouPinWebViewManager.get().isPopShowned();
    }

    @Override
    public void saveData() {
        // Commits the display counters staged by PopWindowHelper first, then marks the pop-up as
        // shown in the web view manager.
        PopWindowHelper.with(BaseCommonHelper.getAppContext()).saveData();
        YouPinWebViewManager.get().setPopShowed();
    }

    @Override
    public boolean isOnBackGround() {
        return YouPinPopWindowDispacher.mInstance.isOnBack();
    }


}
