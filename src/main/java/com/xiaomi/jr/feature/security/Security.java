/*
 * Offers hybrid pages two actions. One signs a request described by its parameters, URL and HTTP
 * method through SignatureUtils. The other computes an MD5 of a string through HashUtils. Each
 * action wraps the helper's result directly in a Response.
 */
package com.xiaomi.jr.feature.security;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.common.utils.HashUtils;
import com.xiaomi.jr.http.utils.SignatureUtils;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

import java.util.Map;

@Feature("Security")
public class Security extends HybridFeature {
    
    @Action(paramClazz = SignParam.class)
    public Response makeSignature(Request<SignParam> request) {
        return new Response(
                SignatureUtils.makeSignature(request.getParam().params,
                request.getParam().url, request.getParam().method));
    }
    
    @Action(paramClazz = String.class)
    public Response makeMd5(Request<String> request) {
        return new Response(HashUtils.makeMd5(request.getParam()));
    }
    
    /**
     * Gson fills these fields from the action's JSON argument, using the SerializedName keys,
     * before makeSignature reads them.
     */
    private static class SignParam {
        @SerializedName("params")
        Map<String, String> params;
        
        @SerializedName("url")
        String url;
        
        @SerializedName("method")
        String method;
    }
}
