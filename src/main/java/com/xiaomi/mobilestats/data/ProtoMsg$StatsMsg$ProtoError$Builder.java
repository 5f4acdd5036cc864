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
 * Builder for ProtoError messages. Each field has a presence bit in bitField0. The bits follow
 * declaration order, from 0x1 for type up to 0x40000 for packageName. Bit 0x1000 is the exception:
 * it records whether errorMap_ is a list this builder owns, not whether a value was set.
 */
public final class ProtoMsg$StatsMsg$ProtoError$Builder extends
		GeneratedMessage.Builder<ProtoMsg$StatsMsg$ProtoError$Builder>
		implements
			ProtoMsg$StatsMsg$ProtoErrorOrBuilder {
	/**
	 * Presence bits for the builder. Setters turn a bit on; clearX methods and clear() turn it off
	 * by ANDing with its complement.
	 */
	private int bitField0;
	/**
	 * String fields hold either a String or a ByteString. Getters convert lazily in whichever
	 * direction is asked for and cache the result back into the field.
	 */
	private Object type_ = "";
	private Object appKey_ = "";
	private Object appChannel_ = "";
	private Object sessionId_ = "";
	private Object activity_ = "";
	private long time_;
	private Object deviceId_ = "";
	private Object exception_ = "";
	private Object exceptionDetail_ = "";
	private Object networkType_ = "";
	private Object network_ = "";
	private Object url_ = "";
	/**
	 * List mode for the repeated field. Only one of errorMap_ and errorMapBuilder_ is live at a
	 * time: once the field builder exists, errorMap_ is null.
	 */
	private java.util.List< ProtoMsg$StatsMsg$ProtoMap > errorMap_ = Collections
			. < ProtoMsg$StatsMsg$ProtoMap > emptyList ( ) ;
	/**
	 * Field-builder mode, created on demand by getErrorMapFieldBuilder. Every errorMap method
	 * checks this first to decide which storage to use.
	 */
	private RepeatedFieldBuilder < ProtoMsg$StatsMsg$ProtoMap , ProtoMsg$StatsMsg$ProtoMap$Builder , ProtoMsg$StatsMsg$ProtoMapOrBuilder > errorMapBuilder_;
	private int versionCode_;
	private Object versionName_ = "";
	private Object userId_ = "";
	private Object deviceName_ = "";
	private Object platform_ = "";
	private Object packageName_ = "";

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.protoErrorDescriptor;
	}

	/**
	 * Binds reflective field access to both the message class and this builder class. The binding
	 * happens on first use.
	 */
	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return ProtoMsg.protoErrorFieldAccessorTable
			.ensureFieldAccessorsInitialized(
				ProtoMsg$StatsMsg$ProtoError.class,
				ProtoMsg$StatsMsg$ProtoError$Builder.class);
	}

	ProtoMsg$StatsMsg$ProtoError$Builder() {
		// When alwaysUseFieldBuilders is set, errorMap starts in field-builder mode instead of
		// list mode.
		maybeForceBuilderInitialization ( ) ;
	}

	private ProtoMsg$StatsMsg$ProtoError$Builder(
			Object paramBuilderParent) {
		super(ProtoMsg$StatsMsg.parentOf(paramBuilderParent));
		maybeForceBuilderInitialization ( ) ;
	}

	ProtoMsg$StatsMsg$ProtoError$Builder(
			Object paramBuilderParent, byte paramByte) {
		this(paramBuilderParent);
	}

	/** Creates a new, empty builder. */
	static ProtoMsg$StatsMsg$ProtoError$Builder create() {
		return new ProtoMsg$StatsMsg$ProtoError$Builder();
	}

	private void maybeForceBuilderInitialization() {
		// Forces the switch into field-builder mode up front.
		if (ProtoMsg$StatsMsg$ProtoError.alwaysUseFieldBuilders)
			getErrorMapFieldBuilder ( ) ;
	}

	/**
	 * Resets every field to its default and drops its presence bit. Field-builder mode, once
	 * entered, is kept and only emptied.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder clear() {
		super.clear();
		this.type_ = "";
		// -2 is ~0x1, which clears only the type bit. Each mask below is the complement of one
		// field's bit, e.g. -33 is ~0x20 for time.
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
		// In list mode, the list is replaced rather than cleared, because it may be shared with an
		// already built message.
		if (this.errorMapBuilder_ == null) {
			this.errorMap_ = Collections. < ProtoMsg$StatsMsg$ProtoMap > emptyList ( ) ;
			// -4097 is ~0x1000, which drops ownership of the list so the next edit copies it.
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

	public ProtoMsg$StatsMsg$ProtoError$Builder clone() {
		// Goes through buildPartial, so cloning works even when required fields are missing. As a
		// side effect, it freezes the current errorMap list in this builder too.
		return create ( ) .mergeFrom ( buildPartial ( ) ) ;
	}

	public Descriptors.Descriptor getDescriptorForType() {
		return ProtoMsg.protoErrorDescriptor;
	}

	public ProtoMsg$StatsMsg$ProtoError getDefaultInstanceForType() {
		return ProtoMsg$StatsMsg$ProtoError.getDefaultInstance();
	}

	/**
	 * Like buildPartial, but fails when the message is not initialized. At present that means type
	 * is unset or a nested map entry is itself incomplete.
	 */
	public ProtoMsg$StatsMsg$ProtoError build() {
		ProtoMsg$StatsMsg$ProtoError localStatsMsg$ProtoError = buildPartial();
		if (!localStatsMsg$ProtoError.isInitialized())
			throw newUninitializedMessageException ( localStatsMsg$ProtoError ) ;
		return localStatsMsg$ProtoError;
	}

	/**
	 * Copies every field into a new message without checking required fields. The builder stays
	 * usable afterwards.
	 */
	public ProtoMsg$StatsMsg$ProtoError buildPartial() {
		ProtoMsg$StatsMsg$ProtoError localStatsMsg$ProtoError = new ProtoMsg$StatsMsg$ProtoError(
			this, (byte)0);
		// Message presence bits are collected into j from a snapshot of the builder bits.
		int i = this.bitField0;
		int j = 0;
		if ((i & 0x1) == 1)
			j |= 1;
		localStatsMsg$ProtoError.type = this.type_;
		if ((i & 0x2) == 2)
			j |= 2;
		localStatsMsg$ProtoError.appKey = this.appKey_;
		if ((i & 0x4) == 4)
			j |= 4;
		localStatsMsg$ProtoError.appChannel = this.appChannel_;
		if ((i & 0x8) == 8)
			j |= 8;
		localStatsMsg$ProtoError.sessionId = this.sessionId_;
		if ((i & 0x10) == 16)
			j |= 16;
		localStatsMsg$ProtoError.activity = this.activity_;
		if ((i & 0x20) == 32)
			j |= 32;
		localStatsMsg$ProtoError.time = this.time_;
		if ((i & 0x40) == 64)
			j |= 64;
		localStatsMsg$ProtoError.deviceId = this.deviceId_;
		if ((i & 0x80) == 128)
			j |= 128;
		localStatsMsg$ProtoError.exception = this.exception_;
		if ((i & 0x100) == 256)
			j |= 256;
		localStatsMsg$ProtoError.exceptionDetail = this.exceptionDetail_;
		if ((i & 0x200) == 512)
			j |= 512;
		localStatsMsg$ProtoError.networkType = this.networkType_;
		if ((i & 0x400) == 1024)
			j |= 1024;
		localStatsMsg$ProtoError.network = this.network_;
		if ((i & 0x800) == 2048)
			j |= 2048;
		localStatsMsg$ProtoError.url = this.url_;
		// The list handed to the message is wrapped unmodifiable and ownership is dropped. Further
		// edits to this builder then copy the list instead of changing the built message.
		if (this.errorMapBuilder_ == null) {
			if ((this.bitField0 & 0x1000) == 4096) {
				this.errorMap_ = Collections
					.unmodifiableList(this.errorMap_);
				this.bitField0 &= -4097;
			}
			localStatsMsg$ProtoError.errorMap = this.errorMap_;
		} else {
			localStatsMsg$ProtoError.errorMap = this.errorMapBuilder_
				.build();
		}
		// The message has no presence bit for the repeated field, so builder bits from 0x2000
		// upward shift down one place. For example, versionCode's 0x2000 (8192) becomes 0x1000
		// (4096) and packageName's 0x40000 becomes 0x20000.
		if ((i & 0x2000) == 8192)
			j |= 4096;
		localStatsMsg$ProtoError.versionCode = this.versionCode_;
		if ((i & 0x4000) == 16384)
			j |= 8192;
		localStatsMsg$ProtoError.versionName = this.versionName_;
		if ((i & 0x8000) == 32768)
			j |= 16384;
		localStatsMsg$ProtoError.userId = this.userId_;
		if ((i & 0x10000) == 65536)
			j |= 32768;
		localStatsMsg$ProtoError.deviceName = this.deviceName_;
		if ((i & 0x20000) == 131072)
			j |= 65536;
		localStatsMsg$ProtoError.platform = this.platform_;
		if ((i & 0x40000) == 262144)
			j |= 131072;
		localStatsMsg$ProtoError.packageName = this.packageName_;
		// Field values were copied unconditionally above; only the bits decide what counts as
		// present.
		localStatsMsg$ProtoError.bitField0 = j;
		onBuilt();
		return localStatsMsg$ProtoError;
	}

	/**
	 * Copy-on-write. Without bit 0x1000, errorMap_ may be the shared empty list, a list frozen by
	 * buildPartial, or another message's list. It is copied into a fresh ArrayList before any
	 * change.
	 */
	private void ensureErrorMapIsMutable() {
		if ((this.bitField0 & 0x1000) != 4096) {
			this.errorMap_ = new ArrayList < ProtoMsg$StatsMsg$ProtoMap >
					( this.errorMap_ ) ;
			this.bitField0 |= 4096;
		}
	}

	public boolean hasType() {
		return (this.bitField0 & 0x1) == 1;
	}

	/**
	 * A ByteString value is decoded on each call until it decodes as valid UTF-8. Only then is the
	 * String cached, so invalid bytes stay intact for getTypeBytes.
	 */
	public String getType() {
		Object localObject = this.type_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.type_ = str;
			return str;
		}
		return (String)localObject;
	}

	/**
	 * Encodes a String value once and keeps the ByteString in its place; a later getType decodes
	 * it again.
	 */
	public ByteString getTypeBytes() {
		Object localObject = this.type_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.type_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	/**
	 * Null is rejected here, so type_ is never null.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setType(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 1;
		this.type_ = paramString;
		onChanged();
		return this;
	}

	/**
	 * Restores the default instance's value rather than a literal, and drops presence.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder clearType() {
		this.bitField0 &= -2;
		this.type_ = ProtoMsg$StatsMsg$ProtoError.getDefaultInstance ( ) .
			getType ( ) ;
		onChanged();
		return this;
	}

	/**
	 * Bytes are stored as given, without a UTF-8 check. Invalid bytes surface only when getType
	 * decodes them.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setTypeBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 1;
		this.type_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasAppKey() {
		return (this.bitField0 & 0x2) == 2;
	}

	/**
	 * Same lazy String/ByteString caching as getType; the other string fields below follow the
	 * same pattern.
	 */
	public String getAppKey() {
		Object localObject = this.appKey_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.appKey_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getAppKeyBytes() {
		Object localObject = this.appKey_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.appKey_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setAppKey(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 2;
		this.appKey_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setAppKeyBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 2;
		this.appKey_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasAppChannel() {
		return (this.bitField0 & 0x4) == 4;
	}

	public String getAppChannel() {
		Object localObject = this.appChannel_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.appChannel_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getAppChannelBytes() {
		Object localObject = this.appChannel_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.appChannel_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setAppChannel(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 4;
		this.appChannel_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setAppChannelBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 4;
		this.appChannel_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasSessionId() {
		return (this.bitField0 & 0x8) == 8;
	}

	public String getSessionId() {
		Object localObject = this.sessionId_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.sessionId_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getSessionIdBytes() {
		Object localObject = this.sessionId_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.sessionId_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setSessionId(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 8;
		this.sessionId_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setSessionIdBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 8;
		this.sessionId_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasActivity() {
		return (this.bitField0 & 0x10) == 16;
	}

	public String getActivity() {
		Object localObject = this.activity_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.activity_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getActivityBytes() {
		Object localObject = this.activity_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.activity_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setActivity(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 16;
		this.activity_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setActivityBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 16;
		this.activity_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasTime() {
		return (this.bitField0 & 0x20) == 32;
	}

	/**
	 * Primitive field. Its value stays readable when unset, so use hasTime to tell 0 from absent.
	 */
	public long getTime() {
		return this.time_;
	}

	/**
	 * No null check is needed for a primitive. Any long, including negative values, is accepted as
	 * is.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setTime(long paramLong) {
		this.bitField0 |= 32;
		this.time_ = paramLong;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearTime() {
		this.bitField0 &= -33;
		this.time_ = 0;
		onChanged();
		return this;
	}

	public boolean hasDeviceId() {
		return (this.bitField0 & 0x40) == 64;
	}

	public String getDeviceId() {
		Object localObject = this.deviceId_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.deviceId_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getDeviceIdBytes() {
		Object localObject = this.deviceId_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.deviceId_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setDeviceId(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 64;
		this.deviceId_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setDeviceIdBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 64;
		this.deviceId_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasException() {
		return (this.bitField0 & 0x80) == 128;
	}

	public String getException() {
		Object localObject = this.exception_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.exception_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getExceptionBytes() {
		Object localObject = this.exception_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.exception_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setException(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 128;
		this.exception_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setExceptionBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 128;
		this.exception_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasExceptionDetail() {
		return (this.bitField0 & 0x100) == 256;
	}

	public String getExceptionDetail() {
		Object localObject = this.exceptionDetail_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.exceptionDetail_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getExceptionDetailBytes() {
		Object localObject = this.exceptionDetail_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.exceptionDetail_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setExceptionDetail(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 256;
		this.exceptionDetail_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setExceptionDetailBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 256;
		this.exceptionDetail_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasNetworkType() {
		return (this.bitField0 & 0x200) == 512;
	}

	public String getNetworkType() {
		Object localObject = this.networkType_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.networkType_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getNetworkTypeBytes() {
		Object localObject = this.networkType_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.networkType_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setNetworkType(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 512;
		this.networkType_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setNetworkTypeBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 512;
		this.networkType_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasNetwork() {
		return (this.bitField0 & 0x400) == 1024;
	}

	public String getNetwork() {
		Object localObject = this.network_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.network_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getNetworkBytes() {
		Object localObject = this.network_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.network_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setNetwork(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 1024;
		this.network_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setNetworkBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 1024;
		this.network_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasUrl() {
		return (this.bitField0 & 0x800) == 2048;
	}

	public String getUrl() {
		Object localObject = this.url_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.url_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getUrlBytes() {
		Object localObject = this.url_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.url_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setUrl(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 2048;
		this.url_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setUrlBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 2048;
		this.url_ = paramByteString;
		onChanged();
		return this;
	}

	/**
	 * In list mode this is an unmodifiable view of whichever list is current. A later
	 * copy-on-write replaces errorMap_, and the view keeps showing the old list.
	 */
	public List < ProtoMsg$StatsMsg$ProtoMap > getErrorMapList() {
		if (this.errorMapBuilder_ == null)
			return Collections.unmodifiableList(this.errorMap_);
		return this.errorMapBuilder_.getMessageList();
	}

	public int getErrorMapCount() {
		if (this.errorMapBuilder_ == null)
			return this.errorMap_.size();
		return this.errorMapBuilder_.getCount();
	}

	/**
	 * Index rules are those of List.get: an index outside 0..count-1 throws.
	 */
	public ProtoMsg$StatsMsg$ProtoMap getErrorMap(int paramInt) {
		if (this.errorMapBuilder_ == null)
			return this.errorMap_.get(paramInt);
		return this.errorMapBuilder_.getMessage(paramInt);
	}

	/**
	 * In list mode, null is rejected here. In field-builder mode, the check is left to
	 * RepeatedFieldBuilder.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setErrorMap(int paramInt,
			ProtoMsg$StatsMsg$ProtoMap paramStatsMsg$ProtoMap) {
		if (this.errorMapBuilder_ == null) {
			if (paramStatsMsg$ProtoMap == null)
				throw new NullPointerException();
			ensureErrorMapIsMutable();
			this.errorMap_.set(paramInt, paramStatsMsg$ProtoMap);
			onChanged();
		} else {
			this.errorMapBuilder_.setMessage(paramInt,
				paramStatsMsg$ProtoMap);
		}
		return this;
	}

	/**
	 * Stores paramBuilder.build() at call time. Later changes to paramBuilder are not seen, and an
	 * incomplete entry makes build() throw here.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder setErrorMap(int paramInt,
			ProtoMsg$StatsMsg$ProtoMap$Builder paramBuilder) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			this.errorMap_.set(paramInt, paramBuilder.build());
			onChanged();
		} else {
			this.errorMapBuilder_.setMessage(paramInt, paramBuilder.build());
		}
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder addErrorMap(ProtoMsg$StatsMsg$ProtoMap paramStatsMsg$ProtoMap) {
		if (this.errorMapBuilder_ == null) {
			if (paramStatsMsg$ProtoMap == null)
				throw new NullPointerException();
			ensureErrorMapIsMutable();
			this.errorMap_.add(paramStatsMsg$ProtoMap);
			onChanged();
		} else {
			this.errorMapBuilder_.addMessage(paramStatsMsg$ProtoMap);
		}
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder addErrorMap(int paramInt,
			ProtoMsg$StatsMsg$ProtoMap paramStatsMsg$ProtoMap) {
		if (this.errorMapBuilder_ == null) {
			if (paramStatsMsg$ProtoMap == null)
				throw new NullPointerException();
			ensureErrorMapIsMutable();
			this.errorMap_.add(paramInt, paramStatsMsg$ProtoMap);
			onChanged();
		} else {
			this.errorMapBuilder_.addMessage(paramInt,
				paramStatsMsg$ProtoMap);
		}
		return this;
	}

	/**
	 * Appends a snapshot of paramBuilder, not the builder itself.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder addErrorMap(ProtoMsg$StatsMsg$ProtoMap$Builder paramBuilder) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			this.errorMap_.add(paramBuilder.build());
			onChanged();
		} else {
			this.errorMapBuilder_.addMessage(paramBuilder.build());
		}
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder addErrorMap(int paramInt,
			ProtoMsg$StatsMsg$ProtoMap$Builder paramBuilder) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			this.errorMap_.add(paramInt, paramBuilder.build());
			onChanged();
		} else {
			this.errorMapBuilder_.addMessage(paramInt, paramBuilder.build());
		}
		return this;
	}

	/**
	 * In list mode, elements are appended through AbstractMessageLite.Builder.addAll.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder addAllErrorMap(
			Iterable < ? extends ProtoMsg$StatsMsg$ProtoMap > paramIterable) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			AbstractMessageLite.Builder.addAll(paramIterable, this.errorMap_);
			onChanged();
		} else {
			this.errorMapBuilder_.addAllMessages(paramIterable);
		}
		return this;
	}

	/**
	 * Replaces the list rather than clearing it, since it may be shared, and drops ownership.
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
	 * Even a removal copies a shared list first, so frozen or borrowed lists are never changed.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder removeErrorMap(int paramInt) {
		if (this.errorMapBuilder_ == null) {
			ensureErrorMapIsMutable();
			this.errorMap_.remove(paramInt);
			onChanged();
		} else {
			this.errorMapBuilder_.remove(paramInt);
		}
		return this;
	}

	/**
	 * Calling this switches errorMap into field-builder mode for good. Changes made through the
	 * returned builder show up in later builds.
	 */
	public ProtoMsg$StatsMsg$ProtoMap$Builder getErrorMapBuilder(int paramInt) {
		return getErrorMapFieldBuilder ( ) .getBuilder ( paramInt ) ;
	}

	/**
	 * Returns the stored message in list mode, or a live builder view in field-builder mode.
	 */
	public ProtoMsg$StatsMsg$ProtoMapOrBuilder getErrorMapOrBuilder(
			int paramInt) {
		if (this.errorMapBuilder_ == null)
			return this.errorMap_.get(paramInt);
		return (ProtoMsg$StatsMsg$ProtoMapOrBuilder)this.errorMapBuilder_
			.getMessageOrBuilder(paramInt);
	}

	public List < ? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder >
			getErrorMapOrBuilderList() {
		if (this.errorMapBuilder_ != null)
			return this.errorMapBuilder_.getMessageOrBuilderList();
		return Collections
			.unmodifiableList(this.errorMap_);
	}

	/**
	 * Appends a default entry and returns its builder. This also switches permanently into
	 * field-builder mode.
	 */
	public ProtoMsg$StatsMsg$ProtoMap$Builder addErrorMapBuilder() {
		return getErrorMapFieldBuilder ( ) .addBuilder (
			ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance ( ) ) ;
	}

	public ProtoMsg$StatsMsg$ProtoMap$Builder addErrorMapBuilder(int paramInt) {
		return getErrorMapFieldBuilder ( ) .addBuilder (
			paramInt, ProtoMsg$StatsMsg$ProtoMap
				.getDefaultInstance ( ) ) ;
	}

	public List < ProtoMsg$StatsMsg$ProtoMap$Builder > getErrorMapBuilderList() {
		return getErrorMapFieldBuilder ( ) .getBuilderList ( ) ;
	}

	/**
	 * Moves the current list into a RepeatedFieldBuilder on first call and returns the same
	 * instance after that.
	 */
	private RepeatedFieldBuilder
		< ProtoMsg$StatsMsg$ProtoMap , ProtoMsg$StatsMsg$ProtoMap$Builder , ProtoMsg$StatsMsg$ProtoMapOrBuilder >
		getErrorMapFieldBuilder() {
		if (this.errorMapBuilder_ == null) {
			// The ownership bit is passed along, so the field builder knows whether it may change
			// the list in place or must copy it first.
			this.errorMapBuilder_ = new RepeatedFieldBuilder<
				ProtoMsg$StatsMsg$ProtoMap , ProtoMsg$StatsMsg$ProtoMap$Builder , ProtoMsg$StatsMsg$ProtoMapOrBuilder > ( this.errorMap_ ,
				(this.bitField0 & 0x1000) == 4096 ,
				getParentForChildren(), isClean());
			// From here on, errorMap_ is unused. Every list method takes the errorMapBuilder_
			// branch.
			this.errorMap_ = null;
		}
		return this.errorMapBuilder_;
	}

	public boolean hasVersionCode() {
		return (this.bitField0 & 0x2000) == 8192;
	}

	/**
	 * Returns 0 when unset; check hasVersionCode to tell the difference.
	 */
	public int getVersionCode() {
		return this.versionCode_;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setVersionCode(int paramInt) {
		this.bitField0 |= 8192;
		this.versionCode_ = paramInt;
		onChanged();
		return this;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder clearVersionCode() {
		this.bitField0 &= -8193;
		this.versionCode_ = 0;
		onChanged();
		return this;
	}

	public boolean hasVersionName() {
		return (this.bitField0 & 0x4000) == 16384;
	}

	public String getVersionName() {
		Object localObject = this.versionName_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.versionName_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getVersionNameBytes() {
		Object localObject = this.versionName_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.versionName_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setVersionName(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 16384;
		this.versionName_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setVersionNameBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 16384;
		this.versionName_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasUserId() {
		return (this.bitField0 & 0x8000) == 32768;
	}

	public String getUserId() {
		Object localObject = this.userId_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.userId_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getUserIdBytes() {
		Object localObject = this.userId_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.userId_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setUserId(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 32768;
		this.userId_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setUserIdBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 32768;
		this.userId_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasDeviceName() {
		return (this.bitField0 & 0x10000) == 65536;
	}

	public String getDeviceName() {
		Object localObject = this.deviceName_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.deviceName_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getDeviceNameBytes() {
		Object localObject = this.deviceName_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.deviceName_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setDeviceName(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 65536;
		this.deviceName_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setDeviceNameBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 65536;
		this.deviceName_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasPlatform() {
		return (this.bitField0 & 0x20000) == 131072;
	}

	public String getPlatform() {
		Object localObject = this.platform_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.platform_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getPlatformBytes() {
		Object localObject = this.platform_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.platform_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setPlatform(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 131072;
		this.platform_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setPlatformBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 131072;
		this.platform_ = paramByteString;
		onChanged();
		return this;
	}

	public boolean hasPackageName() {
		return (this.bitField0 & 0x40000) == 262144;
	}

	public String getPackageName() {
		Object localObject = this.packageName_;
		if (!(localObject instanceof String)) {
			ByteString localByteString = (ByteString)localObject;
			String str = localByteString.toStringUtf8();
			if (localByteString.isValidUtf8())
				this.packageName_ = str;
			return str;
		}
		return (String)localObject;
	}

	public ByteString getPackageNameBytes() {
		Object localObject = this.packageName_;
		if ((localObject instanceof String)) {
			ByteString localByteString = ByteString
				.copyFromUtf8((String)localObject);
			this.packageName_ = localByteString;
			return localByteString;
		}
		return (ByteString)localObject;
	}

	public ProtoMsg$StatsMsg$ProtoError$Builder setPackageName(String paramString) {
		if (paramString == null)
			throw new NullPointerException();
		this.bitField0 |= 262144;
		this.packageName_ = paramString;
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

	public ProtoMsg$StatsMsg$ProtoError$Builder setPackageNameBytes(ByteString paramByteString) {
		if (paramByteString == null)
			throw new NullPointerException();
		this.bitField0 |= 262144;
		this.packageName_ = paramByteString;
		onChanged();
		return this;
	}

	/**
	 * Another ProtoError takes the typed merge below. Any other message goes through the
	 * descriptor-based merge in the superclass.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder mergeFrom(Message paramMessage) {
		if ((paramMessage instanceof ProtoMsg$StatsMsg$ProtoError))
			return mergeFrom((ProtoMsg$StatsMsg$ProtoError)paramMessage);
		super.mergeFrom(paramMessage);
		return this;
	}

	/**
	 * Parses a full message from the stream, then merges it into this builder.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder
			mergeFrom(CodedInputStream paramCodedInputStream,
					ExtensionRegistryLite paramExtensionRegistryLite)
					throws IOException {
		ProtoMsg$StatsMsg$ProtoError localStatsMsg$ProtoError = null;
		try {
			localStatsMsg$ProtoError = (ProtoMsg$StatsMsg$ProtoError)ProtoMsg$StatsMsg$ProtoError.PARSER
				.parsePartialFrom(paramCodedInputStream,
					paramExtensionRegistryLite);
		} catch (InvalidProtocolBufferException localInvalidProtocolBufferException) {
			// Whatever was parsed before the failure is kept so the finally block can merge it.
			// The exception still reaches the caller.
			localStatsMsg$ProtoError = (ProtoMsg$StatsMsg$ProtoError)localInvalidProtocolBufferException
				.getUnfinishedMessage();
			throw localInvalidProtocolBufferException;
		} finally {
			// Runs on success and on failure. After an error, this builder holds the fields read
			// so far.
			if (localStatsMsg$ProtoError != null)
				mergeFrom(localStatsMsg$ProtoError);
		}
		return this;
	}

	/**
	 * Fields set in the source overwrite this builder's values. Repeated entries are appended, and
	 * unknown fields are merged.
	 */
	public ProtoMsg$StatsMsg$ProtoError$Builder mergeFrom(ProtoMsg$StatsMsg$ProtoError paramStatsMsg$ProtoError) {
		// The default instance has nothing set, so it is recognised by identity and skipped.
		if (paramStatsMsg$ProtoError == ProtoMsg$StatsMsg$ProtoError
			.getDefaultInstance ( ) )
			return this;
		if (paramStatsMsg$ProtoError.hasType()) {
			this.bitField0 |= 1;
			// The raw String or ByteString is copied as it is, without decoding.
			this.type_ = paramStatsMsg$ProtoError.type;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasAppKey()) {
			this.bitField0 |= 2;
			this.appKey_ = paramStatsMsg$ProtoError.appKey;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasAppChannel()) {
			this.bitField0 |= 4;
			this.appChannel_ = paramStatsMsg$ProtoError.appChannel;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasSessionId()) {
			this.bitField0 |= 8;
			this.sessionId_ = paramStatsMsg$ProtoError.sessionId;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasActivity()) {
			this.bitField0 |= 16;
			this.activity_ = paramStatsMsg$ProtoError.activity;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasTime()) {
			// Set through the setter, which sets bit 0x20 and calls onChanged just as the inline
			// branches do.
			setTime(paramStatsMsg$ProtoError.getTime());
		}
		if (paramStatsMsg$ProtoError.hasDeviceId()) {
			this.bitField0 |= 64;
			this.deviceId_ = paramStatsMsg$ProtoError.deviceId;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasException()) {
			this.bitField0 |= 128;
			this.exception_ = paramStatsMsg$ProtoError.exception;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasExceptionDetail()) {
			this.bitField0 |= 256;
			this.exceptionDetail_ = paramStatsMsg$ProtoError.exceptionDetail;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasNetworkType()) {
			this.bitField0 |= 512;
			this.networkType_ = paramStatsMsg$ProtoError.networkType;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasNetwork()) {
			this.bitField0 |= 1024;
			this.network_ = paramStatsMsg$ProtoError.network;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasUrl()) {
			this.bitField0 |= 2048;
			this.url_ = paramStatsMsg$ProtoError.url;
			onChanged();
		}
		if (this.errorMapBuilder_ == null) {
			// An empty source list leaves this list and its ownership untouched.
			if (!paramStatsMsg$ProtoError.errorMap.isEmpty()) {
				if (this.errorMap_.isEmpty()) {
					// The source list is adopted by reference, with ownership cleared, so the
					// first later edit copies it.
					this.errorMap_ = paramStatsMsg$ProtoError.errorMap;
					this.bitField0 &= -4097;
				} else {
					ensureErrorMapIsMutable();
					this.errorMap_
						.addAll(paramStatsMsg$ProtoError.errorMap);
				}
				onChanged();
			}
		} else if (!paramStatsMsg$ProtoError.errorMap.isEmpty()) {
			// An empty field builder is discarded and the source list is adopted directly,
			// avoiding a copy of each entry.
			if (this.errorMapBuilder_.isEmpty()) {
				this.errorMapBuilder_.dispose();
				this.errorMapBuilder_ = null;
				this.errorMap_ = paramStatsMsg$ProtoError.errorMap;
				this.bitField0 &= -4097;
				// Field-builder mode is recreated only when alwaysUseFieldBuilders requires it.
				// Otherwise the builder stays in list mode.
				this.errorMapBuilder_ = (ProtoMsg$StatsMsg$ProtoError.alwaysUseFieldBuilders ? getErrorMapFieldBuilder() : null);
			} else {
				this.errorMapBuilder_
					.addAllMessages(paramStatsMsg$ProtoError.errorMap);
			}
		}
		if (paramStatsMsg$ProtoError.hasVersionCode()) {
			setVersionCode(paramStatsMsg$ProtoError.getVersionCode());
		}
		if (paramStatsMsg$ProtoError.hasVersionName()) {
			this.bitField0 |= 16384;
			this.versionName_ = paramStatsMsg$ProtoError.versionName;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasUserId()) {
			this.bitField0 |= 32768;
			this.userId_ = paramStatsMsg$ProtoError.userId;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasDeviceName()) {
			this.bitField0 |= 65536;
			this.deviceName_ = paramStatsMsg$ProtoError.deviceName;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasPlatform()) {
			this.bitField0 |= 131072;
			this.platform_ = paramStatsMsg$ProtoError.platform;
			onChanged();
		}
		if (paramStatsMsg$ProtoError.hasPackageName()) {
			this.bitField0 |= 262144;
			this.packageName_ = paramStatsMsg$ProtoError.packageName;
			onChanged();
		}
		// Unknown fields are merged last, after all known fields.
		mergeUnknownFields(paramStatsMsg$ProtoError.getUnknownFields());
		return this;
	}

	/**
	 * type is the only field whose absence makes the message incomplete. Each errorMap entry must
	 * also report itself initialized.
	 */
	public final boolean isInitialized() {
		if (!hasType())
			return false;
		// With no entries the loop does nothing, so an empty errorMap never blocks build().
		for (int i = 0; i < getErrorMapCount(); i++)
			if (!getErrorMap(i).isInitialized())
				return false;
		return true;
	}
}
