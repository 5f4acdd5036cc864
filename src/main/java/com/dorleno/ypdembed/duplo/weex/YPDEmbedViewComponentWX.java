/*
 * Weex component for the embed view. The host view is created with source data attached, and the
 * items and selectIndex props write into that data. Each attribute update then calls
 * YPDEmbedViewDataBuilder.updateViews, which applies the level check and shows the selected URL.
 * The prop setters rely on initComponentHostView having set sourceData first.
 */
package com.dorleno.ypdembed.duplo.weex;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.dorleno.ypdembed.builder.YPDEmbedViewDataBuilder;
import com.dorleno.ypdembed.data.YPDEmbedSourceData;
import com.dorleno.ypdembed.data.YPDEmbedUrlData;

import java.util.List;
import java.util.Map;

public class YPDEmbedViewComponentWX extends WXComponent<YPDEmbedViewWX> {

    private YPDEmbedViewWX view;
    private YPDEmbedSourceData sourceData;

    public YPDEmbedViewComponentWX(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);



    }

    @Override
    protected YPDEmbedViewWX initComponentHostView(@NonNull Context context) {
        view = new YPDEmbedViewWX(context);
        sourceData = new YPDEmbedSourceData();
        YPDEmbedViewDataBuilder.initYPDSourceData(view);
        // The object built above is replaced by the one stored on the view, so the props and
        // updateViews share a single instance.
        sourceData = YPDEmbedViewDataBuilder.getYPDSourceData(view);
        return view;
    }

    @WXComponentProp(name = "items")
    public void setUrlItems(String urlItems){
        // A null or empty string gives an empty list, which updateViews then skips.
        List<YPDEmbedUrlData> list = YPDEmbedViewDataBuilder.parseUrlItems(urlItems);
        sourceData.setUrlList(list);

    }

    @WXComponentProp(name = "selectIndex")
    public void setSelectIndex(Integer selectIndex){
        Integer positionNum = 0;
        if (selectIndex != null){
            // Null and negative values become 0, and values past the list end are reset by
            // updateViews.
            positionNum = Math.max(0, selectIndex);
        }

        sourceData.setSelectIndex(positionNum);
    }


    @Override
    public void updateAttrs(Map<String, Object> attrs) {
        super.updateAttrs(attrs);
        // Each attribute update re-runs the level check and shows the selected URL again.
        updateViews();
    }

    @Override
    public void updateAttrs(WXComponent component) {
        super.updateAttrs(component);
        updateViews();
    }


    private void updateViews() {
        // Both updateAttrs overloads route here so either update path refreshes the view.
        YPDEmbedViewDataBuilder.updateViews(view);
    }



    @Override
    public void destroy() {
        super.destroy();
        if (view != null) {

            // Lets the embed view release what it holds once Weex tears down the component.
            view.destroy();
        }
    }
}
