/*
 * Exposes location to hybrid pages through two actions: start, which passes through
 * FeaturePermissionAspect with the fine and coarse location permissions before any work, and
 * calculateLineDistance, which measures the distance between two points taken from the request.
 * start builds an AspectJ join point and an around closure and hands both to the aspect; if the
 * aspect proceeds, the closure calls startBody. startBody starts a single AMap location request
 * and returns SUCCESS at once. The location text or error reaches the page later through
 * HybridUtils.callback, from the client's listener, which also destroys the client after its first
 * result.
 */
package com.xiaomi.jr.feature.location;

import android.Manifest;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.hybrid.FeaturePermissionAspect;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;
import com.xiaomi.jr.hybrid.annotation.FeatureNeedPermission;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 地理位置 Feature
 */
@Feature("Location")
public class Location extends HybridFeature {
	// start 方法上的 FeatureNeedPermission 注解缓存
	private static Annotation sStartPermissionAnnotation;
	/**
	 * Built once in the static initializer and shared by every start call to make its join point.
	 */
	private static JoinPoint.StaticPart sStartStaticPart;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		// The signature strings describe start taking a Request named request and returning
		// Response, so they have to follow any change to start's declaration.
		Factory factory = new Factory("Location.java", Location.class);
		sStartStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "start", "com.xiaomi.jr.feature.location.Location",
				"com.xiaomi.jr.hybrid.Request", "request", "", "com.xiaomi.jr.hybrid.Response"), 35);
	}

	// start 的实际逻辑，由权限切面经 Location$AjcClosure1 调用
	static final Response startBody(Location location, Request request, JoinPoint joinPoint) {
		// Fetched outside the try, so an exception here propagates instead of becoming an error
		// callback.
		Context context = HybridUtils.getContext(request);
		try {
            // startLocation only launches the request, and the callbacks may fire after startBody
            // has returned, so the page gets the outcome through HybridUtils.callback rather than
            // through the return value.
            location.startLocation(context, new LocationCallback() {
                @Override
                public void onLocationSucceed(String locationStr) {
                    HybridUtils.callback(request, new Response(locationStr));
                }

                @Override
                public void onLocationFailed(String error) {
                    HybridUtils.callback(request, new Response.RuntimeErrorResponse(request, error));
                }
            });
        } catch (Exception e) {
            // Failures while setting up the client are reported to the page as a runtime error
            // carrying the exception message.
            HybridUtils.callback(request, new Response.RuntimeErrorResponse(request, e.getMessage()));
        }
		// Means only that the request was accepted, not that a location was obtained.
		return Response.SUCCESS;
	}

	/**
	 * 获取当前经纬度信息
	 */
	@FeatureNeedPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
	@Action
	public Response start(Request request) {
		try {
			// Each call makes a fresh join point with this instance as both this and target and
			// the request as its only argument.
			JoinPoint joinPoint = Factory.makeJP(sStartStaticPart, this, this, request);
			FeaturePermissionAspect aspect = FeaturePermissionAspect.aspectOf();
			Object[] state = {this, request, joinPoint};
			// The closure keeps the state array, so proceeding runs startBody with the same
			// instance, request and join point.
			ProceedingJoinPoint proceedingJoinPoint = new Location$AjcClosure1(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = sStartPermissionAnnotation;
			// The annotation is looked up by reflection on first use and cached in the static
			// field, so later calls skip the lookup.
			if (annotation == null) {
				annotation = Location.class.getDeclaredMethod("start", Request.class)
						.getAnnotation(FeatureNeedPermission.class);
				sStartPermissionAnnotation = annotation;
			}
			// Whatever Response the aspect returns, whether from startBody or its own, is returned
			// to the caller.
			return aspect.aroundExecFeatureNeedPermissionMethod(proceedingJoinPoint, (FeatureNeedPermission) annotation);
		} catch (Throwable t) {
			// Rethrows the Throwable unchanged and unwrapped, checked exceptions included.
			throw rethrow(t);
		}
	}

	/**
	 * 计算两点间距离
	 *
	 * {
	 *     "startLatitude": ...,
	 *     "startLongitude": ...,
	 *     "endLatitude": ...,
	 *     "endLongitude": ...
	 * }
	 *
	 * @param request
	 * @return response - result
	 */
	@Action(paramClazz = LocationPoint.class)
	public Response calculateLineDistance(Request<LocationPoint> request) {
		// Gson leaves any missing key at 0.0, so an absent coordinate is taken as zero.
		LocationPoint p = request.getParam();
		DPoint start = new DPoint(p.startLatitude, p.startLongitude);
		DPoint end = new DPoint(p.endLatitude, p.endLongitude);
		float distance = CoordinateConverter.calculateLineDistance(start, end);
		return new Response(distance);
	}

	private void startLocation(Context context, LocationCallback listener) throws Exception {
        // The application context keeps the client from holding the calling component.
        context = context.getApplicationContext();

        final AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // Purpose and mode go first; the remaining options are set after the listener, and all of
        // them take effect through setLocationOption.
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位监听
        locationClient.setLocationListener(aMapLocation -> {
            // Only error code 0 counts as success and sends toStr to the page; a null result or
            // any other code goes to onLocationFailed.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    listener.onLocationSucceed(aMapLocation.toStr());
                } else {
                    String errorStr = aMapLocation.getErrorInfo();
                    listener.onLocationFailed(errorStr);
                }
            } else {
                listener.onLocationFailed("location is null");
            }
            // Destroying the client after the first result, success or failure, makes each start
            // call single-use, so no later updates reach the page.
            locationClient.onDestroy();
        });

        //设置定位参数
        locationOption.setOnceLocationLatest(true);//立即定位
        locationOption.setNeedAddress(true);//获取地址
        // Mock locations are disallowed.
        locationOption.setMockEnable(false);
        locationOption.setLocationCacheEnable(false);//是否开启缓存

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // Called before startLocation so the request begins from a stopped client.
        locationClient.stopLocation();
        locationClient.startLocation();
	}

	/**
	 * The unchecked cast to T lets any Throwable be thrown without a throws clause; the
	 * RuntimeException return type only allows callers to write throw rethrow(t), and nothing is
	 * ever returned.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Receives one outcome per location request, since the client is destroyed after its first
	 * result.
	 */
	public interface LocationCallback {
		void onLocationSucceed(String location);
		void onLocationFailed(String error);
	}

	/**
	 * Parameters for calculateLineDistance, filled by Gson from the JSON keys given in
	 * SerializedName.
	 */
	private static class LocationPoint {
		@SerializedName("startLatitude")
		public double startLatitude;
		@SerializedName("startLongitude")
		public double startLongitude;
		@SerializedName("endLatitude")
		public double endLatitude;
		@SerializedName("endLongitude")
		public double endLongitude;
	}
}
