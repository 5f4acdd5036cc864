/*
 * Carries the outcome of one shake attempt, parsed by valueOf from the response's "data" object.
 * The "code" string decides which other fields are filled: product details for a win, a remaining
 * count for one other code, and only the code in any other case. Callers should check the code
 * before reading other getters, since fields a code does not fill stay null.
 */
package com.xiaomi.shop.model;

import org.json.JSONObject;

public class ShakeResult {
    private String mCode;
    private String mProductId;
    private String mProductName;
    private String mSecurityCode;
    private String mPrice;
    private String mMarketPrice;
    private String mImage;
    private String mRemainNumber;
    
    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }
    
    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getSecurityCode() {
        return mSecurityCode;
    }

    public void setSecurityCode(String securityCode) {
        mSecurityCode = securityCode;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getMarketPrice() {
        return mMarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        mMarketPrice = marketPrice;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String imageUrl) {
        mImage = imageUrl;
    }
    
    public String getRemainNumber() {
        return mRemainNumber;
    }

    public void setRemainNumber(String remainNumber) {
        mRemainNumber = remainNumber;
    }

    /**
     * Returns null when json is null or has no "data" object; otherwise it returns a result that
     * holds at least the code. Only opt reads are used here, so missing keys give empty strings
     * instead of exceptions.
     */
    public static ShakeResult valueOf(JSONObject json) {
        ShakeResult shakeResult = null;
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                shakeResult = new ShakeResult();
                shakeResult.setCode(data.optString("code"));
                JSONObject product = data.optJSONObject("product");
                if (shakeResult.getCode() != null) {
                    // Code "1000" fills the product fields only when a "product" object is
                    // present. A "1000" without one falls through to the checks below and keeps
                    // just its code.
                    if ((product != null) && "1000".equals(shakeResult.getCode())) {
                            shakeResult.setProductId(product.optString("product_id"));
                            shakeResult.setProductName(product.optString("product_name"));
                            shakeResult.setSecurityCode(product.optString("security_code"));
                            shakeResult.setPrice(product.optString("price"));
                            shakeResult.setMarketPrice(product.optString("market_price"));
                            // The image can arrive either as an object of sized URLs, from which
                            // the "510" entry is taken, or as a plain string. optJSONObject
                            // returns null for the string form, and that string is then read
                            // directly.
                            JSONObject imageObj = product.optJSONObject("image_url");
                            if(imageObj != null){
                                shakeResult.setImage(imageObj.optString("510"));
                            }else{
                                shakeResult.setImage(product.optString("image_url"));
                            }
                    } else if("1005".equals(shakeResult.getCode())) { 
                        // Code "1005" records the "number" from a "remain" object; the count stays
                        // null when that object is absent.
                        JSONObject remain = data.optJSONObject("remain");
                        if(remain != null){
                            shakeResult.setRemainNumber(remain.optString("number"));
                        }
                    } else {
                        if("1002".equals(shakeResult.getCode())){
                            shakeResult.setCode("1002");
                        } else if("1003".equals(shakeResult.getCode())){
                            shakeResult.setCode("1003");
                        }
                    }
                } else {
                    shakeResult.setCode(data.optString("description"));
                }
            }
        }
        return shakeResult;
    }
}
