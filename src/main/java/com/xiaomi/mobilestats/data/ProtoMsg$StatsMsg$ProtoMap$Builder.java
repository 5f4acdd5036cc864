/*
 * Collects a key and a value and produces ProtoMap messages, the key/value entries used by the
 * repeated map fields of Page, Event and ProtoError. Presence is kept as bits in bitField0_, and
 * both strings are held as String or ByteString and converted lazily when read. buildPartial
 * copies the state into a new ProtoMap. build also demands that both key and value are set. The
 * mergeFrom overloads overlay another ProtoMap or parsed bytes.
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
 * Builder of ProtoMap.
 */
public final class ProtoMsg$StatsMsg$ProtoMap$Builder extends GeneratedMessage.Builder<ProtoMsg$StatsMsg$ProtoMap$Builder> implements ProtoMsg$StatsMsg$ProtoMapOrBuilder {
	/**
	 * Bit 0x1 marks key as set and 0x2 marks value; the message uses the same bit positions.
	 */
	private int bitField0_;
	/**
	 * Holds a String or a ByteString. Each getter replaces it with the form it returns, so
	 * repeated reads in the same form convert only once.
	 */
	private Object key_ = "";
	private Object value_ = "";

	ProtoMsg$StatsMsg$ProtoMap$Builder() {
		maybeForceBuilderInitialization();
	}

	private ProtoMsg$StatsMsg$ProtoMap$Builder(Object parent) {
		super(ProtoMsg$StatsMsg.parentOf(parent));
		maybeForceBuilderInitialization();
	}

	/**
	 * The byte argument is ignored; it only gives this constructor its own signature.
	 */
	ProtoMsg$StatsMsg$ProtoMap$Builder(Object parent, byte b) {
		this(parent);
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.protoMapDescriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return ProtoMsg.protoMapFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$ProtoMap.class, ProtoMsg$StatsMsg$ProtoMap$Builder.class);
	}

	private void maybeForceBuilderInitialization() {
		if (ProtoMsg$StatsMsg$ProtoMap.alwaysUseFieldBuilders) {
		}
	}

	/**
	 * Restores both strings to "" and clears both presence bits.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap$Builder clear() {
		super.clear();
		key_ = "";
		value_ = "";
		bitField0_ = 0;
		return this;
	}

	/**
	 * Copies through a partial build merged into a fresh builder, so unset fields stay unset.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap$Builder clone() {
		return new ProtoMsg$StatsMsg$ProtoMap$Builder().mergeFrom(buildPartial());
	}

	public final Descriptors.Descriptor getDescriptorForType() {
		return ProtoMsg.protoMapDescriptor;
	}

	public final ProtoMsg$StatsMsg$ProtoMap getDefaultInstanceForType() {
		return ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance();
	}

	/**
	 * Throws the library's uninitialized-message exception when the built entry's isInitialized is
	 * false.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap build() {
		ProtoMsg$StatsMsg$ProtoMap result = buildPartial();
		if (!result.isInitialized()) {
			throw newUninitializedMessageException(result);
		}
		return result;
	}

	/**
	 * The bits map one to one, so from = 0x3 (key and value set) gives to = 0x3. Both strings are
	 * copied in their stored form whether set or not.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap buildPartial() {
		ProtoMsg$StatsMsg$ProtoMap result = new ProtoMsg$StatsMsg$ProtoMap(this, (byte) 0);
		int from = bitField0_;
		int to = 0;
		if ((from & 0x1) == 0x1) {
			to |= 0x1;
		}
		result.key_ = key_;
		if ((from & 0x2) == 0x2) {
			to |= 0x2;
		}
		result.value_ = value_;
		result.bitField0_ = to;
		onBuilt();
		return result;
	}

	public final ProtoMsg$StatsMsg$ProtoMap$Builder mergeFrom(Message other) {
		if (other instanceof ProtoMsg$StatsMsg$ProtoMap) {
			return mergeFrom((ProtoMsg$StatsMsg$ProtoMap) other);
		}
		super.mergeFrom(other);
		return this;
	}

	/**
	 * Set fields of other overwrite those here, and unknown fields are merged. Merging the default
	 * instance returns at once with no change.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap$Builder mergeFrom(ProtoMsg$StatsMsg$ProtoMap other) {
		if (other == ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance()) {
			return this;
		}
		if (other.hasKey()) {
			bitField0_ |= 0x1;
			key_ = other.key_;
			onChanged();
		}
		if (other.hasValue()) {
			bitField0_ |= 0x2;
			value_ = other.value_;
			onChanged();
		}
		mergeUnknownFields(other.getUnknownFields());
		return this;
	}

	/**
	 * Both key and value are required. An entry missing either makes build throw, and so does a
	 * Page builder's addPageMap(builder).
	 */
	public final boolean isInitialized() {
		if (!hasKey()) {
			return false;
		}
		if (!hasValue()) {
			return false;
		}
		return true;
	}

	/**
	 * Parses a partial ProtoMap. If parsing fails, the finally block merges whatever was read
	 * before the exception propagates, so the builder may keep partial data.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		ProtoMsg$StatsMsg$ProtoMap parsedMessage = null;
		try {
			parsedMessage = ProtoMsg$StatsMsg$ProtoMap.PARSER.parsePartialFrom(input, extensionRegistry);
		} catch (InvalidProtocolBufferException e) {
			parsedMessage = (ProtoMsg$StatsMsg$ProtoMap) e.getUnfinishedMessage();
			throw e;
		} finally {
			if (parsedMessage != null) {
				mergeFrom(parsedMessage);
			}
		}
		return this;
	}

	public final boolean hasKey() {
		return (bitField0_ & 0x1) == 0x1;
	}

	/**
	 * Decodes a stored ByteString as UTF-8 and caches the String; getValue follows the same
	 * pattern.
	 */
	public final String getKey() {
		Object ref = key_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			key_ = s;
			return s;
		}
		return (String) ref;
	}

	/**
	 * Encodes a stored String as UTF-8 and caches the ByteString for later calls.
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

	/**
	 * Null is rejected before any state changes. The Bytes variant stores its argument as given,
	 * with no check of its content.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap$Builder setKey(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x1;
		key_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$ProtoMap$Builder setKeyBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x1;
		key_ = value;
		onChanged();
		return this;
	}

	/**
	 * Drops the presence bit and restores the default instance's key; clearValue does the same for
	 * value.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap$Builder clearKey() {
		bitField0_ &= ~0x1;
		key_ = ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance().getKey();
		onChanged();
		return this;
	}

	public final boolean hasValue() {
		return (bitField0_ & 0x2) == 0x2;
	}

	public final String getValue() {
		Object ref = value_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			value_ = s;
			return s;
		}
		return (String) ref;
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

	public final ProtoMsg$StatsMsg$ProtoMap$Builder setValue(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x2;
		value_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$ProtoMap$Builder setValueBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x2;
		value_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$ProtoMap$Builder clearValue() {
		bitField0_ &= ~0x2;
		value_ = ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance().getValue();
		onChanged();
		return this;
	}

}
