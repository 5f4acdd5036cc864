/*
 * Records Sentry breadcrumbs for page lifecycle, tab switches, RN loads, WebView, HTTP, image,
 * router and login activity by handing each one to Sentry.addBreadcrumb, so it is attached to a
 * later captured event. Every method builds a fresh Breadcrumb, sets a category from the TYPE_
 * constants and a level (INFO for visits and loads, ERROR for failures), fills the message or
 * data, and adds it. No state is kept between calls. A null string argument is stored as "", so
 * null never reaches the breadcrumb.
 */
package com.xiaomi.shop2.Sentry;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

public class BreadcrumbsUtils {
    //页面访问记录
    public static final String STATE_ON_CREATE = "onCreate";
    /**
     * Values for the state argument of addPageBre and addPageBreWithUrl; those methods store any
     * string as given and never check it against this list.
     */
    public static final String STATE_ON_START = "onStart";
    public static final String STATE_ON_RESUME = "onResume";
    public static final String STATE_ON_PAUSE = "onPause";
    public static final String STATE_ON_STOP = "onStop";
    public static final String STATE_ON_DESTROY = "onDestroy";

    //分类类型
    //生命周期
    public static final String TYPE_UI_LIFECYCLE = "ui.lifecycle";
    /**
     * Categories can be shared: HTTP is used by addHttpErrorBre and addRequestUrlBre, WebView by
     * both WebView methods, so within a category the level (ERROR or INFO) separates failures from
     * plain loads.
     */
    public static final String TYPE_IMAGE_INFO = "image.info";
    public static final String TYPE_HTTP_INFO = "http.info";
    public static final String TYPE_RN_INFO = "rn.info";
    public static final String TYPE_ROUTER_INFO = "router.info";
    public static final String TYPE_LOGIN_INFO = "login.info";
    //Tab页面访问
    public static final String TYPE_UI_CLICK = "ui.click";
    //WebView 加载
    public static final String TYPE_WEBVIEW_INFO = "webview.info";

    public static final String TAG = "BreadcrumbsUtils";

    /**
     * 面包屑 生命周期数据
     *
     * @param pageName 页面名称
     * @param state    对应生命周期
     */
    public static void addPageBre(String pageName, String state) {
        // Lifecycle records carry no message, only data; e.g. addPageBre(null, STATE_ON_RESUME)
        // stores screen "" and state "onResume".
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_UI_LIFECYCLE);
        breadcrumb.setLevel(SentryLevel.INFO);
        //页面名称
        breadcrumb.setData("screen", pageName	== null ? "" : pageName);
        //对应的生命周期
        breadcrumb.setData("state", state == null ? "" : state);
        Sentry.addBreadcrumb(breadcrumb);
    }


    /**
     * 主页面访问页面
     */
    public static void addClickTabBre(String model) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_UI_CLICK);
        breadcrumb.setLevel(SentryLevel.INFO);
        // A null model still adds a breadcrumb, with the message "Cur Page:" and nothing after it.
        breadcrumb.setMessage("Cur Page:" + (model==null ? "" :model));
        Sentry.addBreadcrumb(breadcrumb);
    }


    public static void addRNLoadUrlBre(String url) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_RN_INFO);
        breadcrumb.setLevel(SentryLevel.INFO);
        // The URL goes into the message, not data, appended directly after the prefix.
        breadcrumb.setMessage("RN Load Url :" + (url==null ? "" :url));
        Sentry.addBreadcrumb(breadcrumb);
    }

    /**
     * HttpSentryUtil.httpErrorUpload calls this with params "", so request_params is empty on that
     * path.
     */
    public static void addHttpErrorBre(String requestUrl, int statusCode, String params) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_HTTP_INFO);
        breadcrumb.setLevel(SentryLevel.ERROR);
        breadcrumb.setData("requestUrl", requestUrl==null ? "" : requestUrl);
        // Stored as an int rather than text, so a code such as 404 stays numeric in the data.
        breadcrumb.setData("status_code", statusCode);
        breadcrumb.setData("request_params", params==null ? "" :params);
        Sentry.addBreadcrumb(breadcrumb);
    }


    /**
     * IMAGE 加载失败
     */
    public static void addImageLoadFailureBre(String id, String url, String throwable) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_IMAGE_INFO);
        breadcrumb.setLevel(SentryLevel.ERROR);
        // The cause arrives as a string, so only the text the caller built is kept, not a stack
        // trace.
        breadcrumb.setData("id",id == null?"":id);
        breadcrumb.setData("imageUrl", url == null?"":url);
        breadcrumb.setData("throwable", throwable==null? "" :throwable);
        Sentry.addBreadcrumb(breadcrumb);
    }


    /**
     * 面包屑记录 WebView 加载URL 失败
     *
     */
    public static void addWebViewLoadUrlFailureBre(String value, int errCode, String errStr) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_WEBVIEW_INFO);
        breadcrumb.setLevel(SentryLevel.ERROR);
        // Same webViewUrl key as addWebViewLoadUrlBre, so a load and its failure for one URL share
        // the key and differ by level.
        breadcrumb.setData("webViewUrl",value == null?"":value);
        breadcrumb.setData("errorCode", errCode);
        breadcrumb.setData("description", errStr==null? "" :errStr);
        Sentry.addBreadcrumb(breadcrumb);
    }


    /**
     * 面包屑记录 WebView 加载URL
     *
     */
    public static void addWebViewLoadUrlBre(String url) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_WEBVIEW_INFO);
        breadcrumb.setLevel(SentryLevel.INFO);
        breadcrumb.setData("webViewUrl", url==null ?"":url);
        Sentry.addBreadcrumb(breadcrumb);
    }


    /**
     * 面包屑记录 Router 失败
     *
     */
    public static void addRouterErrorBre( String url, String spm, String desc) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_ROUTER_INFO);
        breadcrumb.setLevel(SentryLevel.ERROR);
        breadcrumb.setData("url", url  == null? "":url);
        breadcrumb.setData("spm", spm  == null? "":spm );
        breadcrumb.setData("desc", desc   == null? "": desc);
        Sentry.addBreadcrumb(breadcrumb);
    }

    public static void addLoginErrorBre( String desc) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_LOGIN_INFO);
        breadcrumb.setLevel(SentryLevel.ERROR);
        // LoginSentryUtil.loginErrorUpload adds this before queuing its warning event.
        breadcrumb.setData("desc", desc == null?"" : desc);
        Sentry.addBreadcrumb(breadcrumb);
    }


    public static void addRequestUrlBre(String url) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_HTTP_INFO);
        breadcrumb.setLevel(SentryLevel.INFO);
        // INFO companion of addHttpErrorBre under the same category and requestUrl key, with no
        // status or params.
        breadcrumb.setData("requestUrl", url==null ?"" : url);
        Sentry.addBreadcrumb(breadcrumb);
    }

    public static void addPageBreWithUrl(String pageName, String state, String openUrl) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory(TYPE_UI_LIFECYCLE);
        breadcrumb.setLevel(SentryLevel.INFO);
        //页面名称
        breadcrumb.setData("screen", pageName	== null ? "" : pageName);
        //对应的生命周期
        breadcrumb.setData("state", state == null ? "" : state);
        // Same record as addPageBre plus an openUrl key, defaulting to "" like the others.
        breadcrumb.setData("openUrl",openUrl == null ? "": openUrl);
        Sentry.addBreadcrumb(breadcrumb);
    }



}
