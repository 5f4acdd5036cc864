/*
 * Holds one client record of the stats protocol as an immutable protobuf message: app key, channel
 * and versions, device, network and location facts, plus repeated ProtoMap entries. The stream
 * constructor (reached through PARSER or parseFrom) reads the bytes and sets one bit of aposBit
 * for each scalar field it meets. The has accessors, writeTo and getSerializedSize all test those
 * same bits, so a field is written only if it was present. String fields are held as either String
 * or ByteString and switch form on demand. The size and the initialization check are computed once
 * and memoized.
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
 * Client details without imei; same field layout as Client.
 */
public final class ProtoMsg$StatsMsg$CDetail extends GeneratedMessage implements ProtoMsg$StatsMsg$CDetailOrBuilder {
	/**
	 * Shared empty message with every field at its default and no presence bits, so all has
	 * methods return false; it is built once in the static block.
	 */
	private static final ProtoMsg$StatsMsg$CDetail defaultInstance;
	/**
	 * Fields with numbers this class does not know, plus any unrecognized network enum value;
	 * writeTo appends them so they survive a round trip.
	 */
	private final UnknownFieldSet unknownFields;
	/** The builders are top-level classes: this re-exposes the protected flag to them. */
	static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;
	/**
	 * Presence bits. Field n sets bit n-1 for fields 1 to 26 (type 0x1, time 0x2000000) and bit
	 * n-2 for fields 28 to 32, because repeated field 27 takes no bit; so packageName (32) is
	 * 0x40000000. The top bit is never used.
	 */
	int aposBit;
	/**
	 * Each string field holds either a String or the ByteString read from the wire, and the
	 * getters swap between the two forms, so code here must check with instanceof before casting.
	 */
	Object type;
	Object appKey;
	Object appChannel;
	Object sessionId;
	Object deviceId;
	Object userId;
	int versionCode;
	Object versionName;
	Object sdkVerson;
	Object osVersion;
	Object platform;
	Object language;
	Object resolution;
	Object deviceName;
	Object macAddress;
	/**
	 * These are field values, not presence; the matching presence tests are hasHasBluetooth and
	 * the like, which read aposBit.
	 */
	boolean hasBluetooth;
	boolean hasWifi;
	boolean hasGravity;
	Object mccMnc;
	Object cellId;
	Object lac;
	boolean hasGps;
	Object latitude;
	Object longitude;
	Object phoneType;
	long time;
	/**
	 * Repeated field 27: an immutable empty list by default, an unmodifiable list once parsed, and
	 * never tracked in aposBit.
	 */
	List<ProtoMsg$StatsMsg$ProtoMap> clientMap;
	/**
	 * Only ever holds a known enum constant; numbers without a constant are kept in unknownFields
	 * instead.
	 */
	ProtoMsg$StatsMsg$NetworkType network;
	Object networkDetail;
	Object miuiVersion;
	Object key;
	Object packageName;
	/**
	 * -1 means not yet checked, 0 means required data is missing, 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * -1 until getSerializedSize first runs; the cached value stays valid only because the message
	 * never changes after construction.
	 */
	private int memoizedSerializedSize = -1;
	/**
	 * Each parse builds a fresh message from the stream constructor; AbstractParser's parseFrom
	 * wrappers then reject results whose isInitialized is false.
	 */
	public static Parser<ProtoMsg$StatsMsg$CDetail> PARSER = new AbstractParser<ProtoMsg$StatsMsg$CDetail>() {
		public ProtoMsg$StatsMsg$CDetail parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new ProtoMsg$StatsMsg$CDetail(input, extensionRegistry);
		}
	};

	static {
		// initFields runs here rather than in the noInit constructor, which leaves every field
		// null until this line.
		defaultInstance = new ProtoMsg$StatsMsg$CDetail(true);
		defaultInstance.initFields();
	}

	/**
	 * Used for messages made by a builder; the builder's unknown fields become this message's.
	 */
	private ProtoMsg$StatsMsg$CDetail(GeneratedMessage.Builder<?> builder) {
		super(builder);
		unknownFields = builder.getUnknownFields();
	}

	/**
	 * Package-visible entry to the private builder constructor; the byte argument is unused.
	 */
	ProtoMsg$StatsMsg$CDetail(GeneratedMessage.Builder<?> builder, byte b) {
		this(builder);
	}

	/**
	 * Only for the default instance: sets the unknown fields but no field values.
	 */
	private ProtoMsg$StatsMsg$CDetail(boolean noInit) {
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	/**
	 * Reads tagged fields until the end of input or an end-group tag, storing each known field and
	 * setting its presence bit. A field that repeats overwrites the earlier value, except
	 * clientMap entries, which accumulate; unknown tags go to unknownFieldsBuilder.
	 */
	private ProtoMsg$StatsMsg$CDetail(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Defaults must be in place first so that fields absent from the input read as empty
		// strings, 0 or false rather than null.
		initFields();
		// Bit 0x1 records that clientMap was replaced by a fresh ArrayList, since the default
		// empty list cannot be added to.
		int mutableBitField0 = 0;
		UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				// A tag is the field number shifted left three bits, ORed with the wire type; 0
				// means the input is exhausted.
				int tag = input.readTag();
				// The default branch appears first but is taken only when no case matches.
				switch (tag) {
				case 0:
					done = true;
					break;
				default:
					// parseUnknownField stores the field and returns true, or returns false on an
					// end-group tag, which ends this message.
					if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
						done = true;
					}
					break;
				// 10 = (1 << 3) | 2: field 1 with a length-delimited payload. The other string
				// cases follow the same rule, e.g. 258 = (32 << 3) | 2.
				case 10: {
					aposBit |= 0x1;
					type = input.readBytes();
					break;
				}
				case 18: {
					aposBit |= 0x2;
					appKey = input.readBytes();
					break;
				}
				case 26: {
					aposBit |= 0x4;
					appChannel = input.readBytes();
					break;
				}
				case 34: {
					aposBit |= 0x8;
					sessionId = input.readBytes();
					break;
				}
				case 42: {
					aposBit |= 0x10;
					deviceId = input.readBytes();
					break;
				}
				case 50: {
					aposBit |= 0x20;
					userId = input.readBytes();
					break;
				}
				// 56 = (7 << 3) | 0, a varint, so versionCode is read as an int32 rather than as
				// bytes.
				case 56: {
					aposBit |= 0x40;
					versionCode = input.readInt32();
					break;
				}
				case 66: {
					aposBit |= 0x80;
					versionName = input.readBytes();
					break;
				}
				case 74: {
					aposBit |= 0x100;
					sdkVerson = input.readBytes();
					break;
				}
				case 82: {
					aposBit |= 0x200;
					osVersion = input.readBytes();
					break;
				}
				case 90: {
					aposBit |= 0x400;
					platform = input.readBytes();
					break;
				}
				case 98: {
					aposBit |= 0x800;
					language = input.readBytes();
					break;
				}
				case 106: {
					aposBit |= 0x1000;
					resolution = input.readBytes();
					break;
				}
				case 114: {
					aposBit |= 0x2000;
					deviceName = input.readBytes();
					break;
				}
				case 122: {
					aposBit |= 0x4000;
					macAddress = input.readBytes();
					break;
				}
				// 128 = (16 << 3) | 0. From field 16 on, the tag no longer fits in one byte, but
				// readTag returns it whole.
				case 128: {
					aposBit |= 0x8000;
					hasBluetooth = input.readBool();
					break;
				}
				case 136: {
					aposBit |= 0x10000;
					hasWifi = input.readBool();
					break;
				}
				case 144: {
					aposBit |= 0x20000;
					hasGravity = input.readBool();
					break;
				}
				case 154: {
					aposBit |= 0x40000;
					mccMnc = input.readBytes();
					break;
				}
				case 162: {
					aposBit |= 0x80000;
					cellId = input.readBytes();
					break;
				}
				case 170: {
					aposBit |= 0x100000;
					lac = input.readBytes();
					break;
				}
				case 176: {
					aposBit |= 0x200000;
					hasGps = input.readBool();
					break;
				}
				case 186: {
					aposBit |= 0x400000;
					latitude = input.readBytes();
					break;
				}
				case 194: {
					aposBit |= 0x800000;
					longitude = input.readBytes();
					break;
				}
				case 202: {
					aposBit |= 0x1000000;
					phoneType = input.readBytes();
					break;
				}
				case 208: {
					aposBit |= 0x2000000;
					time = input.readInt64();
					break;
				}
				case 218: {
					// The first entry swaps the immutable default for a growable list; later
					// entries append to it in input order.
					if ((mutableBitField0 & 0x1) == 0) {
						clientMap = new ArrayList<ProtoMsg$StatsMsg$ProtoMap>();
						mutableBitField0 |= 0x1;
					}
					clientMap.add(input.readMessage(ProtoMsg$StatsMsg$ProtoMap.PARSER, extensionRegistry));
					break;
				}
				case 224: {
					// Enum numbers are read as plain varints and mapped to constants here.
					int rawValue = input.readEnum();
					ProtoMsg$StatsMsg$NetworkType value = ProtoMsg$StatsMsg$NetworkType.valueOf(rawValue);
					if (value == null) {
						// An unknown number stays as raw field 28 and the presence bit is left
						// clear. hasNetwork is then false and getNetwork still returns
						// NETWORK_UNKNOWN, while writeTo re-emits the raw value.
						unknownFieldsBuilder.mergeVarintField(28, rawValue);
					} else {
						aposBit |= 0x4000000;
						network = value;
					}
					break;
				}
				case 234: {
					aposBit |= 0x8000000;
					networkDetail = input.readBytes();
					break;
				}
				case 242: {
					aposBit |= 0x10000000;
					miuiVersion = input.readBytes();
					break;
				}
				case 250: {
					aposBit |= 0x20000000;
					key = input.readBytes();
					break;
				}
				case 258: {
					aposBit |= 0x40000000;
					packageName = input.readBytes();
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches the partly filled message to the exception so callers can see what was
			// read.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			// Any other read failure is reported as a protobuf parse error, with the same partial
			// message attached.
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs on success and failure alike, so the list is sealed and unknownFields is set
			// even for a partial message.
			if ((mutableBitField0 & 0x1) == 0x1) {
				clientMap = Collections.unmodifiableList(clientMap);
			}
			this.unknownFields = unknownFieldsBuilder.build();
			makeExtensionsImmutable();
		}
	}

	public static ProtoMsg$StatsMsg$CDetail getDefaultInstance() {
		return defaultInstance;
	}

	public final ProtoMsg$StatsMsg$CDetail getDefaultInstanceForType() {
		return defaultInstance;
	}

	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.cDetailDescriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return ProtoMsg.cDetailFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$CDetail.class, ProtoMsg$StatsMsg$CDetail$Builder.class);
	}

	public final Parser<ProtoMsg$StatsMsg$CDetail> getParserForType() {
		return PARSER;
	}

	public final boolean hasType() {
		return (aposBit & 0x1) == 0x1;
	}

	/**
	 * Decodes the bytes as UTF-8 on first use; an absent field returns the default empty string.
	 * The same pattern serves every string getter below.
	 */
	public final String getType() {
		Object ref = type;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		// Only valid UTF-8 is cached as a String, so malformed bytes are decoded again on each
		// call and getTypeBytes still returns the original bytes unchanged.
		if (bs.isValidUtf8()) {
			type = s;
		}
		return s;
	}

	/**
	 * Encodes a cached String once and keeps the ByteString, which writeTo and getSerializedSize
	 * use. When the String came from valid UTF-8, the encoded bytes equal what was read.
	 */
	public final ByteString getTypeBytes() {
		Object ref = type;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			type = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasAppKey() {
		return (aposBit & 0x2) == 0x2;
	}

	public final String getAppKey() {
		Object ref = appKey;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			appKey = s;
		}
		return s;
	}

	public final ByteString getAppKeyBytes() {
		Object ref = appKey;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			appKey = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasAppChannel() {
		return (aposBit & 0x4) == 0x4;
	}

	public final String getAppChannel() {
		Object ref = appChannel;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			appChannel = s;
		}
		return s;
	}

	public final ByteString getAppChannelBytes() {
		Object ref = appChannel;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			appChannel = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasSessionId() {
		return (aposBit & 0x8) == 0x8;
	}

	public final String getSessionId() {
		Object ref = sessionId;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			sessionId = s;
		}
		return s;
	}

	public final ByteString getSessionIdBytes() {
		Object ref = sessionId;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			sessionId = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasDeviceId() {
		return (aposBit & 0x10) == 0x10;
	}

	public final String getDeviceId() {
		Object ref = deviceId;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			deviceId = s;
		}
		return s;
	}

	public final ByteString getDeviceIdBytes() {
		Object ref = deviceId;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			deviceId = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasUserId() {
		return (aposBit & 0x20) == 0x20;
	}

	public final String getUserId() {
		Object ref = userId;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			userId = s;
		}
		return s;
	}

	public final ByteString getUserIdBytes() {
		Object ref = userId;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			userId = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasVersionCode() {
		return (aposBit & 0x40) == 0x40;
	}

	/**
	 * Returns 0 when the field was absent; use hasVersionCode to tell that case from a real 0.
	 */
	public final int getVersionCode() {
		return versionCode;
	}

	public final boolean hasVersionName() {
		return (aposBit & 0x80) == 0x80;
	}

	public final String getVersionName() {
		Object ref = versionName;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			versionName = s;
		}
		return s;
	}

	public final ByteString getVersionNameBytes() {
		Object ref = versionName;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			versionName = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasSdkVerson() {
		return (aposBit & 0x100) == 0x100;
	}

	public final String getSdkVerson() {
		Object ref = sdkVerson;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			sdkVerson = s;
		}
		return s;
	}

	public final ByteString getSdkVersonBytes() {
		Object ref = sdkVerson;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			sdkVerson = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasOsVersion() {
		return (aposBit & 0x200) == 0x200;
	}

	public final String getOsVersion() {
		Object ref = osVersion;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			osVersion = s;
		}
		return s;
	}

	public final ByteString getOsVersionBytes() {
		Object ref = osVersion;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			osVersion = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasPlatform() {
		return (aposBit & 0x400) == 0x400;
	}

	public final String getPlatform() {
		Object ref = platform;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			platform = s;
		}
		return s;
	}

	public final ByteString getPlatformBytes() {
		Object ref = platform;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			platform = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasLanguage() {
		return (aposBit & 0x800) == 0x800;
	}

	public final String getLanguage() {
		Object ref = language;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			language = s;
		}
		return s;
	}

	public final ByteString getLanguageBytes() {
		Object ref = language;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			language = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasResolution() {
		return (aposBit & 0x1000) == 0x1000;
	}

	public final String getResolution() {
		Object ref = resolution;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			resolution = s;
		}
		return s;
	}

	public final ByteString getResolutionBytes() {
		Object ref = resolution;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			resolution = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasDeviceName() {
		return (aposBit & 0x2000) == 0x2000;
	}

	public final String getDeviceName() {
		Object ref = deviceName;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			deviceName = s;
		}
		return s;
	}

	public final ByteString getDeviceNameBytes() {
		Object ref = deviceName;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			deviceName = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasMacAddress() {
		return (aposBit & 0x4000) == 0x4000;
	}

	public final String getMacAddress() {
		Object ref = macAddress;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			macAddress = s;
		}
		return s;
	}

	public final ByteString getMacAddressBytes() {
		Object ref = macAddress;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			macAddress = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasHasBluetooth() {
		return (aposBit & 0x8000) == 0x8000;
	}

	public final boolean getHasBluetooth() {
		return hasBluetooth;
	}

	public final boolean hasHasWifi() {
		return (aposBit & 0x10000) == 0x10000;
	}

	public final boolean getHasWifi() {
		return hasWifi;
	}

	public final boolean hasHasGravity() {
		return (aposBit & 0x20000) == 0x20000;
	}

	public final boolean getHasGravity() {
		return hasGravity;
	}

	public final boolean hasMccMnc() {
		return (aposBit & 0x40000) == 0x40000;
	}

	public final String getMccMnc() {
		Object ref = mccMnc;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			mccMnc = s;
		}
		return s;
	}

	public final ByteString getMccMncBytes() {
		Object ref = mccMnc;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			mccMnc = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasCellId() {
		return (aposBit & 0x80000) == 0x80000;
	}

	public final String getCellId() {
		Object ref = cellId;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			cellId = s;
		}
		return s;
	}

	public final ByteString getCellIdBytes() {
		Object ref = cellId;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			cellId = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasLac() {
		return (aposBit & 0x100000) == 0x100000;
	}

	public final String getLac() {
		Object ref = lac;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			lac = s;
		}
		return s;
	}

	public final ByteString getLacBytes() {
		Object ref = lac;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			lac = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasHasGps() {
		return (aposBit & 0x200000) == 0x200000;
	}

	public final boolean getHasGps() {
		return hasGps;
	}

	public final boolean hasLatitude() {
		return (aposBit & 0x400000) == 0x400000;
	}

	public final String getLatitude() {
		Object ref = latitude;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			latitude = s;
		}
		return s;
	}

	public final ByteString getLatitudeBytes() {
		Object ref = latitude;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			latitude = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasLongitude() {
		return (aposBit & 0x800000) == 0x800000;
	}

	public final String getLongitude() {
		Object ref = longitude;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			longitude = s;
		}
		return s;
	}

	public final ByteString getLongitudeBytes() {
		Object ref = longitude;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			longitude = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasPhoneType() {
		return (aposBit & 0x1000000) == 0x1000000;
	}

	public final String getPhoneType() {
		Object ref = phoneType;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			phoneType = s;
		}
		return s;
	}

	public final ByteString getPhoneTypeBytes() {
		Object ref = phoneType;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			phoneType = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasTime() {
		return (aposBit & 0x2000000) == 0x2000000;
	}

	public final long getTime() {
		return time;
	}

	/**
	 * Returns the stored list itself, which is unmodifiable both as the empty default and after
	 * parsing.
	 */
	public final List<ProtoMsg$StatsMsg$ProtoMap> getClientMapList() {
		return clientMap;
	}

	/**
	 * The same list, typed as the read-only interface.
	 */
	public final List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getClientMapOrBuilderList() {
		return clientMap;
	}

	public final int getClientMapCount() {
		return clientMap.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getClientMapCount() - 1.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap getClientMap(int index) {
		return clientMap.get(index);
	}

	public final ProtoMsg$StatsMsg$ProtoMapOrBuilder getClientMapOrBuilder(int index) {
		return clientMap.get(index);
	}

	public final boolean hasNetwork() {
		return (aposBit & 0x4000000) == 0x4000000;
	}

	/**
	 * NETWORK_UNKNOWN when the field is absent or when the wire held an unrecognized number.
	 */
	public final ProtoMsg$StatsMsg$NetworkType getNetwork() {
		return network;
	}

	public final boolean hasNetworkDetail() {
		return (aposBit & 0x8000000) == 0x8000000;
	}

	public final String getNetworkDetail() {
		Object ref = networkDetail;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			networkDetail = s;
		}
		return s;
	}

	public final ByteString getNetworkDetailBytes() {
		Object ref = networkDetail;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			networkDetail = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasMiuiVersion() {
		return (aposBit & 0x10000000) == 0x10000000;
	}

	public final String getMiuiVersion() {
		Object ref = miuiVersion;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			miuiVersion = s;
		}
		return s;
	}

	public final ByteString getMiuiVersionBytes() {
		Object ref = miuiVersion;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			miuiVersion = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasKey() {
		return (aposBit & 0x20000000) == 0x20000000;
	}

	public final String getKey() {
		Object ref = key;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			key = s;
		}
		return s;
	}

	public final ByteString getKeyBytes() {
		Object ref = key;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			key = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final boolean hasPackageName() {
		return (aposBit & 0x40000000) == 0x40000000;
	}

	public final String getPackageName() {
		Object ref = packageName;
		if (ref instanceof String) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			packageName = s;
		}
		return s;
	}

	public final ByteString getPackageNameBytes() {
		Object ref = packageName;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			packageName = b;
			return b;
		}
		return (ByteString) ref;
	}

	/**
	 * Sets the value each absent field reports: empty strings, 0, false, an empty clientMap and
	 * NETWORK_UNKNOWN. Presence bits are left untouched.
	 */
	private void initFields() {
		type = "";
		appKey = "";
		appChannel = "";
		sessionId = "";
		deviceId = "";
		userId = "";
		versionCode = 0;
		versionName = "";
		sdkVerson = "";
		osVersion = "";
		platform = "";
		language = "";
		resolution = "";
		deviceName = "";
		macAddress = "";
		hasBluetooth = false;
		hasWifi = false;
		hasGravity = false;
		mccMnc = "";
		cellId = "";
		lac = "";
		hasGps = false;
		latitude = "";
		longitude = "";
		phoneType = "";
		time = 0L;
		clientMap = Collections.emptyList();
		network = ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN;
		networkDetail = "";
		miuiVersion = "";
		key = "";
		packageName = "";
	}

	/**
	 * The answer is memoized, which is sound because fields never change after construction.
	 */
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) {
			return isInitialized == 1;
		}
		// type (field 1) is the one field this message requires; the default instance, with no
		// bits set, fails here.
		if (!hasType()) {
			memoizedIsInitialized = 0;
			return false;
		}
		// Each clientMap entry must itself be complete; a single incomplete entry makes the whole
		// message incomplete.
		for (int i = 0; i < getClientMapCount(); i++) {
			if (!getClientMap(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	/**
	 * Emits present fields in field-number order, so the output matches getSerializedSize byte for
	 * byte.
	 */
	public final void writeTo(CodedOutputStream output) throws IOException {
		// Fills memoizedSerializedSize and, through computeMessageSize, the sizes of the clientMap
		// entries before anything is written.
		getSerializedSize();
		if ((aposBit & 0x1) == 0x1) {
			output.writeBytes(1, getTypeBytes());
		}
		if ((aposBit & 0x2) == 0x2) {
			output.writeBytes(2, getAppKeyBytes());
		}
		if ((aposBit & 0x4) == 0x4) {
			output.writeBytes(3, getAppChannelBytes());
		}
		if ((aposBit & 0x8) == 0x8) {
			output.writeBytes(4, getSessionIdBytes());
		}
		if ((aposBit & 0x10) == 0x10) {
			output.writeBytes(5, getDeviceIdBytes());
		}
		if ((aposBit & 0x20) == 0x20) {
			output.writeBytes(6, getUserIdBytes());
		}
		if ((aposBit & 0x40) == 0x40) {
			output.writeInt32(7, versionCode);
		}
		if ((aposBit & 0x80) == 0x80) {
			output.writeBytes(8, getVersionNameBytes());
		}
		if ((aposBit & 0x100) == 0x100) {
			output.writeBytes(9, getSdkVersonBytes());
		}
		if ((aposBit & 0x200) == 0x200) {
			output.writeBytes(10, getOsVersionBytes());
		}
		if ((aposBit & 0x400) == 0x400) {
			output.writeBytes(11, getPlatformBytes());
		}
		if ((aposBit & 0x800) == 0x800) {
			output.writeBytes(12, getLanguageBytes());
		}
		if ((aposBit & 0x1000) == 0x1000) {
			output.writeBytes(13, getResolutionBytes());
		}
		if ((aposBit & 0x2000) == 0x2000) {
			output.writeBytes(14, getDeviceNameBytes());
		}
		if ((aposBit & 0x4000) == 0x4000) {
			output.writeBytes(15, getMacAddressBytes());
		}
		if ((aposBit & 0x8000) == 0x8000) {
			output.writeBool(16, hasBluetooth);
		}
		if ((aposBit & 0x10000) == 0x10000) {
			output.writeBool(17, hasWifi);
		}
		if ((aposBit & 0x20000) == 0x20000) {
			output.writeBool(18, hasGravity);
		}
		if ((aposBit & 0x40000) == 0x40000) {
			output.writeBytes(19, getMccMncBytes());
		}
		if ((aposBit & 0x80000) == 0x80000) {
			output.writeBytes(20, getCellIdBytes());
		}
		if ((aposBit & 0x100000) == 0x100000) {
			output.writeBytes(21, getLacBytes());
		}
		if ((aposBit & 0x200000) == 0x200000) {
			output.writeBool(22, hasGps);
		}
		if ((aposBit & 0x400000) == 0x400000) {
			output.writeBytes(23, getLatitudeBytes());
		}
		if ((aposBit & 0x800000) == 0x800000) {
			output.writeBytes(24, getLongitudeBytes());
		}
		if ((aposBit & 0x1000000) == 0x1000000) {
			output.writeBytes(25, getPhoneTypeBytes());
		}
		if ((aposBit & 0x2000000) == 0x2000000) {
			output.writeInt64(26, time);
		}
		// Entries of field 27 are written whenever the list is non-empty, with no presence bit,
		// between fields 26 and 28.
		for (int i = 0; i < clientMap.size(); i++) {
			output.writeMessage(27, clientMap.get(i));
		}
		// Only a recognized constant reaches this line; an unrecognized raw value goes out with
		// the unknown fields instead.
		if ((aposBit & 0x4000000) == 0x4000000) {
			output.writeEnum(28, network.getNumber());
		}
		if ((aposBit & 0x8000000) == 0x8000000) {
			output.writeBytes(29, getNetworkDetailBytes());
		}
		if ((aposBit & 0x10000000) == 0x10000000) {
			output.writeBytes(30, getMiuiVersionBytes());
		}
		if ((aposBit & 0x20000000) == 0x20000000) {
			output.writeBytes(31, getKeyBytes());
		}
		if ((aposBit & 0x40000000) == 0x40000000) {
			output.writeBytes(32, getPackageNameBytes());
		}
		// Unknown fields always come last, after every known field.
		getUnknownFields().writeTo(output);
	}

	/**
	 * Must test the same bits and fields as writeTo; any mismatch would give enclosing messages a
	 * wrong length prefix.
	 */
	public final int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		size = 0;
		if ((aposBit & 0x1) == 0x1) {
			// Each string field costs a tag byte, a length varint and the bytes: a type of "abc"
			// costs 1 + 1 + 3 = 5 bytes.
			size += CodedOutputStream.computeBytesSize(1, getTypeBytes());
		}
		if ((aposBit & 0x2) == 0x2) {
			size += CodedOutputStream.computeBytesSize(2, getAppKeyBytes());
		}
		if ((aposBit & 0x4) == 0x4) {
			size += CodedOutputStream.computeBytesSize(3, getAppChannelBytes());
		}
		if ((aposBit & 0x8) == 0x8) {
			size += CodedOutputStream.computeBytesSize(4, getSessionIdBytes());
		}
		if ((aposBit & 0x10) == 0x10) {
			size += CodedOutputStream.computeBytesSize(5, getDeviceIdBytes());
		}
		if ((aposBit & 0x20) == 0x20) {
			size += CodedOutputStream.computeBytesSize(6, getUserIdBytes());
		}
		if ((aposBit & 0x40) == 0x40) {
			size += CodedOutputStream.computeInt32Size(7, versionCode);
		}
		if ((aposBit & 0x80) == 0x80) {
			size += CodedOutputStream.computeBytesSize(8, getVersionNameBytes());
		}
		if ((aposBit & 0x100) == 0x100) {
			size += CodedOutputStream.computeBytesSize(9, getSdkVersonBytes());
		}
		if ((aposBit & 0x200) == 0x200) {
			size += CodedOutputStream.computeBytesSize(10, getOsVersionBytes());
		}
		if ((aposBit & 0x400) == 0x400) {
			size += CodedOutputStream.computeBytesSize(11, getPlatformBytes());
		}
		if ((aposBit & 0x800) == 0x800) {
			size += CodedOutputStream.computeBytesSize(12, getLanguageBytes());
		}
		if ((aposBit & 0x1000) == 0x1000) {
			size += CodedOutputStream.computeBytesSize(13, getResolutionBytes());
		}
		if ((aposBit & 0x2000) == 0x2000) {
			size += CodedOutputStream.computeBytesSize(14, getDeviceNameBytes());
		}
		if ((aposBit & 0x4000) == 0x4000) {
			size += CodedOutputStream.computeBytesSize(15, getMacAddressBytes());
		}
		if ((aposBit & 0x8000) == 0x8000) {
			// Tags from field 16 up take two bytes, so a present boolean here costs 2 + 1 = 3
			// bytes.
			size += CodedOutputStream.computeBoolSize(16, hasBluetooth);
		}
		if ((aposBit & 0x10000) == 0x10000) {
			size += CodedOutputStream.computeBoolSize(17, hasWifi);
		}
		if ((aposBit & 0x20000) == 0x20000) {
			size += CodedOutputStream.computeBoolSize(18, hasGravity);
		}
		if ((aposBit & 0x40000) == 0x40000) {
			size += CodedOutputStream.computeBytesSize(19, getMccMncBytes());
		}
		if ((aposBit & 0x80000) == 0x80000) {
			size += CodedOutputStream.computeBytesSize(20, getCellIdBytes());
		}
		if ((aposBit & 0x100000) == 0x100000) {
			size += CodedOutputStream.computeBytesSize(21, getLacBytes());
		}
		if ((aposBit & 0x200000) == 0x200000) {
			size += CodedOutputStream.computeBoolSize(22, hasGps);
		}
		if ((aposBit & 0x400000) == 0x400000) {
			size += CodedOutputStream.computeBytesSize(23, getLatitudeBytes());
		}
		if ((aposBit & 0x800000) == 0x800000) {
			size += CodedOutputStream.computeBytesSize(24, getLongitudeBytes());
		}
		if ((aposBit & 0x1000000) == 0x1000000) {
			size += CodedOutputStream.computeBytesSize(25, getPhoneTypeBytes());
		}
		if ((aposBit & 0x2000000) == 0x2000000) {
			size += CodedOutputStream.computeInt64Size(26, time);
		}
		for (int i = 0; i < clientMap.size(); i++) {
			size += CodedOutputStream.computeMessageSize(27, clientMap.get(i));
		}
		if ((aposBit & 0x4000000) == 0x4000000) {
			size += CodedOutputStream.computeEnumSize(28, network.getNumber());
		}
		if ((aposBit & 0x8000000) == 0x8000000) {
			size += CodedOutputStream.computeBytesSize(29, getNetworkDetailBytes());
		}
		if ((aposBit & 0x10000000) == 0x10000000) {
			size += CodedOutputStream.computeBytesSize(30, getMiuiVersionBytes());
		}
		if ((aposBit & 0x20000000) == 0x20000000) {
			size += CodedOutputStream.computeBytesSize(31, getKeyBytes());
		}
		if ((aposBit & 0x40000000) == 0x40000000) {
			// Field 32 also has a two-byte tag: a 10-byte package name costs 2 + 1 + 10 = 13
			// bytes.
			size += CodedOutputStream.computeBytesSize(32, getPackageNameBytes());
		}
		size += getUnknownFields().getSerializedSize();
		// Memoized for writeTo and for any enclosing message that asks again.
		memoizedSerializedSize = size;
		return size;
	}

	/**
	 * Java serialization goes through the base class's replacement object rather than these
	 * fields.
	 */
	protected final Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * All three parseFrom variants throw InvalidProtocolBufferException on malformed input or when
	 * type is missing.
	 */
	public static ProtoMsg$StatsMsg$CDetail parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$CDetail parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ProtoMsg$StatsMsg$CDetail parseFrom(InputStream input) throws IOException {
		return PARSER.parseFrom(input);
	}

	public static ProtoMsg$StatsMsg$CDetail$Builder newBuilder() {
		return new ProtoMsg$StatsMsg$CDetail$Builder();
	}

	public final ProtoMsg$StatsMsg$CDetail$Builder newBuilderForType() {
		return newBuilder();
	}

	/**
	 * Starts a builder that holds a copy of every present field of prototype.
	 */
	public static ProtoMsg$StatsMsg$CDetail$Builder newBuilder(ProtoMsg$StatsMsg$CDetail prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public final ProtoMsg$StatsMsg$CDetail$Builder toBuilder() {
		return newBuilder(this);
	}

	/**
	 * Returns a builder attached to a parent builder, used when this message is edited as part of
	 * an enclosing one.
	 */
	protected final ProtoMsg$StatsMsg$CDetail$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		return new ProtoMsg$StatsMsg$CDetail$Builder(parent, (byte) 0);
	}
}
