/*
 * Process-wide singleton that holds the merged name-to-handler map from registered modules. It
 * also has two take-once slots, for pop-up data and coupon data, which are emptied when read.
 */
package com.xiaomi.youpin.common.webview.bridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeModuleManager {

    private static BridgeModuleManager mInstance = null;
    private final HashMap<String , BridgeHandler> mBridgeContainer = new HashMap<String, BridgeHandler>();

    private Map mData;

    private List mCouponData;

    private BridgeModuleManager() {

    }

    public static BridgeModuleManager getInstance() {

        // Created lazily on the first call; the second null check inside the lock stops two
        // threads from each creating an instance.
        if (mInstance == null) {

            synchronized (BridgeModuleManager.class) {

                if (mInstance == null) {
                    mInstance = new BridgeModuleManager();
                }

            }

        }

        return mInstance;

    }

    public BridgeModuleManager register(BaseBridgeModule module) {

        // putAll replaces any earlier handler with the same name, so the last module registered
        // wins; register returns this, so calls can be chained.
        mBridgeContainer.putAll(module.createBridges());

        return this;

    }

    public HashMap<String , BridgeHandler> create() {
        // Returns the live map, so later registrations show up in it and any edits by a caller
        // change the shared state.
        return mBridgeContainer;
    }

    public void savePopUpData(Map data){
        mData = data;
    }

    public Map getPopUpData(){
        // Take-once read: returns the saved map and clears the slot, so a second call returns null
        // until savePopUpData runs again.
        Map temp = mData;
        mData = null;

        return temp;
    }

    public void saveCoupon(List couponData){
        mCouponData = couponData;
    }

    public List getCouponData(){
        // Same take-once rule as getPopUpData: a second read returns null.
        List temp = mCouponData;
        mCouponData = null;

        return temp;
    }





}
