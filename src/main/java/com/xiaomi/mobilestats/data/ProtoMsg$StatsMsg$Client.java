/*
 * Holds 32 singular fields numbered 1 to 33 and one repeated ProtoMap list at number 27 as an
 * immutable message. Parsing runs through PARSER into the stream constructor, which stores each
 * value it reads and marks it present in bitField0_, while unrecognised fields go to
 * unknownFields. The hasX methods test those bits, and the string getters switch each stored value
 * between String and ByteString on demand, caching the result. getSerializedSize and writeTo visit
 * fields in number order and emit only present ones, then the unknown fields; isInitialized
 * requires field 1 and complete clientMap entries.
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
 * Device and app facts sent once per session: type is required, clientMap entries must be complete.
 */
public final class ProtoMsg$StatsMsg$Client extends GeneratedMessage implements ProtoMsg$StatsMsg$ClientOrBuilder {
	/**
	 * Shared instance with every field at its initFields default and no presence bits set;
	 * isInitialized is false for it because type is absent.
	 */
	private static final ProtoMsg$StatsMsg$Client defaultInstance;
	private final UnknownFieldSet unknownFields;
	/** The builders are top-level classes: this re-exposes the protected flag to them. */
	static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;
	/**
	 * Presence bits for the 32 singular fields. Field n sets 1 << (n - 1) for n up to 26 and 1 <<
	 * (n - 2) for n from 28 to 33, because the repeated field 27 needs no bit. All 32 bits are in
	 * use, and field 33 takes the sign bit.
	 */
	int bitField0_;
	/**
	 * Each Object string field holds either a String or a ByteString; the stream constructor
	 * stores a ByteString, and the getters swap in the other form on demand.
	 */
	Object type_;
	Object appKey_;
	Object appChannel_;
	Object sessionId_;
	Object deviceId_;
	Object userId_;
	int versionCode_;
	Object versionName_;
	Object sdkVerson_;
	Object osVersion_;
	Object platform_;
	Object language_;
	Object resolution_;
	Object deviceName_;
	Object macAddress_;
	boolean hasBluetooth_;
	boolean hasWifi_;
	boolean hasGravity_;
	Object mccMnc_;
	Object cellId_;
	Object lac_;
	boolean hasGps_;
	Object latitude_;
	Object longitude_;
	Object phoneType_;
	long time_;
	/**
	 * Repeated field 27; after parsing it is Collections.emptyList() or an unmodifiable list.
	 */
	List<ProtoMsg$StatsMsg$ProtoMap> clientMap_;
	/**
	 * Defaults to NETWORK_UNKNOWN; a number on the wire that NetworkType does not know never lands
	 * here.
	 */
	ProtoMsg$StatsMsg$NetworkType network_;
	Object networkDetail_;
	Object miuiVersion_;
	Object key_;
	Object packageName_;
	Object imei_;
	/**
	 * Memo for isInitialized: -1 unknown, 0 false, 1 true.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * Memo for getSerializedSize, -1 until computed; it is never cleared, so it assumes no change
	 * after the first call.
	 */
	private int memoizedSerializedSize = -1;
	/**
	 * AbstractParser's parseFrom calls parsePartialFrom, then rejects a result whose isInitialized
	 * is false, so the static parseFrom methods fail on input lacking field 1.
	 */
	public static Parser<ProtoMsg$StatsMsg$Client> PARSER = new AbstractParser<ProtoMsg$StatsMsg$Client>() {
		public ProtoMsg$StatsMsg$Client parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new ProtoMsg$StatsMsg$Client(input, extensionRegistry);
		}
	};

	static {
		// initFields must follow the noInit constructor, which leaves every reference field null.
		defaultInstance = new ProtoMsg$StatsMsg$Client(true);
		defaultInstance.initFields();
	}

	/**
	 * Takes only the builder's unknown fields; bitField0_ and the field values are not assigned by
	 * this constructor.
	 */
	private ProtoMsg$StatsMsg$Client(GeneratedMessage.Builder<?> builder) {
		super(builder);
		unknownFields = builder.getUnknownFields();
	}

	/**
	 * Package-visible route to the private builder constructor; the byte argument only picks this
	 * overload.
	 */
	ProtoMsg$StatsMsg$Client(GeneratedMessage.Builder<?> builder, byte b) {
		this(builder);
	}

	private ProtoMsg$StatsMsg$Client(boolean noInit) {
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	/**
	 * Loops until readTag returns 0 at end of input or parseUnknownField returns false on an
	 * end-group tag. Each tag is (field << 3) | wire type. When a singular field appears twice,
	 * the later value overwrites the earlier one and the bit stays set.
	 */
	private ProtoMsg$StatsMsg$Client(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Defaults come first, so absent fields read as empty strings, zero, false or
		// NETWORK_UNKNOWN.
		initFields();
		// Bit 0x1 notes that clientMap_ was replaced by a new ArrayList, since the emptyList
		// default cannot be added to.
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
					// Unrecognised tags are kept in unknownFieldsBuilder and written back after
					// the known fields.
					if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
						done = true;
					}
					break;
				// 10 = (1 << 3) | 2, which is field 1, length-delimited. The raw bytes are stored
				// undecoded, and getType decodes them later.
				case 10: {
					bitField0_ |= 0x1;
					type_ = input.readBytes();
					break;
				}
				case 18: {
					bitField0_ |= 0x2;
					appKey_ = input.readBytes();
					break;
				}
				case 26: {
					bitField0_ |= 0x4;
					appChannel_ = input.readBytes();
					break;
				}
				case 34: {
					bitField0_ |= 0x8;
					sessionId_ = input.readBytes();
					break;
				}
				case 42: {
					bitField0_ |= 0x10;
					deviceId_ = input.readBytes();
					break;
				}
				case 50: {
					bitField0_ |= 0x20;
					userId_ = input.readBytes();
					break;
				}
				// 56 = (7 << 3) | 0, which is field 7 as a varint; readInt32 keeps the varint's
				// low 32 bits.
				case 56: {
					bitField0_ |= 0x40;
					versionCode_ = input.readInt32();
					break;
				}
				case 66: {
					bitField0_ |= 0x80;
					versionName_ = input.readBytes();
					break;
				}
				case 74: {
					bitField0_ |= 0x100;
					sdkVerson_ = input.readBytes();
					break;
				}
				case 82: {
					bitField0_ |= 0x200;
					osVersion_ = input.readBytes();
					break;
				}
				case 90: {
					bitField0_ |= 0x400;
					platform_ = input.readBytes();
					break;
				}
				case 98: {
					bitField0_ |= 0x800;
					language_ = input.readBytes();
					break;
				}
				case 106: {
					bitField0_ |= 0x1000;
					resolution_ = input.readBytes();
					break;
				}
				case 114: {
					bitField0_ |= 0x2000;
					deviceName_ = input.readBytes();
					break;
				}
				case 122: {
					bitField0_ |= 0x4000;
					macAddress_ = input.readBytes();
					break;
				}
				// 128 = (16 << 3) | 0, the first boolean field and the first tag needing two bytes
				// on the wire; readBool treats any nonzero varint as true.
				case 128: {
					bitField0_ |= 0x8000;
					hasBluetooth_ = input.readBool();
					break;
				}
				case 136: {
					bitField0_ |= 0x10000;
					hasWifi_ = input.readBool();
					break;
				}
				case 144: {
					bitField0_ |= 0x20000;
					hasGravity_ = input.readBool();
					break;
				}
				case 154: {
					bitField0_ |= 0x40000;
					mccMnc_ = input.readBytes();
					break;
				}
				case 162: {
					bitField0_ |= 0x80000;
					cellId_ = input.readBytes();
					break;
				}
				case 170: {
					bitField0_ |= 0x100000;
					lac_ = input.readBytes();
					break;
				}
				case 176: {
					bitField0_ |= 0x200000;
					hasGps_ = input.readBool();
					break;
				}
				case 186: {
					bitField0_ |= 0x400000;
					latitude_ = input.readBytes();
					break;
				}
				case 194: {
					bitField0_ |= 0x800000;
					longitude_ = input.readBytes();
					break;
				}
				case 202: {
					bitField0_ |= 0x1000000;
					phoneType_ = input.readBytes();
					break;
				}
				// 208 = (26 << 3) | 0, which is field 26 read as a full 64-bit varint.
				case 208: {
					bitField0_ |= 0x2000000;
					time_ = input.readInt64();
					break;
				}
				// 218 = (27 << 3) | 2. Each entry is appended in input order, and no presence bit
				// is used for the list; readMessage throws InvalidProtocolBufferException if
				// nesting exceeds CodedInputStream's recursion limit.
				case 218: {
					if ((mutableBitField0 & 0x1) == 0) {
						clientMap_ = new ArrayList<ProtoMsg$StatsMsg$ProtoMap>();
						mutableBitField0 |= 0x1;
					}
					clientMap_.add(input.readMessage(ProtoMsg$StatsMsg$ProtoMap.PARSER, extensionRegistry));
					break;
				}
				case 224: {
					// NetworkType.valueOf returns null for a number it does not map. The raw
					// number is then kept as unknown varint field 28, and network_ stays
					// NETWORK_UNKNOWN with its bit clear, so hasNetwork is false while writeTo
					// still emits the number among the unknown fields.
					int rawValue = input.readEnum();
					ProtoMsg$StatsMsg$NetworkType value = ProtoMsg$StatsMsg$NetworkType.valueOf(rawValue);
					if (value == null) {
						unknownFieldsBuilder.mergeVarintField(28, rawValue);
					} else {
						// Field 28 takes bit 1 << 26 = 0x4000000 because field 27 has no bit; from
						// here on, each field's bit is one lower than its number minus one.
						bitField0_ |= 0x4000000;
						network_ = value;
					}
					break;
				}
				case 234: {
					bitField0_ |= 0x8000000;
					networkDetail_ = input.readBytes();
					break;
				}
				case 242: {
					bitField0_ |= 0x10000000;
					miuiVersion_ = input.readBytes();
					break;
				}
				case 250: {
					bitField0_ |= 0x20000000;
					key_ = input.readBytes();
					break;
				}
				case 258: {
					bitField0_ |= 0x40000000;
					packageName_ = input.readBytes();
					break;
				}
				// 266 = (33 << 3) | 2. -0x80000000 is Integer.MIN_VALUE, the sign bit, used as the
				// presence bit of field 33.
				case 266: {
					bitField0_ |= -0x80000000;
					imei_ = input.readBytes();
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partly parsed message rides on the exception so callers can see what was read.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// finally runs on failure as well, so the partial message also gets a frozen list and
			// its unknown fields.
			if ((mutableBitField0 & 0x1) == 0x1) {
				clientMap_ = Collections.unmodifiableList(clientMap_);
			}
			this.unknownFields = unknownFieldsBuilder.build();
			makeExtensionsImmutable();
		}
	}

	public static ProtoMsg$StatsMsg$Client getDefaultInstance() {
		return defaultInstance;
	}

	public final ProtoMsg$StatsMsg$Client getDefaultInstanceForType() {
		return defaultInstance;
	}

	public final UnknownFieldSet getUnknownFields() {
		// Fields whose tag was not recognised while parsing, plus any unknown network number.
		return unknownFields;
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.clientDescriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		// Binds the accessor table to this class and its builder the first time it is needed, for
		// reflective access by descriptor.
		return ProtoMsg.clientFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$Client.class, ProtoMsg$StatsMsg$Client$Builder.class);
	}

	public final Parser<ProtoMsg$StatsMsg$Client> getParserForType() {
		return PARSER;
	}

	public final boolean hasType() {
		// True only if field 1 was read; getType still returns the initFields default when this is
		// false.
		return (bitField0_ & 0x1) == 0x1;
	}

	public final String getType() {
		// A String already in type_ is returned as is. Otherwise the ByteString is decoded as
		// UTF-8, and the String replaces the bytes only when they are valid UTF-8. Invalid bytes
		// stay stored, so getTypeBytes still returns them exactly and each getType call decodes
		// again.
		Object ref = type_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			type_ = s;
		}
		return s;
	}

	public final ByteString getTypeBytes() {
		// The reverse conversion: a stored String is encoded to UTF-8 once and the ByteString is
		// cached in its place, so writeTo and getSerializedSize reuse it.
		Object ref = type_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			type_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasAppKey() {
		return (bitField0_ & 0x2) == 0x2;
	}

	public final String getAppKey() {
		Object ref = appKey_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			appKey_ = s;
		}
		return s;
	}

	public final ByteString getAppKeyBytes() {
		Object ref = appKey_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			appKey_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasAppChannel() {
		return (bitField0_ & 0x4) == 0x4;
	}

	public final String getAppChannel() {
		Object ref = appChannel_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			appChannel_ = s;
		}
		return s;
	}

	public final ByteString getAppChannelBytes() {
		Object ref = appChannel_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			appChannel_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasSessionId() {
		return (bitField0_ & 0x8) == 0x8;
	}

	public final String getSessionId() {
		Object ref = sessionId_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			sessionId_ = s;
		}
		return s;
	}

	public final ByteString getSessionIdBytes() {
		Object ref = sessionId_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			sessionId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasDeviceId() {
		return (bitField0_ & 0x10) == 0x10;
	}

	public final String getDeviceId() {
		Object ref = deviceId_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			deviceId_ = s;
		}
		return s;
	}

	public final ByteString getDeviceIdBytes() {
		Object ref = deviceId_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			deviceId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasUserId() {
		return (bitField0_ & 0x20) == 0x20;
	}

	public final String getUserId() {
		Object ref = userId_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			userId_ = s;
		}
		return s;
	}

	public final ByteString getUserIdBytes() {
		Object ref = userId_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			userId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasVersionCode() {
		return (bitField0_ & 0x40) == 0x40;
	}

	/**
	 * Returns 0 from initFields when hasVersionCode is false, which a caller cannot tell apart
	 * from a sent 0 without checking hasVersionCode.
	 */
	public final int getVersionCode() {
		return versionCode_;
	}

	public final boolean hasVersionName() {
		return (bitField0_ & 0x80) == 0x80;
	}

	public final String getVersionName() {
		Object ref = versionName_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			versionName_ = s;
		}
		return s;
	}

	public final ByteString getVersionNameBytes() {
		Object ref = versionName_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			versionName_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasSdkVerson() {
		return (bitField0_ & 0x100) == 0x100;
	}

	public final String getSdkVerson() {
		Object ref = sdkVerson_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			sdkVerson_ = s;
		}
		return s;
	}

	public final ByteString getSdkVersonBytes() {
		Object ref = sdkVerson_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			sdkVerson_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasOsVersion() {
		return (bitField0_ & 0x200) == 0x200;
	}

	public final String getOsVersion() {
		Object ref = osVersion_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			osVersion_ = s;
		}
		return s;
	}

	public final ByteString getOsVersionBytes() {
		Object ref = osVersion_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			osVersion_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasPlatform() {
		return (bitField0_ & 0x400) == 0x400;
	}

	public final String getPlatform() {
		Object ref = platform_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			platform_ = s;
		}
		return s;
	}

	public final ByteString getPlatformBytes() {
		Object ref = platform_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			platform_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasLanguage() {
		return (bitField0_ & 0x800) == 0x800;
	}

	public final String getLanguage() {
		Object ref = language_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			language_ = s;
		}
		return s;
	}

	public final ByteString getLanguageBytes() {
		Object ref = language_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			language_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasResolution() {
		return (bitField0_ & 0x1000) == 0x1000;
	}

	public final String getResolution() {
		Object ref = resolution_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			resolution_ = s;
		}
		return s;
	}

	public final ByteString getResolutionBytes() {
		Object ref = resolution_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			resolution_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasDeviceName() {
		return (bitField0_ & 0x2000) == 0x2000;
	}

	public final String getDeviceName() {
		Object ref = deviceName_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			deviceName_ = s;
		}
		return s;
	}

	public final ByteString getDeviceNameBytes() {
		Object ref = deviceName_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			deviceName_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasMacAddress() {
		return (bitField0_ & 0x4000) == 0x4000;
	}

	public final String getMacAddress() {
		Object ref = macAddress_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			macAddress_ = s;
		}
		return s;
	}

	public final ByteString getMacAddressBytes() {
		Object ref = macAddress_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			macAddress_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasHasBluetooth() {
		return (bitField0_ & 0x8000) == 0x8000;
	}

	/**
	 * false here may mean the field is unset or was sent as false; hasHasBluetooth tells the two
	 * apart.
	 */
	public final boolean getHasBluetooth() {
		return hasBluetooth_;
	}

	public final boolean hasHasWifi() {
		return (bitField0_ & 0x10000) == 0x10000;
	}

	public final boolean getHasWifi() {
		return hasWifi_;
	}

	public final boolean hasHasGravity() {
		return (bitField0_ & 0x20000) == 0x20000;
	}

	public final boolean getHasGravity() {
		return hasGravity_;
	}

	public final boolean hasMccMnc() {
		return (bitField0_ & 0x40000) == 0x40000;
	}

	public final String getMccMnc() {
		Object ref = mccMnc_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			mccMnc_ = s;
		}
		return s;
	}

	public final ByteString getMccMncBytes() {
		Object ref = mccMnc_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			mccMnc_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasCellId() {
		return (bitField0_ & 0x80000) == 0x80000;
	}

	public final String getCellId() {
		Object ref = cellId_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			cellId_ = s;
		}
		return s;
	}

	public final ByteString getCellIdBytes() {
		Object ref = cellId_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			cellId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasLac() {
		return (bitField0_ & 0x100000) == 0x100000;
	}

	public final String getLac() {
		Object ref = lac_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			lac_ = s;
		}
		return s;
	}

	public final ByteString getLacBytes() {
		Object ref = lac_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			lac_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasHasGps() {
		return (bitField0_ & 0x200000) == 0x200000;
	}

	public final boolean getHasGps() {
		return hasGps_;
	}

	public final boolean hasLatitude() {
		return (bitField0_ & 0x400000) == 0x400000;
	}

	public final String getLatitude() {
		Object ref = latitude_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			latitude_ = s;
		}
		return s;
	}

	public final ByteString getLatitudeBytes() {
		Object ref = latitude_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			latitude_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasLongitude() {
		return (bitField0_ & 0x800000) == 0x800000;
	}

	public final String getLongitude() {
		Object ref = longitude_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			longitude_ = s;
		}
		return s;
	}

	public final ByteString getLongitudeBytes() {
		Object ref = longitude_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			longitude_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasPhoneType() {
		return (bitField0_ & 0x1000000) == 0x1000000;
	}

	public final String getPhoneType() {
		Object ref = phoneType_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			phoneType_ = s;
		}
		return s;
	}

	public final ByteString getPhoneTypeBytes() {
		Object ref = phoneType_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			phoneType_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasTime() {
		return (bitField0_ & 0x2000000) == 0x2000000;
	}

	/**
	 * 64-bit value of field 26, 0 when absent.
	 */
	public final long getTime() {
		return time_;
	}

	/**
	 * Returns the stored list itself; after parsing it cannot be modified.
	 */
	public final List<ProtoMsg$StatsMsg$ProtoMap> getClientMapList() {
		return clientMap_;
	}

	public final List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getClientMapOrBuilderList() {
		return clientMap_;
	}

	public final int getClientMapCount() {
		// 0 for the default empty list.
		return clientMap_.size();
	}

	/**
	 * The index must be from 0 to getClientMapCount() - 1; otherwise List.get throws
	 * IndexOutOfBoundsException.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap getClientMap(int index) {
		return clientMap_.get(index);
	}

	public final ProtoMsg$StatsMsg$ProtoMapOrBuilder getClientMapOrBuilder(int index) {
		return clientMap_.get(index);
	}

	public final boolean hasNetwork() {
		return (bitField0_ & 0x4000000) == 0x4000000;
	}

	/**
	 * NETWORK_UNKNOWN when the field is unset or when the number read was not a known NetworkType.
	 */
	public final ProtoMsg$StatsMsg$NetworkType getNetwork() {
		return network_;
	}

	public final boolean hasNetworkDetail() {
		return (bitField0_ & 0x8000000) == 0x8000000;
	}

	public final String getNetworkDetail() {
		Object ref = networkDetail_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			networkDetail_ = s;
		}
		return s;
	}

	public final ByteString getNetworkDetailBytes() {
		Object ref = networkDetail_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			networkDetail_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasMiuiVersion() {
		return (bitField0_ & 0x10000000) == 0x10000000;
	}

	public final String getMiuiVersion() {
		Object ref = miuiVersion_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			miuiVersion_ = s;
		}
		return s;
	}

	public final ByteString getMiuiVersionBytes() {
		Object ref = miuiVersion_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			miuiVersion_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasKey() {
		return (bitField0_ & 0x20000000) == 0x20000000;
	}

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

	public final ByteString getKeyBytes() {
		Object ref = key_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			key_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasPackageName() {
		return (bitField0_ & 0x40000000) == 0x40000000;
	}

	public final String getPackageName() {
		Object ref = packageName_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			packageName_ = s;
		}
		return s;
	}

	public final ByteString getPackageNameBytes() {
		Object ref = packageName_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			packageName_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasImei() {
		// Field 33 uses the sign bit, so the mask is negative; the equality test still checks just
		// that bit.
		return (bitField0_ & -0x80000000) == -0x80000000;
	}

	/**
	 * Same String-or-ByteString caching as getType, applied to field 33.
	 */
	public final String getImei() {
		Object ref = imei_;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			imei_ = s;
		}
		return s;
	}

	public final ByteString getImeiBytes() {
		Object ref = imei_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			imei_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	/**
	 * Sets every field to its default without touching bitField0_, so all hasX stay false and all
	 * getX return these values until something is read.
	 */
	private void initFields() {
		type_ = "";
		appKey_ = "";
		appChannel_ = "";
		sessionId_ = "";
		deviceId_ = "";
		userId_ = "";
		versionCode_ = 0;
		versionName_ = "";
		sdkVerson_ = "";
		osVersion_ = "";
		platform_ = "";
		language_ = "";
		resolution_ = "";
		// Called before any field is read, so each field keeps its default unless the stream
		// supplies it.
		deviceName_ = "";
		macAddress_ = "";
		hasBluetooth_ = false;
		hasWifi_ = false;
		hasGravity_ = false;
		mccMnc_ = "";
		cellId_ = "";
		lac_ = "";
		hasGps_ = false;
		latitude_ = "";
		longitude_ = "";
		phoneType_ = "";
		time_ = 0L;
		clientMap_ = Collections.emptyList();
		network_ = ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN;
		networkDetail_ = "";
		miuiVersion_ = "";
		key_ = "";
		packageName_ = "";
		imei_ = "";
	}

	/**
	 * Only field 1 is required: a missing type makes this false, as does any clientMap entry whose
	 * own isInitialized is false. The first answer is cached in memoizedIsInitialized.
	 */
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) {
			return isInitialized == 1;
		}
		if (!hasType()) {
			memoizedIsInitialized = 0;
			return false;
		}
		for (int i = 0; i < getClientMapCount(); i++) {
			if (!getClientMap(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	public final void writeTo(CodedOutputStream output) throws IOException {
		// Run first for its side effect: it caches this message's size and, through
		// computeMessageSize, each clientMap entry's size, which writeMessage needs for length
		// prefixes.
		getSerializedSize();
		// Fields are written in number order and only when their presence bit is set, so a field
		// left at its default is omitted unless it was read.
		if ((bitField0_ & 0x1) == 0x1) {
			output.writeBytes(1, getTypeBytes());
		}
		if ((bitField0_ & 0x2) == 0x2) {
			output.writeBytes(2, getAppKeyBytes());
		}
		if ((bitField0_ & 0x4) == 0x4) {
			output.writeBytes(3, getAppChannelBytes());
		}
		if ((bitField0_ & 0x8) == 0x8) {
			output.writeBytes(4, getSessionIdBytes());
		}
		if ((bitField0_ & 0x10) == 0x10) {
			output.writeBytes(5, getDeviceIdBytes());
		}
		if ((bitField0_ & 0x20) == 0x20) {
			output.writeBytes(6, getUserIdBytes());
		}
		if ((bitField0_ & 0x40) == 0x40) {
			output.writeInt32(7, versionCode_);
		}
		if ((bitField0_ & 0x80) == 0x80) {
			output.writeBytes(8, getVersionNameBytes());
		}
		if ((bitField0_ & 0x100) == 0x100) {
			output.writeBytes(9, getSdkVersonBytes());
		}
		if ((bitField0_ & 0x200) == 0x200) {
			output.writeBytes(10, getOsVersionBytes());
		}
		if ((bitField0_ & 0x400) == 0x400) {
			output.writeBytes(11, getPlatformBytes());
		}
		if ((bitField0_ & 0x800) == 0x800) {
			output.writeBytes(12, getLanguageBytes());
		}
		if ((bitField0_ & 0x1000) == 0x1000) {
			output.writeBytes(13, getResolutionBytes());
		}
		if ((bitField0_ & 0x2000) == 0x2000) {
			output.writeBytes(14, getDeviceNameBytes());
		}
		if ((bitField0_ & 0x4000) == 0x4000) {
			output.writeBytes(15, getMacAddressBytes());
		}
		if ((bitField0_ & 0x8000) == 0x8000) {
			output.writeBool(16, hasBluetooth_);
		}
		if ((bitField0_ & 0x10000) == 0x10000) {
			output.writeBool(17, hasWifi_);
		}
		if ((bitField0_ & 0x20000) == 0x20000) {
			output.writeBool(18, hasGravity_);
		}
		if ((bitField0_ & 0x40000) == 0x40000) {
			output.writeBytes(19, getMccMncBytes());
		}
		if ((bitField0_ & 0x80000) == 0x80000) {
			output.writeBytes(20, getCellIdBytes());
		}
		if ((bitField0_ & 0x100000) == 0x100000) {
			output.writeBytes(21, getLacBytes());
		}
		if ((bitField0_ & 0x200000) == 0x200000) {
			output.writeBool(22, hasGps_);
		}
		if ((bitField0_ & 0x400000) == 0x400000) {
			output.writeBytes(23, getLatitudeBytes());
		}
		if ((bitField0_ & 0x800000) == 0x800000) {
			output.writeBytes(24, getLongitudeBytes());
		}
		if ((bitField0_ & 0x1000000) == 0x1000000) {
			output.writeBytes(25, getPhoneTypeBytes());
		}
		if ((bitField0_ & 0x2000000) == 0x2000000) {
			output.writeInt64(26, time_);
		}
		// Field 27 has no bit; each entry is written, and an empty list writes nothing.
		for (int i = 0; i < clientMap_.size(); i++) {
			output.writeMessage(27, clientMap_.get(i));
		}
		// Fields 28 to 33 use bits 1 << 26 up to 1 << 31.
		if ((bitField0_ & 0x4000000) == 0x4000000) {
			// The enum is written by its number; NETWORK_UNKNOWN goes out only if hasNetwork is
			// true.
			output.writeEnum(28, network_.getNumber());
		}
		if ((bitField0_ & 0x8000000) == 0x8000000) {
			output.writeBytes(29, getNetworkDetailBytes());
		}
		if ((bitField0_ & 0x10000000) == 0x10000000) {
			output.writeBytes(30, getMiuiVersionBytes());
		}
		if ((bitField0_ & 0x20000000) == 0x20000000) {
			output.writeBytes(31, getKeyBytes());
		}
		if ((bitField0_ & 0x40000000) == 0x40000000) {
			output.writeBytes(32, getPackageNameBytes());
		}
		if ((bitField0_ & -0x80000000) == -0x80000000) {
			output.writeBytes(33, getImeiBytes());
		}
		// Unknown fields, including any unrecognised network number, come last.
		getUnknownFields().writeTo(output);
	}

	public final int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		// Mirrors writeTo field by field, so a change to one needs the same change to the other.
		// Example: type "abc" present gives 1 tag byte + 1 length byte + 3 = 5; time 0 adds a
		// 2-byte tag (208 is at least 128) + 1 = 3; the total is 8 with nothing else set.
		size = 0;
		if ((bitField0_ & 0x1) == 0x1) {
			// getTypeBytes caches the encoded form, so the later call from writeTo reuses it
			// instead of encoding again.
			size += CodedOutputStream.computeBytesSize(1, getTypeBytes());
		}
		if ((bitField0_ & 0x2) == 0x2) {
			size += CodedOutputStream.computeBytesSize(2, getAppKeyBytes());
		}
		if ((bitField0_ & 0x4) == 0x4) {
			size += CodedOutputStream.computeBytesSize(3, getAppChannelBytes());
		}
		if ((bitField0_ & 0x8) == 0x8) {
			size += CodedOutputStream.computeBytesSize(4, getSessionIdBytes());
		}
		if ((bitField0_ & 0x10) == 0x10) {
			size += CodedOutputStream.computeBytesSize(5, getDeviceIdBytes());
		}
		if ((bitField0_ & 0x20) == 0x20) {
			size += CodedOutputStream.computeBytesSize(6, getUserIdBytes());
		}
		if ((bitField0_ & 0x40) == 0x40) {
			// versionCode is sized as an int32 varint, so a negative value takes 10 bytes because
			// it is sign-extended on the wire.
			size += CodedOutputStream.computeInt32Size(7, versionCode_);
		}
		if ((bitField0_ & 0x80) == 0x80) {
			size += CodedOutputStream.computeBytesSize(8, getVersionNameBytes());
		}
		if ((bitField0_ & 0x100) == 0x100) {
			size += CodedOutputStream.computeBytesSize(9, getSdkVersonBytes());
		}
		if ((bitField0_ & 0x200) == 0x200) {
			size += CodedOutputStream.computeBytesSize(10, getOsVersionBytes());
		}
		if ((bitField0_ & 0x400) == 0x400) {
			size += CodedOutputStream.computeBytesSize(11, getPlatformBytes());
		}
		if ((bitField0_ & 0x800) == 0x800) {
			size += CodedOutputStream.computeBytesSize(12, getLanguageBytes());
		}
		if ((bitField0_ & 0x1000) == 0x1000) {
			size += CodedOutputStream.computeBytesSize(13, getResolutionBytes());
		}
		if ((bitField0_ & 0x2000) == 0x2000) {
			size += CodedOutputStream.computeBytesSize(14, getDeviceNameBytes());
		}
		if ((bitField0_ & 0x4000) == 0x4000) {
			size += CodedOutputStream.computeBytesSize(15, getMacAddressBytes());
		}
		if ((bitField0_ & 0x8000) == 0x8000) {
			// A boolean costs its tag plus one byte; from field 16 on, the tag alone is two bytes,
			// giving 3.
			size += CodedOutputStream.computeBoolSize(16, hasBluetooth_);
		}
		if ((bitField0_ & 0x10000) == 0x10000) {
			size += CodedOutputStream.computeBoolSize(17, hasWifi_);
		}
		if ((bitField0_ & 0x20000) == 0x20000) {
			size += CodedOutputStream.computeBoolSize(18, hasGravity_);
		}
		if ((bitField0_ & 0x40000) == 0x40000) {
			size += CodedOutputStream.computeBytesSize(19, getMccMncBytes());
		}
		if ((bitField0_ & 0x80000) == 0x80000) {
			size += CodedOutputStream.computeBytesSize(20, getCellIdBytes());
		}
		if ((bitField0_ & 0x100000) == 0x100000) {
			size += CodedOutputStream.computeBytesSize(21, getLacBytes());
		}
		if ((bitField0_ & 0x200000) == 0x200000) {
			size += CodedOutputStream.computeBoolSize(22, hasGps_);
		}
		if ((bitField0_ & 0x400000) == 0x400000) {
			size += CodedOutputStream.computeBytesSize(23, getLatitudeBytes());
		}
		if ((bitField0_ & 0x800000) == 0x800000) {
			size += CodedOutputStream.computeBytesSize(24, getLongitudeBytes());
		}
		if ((bitField0_ & 0x1000000) == 0x1000000) {
			size += CodedOutputStream.computeBytesSize(25, getPhoneTypeBytes());
		}
		if ((bitField0_ & 0x2000000) == 0x2000000) {
			// As an int64 varint, time 0 costs 1 byte, and larger or negative values up to 10.
			size += CodedOutputStream.computeInt64Size(26, time_);
		}
		for (int i = 0; i < clientMap_.size(); i++) {
			size += CodedOutputStream.computeMessageSize(27, clientMap_.get(i));
		}
		if ((bitField0_ & 0x4000000) == 0x4000000) {
			size += CodedOutputStream.computeEnumSize(28, network_.getNumber());
		}
		if ((bitField0_ & 0x8000000) == 0x8000000) {
			size += CodedOutputStream.computeBytesSize(29, getNetworkDetailBytes());
		}
		if ((bitField0_ & 0x10000000) == 0x10000000) {
			size += CodedOutputStream.computeBytesSize(30, getMiuiVersionBytes());
		}
		if ((bitField0_ & 0x20000000) == 0x20000000) {
			size += CodedOutputStream.computeBytesSize(31, getKeyBytes());
		}
		if ((bitField0_ & 0x40000000) == 0x40000000) {
			size += CodedOutputStream.computeBytesSize(32, getPackageNameBytes());
		}
		if ((bitField0_ & -0x80000000) == -0x80000000) {
			// The tag 266 of field 33 needs two varint bytes.
			size += CodedOutputStream.computeBytesSize(33, getImeiBytes());
		}
		// Added before caching, so the memo includes the unknown fields.
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	/**
	 * Java serialization is delegated to GeneratedMessage, which stands in a form carrying the
	 * encoded bytes.
	 */
	protected final Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * Every parseFrom throws InvalidProtocolBufferException for malformed bytes or a message
	 * lacking type; the InputStream form reads to the end of the stream and may also throw
	 * IOException.
	 */
	public static ProtoMsg$StatsMsg$Client parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$Client parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$Client parseFrom(InputStream input) throws IOException {
		return PARSER.parseFrom(input);
	}

	public static ProtoMsg$StatsMsg$Client$Builder newBuilder() {
		return new ProtoMsg$StatsMsg$Client$Builder();
	}

	public final ProtoMsg$StatsMsg$Client$Builder newBuilderForType() {
		return newBuilder();
	}

	public static ProtoMsg$StatsMsg$Client$Builder newBuilder(ProtoMsg$StatsMsg$Client prototype) {
		// An empty builder with the prototype merged in, so the builder starts from that message's
		// values.
		return newBuilder().mergeFrom(prototype);
	}

	public final ProtoMsg$StatsMsg$Client$Builder toBuilder() {
		return newBuilder(this);
	}

	protected final ProtoMsg$StatsMsg$Client$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		// Builder for editing this message as a nested field; changes are reported to the given
		// parent.
		return new ProtoMsg$StatsMsg$Client$Builder(parent, (byte) 0);
	}
}
