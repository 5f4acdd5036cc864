package com.norlatix.hybrid.feature;

import miuipub.hybrid.HybridFeature;
import miuipub.hybrid.Request;
import miuipub.hybrid.Response;

/**
 * The "ImageSelector" feature of the web cashier. Pages pick images through the file input, which
 * NorlatixWebActivity serves with its own ImageSelector; this feature names no action of its own.
 */
public class ImageSelector implements HybridFeature {

    @Override
    public Response invoke(Request request) {
        return new Response(204, "no such action: " + request.getAction());
    }

    @Override
    public Mode getInvocationMode(Request request) {
        return Mode.SYNC;
    }
}
