/*
 * Declares read access for one CDetail record. Each singular field has hasX, which reports whether
 * it is set, and getX for its value; string fields also have getXBytes for the raw UTF-8 bytes.
 * The repeated clientMap field has no has method and is read by list, count and index instead, and
 * network is typed by the NetworkType enum.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by ProtoMsg$StatsMsg$CDetail and its builder.
 */
public interface ProtoMsg$StatsMsg$CDetailOrBuilder extends MessageOrBuilder {
	boolean hasType();

	String getType();

	ByteString getTypeBytes();

	boolean hasAppKey();

	String getAppKey();

	ByteString getAppKeyBytes();

	boolean hasAppChannel();

	String getAppChannel();

	ByteString getAppChannelBytes();

	boolean hasSessionId();

	String getSessionId();

	ByteString getSessionIdBytes();

	boolean hasDeviceId();

	String getDeviceId();

	ByteString getDeviceIdBytes();

	boolean hasUserId();

	String getUserId();

	ByteString getUserIdBytes();

	boolean hasVersionCode();

	int getVersionCode();

	boolean hasVersionName();

	String getVersionName();

	ByteString getVersionNameBytes();

	boolean hasSdkVerson();

	String getSdkVerson();

	ByteString getSdkVersonBytes();

	boolean hasOsVersion();

	String getOsVersion();

	ByteString getOsVersionBytes();

	boolean hasPlatform();

	String getPlatform();

	ByteString getPlatformBytes();

	boolean hasLanguage();

	String getLanguage();

	ByteString getLanguageBytes();

	boolean hasResolution();

	String getResolution();

	ByteString getResolutionBytes();

	boolean hasDeviceName();

	String getDeviceName();

	ByteString getDeviceNameBytes();

	boolean hasMacAddress();

	String getMacAddress();

	ByteString getMacAddressBytes();

	/**
	 * hasHasBluetooth reports whether the boolean field hasBluetooth is present, and
	 * getHasBluetooth gives its value; hasWifi, hasGravity and hasGps follow the same pairing.
	 */
	boolean hasHasBluetooth();

	boolean getHasBluetooth();

	boolean hasHasWifi();

	boolean getHasWifi();

	boolean hasHasGravity();

	boolean getHasGravity();

	boolean hasMccMnc();

	String getMccMnc();

	ByteString getMccMncBytes();

	boolean hasCellId();

	String getCellId();

	ByteString getCellIdBytes();

	boolean hasLac();

	String getLac();

	ByteString getLacBytes();

	boolean hasHasGps();

	boolean getHasGps();

	boolean hasLatitude();

	String getLatitude();

	ByteString getLatitudeBytes();

	boolean hasLongitude();

	String getLongitude();

	ByteString getLongitudeBytes();

	boolean hasPhoneType();

	String getPhoneType();

	ByteString getPhoneTypeBytes();

	/**
	 * time is the only 64-bit field in this interface, and versionCode the only int.
	 */
	boolean hasTime();

	long getTime();

	/**
	 * getClientMap(i) and getClientMapOrBuilder(i) take an index from 0 to getClientMapCount() -
	 * 1.
	 */
	List<ProtoMsg$StatsMsg$ProtoMap> getClientMapList();

	ProtoMsg$StatsMsg$ProtoMap getClientMap(int index);

	int getClientMapCount();

	List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getClientMapOrBuilderList();

	ProtoMsg$StatsMsg$ProtoMapOrBuilder getClientMapOrBuilder(int index);

	boolean hasNetwork();

	ProtoMsg$StatsMsg$NetworkType getNetwork();

	boolean hasNetworkDetail();

	String getNetworkDetail();

	ByteString getNetworkDetailBytes();

	boolean hasMiuiVersion();

	String getMiuiVersion();

	ByteString getMiuiVersionBytes();

	boolean hasKey();

	String getKey();

	ByteString getKeyBytes();

	boolean hasPackageName();

	String getPackageName();

	ByteString getPackageNameBytes();

}
