/*
 * Hands each parse request to the ClientResponse constructor that reads fields from the coded
 * stream. AbstractParser builds its parseFrom variants on this and rejects results that report
 * themselves uninitialized.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser behind ProtoMsg$StatsMsg$ClientResponse.PARSER: reads one message from the stream.
 */
final class ClientResponseParser extends AbstractParser<ProtoMsg$StatsMsg$ClientResponse> {
	public ProtoMsg$StatsMsg$ClientResponse parsePartialFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return new ProtoMsg$StatsMsg$ClientResponse(input, extensionRegistry, (byte) 0);
	}
}
