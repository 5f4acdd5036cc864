/*
 * Builds each ErrorMsg by passing the coded stream and extension registry to its reading
 * constructor. AbstractParser's parseFrom wrappers add the check that rejects results reporting
 * themselves uninitialized.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser behind ProtoMsg$StatsMsg$ErrorMsg.PARSER: reads one message from the stream.
 */
final class ErrorMsgParser extends AbstractParser<ProtoMsg$StatsMsg$ErrorMsg> {
	public ProtoMsg$StatsMsg$ErrorMsg parsePartialFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return new ProtoMsg$StatsMsg$ErrorMsg(input, extensionRegistry, (byte) 0);
	}
}
