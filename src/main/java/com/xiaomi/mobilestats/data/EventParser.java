/*
 * Builds each Event by passing the coded stream and extension registry to its reading constructor.
 * AbstractParser's parseFrom wrappers add the check that rejects results reporting themselves
 * uninitialized.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser behind ProtoMsg$StatsMsg$Event.PARSER: reads one message from the stream.
 */
final class EventParser extends AbstractParser<ProtoMsg$StatsMsg$Event> {
	public ProtoMsg$StatsMsg$Event parsePartialFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return new ProtoMsg$StatsMsg$Event(input, extensionRegistry, (byte) 0);
	}
}
