/*
 * Defines the string names under which the bridge modules register their handlers, grouped by
 * module in nested interfaces. Each module's createBridges uses these constants as map keys, so a
 * handler is found only by its exact name.
 */
package com.xiaomi.youpin.globalpopwindow.webview.modules;

public interface BridgeHandlerNames {

    /**
     * Sent as the version field of the getDeviceInfo reply.
     */
    public String VERSION  = "20200729";

    interface YPABTest{
        public String YP_ABTEST  = "getExperimentsWithParams";
    }

    interface Verify {
        public String CARD_FACE_VERIFY  = "cardFaceVerify";
    }

    interface State{
        public String HIDENATIVEBACK  = "hideNativeBack";
    }

    interface Share{
        public String OPENSHARE  = "openShare";
    }
    interface Login {
        public String GETUSERINFO = "getUserInfo";

        /**
         * Unlike most names here, this one is called from native code into the page, by afterLogin
         * in LoginModule; no module here registers it as a handler.
         */
        public String loginNotify = "loginNotify";

        public String SHOWLOGINPAGE = "showLoginPage";
    }

    interface Device{
        public String GETNETWORKTYPE = "getNetworkType";
        public String GETDEVICEINFO = "getDeviceInfo";
    }

    interface UI {
        public String SHOWTOAST = "showToast";

        public String OPENSYSAPPSETTING = "openSysAppSetting";
    }

    interface Report{
        public String REPORTSTAT = "reportStat";
    }

    interface Common {

        String JSAPIHANDLER = "jsApiHandler";

        String OPENPAGE = "openPage";

        /**
         * Used twice: as the closeWebView handler name, and as the boolean key that openPage reads
         * to decide whether to close the view first.
         */
        String CLOSEWEBVIEW = "closeWebView";

        String GETINITDATA = "getInitData";
    }

}
