/*
 * Holds one statistics event as an immutable protocol buffer message with eleven optional
 * single-valued fields and a repeated list of ProtoMap entries. The stream constructor reads
 * tagged fields into Object slots and records each one it sees in the bitmask bitField0_. The has
 * methods, getSerializedSize and writeTo all consult that mask, so only fields whose bit is set
 * are counted or emitted. String fields hold either a ByteString or a String, are converted lazily
 * on access, and the converted form is cached back into the same slot. writeTo fills the size
 * cache before writing, and isInitialized requires type plus initialized map entries.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoMsg$StatsMsg$Event extends GeneratedMessage
		implements ProtoMsg$StatsMsg$EventOrBuilder {
	/**
	 * Used only for the default instance; the field slots stay null here until the static block
	 * calls initFields.
	 */
	private ProtoMsg$StatsMsg$Event() {
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	/**
	 * Cached isInitialized result: -1 means not yet computed, 0 means false, 1 means true.
	 */
	private byte memoizedIsInitialized = -1;

	/**
	 * Cached result of getSerializedSize, with -1 meaning not yet computed; once set it is reused
	 * on every later call, so field contents must not change after the first size computation.
	 */
	private int memoizedSerializedSize = -1;
	private static final ProtoMsg$StatsMsg$Event defaultInstance;
	private final UnknownFieldSet unknownFields;
	static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;

	static {
		// The default instance has every field at its empty default and no presence bits, so every
		// has method returns false for it.
		defaultInstance = new ProtoMsg$StatsMsg$Event();
		defaultInstance.initFields();
	}

	/**
	 * This constructor itself only takes the unknown field set from the builder; it does not touch
	 * the field slots or bitField0_.
	 */
	private ProtoMsg$StatsMsg$Event(GeneratedMessage.Builder<?> builder) {
		super(builder);
		unknownFields = builder.getUnknownFields();
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible overload, which delegates
	 * to the private one.
	 */
	ProtoMsg$StatsMsg$Event(GeneratedMessage.Builder<?> builder, byte b) {
		this(builder);
	}

	private ProtoMsg$StatsMsg$Event(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Defaults go in first so that fields absent from the input read as empty strings, 0 or an
		// empty list rather than null.
		initFields();
		UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
		int done = 0;
		// bit 0x80 marks that eventMap_ has been replaced by a mutable list
		int mutableBitField0 = 0;
		try {
			while (done == 0) {
				// A tag is (fieldNumber << 3) | wireType; for example 10 is field 1 with wire type
				// 2 (length-delimited), and 40 is field 5 with wire type 0 (varint). readTag
				// returns 0 at the end of input, which ends the loop.
				int tag = input.readTag();
				switch (tag) {
				case 0: {
					done = 1;
					break;
				}
				default: {
					// Unrecognized tags are kept in unknownFieldsBuilder so they survive
					// re-serialization; a false return (an end-group tag) also ends the loop.
					if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
						done = 1;
					}

					break;
				}
				case 10: {
					ByteString bytes = input.readBytes();
					// Presence bit for field 1; later fields take 2, 4, 8 and so on in field
					// order, but repeated field 8 has no bit, so platform gets 0x80.
					this.bitField0_ |= 1;
					this.type_ = bytes;
					break;
				}
				case 18: {
					ByteString bytes = input.readBytes();
					this.bitField0_ |= 2;
					this.sessionId_ = bytes;
					break;
				}
				case 26: {
					ByteString bytes = input.readBytes();
					this.bitField0_ |= 4;
					this.userId_ = bytes;
					break;
				}
				case 34: {
					ByteString bytes = input.readBytes();
					this.bitField0_ |= 8;
					this.deviceId_ = bytes;
					break;
				}
				case 40: {
					this.bitField0_ |= 16;
					this.time_ = input.readInt64();
					break;
				}
				case 50: {
					ByteString bytes = input.readBytes();
					this.bitField0_ |= 0x20;
					this.eventId_ = bytes;
					break;
				}
				case 58: {
					ByteString bytes = input.readBytes();
					this.bitField0_ |= 0x40;
					this.label_ = bytes;
					break;
				}
				case 66: {
					// The first map entry replaces the shared empty list from initFields with a
					// fresh ArrayList, and later entries append to it, so entries keep their wire
					// order.
					if ((mutableBitField0 & 0x80) != 0x80) {
						this.eventMap_ = new ArrayList();
						mutableBitField0 |= 0x80;
					}

					this.eventMap_.add(input.readMessage(
							com.xiaomi.mobilestats.data.ProtoMsg$StatsMsg$ProtoMap.PARSER,
							extensionRegistry));
					break;
				}
				case 74: {
					ByteString bytes = input.readBytes();
					this.bitField0_ |= 0x80;
					this.platform_ = bytes;
					break;
				}
				case 82: {
					ByteString bytes = input.readBytes();
					this.bitField0_ |= 0x100;
					this.appKey_ = bytes;
					break;
				}
				case 90: {
					ByteString bytes = input.readBytes();
					this.bitField0_ |= 0x200;
					this.appChannel_ = bytes;
					break;
				}
				case 98: {
					ByteString bytes = input.readBytes();
					this.bitField0_ |= 0x400;
					this.packageName_ = bytes;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches the partly filled message to the exception so the caller can see what was
			// read before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			// Plain I/O errors are rewrapped so callers only ever see
			// InvalidProtocolBufferException.
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs on failure too, so even a partial message gets an unmodifiable map list and a
			// built unknown field set.
			if ((mutableBitField0 & 0x80) == 0x80) {
				this.eventMap_ = Collections.unmodifiableList(this.eventMap_);
			}

			this.unknownFields = unknownFieldsBuilder.build();
			this.makeExtensionsImmutable();
		}
	}

	ProtoMsg$StatsMsg$Event(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry, byte b)
			throws InvalidProtocolBufferException {
		this(input, extensionRegistry);
	}

	@Override
	public final String getAppChannel() {
		// Decodes the stored bytes as UTF-8 and caches the String only when the bytes are valid.
		// Invalid bytes are decoded again on each call, and getAppChannelBytes still returns the
		// original bytes.
		Object ref = this.appChannel_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.appChannel_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getAppChannelBytes() {
		// Reverse of getAppChannel: encodes a cached String once and stores the ByteString, so
		// repeated serialization does not re-encode it.
		Object ref = this.appChannel_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.appChannel_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	@Override
	public final String getAppKey() {
		// Same lazy decode and cache as getAppChannel, applied to appKey_.
		Object ref = this.appKey_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.appKey_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getAppKeyBytes() {
		Object ref = this.appKey_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.appKey_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	@Override
	public final ProtoMsg$StatsMsg$Event getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static ProtoMsg$StatsMsg$Event getDefaultInstance() {
		return ProtoMsg$StatsMsg$Event.defaultInstance;
	}

	@Override
	public final String getDeviceId() {
		// Same lazy decode and cache as getAppChannel, applied to deviceId_.
		Object ref = this.deviceId_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.deviceId_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getDeviceIdBytes() {
		Object ref = this.deviceId_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.deviceId_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	public static final Descriptors.Descriptor getDescriptor() {
		// The descriptor is held by the ProtoMsg outer holder and shared by all instances.
		return ProtoMsg.statsMsgEventDescriptor;
	}

	@Override
	public final String getEventId() {
		Object ref = this.eventId_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.eventId_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getEventIdBytes() {
		Object ref = this.eventId_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.eventId_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	@Override
	public final ProtoMsg$StatsMsg$ProtoMap getEventMap(int index) {
		// Delegates to List.get, so an index outside 0 to getEventMapCount() - 1 throws
		// IndexOutOfBoundsException.
		return (ProtoMsg$StatsMsg$ProtoMap) this.eventMap_.get(index);
	}

	@Override
	public final int getEventMapCount() {
		return this.eventMap_.size();
	}

	@Override
	public final List getEventMapList() {
		// Returns the internal list itself rather than a copy; after stream parsing it is wrapped
		// as unmodifiable, and by default it is the immutable empty list.
		return this.eventMap_;
	}

	@Override
	public final ProtoMsg$StatsMsg$ProtoMapOrBuilder getEventMapOrBuilder(int index) {
		return (ProtoMsg$StatsMsg$ProtoMapOrBuilder) this.eventMap_.get(index);
	}

	@Override
	public final List getEventMapOrBuilderList() {
		// Returns the same list object, with each element serving as its own OrBuilder view.
		return this.eventMap_;
	}

	@Override
	public final String getLabel() {
		Object ref = this.label_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.label_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getLabelBytes() {
		Object ref = this.label_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.label_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	@Override
	public final String getPackageName() {
		Object ref = this.packageName_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.packageName_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getPackageNameBytes() {
		Object ref = this.packageName_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.packageName_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	@Override
	public final Parser getParserForType() {
		return ProtoMsg$StatsMsg$Event.PARSER;
	}

	@Override
	public final String getPlatform() {
		Object ref = this.platform_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.platform_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getPlatformBytes() {
		Object ref = this.platform_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.platform_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	@Override
	public final int getSerializedSize() {
		int i = 0;
		// A cached value other than -1 is returned at once without recomputing.
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		// Each field adds its tag, length prefix and data only when its presence bit is set; for
		// example, type "ab" adds 1 tag byte, 1 length byte and 2 data bytes, giving 4.
		size = (this.bitField0_ & 1) == 1 ? 0
				+ CodedOutputStream.computeBytesSize(1, this.getTypeBytes())
				: 0;
		if ((this.bitField0_ & 2) == 2) {
			size += CodedOutputStream.computeBytesSize(2,
					this.getSessionIdBytes());
		}

		if ((this.bitField0_ & 4) == 4) {
			size += CodedOutputStream
					.computeBytesSize(3, this.getUserIdBytes());
		}

		if ((this.bitField0_ & 8) == 8) {
			size += CodedOutputStream.computeBytesSize(4,
					this.getDeviceIdBytes());
		}

		if ((this.bitField0_ & 16) == 16) {
			size += CodedOutputStream.computeInt64Size(5, this.time_);
		}

		if ((this.bitField0_ & 0x20) == 0x20) {
			size += CodedOutputStream
					.computeBytesSize(6, this.getEventIdBytes());
		}

		if ((this.bitField0_ & 0x40) == 0x40) {
			size += CodedOutputStream.computeBytesSize(7, this.getLabelBytes());
		}

		// Repeated entries have no presence bit; each entry adds a tag, a length prefix and its
		// nested size, and an empty list adds nothing.
		while (i < this.eventMap_.size()) {
			size += CodedOutputStream.computeMessageSize(8, (MessageLite) this.eventMap_
					.get(i));
			++i;
		}

		if ((this.bitField0_ & 0x80) == 0x80) {
			size += CodedOutputStream.computeBytesSize(9, this.getPlatformBytes());
		}

		if ((this.bitField0_ & 0x100) == 0x100) {
			size += CodedOutputStream.computeBytesSize(10, this.getAppKeyBytes());
		}

		if ((this.bitField0_ & 0x200) == 0x200) {
			size += CodedOutputStream.computeBytesSize(11,
					this.getAppChannelBytes());
		}

		if ((this.bitField0_ & 0x400) == 0x400) {
			size += CodedOutputStream.computeBytesSize(12,
					this.getPackageNameBytes());
		}

		// Unknown fields are included so the size matches what writeTo emits, unknown fields
		// included.
		this.memoizedSerializedSize = size + this.getUnknownFields()
				.getSerializedSize();
		return this.memoizedSerializedSize;
	}

	@Override
	public final String getSessionId() {
		Object ref = this.sessionId_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.sessionId_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getSessionIdBytes() {
		Object ref = this.sessionId_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.sessionId_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	@Override
	public final long getTime() {
		// Returns 0 both when time is absent and when it was set to 0; use hasTime to tell the two
		// apart.
		return this.time_;
	}

	@Override
	public final String getType() {
		Object ref = this.type_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.type_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getTypeBytes() {
		Object ref = this.type_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.type_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	@Override
	public final String getUserId() {
		Object ref = this.userId_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString) ref;
			String s = bytes.toStringUtf8();
			if (bytes.isValidUtf8()) {
				this.userId_ = s;
			}

			return s;
		}

		return ((String) ref);
	}

	@Override
	public final ByteString getUserIdBytes() {
		Object ref = this.userId_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString.copyFromUtf8(((String) ref));
			this.userId_ = bytes;
			return bytes;
		}

		return ((ByteString) ref);
	}

	@Override
	public final boolean hasAppChannel() {
		if ((this.bitField0_ & 0x200) == 0x200) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasAppKey() {
		if ((this.bitField0_ & 0x100) == 0x100) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasDeviceId() {
		if ((this.bitField0_ & 8) == 8) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasEventId() {
		if ((this.bitField0_ & 0x20) == 0x20) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasLabel() {
		if ((this.bitField0_ & 0x40) == 0x40) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasPackageName() {
		if ((this.bitField0_ & 0x400) == 0x400) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasPlatform() {
		if ((this.bitField0_ & 0x80) == 0x80) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasSessionId() {
		if ((this.bitField0_ & 2) == 2) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasTime() {
		if ((this.bitField0_ & 16) == 16) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasType() {
		if ((this.bitField0_ & 1) == 1) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean hasUserId() {
		if ((this.bitField0_ & 4) == 4) {
			return true;
		}

		return false;
	}

	@Override
	protected final FieldAccessorTable internalGetFieldAccessorTable() {
		// Binds the reflective accessor table to this class and its builder before generic field
		// access.
		return ProtoMsg.statsMsgEventFieldAccessorTable.ensureFieldAccessorsInitialized(
				ProtoMsg$StatsMsg$Event.class, ProtoMsg$StatsMsg$Event$Builder.class);
	}

	@Override
	public final boolean isInitialized() {
		byte state = this.memoizedIsInitialized;
		if (state == 1) {
			return true;
		}

		if (state == 0) {
			return false;
		}

		// type is the only field whose presence is checked, so a message without type fails even
		// if every other field is set.
		if (!this.hasType()) {
			this.memoizedIsInitialized = 0;
			return false;
		}

		int i;
		// Each nested ProtoMap must itself be initialized; a single failing entry makes the whole
		// event uninitialized, and that result is cached.
		for (i = 0; i < this.getEventMapCount(); ++i) {
			if (!this.getEventMap(i).isInitialized()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
		}

		this.memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public final ProtoMsg$StatsMsg$Event$Builder newBuilderForType() {
		return ProtoMsg$StatsMsg$Event.newBuilder();
	}

	@Override
	protected final ProtoMsg$StatsMsg$Event$Builder newBuilderForType(
			GeneratedMessage.BuilderParent parent) {
		// The builder is created with a parent link, so changes made in it can be reported to the
		// parent.
		return new ProtoMsg$StatsMsg$Event$Builder(parent, ((byte) 0));
	}

	public static ProtoMsg$StatsMsg$Event$Builder newBuilder() {
		return new ProtoMsg$StatsMsg$Event$Builder();
	}

	public static ProtoMsg$StatsMsg$Event$Builder newBuilder(
			ProtoMsg$StatsMsg$Event prototype) {
		// Starts from an empty builder and merges the prototype's fields into it.
		return ProtoMsg$StatsMsg$Event.newBuilder().mergeFrom(prototype);
	}

	public static ProtoMsg$StatsMsg$Event parseDelimitedFrom(
			InputStream input) throws InvalidProtocolBufferException {
		// Reads a varint length prefix and then that many message bytes, so several events can be
		// read one after another from one stream.
		return (ProtoMsg$StatsMsg$Event) PARSER.parseDelimitedFrom(input);
	}

	public static ProtoMsg$StatsMsg$Event parseDelimitedFrom(
			InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return (ProtoMsg$StatsMsg$Event) PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static ProtoMsg$StatsMsg$Event parseFrom(ByteString data)
	throws InvalidProtocolBufferException {
		return (ProtoMsg$StatsMsg$Event) PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$Event parseFrom(ByteString data,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return (ProtoMsg$StatsMsg$Event) PARSER.parseFrom(data, extensionRegistry);
	}

	public static ProtoMsg$StatsMsg$Event parseFrom(CodedInputStream input)
	 throws InvalidProtocolBufferException {
		return (ProtoMsg$StatsMsg$Event) PARSER.parseFrom(input);
	}

	public static ProtoMsg$StatsMsg$Event parseFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return (ProtoMsg$StatsMsg$Event) PARSER.parseFrom(input, extensionRegistry);
	}

	public static ProtoMsg$StatsMsg$Event parseFrom(InputStream input)
	 throws InvalidProtocolBufferException {
		return (ProtoMsg$StatsMsg$Event) PARSER.parseFrom(input);
	}

	public static ProtoMsg$StatsMsg$Event parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return (ProtoMsg$StatsMsg$Event) PARSER.parseFrom(input, extensionRegistry);
	}

	public static ProtoMsg$StatsMsg$Event parseFrom(byte[] data)
	throws InvalidProtocolBufferException {
		return (ProtoMsg$StatsMsg$Event) PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$Event parseFrom(byte[] data,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return (ProtoMsg$StatsMsg$Event) PARSER.parseFrom(data, extensionRegistry);
	}

	@Override
	public final ProtoMsg$StatsMsg$Event$Builder toBuilder() {
		return ProtoMsg$StatsMsg$Event.newBuilder(this);
	}

	@Override
	protected final Object writeReplace() throws ObjectStreamException {
		// Delegates to GeneratedMessage's serialized-form replacement.
		return super.writeReplace();
	}

	@Override
	public final void writeTo(CodedOutputStream output) throws IOException {
		int flag = 1;
		// Called for its side effect of filling memoizedSerializedSize before any bytes are
		// written.
		this.getSerializedSize();
		// Fields are written in the same order and under the same presence checks that
		// getSerializedSize uses, so the byte count it reports matches the output.
		if ((this.bitField0_ & flag) == flag) {
			output.writeBytes(1, this.getTypeBytes());
		}

		if ((this.bitField0_ & 2) == 2) {
			output.writeBytes(2, this.getSessionIdBytes());
		}

		if ((this.bitField0_ & 4) == 4) {
			output.writeBytes(3, this.getUserIdBytes());
		}

		if ((this.bitField0_ & 8) == 8) {
			output.writeBytes(4, this.getDeviceIdBytes());
		}

		if ((this.bitField0_ & 16) == 16) {
			output.writeInt64(5, this.time_);
		}

		if ((this.bitField0_ & 0x20) == 0x20) {
			output.writeBytes(6, this.getEventIdBytes());
		}

		if ((this.bitField0_ & 0x40) == 0x40) {
			output.writeBytes(7, this.getLabelBytes());
		}

		int i;
		for (i = 0; i < this.eventMap_.size(); ++i) {
			output.writeMessage(8, (MessageLite) this.eventMap_.get(i));
		}

		if ((this.bitField0_ & 0x80) == 0x80) {
			output.writeBytes(9, this.getPlatformBytes());
		}

		if ((this.bitField0_ & 0x100) == 0x100) {
			output.writeBytes(10, this.getAppKeyBytes());
		}

		if ((this.bitField0_ & 0x200) == 0x200) {
			output.writeBytes(11, this.getAppChannelBytes());
		}

		// flag is reused here: it is cleared when the packageName bit is absent, so field 12 is
		// written only when that bit is present.
		if ((this.bitField0_ & 0x400) != 0x400) {
			flag = 0;
		}

		if (flag != 0) {
			output.writeBytes(12, this.getPackageNameBytes());
		}

		// Unknown fields kept during parsing are written last, after all known fields.
		this.getUnknownFields().writeTo(output);
	}

	private void initFields() {
		// Empty strings instead of null let every string getter return "" for an absent field, and
		// the Bytes getters return an empty ByteString.
		this.type_ = "";
		this.sessionId_ = "";
		this.userId_ = "";
		this.deviceId_ = "";
		this.time_ = 0;
		this.eventId_ = "";
		this.label_ = "";
		// The shared immutable empty list is never modified; parsing swaps in an ArrayList before
		// adding any entry.
		this.eventMap_ = Collections.emptyList();
		this.platform_ = "";
		this.appKey_ = "";
		this.appChannel_ = "";
		this.packageName_ = "";
	}

	/**
	 * All the static parse methods and getParserForType go through this one parser instance.
	 */
	public static Parser PARSER = new EventParser();
	public static final int TYPE_FIELD_NUMBER = 1;
	/**
	 * Each string field slot holds either a String or a ByteString; the getters switch it between
	 * the two forms as they cache.
	 */
	Object type_;
	public static final int SESSION_ID_FIELD_NUMBER = 2;
	Object sessionId_;
	public static final int USER_ID_FIELD_NUMBER = 3;
	Object userId_;
	public static final int DEVICE_ID_FIELD_NUMBER = 4;
	Object deviceId_;
	public static final int TIME_FIELD_NUMBER = 5;
	long time_;
	public static final int EVENT_ID_FIELD_NUMBER = 6;
	Object eventId_;
	public static final int LABEL_FIELD_NUMBER = 7;
	Object label_;
	public static final int EVENT_MAP_FIELD_NUMBER = 8;
	/**
	 * Elements are ProtoMsg$StatsMsg$ProtoMap messages in wire order.
	 */
	List eventMap_;
	public static final int PLATFORM_FIELD_NUMBER = 9;
	Object platform_;
	public static final int APP_KEY_FIELD_NUMBER = 10;
	Object appKey_;
	public static final int APP_CHANNEL_FIELD_NUMBER = 11;
	Object appChannel_;
	public static final int PACKAGE_NAME_FIELD_NUMBER = 12;
	Object packageName_;
	/**
	 * Presence bits: 1 type, 2 sessionId, 4 userId, 8 deviceId, 16 time, 0x20 eventId, 0x40 label,
	 * 0x80 platform, 0x100 appKey, 0x200 appChannel, 0x400 packageName.
	 */
	int bitField0_;
}
