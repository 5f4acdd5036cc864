/*
 * Loads an application script and then business scripts into a catalyst instance, holding business
 * requests made before loadScript supplies that instance. After loadScript stores the instance,
 * each later request runs at once instead. Each pending slot holds only one item, so a second
 * request of the same kind before loadScript replaces the first.
 */
package com.facebook.react.cxxbridge;

import android.text.TextUtils;

public class JSMishopBundleLoader extends JSBundleLoader {
    public interface BusinessJsLoader {
        void loadBusinessJs(CatalystInstanceImpl catalystInstance);
    }

    // Business scripts queued until loadScript provides the catalyst instance
    private String mBusinessFilePath;

    private byte[] mBusinessContent;
    private BusinessJsLoader mBusinessJsLoader;
    private CatalystInstanceImpl mCatalystInstance;
    public JSMishopBundleLoader() {}

    /**
     * Returns this so calls can be chained; a path is kept only while no instance is set.
     */
    public JSMishopBundleLoader loadBussinessBundleByPath(String businessFilePath){
        if (mCatalystInstance != null) {
            mCatalystInstance.loadScriptFromMishopFile(businessFilePath);
        } else {
            mBusinessFilePath = businessFilePath;
        }
        return this;
    }

    public JSMishopBundleLoader loadBussinessBundleDirect(byte[] businessContent){
        if (mCatalystInstance != null) {
            mCatalystInstance.loadScriptFromMishopMem(businessContent);
        } else {
            mBusinessContent = businessContent;
        }
        return this;
    }

    /**
     * If the instance is already set, jsloader is called directly, so it must not be null then.
     */
    public void loadBusinnessJs(BusinessJsLoader jsloader){
        if (mCatalystInstance != null) {
            jsloader.loadBusinessJs(mCatalystInstance);
        } else {
            mBusinessJsLoader = jsloader;
        }
    }

    @Override
    public void loadScript(CatalystInstanceImpl catalystInstance) {
        mCatalystInstance = catalystInstance;
        // The application script goes first; pending business items follow in order: file path,
        // then bytes, then custom loader.
        catalystInstance.loadScriptMishopApplication();

        // A null or empty path is skipped.
        if (!TextUtils.isEmpty(mBusinessFilePath)) {
            mCatalystInstance.loadScriptFromMishopFile(mBusinessFilePath);
        }

        if(mBusinessContent != null){
            mCatalystInstance.loadScriptFromMishopMem(mBusinessContent);
        }

        if(mBusinessJsLoader != null){
            mBusinessJsLoader.loadBusinessJs(mCatalystInstance);
        }
    }

    @Override
    public String getSourceUrl() {
        return "";
    }
}
