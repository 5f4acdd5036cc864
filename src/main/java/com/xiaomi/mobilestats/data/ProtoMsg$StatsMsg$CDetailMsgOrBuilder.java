/*
 * Read-only access to the repeated CDetail list; the OrBuilder variants return elements as
 * CDetailOrBuilder, so callers can read records held either as messages or as builders.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by ProtoMsg$StatsMsg$CDetailMsg and its builder.
 */
public interface ProtoMsg$StatsMsg$CDetailMsgOrBuilder extends MessageOrBuilder {
	List<ProtoMsg$StatsMsg$CDetail> getCDetailList();

	ProtoMsg$StatsMsg$CDetail getCDetail(int index);

	int getCDetailCount();

	List<? extends ProtoMsg$StatsMsg$CDetailOrBuilder> getCDetailOrBuilderList();

	ProtoMsg$StatsMsg$CDetailOrBuilder getCDetailOrBuilder(int index);

}
