/*
 * Declares read access to an ErrorMsg's repeated list of ProtoError entries, as plain messages or
 * as messages-or-builders, with lookup by position and a count.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by ProtoMsg$StatsMsg$ErrorMsg and its builder.
 */
public interface ProtoMsg$StatsMsg$ErrorMsgOrBuilder extends MessageOrBuilder {
	List<ProtoMsg$StatsMsg$ProtoError> getErrorList();

	ProtoMsg$StatsMsg$ProtoError getError(int index);

	int getErrorCount();

	List<? extends ProtoMsg$StatsMsg$ProtoErrorOrBuilder> getErrorOrBuilderList();

	ProtoMsg$StatsMsg$ProtoErrorOrBuilder getErrorOrBuilder(int index);

}
