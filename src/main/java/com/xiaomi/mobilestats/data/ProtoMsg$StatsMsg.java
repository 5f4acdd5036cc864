/*
 * A message with no fields of its own, serving as the container under which ProtoMsg nests the
 * record types and enums. Parsing sends every field into the unknown field set, and writeTo and
 * getSerializedSize work only from that set, so any bytes read are written back unchanged. It is
 * always initialized because nothing is required. The static parentOf helper and the
 * package-private constructor let the top-level builder classes reach protected parts of
 * GeneratedMessage.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container message of the stats records: it has no fields of its own, only the nested types.
 */
public final class ProtoMsg$StatsMsg extends GeneratedMessage implements ProtoMsg$StatsMsgOrBuilder {
	/**
	 * Shared empty instance, built in the static block.
	 */
	private static final ProtoMsg$StatsMsg defaultInstance;
	private final UnknownFieldSet unknownFields;
	/** The builders are top-level classes: this re-exposes the protected flag to them. */
	static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;
	/**
	 * Hands a builder's parent on to GeneratedMessage.Builder: the builders are top-level classes
	 * and cannot name the protected BuilderParent type themselves.
	 */
	static GeneratedMessage.BuilderParent parentOf(Object parent) {
		// Unchecked cast: passing anything other than a BuilderParent throws ClassCastException.
		return (GeneratedMessage.BuilderParent) parent;
	}

	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;
	/**
	 * With no required fields, parseFrom's completeness check always passes.
	 */
	public static Parser<ProtoMsg$StatsMsg> PARSER = new AbstractParser<ProtoMsg$StatsMsg>() {
		public ProtoMsg$StatsMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new ProtoMsg$StatsMsg(input, extensionRegistry);
		}
	};

	static {
		defaultInstance = new ProtoMsg$StatsMsg(true);
		defaultInstance.initFields();
	}

	private ProtoMsg$StatsMsg(GeneratedMessage.Builder<?> builder) {
		super(builder);
		unknownFields = builder.getUnknownFields();
	}

	/**
	 * Route for the builder class, which cannot call the private constructor; the byte only
	 * changes the signature.
	 */
	ProtoMsg$StatsMsg(GeneratedMessage.Builder<?> builder, byte b) {
		this(builder);
	}

	/**
	 * Used only for the default instance.
	 */
	private ProtoMsg$StatsMsg(boolean noInit) {
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	private ProtoMsg$StatsMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		initFields();
		UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				// Only tag 0, the end of input, is handled here; every other tag falls to default
				// and is kept as unknown. Example: the bytes 0A 02 61 62 (field 1, two bytes long)
				// are stored in unknownFields and written back by writeTo.
				switch (tag) {
				case 0:
					done = true;
					break;
				default:
					if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partial message carries whatever unknown fields were read before the failure,
			// because they are set in the finally block below.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			this.unknownFields = unknownFieldsBuilder.build();
			makeExtensionsImmutable();
		}
	}

	public static ProtoMsg$StatsMsg getDefaultInstance() {
		return defaultInstance;
	}

	public final ProtoMsg$StatsMsg getDefaultInstanceForType() {
		return defaultInstance;
	}

	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.statsMsgDescriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		// ProtoMsg passes no field names for StatsMsg, so this table maps no accessors.
		return ProtoMsg.statsMsgAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg.class, ProtoMsg$StatsMsg$Builder.class);
	}

	public final Parser<ProtoMsg$StatsMsg> getParserForType() {
		return PARSER;
	}

	/**
	 * There are no fields to give defaults.
	 */
	private void initFields() {
	}

	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) {
			return isInitialized == 1;
		}
		// With no required fields the answer is always true and is cached at once.
		memoizedIsInitialized = 1;
		return true;
	}

	public final void writeTo(CodedOutputStream output) throws IOException {
		getSerializedSize();
		// Unknown fields are the only thing to write.
		getUnknownFields().writeTo(output);
	}

	public final int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		size = 0;
		// An empty message gives 0; the 4-byte example above gives 4.
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	protected final Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	public static ProtoMsg$StatsMsg parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg parseFrom(InputStream input) throws IOException {
		return PARSER.parseFrom(input);
	}

	/**
	 * Each call returns a fresh builder that shares no state.
	 */
	public static ProtoMsg$StatsMsg$Builder newBuilder() {
		return new ProtoMsg$StatsMsg$Builder();
	}

	public final ProtoMsg$StatsMsg$Builder newBuilderForType() {
		return newBuilder();
	}

	public static ProtoMsg$StatsMsg$Builder newBuilder(ProtoMsg$StatsMsg prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public final ProtoMsg$StatsMsg$Builder toBuilder() {
		return newBuilder(this);
	}

	protected final ProtoMsg$StatsMsg$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		// The nested builder notifies its parent when it changes.
		return new ProtoMsg$StatsMsg$Builder(parent, (byte) 0);
	}
}
