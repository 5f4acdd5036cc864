// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.modules.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * JS networking on OkHttp. The fork lets a proxy take a request before it is sent
 * ({@link NetworkModuleProxy}) and offers {@link #makeRNRequest} to rebuild it for RN.
 */
@ReactModule(name = NetworkingModule.NAME)
public final class NetworkingModule extends ReactContextBaseJavaModule {
  public static final String NAME = "Networking";

  public interface NetworkModuleProxy {
    boolean doProxy(String method, String url, OkHttpClient client, Request request, RequestBody requestBody,
        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter, int requestId, Callback callback);
  }

  private final OkHttpClient mClient;
  private NetworkModuleProxy mNetworkModuleProxy;

  public NetworkingModule(ReactApplicationContext reactContext) { this(reactContext, new OkHttpClient()); }
  public NetworkingModule(ReactApplicationContext reactContext, OkHttpClient client) { super(reactContext); mClient = client; }

  @Override public String getName() { return NAME; }

  public void setNetworkModuleProxy(NetworkModuleProxy proxy) { mNetworkModuleProxy = proxy; }

  /** Sends a request as the JS side would: through the proxy if it takes it, else on the module's client. */
  public void sendRequest(Request request, int requestId, Callback callback) {
    DeviceEventManagerModule.RCTDeviceEventEmitter emitter = getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    if (mNetworkModuleProxy != null
        && mNetworkModuleProxy.doProxy(request.method(), request.url().toString(), mClient, request, request.body(), emitter, requestId, callback)) {
      return;
    }
    mClient.newCall(request).enqueue(callback);
  }

  /** The request RN sends for JS: the same request, tagged with its request id. */
  public Request makeRNRequest(Request request, String requestKey, RequestBody requestBody, DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter, int requestId) {
    return request.newBuilder().tag(Integer.valueOf(requestId)).build();
  }
}
