/*
 * Read-only view of a client response message shared by the message and its builder: a type
 * string, a ProtoMsg$StatsMsg$ReportStrategy value, an int interval, a Wi-Fi flag and a key, each
 * with a presence check.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ProtoMsg$StatsMsg$ClientResponse and its builder.
 */
public interface ProtoMsg$StatsMsg$ClientResponseOrBuilder extends MessageOrBuilder {
	boolean hasType();

	String getType();

	ByteString getTypeBytes();

	boolean hasStrategy();

	ProtoMsg$StatsMsg$ReportStrategy getStrategy();

	boolean hasInterval();

	int getInterval();

	boolean hasIsWifi();

	boolean getIsWifi();

	boolean hasKey();

	String getKey();

	ByteString getKeyBytes();

}
