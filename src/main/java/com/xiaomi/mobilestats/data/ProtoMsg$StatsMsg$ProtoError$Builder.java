/*
 * Collects the fields of a ProtoError message and turns them into an immutable ProtoError through
 * build or buildPartial. The fields are strings, a long time, an int versionCode and a repeated
 * list of ProtoMap entries. One int, bitField0, records which optional fields were set and whether
 * the errorMap list is owned by this builder. Setters set a bit, clear methods unset it, and
 * buildPartial translates the bits into the message's own layout. The repeated field lives in a
 * plain list until a nested builder is requested, then in a RepeatedFieldBuilder, and the errorMap
 * methods check errorMapBuilder_ to pick the path. mergeFrom copies fields that another message
 * has set, or that were read from a stream.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the OrBuilder read interface, so code that accepts a ProtoError or its builder can
 * read field values and presence from either without building first.
 */
public final class ProtoMsg$StatsMsg$ProtoError$Builder extends
		GeneratedMessage.Builder<ProtoMsg$StatsMsg$ProtoError$Builder>
		implements
			ProtoMsg$StatsMsg$ProtoErrorOrBuilder {
	/**
	 * Presence and ownership flags. Bits 0x1 through 0x800 mark type through url as set, and
	 * 0x1000 means errorMap_ is a private ArrayList this builder may edit in place. Bits 0x2000
	 * through 0x40000 mark versionCode through packageName. Setters OR a bit in; clear methods AND
	 * with its complement.
	 */
	private int bitField0;
	/**
	 * Holds either a String or a ByteString; the getters convert between the two forms on demand
	 * and may store the converted form back. Each Object-typed field declared here works the same
	 * way.
	 */
	private Object type_ = "";
	private Object appKey_ = "";
	private Object appChannel_ = "";
	private Object sessionId_ = "";
	private Object activity_ = "";
	/**
	 * Starts at 0 with presence bit 0x20 clear, so getTime returns 0 for an unset time and only
	 * hasTime tells the two cases apart.
	 */
	private long time_;
	private Object deviceId_ = "";
	private Object exception_ = "";
	private Object exceptionDetail_ = "";
	private Object networkType_ = "";
	private Object network_ = "";
	private Object url_ = "";
	/**
	 * Starts as the shared immutable empty list with bit 0x1000 clear, so ensureErrorMapIsMutable
	 * copies it before the first edit. It becomes null once errorMapBuilder_ takes over the
	 * entries.
	 */
	private java.util.List< ProtoMsg$StatsMsg$ProtoMap > errorMap_ = Collections
			. < ProtoMsg$StatsMsg$ProtoMap > emptyList ( ) ;
	/**
	 * Null while the entries live in errorMap_. Once getErrorMapFieldBuilder creates it, it is set
	 * back to null only inside mergeFrom, which may replace it.
	 */
	private RepeatedFieldBuilder < ProtoMsg$StatsMsg$ProtoMap , ProtoMsg$StatsMsg$ProtoMap$Builder , ProtoMsg$StatsMsg$ProtoMapOrBuilder > errorMapBuilder_;
	private int versionCode_;
	private Object versionName_ = "";
	private Object userId_ = "";
	private Object deviceName_ = "";
	private Object platform_ = "";
	private Object packageName_ = "";

	/**
	 * Static access to the message type's descriptor; getDescriptorForType returns the same object
	 * to instance callers.
	 */
	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.protoErrorDescriptor;
	}

	/**
	 * Supplies the reflection table that GeneratedMessage.Builder uses for descriptor-based get
	 * and set calls; ensureFieldAccessorsInitialized binds it to the message and builder classes
	 * when first needed.
	 */
	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return ProtoMsg.protoErrorFieldAccessorTable
			.ensureFieldAccessorsInitialized(
				ProtoMsg$StatsMsg$ProtoError.class,
				ProtoMsg$StatsMsg$ProtoError$Builder.class);
	}

	/**
	 * No-parent constructor used by create(); it may switch errorMap into builder mode straight
	 * away.
	 */
	ProtoMsg$StatsMsg$ProtoError$Builder() {
		maybeForceBuilderInitialization ( ) ;
	}

	/**
	 * Builder nested under a parent object. That object passes through ProtoMsg$StatsMsg.parentOf,
	 * and the result goes to GeneratedMessage.Builder as the parent that onChanged reports to.
	 */
	private ProtoMsg$StatsMsg$ProtoError$Builder(
			Object parent) {
		super(ProtoMsg$StatsMsg.parentOf(parent));
		maybeForceBuilderInitialization ( ) ;
	}

	/**
	 * The byte argument is ignored; it only distinguishes this package-visible entry point from
	 * the private one-argument constructor.
	 */
	ProtoMsg$StatsMsg$ProtoError$Builder(
			Object parent, byte unused) {
		this(parent);
	}

	/** Creates a new, empty builder. */
	static ProtoMsg$StatsMsg$ProtoError$Builder create() {
		return new ProtoMsg$StatsMsg$ProtoError$Builder();
	}

	/**
	 * When ProtoError.alwaysUseFieldBuilders is set, creates the RepeatedFieldBuilder at once, so
	 * errorMap starts in builder mode; otherwise that switch happens lazily.
	 */
	private void maybeForceBuilderInitialization() {
		if (ProtoMsg$StatsMsg$ProtoError.alwaysUseFieldBuilders)
			getErrorMapFieldBuilder ( ) ;
	}

	/**
	 * Resets each field to its default and removes its presence bit by ANDing with the bit's
	 * complement. For example, -33 is ~0x20 and removes the time bit, and -4097 is ~0x1000.
	 * Unknown fields are reset by the superclass clear.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder clear() {
		super.clear();
		this.type_ = "";
		this.bitField0 &= -2;
		this.appKey_ = "";
		this.bitField0 &= -3;
		this.appChannel_ = "";
		this.bitField0 &= -5;
		this.sessionId_ = "";
		this.bitField0 &= -9;
		this.activity_ = "";
		this.bitField0 &= -17;
		this.time_ = 0L;
		this.bitField0 &= -33;
		this.deviceId_ = "";
		this.bitField0 &= -65;
		this.exception_ = "";
		this.bitField0 &= -129;
		this.exceptionDetail_ = "";
		this.bitField0 &= -257;
		this.networkType_ = "";
		this.bitField0 &= -513;
		this.network_ = "";
		this.bitField0 &= -1025;
		this.url_ = "";
		this.bitField0 &= -2049;
		// In list mode the list is swapped for the shared empty list and ownership bit 0x1000 is
		// dropped, leaving any list already handed to a built message untouched. In builder mode
		// the field builder empties itself and stays in place.
		if (this.errorMapBuilder_ == null) {
			this.errorMap_ = Collections. < ProtoMsg$StatsMsg$ProtoMap > emptyList ( ) ;
			this.bitField0 &= -4097;
		} else {
			this.errorMapBuilder_.clear();
		}
		this.versionCode_ = 0;
		this.bitField0 &= -8193;
		this.versionName_ = "";
		this.bitField0 &= -16385;
		this.userId_ = "";
		this.bitField0 &= -32769;
		this.deviceName_ = "";
		this.bitField0 &= -65537;
		this.platform_ = "";
		this.bitField0 &= -131073;
		this.packageName_ = "";
		this.bitField0 &= -262145;
		return this;
	}

	/**
	 * Copies through buildPartial rather than build, so a builder still missing the required type
	 * can be cloned. As a side effect, a list-mode errorMap is frozen and bit 0x1000 is cleared,
	 * so the next list edit on this builder copies first.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder clone() {
		return create ( ) .mergeFrom ( buildPartial ( ) ) ;
	}

	public Descriptors.Descriptor getDescriptorForType() {
		return ProtoMsg.protoErrorDescriptor;
	}

	public ProtoMsg$StatsMsg$ProtoError getDefaultInstanceForType() {
		return ProtoMsg$StatsMsg$ProtoError.getDefaultInstance();
	}

	/**
	 * Assembles the message first, then throws an UninitializedMessageException if the result
	 * reports itself uninitialized; isInitialized below shows the builder-side rules.
	 */
	public ProtoMsg$StatsMsg$ProtoError build() {
		ProtoMsg$StatsMsg$ProtoError result = buildPartial();
		if (!result.isInitialized())
			throw newUninitializedMessageException ( result ) ;
		return result;
	}

	/**
	 * Assembles the message without checking required fields. Values are handed over by reference,
	 * and string fields keep whichever String or ByteString form they currently hold.
	 */
	public ProtoMsg$StatsMsg$ProtoError buildPartial() {
		ProtoMsg$StatsMsg$ProtoError result = new ProtoMsg$StatsMsg$ProtoError(
			this, (byte)0);
		// Message presence bits are collected into messageBits from a snapshot of the builder bits.
		int builderBits = this.bitField0;
		int messageBits = 0;
		if ((builderBits & 0x1) == 1)
			messageBits |= 1;
		result.type = this.type_;
		if ((builderBits & 0x2) == 2)
			messageBits |= 2;
		result.appKey = this.appKey_;
		if ((builderBits & 0x4) == 4)
			messageBits |= 4;
		result.appChannel = this.appChannel_;
		if ((builderBits & 0x8) == 8)
			messageBits |= 8;
		result.sessionId = this.sessionId_;
		if ((builderBits & 0x10) == 16)
			messageBits |= 16;
		result.activity = this.activity_;
		if ((builderBits & 0x20) == 32)
			messageBits |= 32;
		result.time = this.time_;
		if ((builderBits & 0x40) == 64)
			messageBits |= 64;
		result.deviceId = this.deviceId_;
		if ((builderBits & 0x80) == 128)
			messageBits |= 128;
		result.exception = this.exception_;
		if ((builderBits & 0x100) == 256)
			messageBits |= 256;
		result.exceptionDetail = this.exceptionDetail_;
		if ((builderBits & 0x200) == 512)
			messageBits |= 512;
		result.networkType = this.networkType_;
		if ((builderBits & 0x400) == 1024)
			messageBits |= 1024;
		result.network = this.network_;
		if ((builderBits & 0x800) == 2048)
			messageBits |= 2048;
		result.url = this.url_;
		// In list mode a privately owned list is wrapped read-only and its ownership bit is
		// cleared. The message and the builder then share it, and the next builder edit copies the
		// list instead of changing the message. An unowned list is already shared or empty and is
		// passed as is.
		if (this.errorMapBuilder_ == null) {
			if ((this.bitField0 & 0x1000) == 4096) {
				this.errorMap_ = Collections
					.unmodifiableList(this.errorMap_);
				this.bitField0 &= -4097;
			}
			result.errorMap = this.errorMap_;
		} else {
			result.errorMap = this.errorMapBuilder_
				.build();
		}
		// From here, builder bits sit one position above message bits because errorMap has no
		// presence bit in the message, so versionCode's builder bit 0x2000 becomes message bit
		// 4096. Example: with type and versionCode set, bitField0 is 8193 and messageBits ends as
		// 4097.
		if ((builderBits & 0x2000) == 8192)
			messageBits |= 4096;
		result.versionCode = this.versionCode_;
		if ((builderBits & 0x4000) == 16384)
			messageBits |= 8192;
		result.versionName = this.versionName_;
		if ((builderBits & 0x8000) == 32768)
			messageBits |= 16384;
		result.userId = this.userId_;
		if ((builderBits & 0x10000) == 65536)
			messageBits |= 32768;
		result.deviceName = this.deviceName_;
		if ((builderBits & 0x20000) == 131072)
			messageBits |= 65536;
		result.platform = this.platform_;
		if ((builderBits & 0x40000) == 262144)
			messageBits |= 131072;
		result.packageName = this.packageName_;
		result.bitField0 = messageBits;
		// Marks this builder clean in GeneratedMessage.Builder, so the next onChanged notifies the
		// parent again.
		onBuilt();
		return result;
	}

	/**
	 * Copy-on-write guard for list mode. When bit 0x1000 is clear, errorMap_ may be the shared
	 * empty list, a list held by a built message, or one adopted in mergeFrom. It is therefore
	 * copied into a new ArrayList and marked owned before the caller edits it.
	 */
	private void ensureErrorMapIsMutable() {
		if ((this.bitField0 & 0x1000) != 4096) {
			this.errorMap_ = new ArrayList < ProtoMsg$StatsMsg$ProtoMap >
					( this.errorMap_ ) ;
			this.bitField0 |= 4096;
		}
	}

	/**
	 * type is the one field isInitialized requires to be present.
	 */
	public boolean hasType() {
		return (this.bitField0 & 0x1) == 1;
	}

	/**
	 * A stored ByteString is decoded as UTF-8, and the decoded String replaces it only when the
	 * bytes are valid UTF-8. Invalid bytes stay stored unchanged and are decoded again on later
	 * calls.
	 */
	public String getType() {
		Object ref = this.type_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.type_ = str;
			return str;
		}
		return (String)ref;
	}

	/**
	 * Encodes a stored String to UTF-8 and keeps the ByteString so later calls reuse it; a stored
	 * ByteString is returned directly.
	 */
	public ByteString getTypeBytes() {
		Object ref = this.type_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.type_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	/**
	 * Null is rejected with NullPointerException before the bit is set, so a failed call leaves
	 * the builder unchanged.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setType(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 1;
		this.type_ = value;
		onChanged();
		return this;
	}

	/**
	 * Drops the presence bit and restores the value held by the default ProtoError instance.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder clearType() {
		this.bitField0 &= -2;
		this.type_ = ProtoMsg$StatsMsg$ProtoError.getDefaultInstance ( ) .
			getType ( ) ;
		onChanged();
		return this;
	}

	/**
	 * Stores the bytes without a UTF-8 check; getType decodes them later and getTypeBytes returns
	 * them unchanged.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setTypeBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 1;
		this.type_ = value;
		onChanged();
		return this;
	}

	/**
	 * appKey's presence bit is 0x2; its accessors follow the same String and ByteString rules as
	 * type.
	 */
	public boolean hasAppKey() {
		return (this.bitField0 & 0x2) == 2;
	}

	public String getAppKey() {
		Object ref = this.appKey_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.appKey_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getAppKeyBytes() {
		Object ref = this.appKey_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.appKey_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setAppKey(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 2;
		this.appKey_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearAppKey() {
		this.bitField0 &= -3;
		this.appKey_ = ProtoMsg$StatsMsg$ProtoError.getDefaultInstance ( ) .
			getAppKey ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setAppKeyBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 2;
		this.appKey_ = value;
		onChanged();
		return this;
	}

	/**
	 * appChannel uses presence bit 0x4.
	 */
	public boolean hasAppChannel() {
		return (this.bitField0 & 0x4) == 4;
	}

	public String getAppChannel() {
		Object ref = this.appChannel_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.appChannel_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getAppChannelBytes() {
		Object ref = this.appChannel_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.appChannel_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setAppChannel(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 4;
		this.appChannel_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearAppChannel() {
		this.bitField0 &= -5;
		this.appChannel_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getAppChannel ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setAppChannelBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 4;
		this.appChannel_ = value;
		onChanged();
		return this;
	}

	/**
	 * sessionId uses presence bit 0x8.
	 */
	public boolean hasSessionId() {
		return (this.bitField0 & 0x8) == 8;
	}

	public String getSessionId() {
		Object ref = this.sessionId_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.sessionId_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getSessionIdBytes() {
		Object ref = this.sessionId_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.sessionId_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setSessionId(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 8;
		this.sessionId_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearSessionId() {
		this.bitField0 &= -9;
		this.sessionId_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getSessionId ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setSessionIdBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 8;
		this.sessionId_ = value;
		onChanged();
		return this;
	}

	/**
	 * activity uses presence bit 0x10.
	 */
	public boolean hasActivity() {
		return (this.bitField0 & 0x10) == 16;
	}

	public String getActivity() {
		Object ref = this.activity_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.activity_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getActivityBytes() {
		Object ref = this.activity_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.activity_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setActivity(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 16;
		this.activity_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearActivity() {
		this.bitField0 &= -17;
		this.activity_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getActivity ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setActivityBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 16;
		this.activity_ = value;
		onChanged();
		return this;
	}

	/**
	 * time uses presence bit 0x20 and, being a long, has no byte form.
	 */
	public boolean hasTime() {
		return (this.bitField0 & 0x20) == 32;
	}

	public long getTime() {
		return this.time_;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setTime(long value) {
		this.bitField0 |= 32;
		this.time_ = value;
		onChanged();
		return this;
	}

	/**
	 * Unlike the string clear methods, resets to a literal 0 rather than reading the default
	 * instance.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder clearTime() {
		this.bitField0 &= -33;
		this.time_ = 0;
		onChanged();
		return this;
	}

	/**
	 * deviceId uses presence bit 0x40.
	 */
	public boolean hasDeviceId() {
		return (this.bitField0 & 0x40) == 64;
	}

	public String getDeviceId() {
		Object ref = this.deviceId_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.deviceId_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getDeviceIdBytes() {
		Object ref = this.deviceId_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.deviceId_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setDeviceId(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 64;
		this.deviceId_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearDeviceId() {
		this.bitField0 &= -65;
		this.deviceId_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getDeviceId ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setDeviceIdBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 64;
		this.deviceId_ = value;
		onChanged();
		return this;
	}

	/**
	 * exception uses presence bit 0x80.
	 */
	public boolean hasException() {
		return (this.bitField0 & 0x80) == 128;
	}

	public String getException() {
		Object ref = this.exception_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.exception_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getExceptionBytes() {
		Object ref = this.exception_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.exception_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setException(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 128;
		this.exception_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearException() {
		this.bitField0 &= -129;
		this.exception_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getException ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setExceptionBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 128;
		this.exception_ = value;
		onChanged();
		return this;
	}

	/**
	 * exceptionDetail uses presence bit 0x100.
	 */
	public boolean hasExceptionDetail() {
		return (this.bitField0 & 0x100) == 256;
	}

	public String getExceptionDetail() {
		Object ref = this.exceptionDetail_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.exceptionDetail_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getExceptionDetailBytes() {
		Object ref = this.exceptionDetail_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.exceptionDetail_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setExceptionDetail(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 256;
		this.exceptionDetail_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearExceptionDetail() {
		this.bitField0 &= -257;
		this.exceptionDetail_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getExceptionDetail ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setExceptionDetailBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 256;
		this.exceptionDetail_ = value;
		onChanged();
		return this;
	}

	/**
	 * networkType uses presence bit 0x200.
	 */
	public boolean hasNetworkType() {
		return (this.bitField0 & 0x200) == 512;
	}

	public String getNetworkType() {
		Object ref = this.networkType_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.networkType_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getNetworkTypeBytes() {
		Object ref = this.networkType_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.networkType_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setNetworkType(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 512;
		this.networkType_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearNetworkType() {
		this.bitField0 &= -513;
		this.networkType_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getNetworkType ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setNetworkTypeBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 512;
		this.networkType_ = value;
		onChanged();
		return this;
	}

	/**
	 * network uses presence bit 0x400.
	 */
	public boolean hasNetwork() {
		return (this.bitField0 & 0x400) == 1024;
	}

	public String getNetwork() {
		Object ref = this.network_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.network_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getNetworkBytes() {
		Object ref = this.network_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.network_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setNetwork(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 1024;
		this.network_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearNetwork() {
		this.bitField0 &= -1025;
		this.network_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getNetwork ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setNetworkBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 1024;
		this.network_ = value;
		onChanged();
		return this;
	}

	/**
	 * url uses bit 0x800, the last presence bit below the errorMap ownership bit 0x1000.
	 */
	public boolean hasUrl() {
		return (this.bitField0 & 0x800) == 2048;
	}

	public String getUrl() {
		Object ref = this.url_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.url_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getUrlBytes() {
		Object ref = this.url_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.url_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setUrl(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 2048;
		this.url_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearUrl() {
		this.bitField0 &= -2049;
		this.url_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getUrl ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setUrlBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 2048;
		this.url_ = value;
		onChanged();
		return this;
	}

	/**
	 * In list mode returns a read-only view, so callers cannot edit entries through it; in builder
	 * mode RepeatedFieldBuilder supplies the list of entries.
	 */
	public List < ProtoMsg$StatsMsg$ProtoMap > getErrorMapList() {
		if (this.errorMapBuilder_ == null)
			return Collections.unmodifiableList(this.errorMap_);
		return this.errorMapBuilder_.getMessageList();
	}

	/**
	 * Counts entries in whichever store is active; isInitialized loops on this count.
	 */
	public int getErrorMapCount() {
		if (this.errorMapBuilder_ == null)
			return this.errorMap_.size();
		return this.errorMapBuilder_.getCount();
	}

	/**
	 * In list mode an index outside 0 to count minus 1 throws IndexOutOfBoundsException from the
	 * list.
	 */
	public ProtoMsg$StatsMsg$ProtoMap getErrorMap(int index) {
		if (this.errorMapBuilder_ == null)
			return this.errorMap_.get(index);
		return this.errorMapBuilder_.getMessage(index);
	}

	/**
	 * Replaces an existing entry, so the index must already exist. The null check here covers list
	 * mode; builder mode hands the value to RepeatedFieldBuilder.setMessage.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setErrorMap(int index,
			ProtoMsg$StatsMsg$ProtoMap value) {
		if (this.errorMapBuilder_ == null) {
			if (value == null)
				throw new NullPointerException();
			ensureErrorMapIsMutable();
			this.errorMap_.set(index, value);
			onChanged();
		} else {
			this.errorMapBuilder_.setMessage(index,
				value);
		}
		return this;
	}

	/**
	 * Stores builderForValue.build() at call time. Later changes to builderForValue are not seen, and an
	 * incomplete entry makes build() throw here.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setErrorMap(int index,
			ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			this.errorMap_.set(index, builderForValue.build());
			onChanged();
		} else {
			this.errorMapBuilder_.setMessage(index, builderForValue.build());
		}
		return this;
	}

	/**
	 * Appends to the end. In list mode the list is made private first, so messages already built
	 * keep their own entries.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder addErrorMap(ProtoMsg$StatsMsg$ProtoMap value) {
		if (this.errorMapBuilder_ == null) {
			if (value == null)
				throw new NullPointerException();
			ensureErrorMapIsMutable();
			this.errorMap_.add(value);
			onChanged();
		} else {
			this.errorMapBuilder_.addMessage(value);
		}
		return this;
	}

	/**
	 * Inserts at index and shifts later entries up; an index equal to the count appends.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder addErrorMap(int index,
			ProtoMsg$StatsMsg$ProtoMap value) {
		if (this.errorMapBuilder_ == null) {
			if (value == null)
				throw new NullPointerException();
			ensureErrorMapIsMutable();
			this.errorMap_.add(index, value);
			onChanged();
		} else {
			this.errorMapBuilder_.addMessage(index,
				value);
		}
		return this;
	}

	/**
	 * Appends a snapshot of builderForValue, not the builder itself.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder addErrorMap(ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			this.errorMap_.add(builderForValue.build());
			onChanged();
		} else {
			this.errorMapBuilder_.addMessage(builderForValue.build());
		}
		return this;
	}

	/**
	 * Inserts like the index overload above, but stores builderForValue.build() as taken at call
	 * time.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder addErrorMap(int index,
			ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			this.errorMap_.add(index, builderForValue.build());
			onChanged();
		} else {
			this.errorMapBuilder_.addMessage(index, builderForValue.build());
		}
		return this;
	}

	/**
	 * In list mode the values are copied into the list after it is made private; in builder mode
	 * RepeatedFieldBuilder appends them.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder addAllErrorMap(
			Iterable < ? extends ProtoMsg$StatsMsg$ProtoMap > values) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			AbstractMessageLite.Builder.addAll(values, this.errorMap_);
			onChanged();
		} else {
			this.errorMapBuilder_.addAllMessages(values);
		}
		return this;
	}

	/**
	 * Assigns the shared empty list rather than clearing in place, because errorMap_ may be shared
	 * with a built message.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder clearErrorMap() {
		if (this.errorMapBuilder_ == null) {
			this.errorMap_ = Collections.emptyList();
			this.bitField0 &= -4097;
			onChanged();
		} else {
			this.errorMapBuilder_.clear();
		}
		return this;
	}

	/**
	 * Copies a shared list before removing, so the removal does not reach a built message's
	 * entries.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder removeErrorMap(int index) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			this.errorMap_.remove(index);
			onChanged();
		} else {
			this.errorMapBuilder_.remove(index);
		}
		return this;
	}

	/**
	 * Returns a live nested builder; the call moves errorMap into builder mode for the rest of
	 * this builder's life, except where mergeFrom resets it.
	 */
	public ProtoMsg$StatsMsg$ProtoMap$Builder getErrorMapBuilder(int index) {
		return getErrorMapFieldBuilder ( ) .getBuilder ( index ) ;
	}

	/**
	 * In list mode returns the stored message; in builder mode returns whatever
	 * RepeatedFieldBuilder holds at index, builder or message, without building it.
	 */
	public ProtoMsg$StatsMsg$ProtoMapOrBuilder getErrorMapOrBuilder(
			int index) {
		if (this.errorMapBuilder_ == null)
			return this.errorMap_.get(index);
		return this.errorMapBuilder_
			.getMessageOrBuilder(index);
	}

	/**
	 * In builder mode the view reflects nested builders that have not been built yet.
	 */
	public List < ? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder >
			getErrorMapOrBuilderList() {
		if (this.errorMapBuilder_ != null)
			return this.errorMapBuilder_.getMessageOrBuilderList();
		return Collections
			.unmodifiableList(this.errorMap_);
	}

	/**
	 * Appends a default ProtoMap entry and returns its builder, whose later edits appear in later
	 * builds of this message; forces builder mode.
	 */
	public ProtoMsg$StatsMsg$ProtoMap$Builder addErrorMapBuilder() {
		return getErrorMapFieldBuilder ( ) .addBuilder (
			ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance ( ) ) ;
	}

	/**
	 * Inserts a default entry at index and returns its builder; forces builder mode.
	 */
	public ProtoMsg$StatsMsg$ProtoMap$Builder addErrorMapBuilder(int index) {
		return getErrorMapFieldBuilder ( ) .addBuilder (
			index, ProtoMsg$StatsMsg$ProtoMap
				.getDefaultInstance ( ) ) ;
	}

	/**
	 * Forces builder mode and returns the nested builders for the entries.
	 */
	public List < ProtoMsg$StatsMsg$ProtoMap$Builder > getErrorMapBuilderList() {
		return getErrorMapFieldBuilder ( ) .getBuilderList ( ) ;
	}

	/**
	 * Creates the RepeatedFieldBuilder on first use, handing it the current list and whether this
	 * builder owns it (bit 0x1000), so a shared list is not edited in place. errorMap_ is then
	 * nulled, since the errorMap methods check errorMapBuilder_ first and no longer read it.
	 */
	private RepeatedFieldBuilder
		< ProtoMsg$StatsMsg$ProtoMap , ProtoMsg$StatsMsg$ProtoMap$Builder , ProtoMsg$StatsMsg$ProtoMapOrBuilder >
		getErrorMapFieldBuilder() {
		if (this.errorMapBuilder_ == null) {
			this.errorMapBuilder_ = new RepeatedFieldBuilder<
				ProtoMsg$StatsMsg$ProtoMap , ProtoMsg$StatsMsg$ProtoMap$Builder , ProtoMsg$StatsMsg$ProtoMapOrBuilder > ( this.errorMap_ ,
				(this.bitField0 & 0x1000) == 4096 ,
				getParentForChildren(), isClean());
			this.errorMap_ = null;
		}
		return this.errorMapBuilder_;
	}

	/**
	 * versionCode's builder bit is 0x2000, but buildPartial stores it as 0x1000 in the message.
	 */
	public boolean hasVersionCode() {
		return (this.bitField0 & 0x2000) == 8192;
	}

	public int getVersionCode() {
		return this.versionCode_;
	}

	/**
	 * Takes the int as given, including 0 and negatives; presence comes from the bit, not the
	 * value.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setVersionCode(int value) {
		this.bitField0 |= 8192;
		this.versionCode_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearVersionCode() {
		this.bitField0 &= -8193;
		this.versionCode_ = 0;
		onChanged();
		return this;
	}

	/**
	 * versionName uses builder bit 0x4000, which becomes message bit 0x2000.
	 */
	public boolean hasVersionName() {
		return (this.bitField0 & 0x4000) == 16384;
	}

	public String getVersionName() {
		Object ref = this.versionName_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.versionName_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getVersionNameBytes() {
		Object ref = this.versionName_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.versionName_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setVersionName(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 16384;
		this.versionName_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearVersionName() {
		this.bitField0 &= -16385;
		this.versionName_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getVersionName ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setVersionNameBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 16384;
		this.versionName_ = value;
		onChanged();
		return this;
	}

	/**
	 * userId uses builder bit 0x8000, which becomes message bit 0x4000.
	 */
	public boolean hasUserId() {
		return (this.bitField0 & 0x8000) == 32768;
	}

	public String getUserId() {
		Object ref = this.userId_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.userId_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getUserIdBytes() {
		Object ref = this.userId_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.userId_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setUserId(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 32768;
		this.userId_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearUserId() {
		this.bitField0 &= -32769;
		this.userId_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getUserId ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setUserIdBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 32768;
		this.userId_ = value;
		onChanged();
		return this;
	}

	/**
	 * deviceName uses builder bit 0x10000, which becomes message bit 0x8000.
	 */
	public boolean hasDeviceName() {
		return (this.bitField0 & 0x10000) == 65536;
	}

	public String getDeviceName() {
		Object ref = this.deviceName_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.deviceName_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getDeviceNameBytes() {
		Object ref = this.deviceName_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.deviceName_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setDeviceName(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 65536;
		this.deviceName_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearDeviceName() {
		this.bitField0 &= -65537;
		this.deviceName_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getDeviceName ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setDeviceNameBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 65536;
		this.deviceName_ = value;
		onChanged();
		return this;
	}

	/**
	 * platform uses builder bit 0x20000, which becomes message bit 0x10000.
	 */
	public boolean hasPlatform() {
		return (this.bitField0 & 0x20000) == 131072;
	}

	public String getPlatform() {
		Object ref = this.platform_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.platform_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getPlatformBytes() {
		Object ref = this.platform_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.platform_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setPlatform(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 131072;
		this.platform_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearPlatform() {
		this.bitField0 &= -131073;
		this.platform_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getPlatform ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setPlatformBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 131072;
		this.platform_ = value;
		onChanged();
		return this;
	}

	/**
	 * packageName uses builder bit 0x40000, the highest in use, which becomes message bit 0x20000.
	 */
	public boolean hasPackageName() {
		return (this.bitField0 & 0x40000) == 262144;
	}

	public String getPackageName() {
		Object ref = this.packageName_;
		if (!(ref instanceof String)) {
			ByteString bytes = (ByteString)ref;
			String str = bytes.toStringUtf8();
			if (bytes.isValidUtf8())
				this.packageName_ = str;
			return str;
		}
		return (String)ref;
	}

	public ByteString getPackageNameBytes() {
		Object ref = this.packageName_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
				.copyFromUtf8((String)ref);
			this.packageName_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setPackageName(String value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 262144;
		this.packageName_ = value;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearPackageName() {
		this.bitField0 &= -262145;
		this.packageName_ = ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) .getPackageName ( ) ;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setPackageNameBytes(ByteString value) {
		if (value == null)
			throw new NullPointerException();
		this.bitField0 |= 262144;
		this.packageName_ = value;
		onChanged();
		return this;
	}

	/**
	 * Takes the typed field-by-field path when other is a ProtoError; other message types fall
	 * back to descriptor-based merging in GeneratedMessage.Builder.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder mergeFrom(Message other) {
		if ((other instanceof ProtoMsg$StatsMsg$ProtoError))
			return mergeFrom((ProtoMsg$StatsMsg$ProtoError)other);
		super.mergeFrom(other);
		return this;
	}

	/**
	 * Parses a ProtoError from the stream with the given extension registry and merges the result
	 * into this builder.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder
			mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
		ProtoMsg$StatsMsg$ProtoError parsedMessage = null;
		try {
			parsedMessage = (ProtoMsg$StatsMsg$ProtoError)ProtoMsg$StatsMsg$ProtoError.PARSER
				.parsePartialFrom(input,
					extensionRegistry);
		} catch (InvalidProtocolBufferException e) {
			// On a parse error, the finally block still merges the partly read message before the
			// exception propagates. The builder may therefore hold some fields from a truncated or
			// corrupt stream.
			parsedMessage = (ProtoMsg$StatsMsg$ProtoError)e
				.getUnfinishedMessage();
			throw e;
		} finally {
			if (parsedMessage != null)
				mergeFrom(parsedMessage);
		}
		return this;
	}

	/**
	 * Overwrites the scalar and string fields that other has set, leaves the rest, and appends
	 * errorMap entries rather than replacing them. Example: if this has url "a" and other has url
	 * "b" and no type, url becomes "b" and type keeps its value.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder mergeFrom(ProtoMsg$StatsMsg$ProtoError other) {
		// Merging the default instance changes nothing, so this reference check skips the work.
		if (other == ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) )
			return this;
		// Copies the stored object, String or ByteString, without decoding it.
		if (other.hasType()) {
			this.bitField0 |= 1;
			this.type_ = other.type;
			onChanged();
		}
		if (other.hasAppKey()) {
			this.bitField0 |= 2;
			this.appKey_ = other.appKey;
			onChanged();
		}
		if (other.hasAppChannel()) {
			this.bitField0 |= 4;
			this.appChannel_ = other.appChannel;
			onChanged();
		}
		if (other.hasSessionId()) {
			this.bitField0 |= 8;
			this.sessionId_ = other.sessionId;
			onChanged();
		}
		if (other.hasActivity()) {
			this.bitField0 |= 16;
			this.activity_ = other.activity;
			onChanged();
		}
		// Goes through setTime, which sets bit 0x20 and calls onChanged, matching the inline
		// string branches.
		if (other.hasTime()) {
			setTime(other.getTime());
		}
		if (other.hasDeviceId()) {
			this.bitField0 |= 64;
			this.deviceId_ = other.deviceId;
			onChanged();
		}
		if (other.hasException()) {
			this.bitField0 |= 128;
			this.exception_ = other.exception;
			onChanged();
		}
		if (other.hasExceptionDetail()) {
			this.bitField0 |= 256;
			this.exceptionDetail_ = other.exceptionDetail;
			onChanged();
		}
		if (other.hasNetworkType()) {
			this.bitField0 |= 512;
			this.networkType_ = other.networkType;
			onChanged();
		}
		if (other.hasNetwork()) {
			this.bitField0 |= 1024;
			this.network_ = other.network;
			onChanged();
		}
		if (other.hasUrl()) {
			this.bitField0 |= 2048;
			this.url_ = other.url;
			onChanged();
		}
		// List mode: an empty list here adopts other's list by reference with the ownership bit
		// cleared, so a later edit copies it rather than altering other. Otherwise other's entries
		// are appended to a private copy.
		if (this.errorMapBuilder_ == null) {
			if (!other.errorMap.isEmpty()) {
				if (this.errorMap_.isEmpty()) {
					this.errorMap_ = other.errorMap;
					this.bitField0 &= -4097;
				} else {
					ensureErrorMapIsMutable();
					this.errorMap_
						.addAll(other.errorMap);
				}
				onChanged();
			}
		} else if (!other.errorMap.isEmpty()) {
			// Builder mode with no entries: the field builder is disposed and other's list is
			// adopted as in list mode. A new field builder is made at once only if
			// alwaysUseFieldBuilders is set.
			if (this.errorMapBuilder_.isEmpty()) {
				this.errorMapBuilder_.dispose();
				this.errorMapBuilder_ = null;
				this.errorMap_ = other.errorMap;
				this.bitField0 &= -4097;
				this.errorMapBuilder_ = (ProtoMsg$StatsMsg$ProtoError.alwaysUseFieldBuilders ? getErrorMapFieldBuilder() : null);
			} else {
				// A field builder that already has entries keeps them and appends other's entries
				// after them.
				this.errorMapBuilder_
					.addAllMessages(other.errorMap);
			}
		}
		if (other.hasVersionCode()) {
			setVersionCode(other.getVersionCode());
		}
		if (other.hasVersionName()) {
			this.bitField0 |= 16384;
			this.versionName_ = other.versionName;
			onChanged();
		}
		if (other.hasUserId()) {
			this.bitField0 |= 32768;
			this.userId_ = other.userId;
			onChanged();
		}
		if (other.hasDeviceName()) {
			this.bitField0 |= 65536;
			this.deviceName_ = other.deviceName;
			onChanged();
		}
		if (other.hasPlatform()) {
			this.bitField0 |= 131072;
			this.platform_ = other.platform;
			onChanged();
		}
		if (other.hasPackageName()) {
			this.bitField0 |= 262144;
			this.packageName_ = other.packageName;
			onChanged();
		}
		// Unknown fields carried by other are merged into this builder's unknown-field set as
		// well.
		mergeUnknownFields(other.getUnknownFields());
		return this;
	}

	/**
	 * Reports false when type is unset or when an errorMap entry reports itself uninitialized; no
	 * other field is checked.
	 */
	public final boolean isInitialized() {
		if (!hasType())
			return false;
		// In builder mode getErrorMap builds each nested entry in order to check it, so the cost
		// grows with the number of entries.
		for (int i = 0; i < getErrorMapCount(); i++)
			if (!getErrorMap(i).isInitialized())
				return false;
		return true;
	}
}
