/*
 * Declares the read side shared by a Page message and its builder. String fields each have a
 * presence check, a String getter and a ByteString getter. startMills, endMills and duration are
 * longs. pageMap is a repeated list of ProtoMap key/value pairs, read as messages or
 * messages-or-builders.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by ProtoMsg$StatsMsg$Page and its builder.
 */
public interface ProtoMsg$StatsMsg$PageOrBuilder extends MessageOrBuilder {
	boolean hasType();

	String getType();

	ByteString getTypeBytes();

	boolean hasSessionId();

	String getSessionId();

	ByteString getSessionIdBytes();

	boolean hasUserId();

	String getUserId();

	ByteString getUserIdBytes();

	boolean hasDeviceId();

	String getDeviceId();

	ByteString getDeviceIdBytes();

	boolean hasStartMills();

	long getStartMills();

	boolean hasEndMills();

	long getEndMills();

	boolean hasDuration();

	long getDuration();

	boolean hasPageId();

	String getPageId();

	ByteString getPageIdBytes();

	/**
	 * Entries keep their insertion order. In a builder in field-builder mode, the OrBuilder forms
	 * may return live builders.
	 */
	List<ProtoMsg$StatsMsg$ProtoMap> getPageMapList();

	ProtoMsg$StatsMsg$ProtoMap getPageMap(int index);

	int getPageMapCount();

	List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getPageMapOrBuilderList();

	ProtoMsg$StatsMsg$ProtoMapOrBuilder getPageMapOrBuilder(int index);

	boolean hasPlatform();

	String getPlatform();

	ByteString getPlatformBytes();

	boolean hasAppKey();

	String getAppKey();

	ByteString getAppKeyBytes();

	boolean hasAppChannel();

	String getAppChannel();

	ByteString getAppChannelBytes();

	boolean hasPackageName();

	String getPackageName();

	ByteString getPackageNameBytes();

}
