/*
 * Load request for a bundle shipped in app assets, adding the asset path that AssetsLoader opens.
 */
package com.xiaomi.youpin.bundle.load.request;

public class AssetsLoadRequest extends LoadRequest {

    private String builtInPath;


    public String getBuiltInPath() {
        return builtInPath;
    }

    public void setBuiltInPath(String builtInPath) {
        this.builtInPath = builtInPath;
    }

    @Override
    public String toString() {
        return "AssetsLoadRequest{" +
                "builtInPath='" + builtInPath + '\'' +
                ", module='" + module + '\'' +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", maxNativeApiLevel='" + maxNativeApiLevel + '\'' +
                ", maxCommonJSApiLevel='" + maxCommonJSApiLevel + '\'' +
                '}';
    }
}
