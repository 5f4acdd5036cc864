/*
 * Builds each ProtoError by passing the coded stream and extension registry to its reading
 * constructor. AbstractParser's parseFrom wrappers then reject any result that reports itself
 * uninitialized.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser behind ProtoMsg$StatsMsg$ProtoError.PARSER: reads one message from the stream.
 */
final class ProtoErrorParser extends AbstractParser<ProtoMsg$StatsMsg$ProtoError> {
	public ProtoMsg$StatsMsg$ProtoError parsePartialFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return new ProtoMsg$StatsMsg$ProtoError(input, extensionRegistry, (byte) 0);
	}
}
