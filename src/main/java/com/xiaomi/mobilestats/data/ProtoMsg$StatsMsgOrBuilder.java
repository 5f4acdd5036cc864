package com.xiaomi.mobilestats.data;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ProtoMsg$StatsMsg and its builder; the message has no fields.
 */
public interface ProtoMsg$StatsMsgOrBuilder extends MessageOrBuilder {
}
