/*
 * Declares the read side shared by a ProtoError message and its builder. Each string field,
 * networkType included, has a presence check, a String getter and a ByteString getter. time is a
 * long, versionCode is an int, and errorMap is a repeated list of ProtoMap key/value pairs.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by ProtoMsg$StatsMsg$ProtoError and its builder.
 */
public interface ProtoMsg$StatsMsg$ProtoErrorOrBuilder extends MessageOrBuilder {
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

	boolean hasActivity();

	String getActivity();

	ByteString getActivityBytes();

	boolean hasTime();

	long getTime();

	boolean hasDeviceId();

	String getDeviceId();

	ByteString getDeviceIdBytes();

	boolean hasException();

	String getException();

	ByteString getExceptionBytes();

	boolean hasExceptionDetail();

	String getExceptionDetail();

	ByteString getExceptionDetailBytes();

	/**
	 * networkType is a string field here, not the NetworkType enum, so any text can be stored.
	 */
	boolean hasNetworkType();

	String getNetworkType();

	ByteString getNetworkTypeBytes();

	boolean hasNetwork();

	String getNetwork();

	ByteString getNetworkBytes();

	boolean hasUrl();

	String getUrl();

	ByteString getUrlBytes();

	/**
	 * Entries keep their insertion order; the OrBuilder forms may return entries that are still
	 * builders.
	 */
	List<ProtoMsg$StatsMsg$ProtoMap> getErrorMapList();

	ProtoMsg$StatsMsg$ProtoMap getErrorMap(int index);

	int getErrorMapCount();

	List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getErrorMapOrBuilderList();

	ProtoMsg$StatsMsg$ProtoMapOrBuilder getErrorMapOrBuilder(int index);

	/**
	 * versionCode is the only int field; it reads 0 when unset, so use hasVersionCode to tell an
	 * unset value from 0.
	 */
	boolean hasVersionCode();

	int getVersionCode();

	boolean hasVersionName();

	String getVersionName();

	ByteString getVersionNameBytes();

	boolean hasUserId();

	String getUserId();

	ByteString getUserIdBytes();

	boolean hasDeviceName();

	String getDeviceName();

	ByteString getDeviceNameBytes();

	boolean hasPlatform();

	String getPlatform();

	ByteString getPlatformBytes();

	boolean hasPackageName();

	String getPackageName();

	ByteString getPackageNameBytes();

}
