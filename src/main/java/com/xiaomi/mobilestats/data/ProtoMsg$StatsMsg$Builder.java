/*
 * Builds, parses and merges StatsMsg protobuf messages. The builder keeps no field state of its
 * own, so the only data it carries is the unknown-field set held by the GeneratedMessage.Builder
 * base. Parsing reads a partial message with the message's PARSER and folds it in through
 * mergeFrom(StatsMsg). build wraps buildPartial and adds an initialization check.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

public final class ProtoMsg$StatsMsg$Builder extends GeneratedMessage.Builder<ProtoMsg$StatsMsg$Builder> implements ProtoMsg$StatsMsgOrBuilder {
	ProtoMsg$StatsMsg$Builder() {
		maybeForceBuilderInitialization();
	}

	private ProtoMsg$StatsMsg$Builder(Object parent) {
		super(ProtoMsg$StatsMsg.parentOf(parent));
		maybeForceBuilderInitialization();
	}

	ProtoMsg$StatsMsg$Builder(Object parent, byte b) {
		this(parent);
	}

	private void maybeForceBuilderInitialization() {
		// StatsMsg has no message fields, so there are no field builders to create
		if (ProtoMsg$StatsMsg.alwaysUseFieldBuilders) {
		}
	}

	static ProtoMsg$StatsMsg$Builder create() {
		return new ProtoMsg$StatsMsg$Builder();
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.statsMsgDescriptor;
	}

	/**
	 * If the built message reports itself uninitialized, the base's uninitialized-message
	 * exception is thrown instead of returning it.
	 */
	public final ProtoMsg$StatsMsg build() {
		ProtoMsg$StatsMsg msg = buildPartial();
		if (msg.isInitialized()) {
			return msg;
		}
		throw newUninitializedMessageException(msg);
	}

	public final ProtoMsg$StatsMsg buildPartial() {
		// onBuilt runs after the message exists so the base records that the builder's contents
		// were built.
		ProtoMsg$StatsMsg msg = new ProtoMsg$StatsMsg(this, (byte)0);
		onBuilt();
		return msg;
	}

	public final ProtoMsg$StatsMsg$Builder clear() {
		super.clear();
		return this;
	}

	public final ProtoMsg$StatsMsg$Builder clone() {
		// The copy goes through a built message merged into a fresh builder, so the clone shares
		// no builder state with this one.
		return new ProtoMsg$StatsMsg$Builder().mergeFrom(buildPartial());
	}

	public final ProtoMsg$StatsMsg getDefaultInstanceForType() {
		return ProtoMsg$StatsMsg.getDefaultInstance();
	}

	public final Descriptors.Descriptor getDescriptorForType() {
		return ProtoMsg.statsMsgDescriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return ProtoMsg.statsMsgAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg.class, ProtoMsg$StatsMsg$Builder.class);
	}

	public final boolean isInitialized() {
		// Always true, since this builder has no fields that could be left unset.
		return true;
	}

	public final ProtoMsg$StatsMsg$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		ProtoMsg$StatsMsg msg = null;
		try
		{
			try
			{
				msg = ProtoMsg$StatsMsg.PARSER.parsePartialFrom(input, extensionRegistry);
			}
			catch (InvalidProtocolBufferException e)
			{
				// On a parse error the part read before the error is kept, so the finally block
				// still merges it before the exception leaves.
				msg = (ProtoMsg$StatsMsg)e.getUnfinishedMessage();
				throw e;
			}
			finally
			{
				// Merging sits in finally so both a full parse and a partial one end up in this
				// builder.
				if (msg != null)
					mergeFrom(msg);
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			// rethrown unchecked, as this method declares no checked exceptions
			throw sneakyThrow(e);
		}
		return this;
	}

	public final ProtoMsg$StatsMsg$Builder mergeFrom(Message message) {
		// Other Message types fall back to the base's descriptor-driven merge.
		if (message instanceof ProtoMsg$StatsMsg)
			return mergeFrom((ProtoMsg$StatsMsg)message);
		super.mergeFrom(message);
		return this;
	}

	public final ProtoMsg$StatsMsg$Builder mergeFrom(ProtoMsg$StatsMsg statsMsg) {
		// The shared default instance has nothing to add and is skipped by identity; otherwise
		// only unknown fields can carry data.
		if (statsMsg == ProtoMsg$StatsMsg.getDefaultInstance())
			return this;
		mergeUnknownFields(statsMsg.getUnknownFields());
		return this;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
