/*
 * Exposes two anti-fraud actions to hybrid pages: one returns the device identifier from the
 * antifraud library, the other returns a device and network snapshot as a string.
 */
package com.xiaomi.jr.feature.antifraud;

import com.xiaomi.jr.antifraud.ShumeiAntifraud;
import com.xiaomi.jr.antifraud.por.PorData;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

@Feature("AntiFraud")
public class AntiFraud extends HybridFeature {

    @Action
    public Response getSMDeviceId(Request request) {
        return new Response(ShumeiAntifraud.getDeviceId());
    }

    @Action
    public Response getPorData(Request request) {
        // Only the basic device and basic network sections are added before serializing.
        return new Response(new PorData(HybridUtils.getContext(request))
                .withBasicDevice()
                .withBasicNetwork()
                .toString());
    }
}
