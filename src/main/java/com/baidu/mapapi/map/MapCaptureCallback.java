/*
 * Receives the outcome of a map capture and reports it to the map view's listener. On success it
 * decodes a fixed PNG file under the storage path into a bitmap; on failure, or when that file is
 * missing, it reports null. Nothing is reported unless a listener is set and PlatformState.enabled
 * is true.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.utils.StorageUtil;
import com.baidu.platform.comapi.PlatformState;
import com.baidu.platform.comapi.map.MapCaptureListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 该类用于获取地图截屏时的回调结果
 *
 */
class MapCaptureCallback implements MapCaptureListener{

	final MapView mapView;

	MapCaptureCallback(MapView mapView){
		this.mapView = mapView;
	}
	/**
	 * 地图截屏后回调方法
	 * @param isSuccess 截屏是否成功
	 */
	@Override
	public void onMapCaptured(boolean isSuccess) {
		
		if(isSuccess){
			Bitmap bitmap;
			try {
				FileInputStream in = new FileInputStream(StorageUtil.getStoragePath() + "/BaiduMapSDK/capture" +".png");
				try {
					// decodeStream returns null for data it cannot decode, and that null is passed
					// on unchanged.
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					try {
						// The stream is closed in finally, even if decoding throws. A close error
						// is only printed, so the decoded bitmap is still delivered.
						in.close();
					} catch (IOException closeError) {
						closeError.printStackTrace();
					}
				}
				if(mapView.mapViewListener != null && PlatformState.enabled){
					mapView.mapViewListener.onGetCurrentMap(bitmap);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// 截图失败
				if(mapView.mapViewListener != null && PlatformState.enabled){
					mapView.mapViewListener.onGetCurrentMap(null);
				}
			}
		}else{
			if(mapView.mapViewListener != null && PlatformState.enabled){
				mapView.mapViewListener.onGetCurrentMap(null);
			}
		}
    }    
}
