/*
 * Holds one string key/value pair, the element type of the repeated map fields of the stats
 * records, and converts it to and from the protobuf wire format. Parsing goes through PARSER into
 * the stream constructor, which fills key_ and value_ and sets one has-bit per field. Building
 * goes through the builder class via the package-private constructor. Both fields start as empty
 * strings and are held as either a String or a ByteString, which the getters convert lazily.
 * isInitialized and getSerializedSize cache their results, so the fields must not change once the
 * message is handed out.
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
 * One key/value pair of the extra maps the stats messages carry; both parts are required.
 */
public final class ProtoMsg$StatsMsg$ProtoMap extends GeneratedMessage implements ProtoMsg$StatsMsg$ProtoMapOrBuilder {
	/**
	 * Shared empty instance with both fields empty and no has-bits, built in the static block.
	 */
	private static final ProtoMsg$StatsMsg$ProtoMap defaultInstance;
	/**
	 * Tags the parser did not recognize, kept so writeTo emits them again unchanged.
	 */
	private final UnknownFieldSet unknownFields;
	/** The builders are top-level classes: this re-exposes the protected flag to them. */
	static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;
	/**
	 * Has-bits: 0x1 marks key present and 0x2 marks value present. The getters return "" for an
	 * absent field, so only these bits tell absent from empty.
	 */
	int bitField0_;
	/**
	 * Either a String or a ByteString; getKey and getKeyBytes swap the held form and cache it.
	 */
	Object key_;
	Object value_;
	/**
	 * -1 means not yet computed, 0 means a required field is missing, 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * -1 until first computed; after that the cached value is returned as is.
	 */
	private int memoizedSerializedSize = -1;
	public static Parser<ProtoMsg$StatsMsg$ProtoMap> PARSER = new AbstractParser<ProtoMsg$StatsMsg$ProtoMap>() {
		// Builds without checking required fields. The parseFrom methods of AbstractParser add
		// that check and throw InvalidProtocolBufferException when key or value is missing.
		public ProtoMsg$StatsMsg$ProtoMap parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new ProtoMsg$StatsMsg$ProtoMap(input, extensionRegistry);
		}
	};

	static {
		defaultInstance = new ProtoMsg$StatsMsg$ProtoMap(true);
		// Sets both fields to "" so the default instance's getters never see null.
		defaultInstance.initFields();
	}

	private ProtoMsg$StatsMsg$ProtoMap(GeneratedMessage.Builder<?> builder) {
		super(builder);
		unknownFields = builder.getUnknownFields();
	}

	/**
	 * Package-private route for the builder class, which cannot reach the private constructor; the
	 * byte only makes the signature differ.
	 */
	ProtoMsg$StatsMsg$ProtoMap(GeneratedMessage.Builder<?> builder, byte b) {
		this(builder);
	}

	/**
	 * Used only for the default instance; its fields are set by the static block's initFields
	 * call.
	 */
	private ProtoMsg$StatsMsg$ProtoMap(boolean noInit) {
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	private ProtoMsg$StatsMsg$ProtoMap(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Defaults come first, so a field absent from the input reads as "".
		initFields();
		int mutableBitField0 = 0;
		UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				// readTag returns 0 at the end of input, which ends the loop.
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				default:
					// Unrecognized fields are copied into unknownFieldsBuilder. A false result
					// means an end-group tag, which also ends this message.
					if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
						done = true;
					}
					break;
				// Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited string. The
				// raw bytes are kept and decoded only when getKey is called.
				case 10: {
					bitField0_ |= 0x1;
					key_ = input.readBytes();
					break;
				}
				// Tag 18 is field 2 with wire type 2 (2 << 3 | 2). A field seen twice keeps the
				// last value.
				case 18: {
					bitField0_ |= 0x2;
					value_ = input.readBytes();
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaching this lets a caller recover the fields read before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs on failure too, so the partial message handed out with the exception has its
			// unknown fields.
			this.unknownFields = unknownFieldsBuilder.build();
			makeExtensionsImmutable();
		}
	}

	public static ProtoMsg$StatsMsg$ProtoMap getDefaultInstance() {
		return defaultInstance;
	}

	public final ProtoMsg$StatsMsg$ProtoMap getDefaultInstanceForType() {
		return defaultInstance;
	}

	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.protoMapDescriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		// Reflection-based access resolves Key and Value to these getters and has-methods by the
		// names ProtoMsg derives, so renaming them breaks that lookup.
		return ProtoMsg.protoMapFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$ProtoMap.class, ProtoMsg$StatsMsg$ProtoMap$Builder.class);
	}

	public final Parser<ProtoMsg$StatsMsg$ProtoMap> getParserForType() {
		return PARSER;
	}

	public final boolean hasKey() {
		return (bitField0_ & 0x1) == 0x1;
	}

	/**
	 * Decodes a held ByteString as UTF-8 and caches the String only when the bytes are valid
	 * UTF-8. Otherwise the lossy decoded String is returned and the bytes stay, so getKeyBytes
	 * still gives the exact input.
	 */
	public final String getKey() {
		Object ref = key_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			key_ = s;
		}
		return s;
	}

	/**
	 * Encodes a held String to UTF-8 and keeps the ByteString in its place, so repeated
	 * serializing does not encode again.
	 */
	public final ByteString getKeyBytes() {
		Object ref = key_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			key_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasValue() {
		return (bitField0_ & 0x2) == 0x2;
	}

	public final String getValue() {
		Object ref = value_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			value_ = s;
		}
		return s;
	}

	public final ByteString getValueBytes() {
		Object ref = value_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			value_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	private void initFields() {
		key_ = "";
		value_ = "";
	}

	/**
	 * Both fields are required, so a message with either one missing is incomplete. The answer is
	 * cached after the first check.
	 */
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) {
			return isInitialized == 1;
		}
		if (!hasKey()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasValue()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	public final void writeTo(CodedOutputStream output) throws IOException {
		// Fills the size cache before writing.
		getSerializedSize();
		// Fields go out in field-number order, followed by the unknown fields.
		if ((bitField0_ & 0x1) == 0x1) {
			output.writeBytes(1, getKeyBytes());
		}
		if ((bitField0_ & 0x2) == 0x2) {
			output.writeBytes(2, getValueBytes());
		}
		getUnknownFields().writeTo(output);
	}

	public final int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		// Example: key "ab" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all. Value
		// "xyz" costs 5, so the size is 9 plus any unknown fields.
		size = 0;
		if ((bitField0_ & 0x1) == 0x1) {
			size += CodedOutputStream.computeBytesSize(1, getKeyBytes());
		}
		if ((bitField0_ & 0x2) == 0x2) {
			size += CodedOutputStream.computeBytesSize(2, getValueBytes());
		}
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	/**
	 * Java serialization is handed to the superclass's replacement object instead of these fields.
	 */
	protected final Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	public static ProtoMsg$StatsMsg$ProtoMap parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$ProtoMap parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$ProtoMap parseFrom(InputStream input) throws IOException {
		return PARSER.parseFrom(input);
	}

	public static ProtoMsg$StatsMsg$ProtoMap$Builder newBuilder() {
		return new ProtoMsg$StatsMsg$ProtoMap$Builder();
	}

	public final ProtoMsg$StatsMsg$ProtoMap$Builder newBuilderForType() {
		return newBuilder();
	}

	public static ProtoMsg$StatsMsg$ProtoMap$Builder newBuilder(ProtoMsg$StatsMsg$ProtoMap prototype) {
		// Starts from an empty builder and merges the prototype's set fields and unknown fields
		// into it.
		return newBuilder().mergeFrom(prototype);
	}

	public final ProtoMsg$StatsMsg$ProtoMap$Builder toBuilder() {
		return newBuilder(this);
	}

	protected final ProtoMsg$StatsMsg$ProtoMap$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		// Creates a builder nested in a parent builder, which it notifies when it changes.
		return new ProtoMsg$StatsMsg$ProtoMap$Builder(parent, (byte) 0);
	}
}
