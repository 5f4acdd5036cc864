/*
 * Declares the read side shared by an Event message and its builder. Each string field has a
 * presence check, a String getter and a ByteString getter. The time field is a long, and the
 * eventMap entries form a repeated list of ProtoMap key/value pairs.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by ProtoMsg$StatsMsg$Event and its builder.
 */
public interface ProtoMsg$StatsMsg$EventOrBuilder extends MessageOrBuilder {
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

	boolean hasTime();

	long getTime();

	boolean hasEventId();

	String getEventId();

	ByteString getEventIdBytes();

	boolean hasLabel();

	String getLabel();

	ByteString getLabelBytes();

	/**
	 * The eventMap entries come in the order they were added. The OrBuilder forms let a caller
	 * read entries that may still be open builders.
	 */
	List<ProtoMsg$StatsMsg$ProtoMap> getEventMapList();

	ProtoMsg$StatsMsg$ProtoMap getEventMap(int index);

	int getEventMapCount();

	List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getEventMapOrBuilderList();

	ProtoMsg$StatsMsg$ProtoMapOrBuilder getEventMapOrBuilder(int index);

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
