/*
 * Read-only view of a crash report message, implemented by both the message and its builder so
 * fields can be read without building. It holds identifying strings, a time, throwable text,
 * memory-class strings, a crash count, a crashMd5 string and a repeated list of map entries. Each
 * optional field has a has/get pair.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by ProtoMsg$StatsMsg$Crash and its builder.
 */
public interface ProtoMsg$StatsMsg$CrashOrBuilder extends MessageOrBuilder {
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

	boolean hasTime();

	long getTime();

	boolean hasDeviceId();

	String getDeviceId();

	ByteString getDeviceIdBytes();

	boolean hasThrowable();

	String getThrowable();

	ByteString getThrowableBytes();

	/**
	 * crashMap follows the repeated-field pattern: getCrashMap takes indexes from 0 to
	 * getCrashMapCount() minus one, and the OrBuilder forms read entries without building them.
	 */
	List<ProtoMsg$StatsMsg$ProtoMap> getCrashMapList();

	ProtoMsg$StatsMsg$ProtoMap getCrashMap(int index);

	int getCrashMapCount();

	List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getCrashMapOrBuilderList();

	ProtoMsg$StatsMsg$ProtoMapOrBuilder getCrashMapOrBuilder(int index);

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

	boolean hasMemoryClass();

	/**
	 * memoryClass and largeMemoryClass are strings, not numbers, so callers must parse them
	 * themselves.
	 */
	String getMemoryClass();

	ByteString getMemoryClassBytes();

	boolean hasLargeMemoryClass();

	String getLargeMemoryClass();

	ByteString getLargeMemoryClassBytes();

	boolean hasCrashNum();

	int getCrashNum();

	boolean hasCrashMd5();

	String getCrashMd5();

	ByteString getCrashMd5Bytes();

	boolean hasPackageName();

	String getPackageName();

	ByteString getPackageNameBytes();

}
