package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ProtoMsg$StatsMsg$ProtoMap and its builder.
 */
public interface ProtoMsg$StatsMsg$ProtoMapOrBuilder extends MessageOrBuilder {
	boolean hasKey();

	String getKey();

	ByteString getKeyBytes();

	boolean hasValue();

	String getValue();

	ByteString getValueBytes();

}
