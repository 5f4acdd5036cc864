/*
 * Publishes two bar heights to JavaScript as module constants, each read from an Android system
 * dimension resource by name and passed through DensityUtil.px2dip. "navBarWindowHeight" carries
 * the status bar height and "bottomNavBarHeight" the navigation bar height.
 */
package com.xiaomi.react.packages.modules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.common.MapBuilder;
import com.xiaomi.shop2.util.DensityUtil;

import java.util.Map;

public class MRNEventManagerModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext mContext;

    public MRNEventManagerModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = MapBuilder.<String, Object>builder()
            .put("navBarWindowHeight", getNavBarWindowHeight())
            .put("bottomNavBarHeight", getBottomNavBarHeight())
            .build();
        return constants;
    }

    @NonNull
    @Override
    public String getName() {
        return "MRNEventManager";
    }

    private int getBottomNavBarHeight() {
        int navBarHeight = 0;
        // getIdentifier returns 0 when the system has no such resource, so the height stays 0
        // before conversion.
        int navigation_bar_height_id =
            mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigation_bar_height_id > 0) {
            navBarHeight = mContext.getResources().getDimensionPixelSize(navigation_bar_height_id);
        }
        // JavaScript receives the value after px2dip, not raw pixels.
        navBarHeight = DensityUtil.px2dip(navBarHeight);
        return navBarHeight;
	}

    private int getNavBarWindowHeight() {
		int statusHeight = 0;
		// Reads the status bar resource; a missing one leaves 0.
		int status_bar_height_id = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (status_bar_height_id > 0) {
			statusHeight = mContext.getResources().getDimensionPixelSize(status_bar_height_id);
		}
        statusHeight = DensityUtil.px2dip(statusHeight);
		return statusHeight;
	}

}
