/*
 * Holds a list of CDetail records as one immutable message with a single repeated field, number 1.
 * Input goes through PARSER to the stream constructor, which appends each field-1 record in input
 * order, keeps other fields in unknownFields and freezes the list. writeTo first calls
 * getSerializedSize so that the cached sizes of this message and its records exist, then writes
 * each record and finally the unknown fields.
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
 * A list of CDetail records sent together.
 */
public final class ProtoMsg$StatsMsg$CDetailMsg extends GeneratedMessage implements ProtoMsg$StatsMsg$CDetailMsgOrBuilder {
	private static final ProtoMsg$StatsMsg$CDetailMsg defaultInstance;
	private final UnknownFieldSet unknownFields;
	/** The builders are top-level classes: this re-exposes the protected flag to them. */
	static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;
	/**
	 * Holds the records and is package-private, so other classes in this package can reach it.
	 * After parsing it is either Collections.emptyList() or an unmodifiable list, so callers of
	 * getCDetailList cannot add to it.
	 */
	List<ProtoMsg$StatsMsg$CDetail> cDetail_;
	private byte memoizedIsInitialized = -1;
	/**
	 * Cached result of getSerializedSize, -1 until first computed; nothing here resets it, so it
	 * assumes the message does not change after the first call.
	 */
	private int memoizedSerializedSize = -1;
	/**
	 * AbstractParser's parseFrom methods call parsePartialFrom and then reject a message whose
	 * isInitialized is false, so every static parseFrom below gets that check.
	 */
	public static Parser<ProtoMsg$StatsMsg$CDetailMsg> PARSER = new AbstractParser<ProtoMsg$StatsMsg$CDetailMsg>() {
		public ProtoMsg$StatsMsg$CDetailMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new ProtoMsg$StatsMsg$CDetailMsg(input, extensionRegistry);
		}
	};

	static {
		// The noInit constructor leaves cDetail_ null; initFields must run right after it to give
		// the default instance an empty list.
		defaultInstance = new ProtoMsg$StatsMsg$CDetailMsg(true);
		defaultInstance.initFields();
	}

	private ProtoMsg$StatsMsg$CDetailMsg(GeneratedMessage.Builder<?> builder) {
		super(builder);
		unknownFields = builder.getUnknownFields();
	}

	ProtoMsg$StatsMsg$CDetailMsg(GeneratedMessage.Builder<?> builder, byte b) {
		this(builder);
	}

	private ProtoMsg$StatsMsg$CDetailMsg(boolean noInit) {
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	/**
	 * Reads fields until readTag returns 0 at end of input or parseUnknownField stops at an
	 * end-group tag. Bit 0x1 of mutableBitField0 records that cDetail_ has been swapped from the
	 * shared empty list, which cannot be added to, for a fresh ArrayList.
	 */
	private ProtoMsg$StatsMsg$CDetailMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		initFields();
		int mutableBitField0 = 0;
		UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				default:
					// Any tag other than 10 is copied into unknownFieldsBuilder, so fields this
					// class does not know still reach the output in writeTo.
					if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
						done = true;
					}
					break;
				// 10 = (1 << 3) | 2, which is field 1 with a length prefix. Each occurrence adds
				// one record, so two field-1 entries in the input give a list of size 2 in input
				// order.
				case 10: {
					if ((mutableBitField0 & 0x1) == 0) {
						cDetail_ = new ArrayList<ProtoMsg$StatsMsg$CDetail>();
						mutableBitField0 |= 0x1;
					}
					cDetail_.add(input.readMessage(ProtoMsg$StatsMsg$CDetail.PARSER, extensionRegistry));
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs even after an error, so the unfinished message attached to the exception also
			// has a frozen list and its unknown fields.
			if ((mutableBitField0 & 0x1) == 0x1) {
				cDetail_ = Collections.unmodifiableList(cDetail_);
			}
			this.unknownFields = unknownFieldsBuilder.build();
			makeExtensionsImmutable();
		}
	}

	public static ProtoMsg$StatsMsg$CDetailMsg getDefaultInstance() {
		return defaultInstance;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg getDefaultInstanceForType() {
		return defaultInstance;
	}

	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.cDetailMsgDescriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return ProtoMsg.cDetailMsgAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$CDetailMsg.class, ProtoMsg$StatsMsg$CDetailMsg$Builder.class);
	}

	public final Parser<ProtoMsg$StatsMsg$CDetailMsg> getParserForType() {
		return PARSER;
	}

	public final List<ProtoMsg$StatsMsg$CDetail> getCDetailList() {
		return cDetail_;
	}

	public final List<? extends ProtoMsg$StatsMsg$CDetailOrBuilder> getCDetailOrBuilderList() {
		return cDetail_;
	}

	public final int getCDetailCount() {
		return cDetail_.size();
	}

	public final ProtoMsg$StatsMsg$CDetail getCDetail(int index) {
		return cDetail_.get(index);
	}

	public final ProtoMsg$StatsMsg$CDetailOrBuilder getCDetailOrBuilder(int index) {
		return cDetail_.get(index);
	}

	private void initFields() {
		cDetail_ = Collections.emptyList();
	}

	public final boolean isInitialized() {
		// An empty list counts as initialized; otherwise the first record whose own isInitialized
		// is false makes the answer false, and either result is cached.
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) {
			return isInitialized == 1;
		}
		for (int i = 0; i < getCDetailCount(); i++) {
			if (!getCDetail(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	public final void writeTo(CodedOutputStream output) throws IOException {
		// Called for its side effect: it fills the size caches that writeMessage reads for each
		// length prefix.
		getSerializedSize();
		for (int i = 0; i < cDetail_.size(); i++) {
			output.writeMessage(1, cDetail_.get(i));
		}
		getUnknownFields().writeTo(output);
	}

	public final int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		// Each record costs computeMessageSize(1, r): one tag byte, a varint length, then the
		// record itself; a 5-byte record adds 1 + 1 + 5 = 7.
		size = 0;
		for (int i = 0; i < cDetail_.size(); i++) {
			size += CodedOutputStream.computeMessageSize(1, cDetail_.get(i));
		}
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	protected final Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	public static ProtoMsg$StatsMsg$CDetailMsg parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$CDetailMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$CDetailMsg parseFrom(InputStream input) throws IOException {
		return PARSER.parseFrom(input);
	}

	public static ProtoMsg$StatsMsg$CDetailMsg$Builder newBuilder() {
		return new ProtoMsg$StatsMsg$CDetailMsg$Builder();
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder newBuilderForType() {
		return newBuilder();
	}

	public static ProtoMsg$StatsMsg$CDetailMsg$Builder newBuilder(ProtoMsg$StatsMsg$CDetailMsg prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder toBuilder() {
		return newBuilder(this);
	}

	protected final ProtoMsg$StatsMsg$CDetailMsg$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		return new ProtoMsg$StatsMsg$CDetailMsg$Builder(parent, (byte) 0);
	}
}
