/*
 * Builds each Page by passing the coded stream and extension registry to its reading constructor.
 * AbstractParser's parseFrom wrappers add the check that rejects results reporting themselves
 * uninitialized.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser behind ProtoMsg$StatsMsg$Page.PARSER: reads one message from the stream.
 */
final class PageParser extends AbstractParser<ProtoMsg$StatsMsg$Page> {
	public ProtoMsg$StatsMsg$Page parsePartialFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return new ProtoMsg$StatsMsg$Page(input, extensionRegistry, (byte) 0);
	}
}
