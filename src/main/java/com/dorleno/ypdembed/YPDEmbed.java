/*
 * Process-wide singleton that holds the embed interface passed to init. It also gives the
 * component name used for both the React Native and Weex registrations, and the Weex component
 * class.
 */
package com.dorleno.ypdembed;

import com.taobao.weex.ui.component.WXComponent;
import com.dorleno.ypdembed.duplo.weex.YPDEmbedViewComponentWX;
import com.dorleno.ypdembed.inteface.YPDEmbedInterface;

public class YPDEmbed {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile YPDEmbed embed;
    private YPDEmbedInterface mEmbedInterface;
    private static final String ypdEmbedComponent = "YPDEmbedComponent";

    /**
     * Until this is called, getEmbedInterface returns null and embed views create no fragments.
     */
    public void init(YPDEmbedInterface embedInterface) {
        mEmbedInterface = embedInterface;
    }

    private YPDEmbed() {
    }

    public static YPDEmbed getInstance() {
        if (embed == null) {
            synchronized (YPDEmbed.class) {
                if (embed == null) {
                    embed = new YPDEmbed();
                }
            }
        }
        return embed;
    }

    public Class<? extends WXComponent> getWXComponentClass() {
        return YPDEmbedViewComponentWX.class;
    }

    public YPDEmbedInterface getEmbedInterface() {
        return mEmbedInterface;
    }

    public String getRNComponentName() {
        return ypdEmbedComponent;
    }

    public String getWXComponentName() {
        return ypdEmbedComponent;
    }
}
