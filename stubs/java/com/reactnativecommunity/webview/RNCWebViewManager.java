// Stand-in for react-native-webview (<= 11): the "RNCWebView" manager; a source loads its URL or HTML.
package com.reactnativecommunity.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNCWebViewManager extends SimpleViewManager<WebView> {
  public static final String REACT_CLASS = "RNCWebView";

  /**
   * Adds nothing to WebViewClient, so no load or error events reach JS, unlike
   * react-native-webview's client.
   */
  protected static class RNCWebViewClient extends WebViewClient {}

  @Override public String getName() { return REACT_CLASS; }

  @Override protected WebView createViewInstance(ThemedReactContext reactContext) {
    WebView webView = new WebView(reactContext);
    webView.setWebViewClient(new RNCWebViewClient());
    return webView;
  }

  @Override protected void addEventEmitters(ThemedReactContext reactContext, WebView view) { view.setWebViewClient(new RNCWebViewClient()); }

  /**
   * The source's headers, method and body keys are ignored here, whereas react-native-webview
   * sends them with the request.
   */
  @ReactProp(name = "source")
  public void setSource(WebView view, ReadableMap source) {
    if (source == null) return;
    if (source.hasKey("html")) {
      view.loadDataWithBaseURL(source.hasKey("baseUrl") ? source.getString("baseUrl") : "", source.getString("html"), "text/html", "UTF-8", null);
    } else if (source.hasKey("uri")) {
      String url = source.getString("uri");
      if (url != null && !url.equals(view.getUrl())) view.loadUrl(url);
    }
  }
}
