/*
 * Holds one crash report as an immutable protobuf message of eighteen fields: fourteen strings,
 * the int32 fields versionCode and crashNum, the int64 time and the repeated crashMap of nested
 * ProtoMap entries. Bytes come in through the static parseFrom and parseDelimitedFrom methods, all
 * of which delegate to PARSER, or through the private stream constructor, which reads tags, keeps
 * string fields as raw ByteStrings and sets one bit in bitField0 for each present scalar field.
 * The has* methods test those bits, and the string getters switch a field between String and
 * ByteString form on demand. writeTo and getSerializedSize emit and measure the present fields in
 * field-number order, then any unknown fields kept from parsing. isInitialized checks only the
 * type field and each crashMap entry, and both its answer and the serialized size are cached
 * because the field contents do not change after construction.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * After construction, none of the shown methods change field values; only a string field's cached
 * form and the memoized flags change.
 */
public final class ProtoMsg$StatsMsg$Crash extends GeneratedMessage
        implements ProtoMsg$StatsMsg$CrashOrBuilder {
    /**
     * Every static parse overload and getParserForType go through this one parser and cast its
     * untyped result back to this class.
     */
    public static Parser PARSER = new CrashParser();
    /**
     * Created by the private no-argument constructor and filled with defaults by the static block
     * below; its bitField0 stays 0, so every has* method on it returns false.
     */
    private static final ProtoMsg$StatsMsg$Crash defaultInstance = new ProtoMsg$StatsMsg$Crash();

    static {
        // Must come after defaultInstance is assigned, because that initializer leaves every
        // object field null; static initializers run in text order, so this order matters.
        defaultInstance.initFields();
    }

    /**
     * Takes the builder's unknown fields only; this constructor sets no field values or bits and
     * does not call initFields, so string fields and crashMap stay null until assigned.
     */
    private ProtoMsg$StatsMsg$Crash(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Package-private entry point that only forwards to the private builder constructor.
     */
    ProtoMsg$StatsMsg$Crash(GeneratedMessage.Builder<?> builder, byte b) {
        this(builder);
    }

    /**
     * Only called for defaultInstance; starts with an empty unknown-field set, and initFields in
     * the static block supplies the field defaults.
     */
    private ProtoMsg$StatsMsg$Crash() {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Returns the descriptor held by the outer ProtoMsg class, which reflective protobuf code uses
     * to look up this message's fields.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return ProtoMsg.crashDescriptor;
    }

    public static ProtoMsg$StatsMsg$Crash getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * The parseFrom overloads differ only in input type and optional extension registry; each
     * delegates to PARSER and casts, so malformed input surfaces as
     * InvalidProtocolBufferException.
     */
    public static ProtoMsg$StatsMsg$Crash parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseFrom(data);
    }

    public static ProtoMsg$StatsMsg$Crash parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseFrom(data, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$Crash parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseFrom(data);
    }

    public static ProtoMsg$StatsMsg$Crash parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseFrom(data, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$Crash parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseFrom(input);
    }

    public static ProtoMsg$StatsMsg$Crash parseFrom(InputStream input,
                                                    ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Delimited variants read a varint length prefix before the message, so several messages can
     * be read one after another from the same stream.
     */
    public static ProtoMsg$StatsMsg$Crash parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseDelimitedFrom(input);
    }

    public static ProtoMsg$StatsMsg$Crash parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$Crash parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseFrom(input);
    }

    public static ProtoMsg$StatsMsg$Crash parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Crash) PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public final ProtoMsg$StatsMsg$Crash getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Holds fields whose tags this class does not recognise, gathered during parsing and written
     * back by writeTo.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Binds the shared accessor table to this class and its builder on first use, so reflective
     * field access through GeneratedMessage works.
     */
    @Override
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoMsg.crashFieldAccessorTable.ensureFieldAccessorsInitialized(
                ProtoMsg$StatsMsg$Crash.class, ProtoMsg$StatsMsg$Crash$Builder.class);
    }

    // String fields hold either a String or the raw ByteString; the getters convert lazily and cache the result.

    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Starts as the empty String from initFields; after parsing it holds the raw ByteString until
     * getType decodes it successfully.
     */
    Object type;

    /**
     * Tests bit 0x1, set by the parser when tag 10 arrives; a field with its empty default still
     * counts as absent while the bit is clear.
     */
    @Override
    public final boolean hasType() {
        return (bitField0 & 0x1) == 0x1;
    }

    /**
     * Decodes on demand and stores the String in place of the bytes only when they are valid
     * UTF-8. Bytes 0x61 0x62 become "ab" and are cached; a lone 0xFF byte decodes to a replacement
     * character, is not cached, and is decoded again on every call, while getTypeBytes keeps
     * returning the original bytes.
     */
    @Override
    public final String getType() {
        Object ref = this.type;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.type = s;
        }
        return s;
    }

    /**
     * Reverse of getType: encodes a String to UTF-8 once and caches the ByteString, so
     * getSerializedSize and writeTo, which both call this, share one encoding; a later getType
     * then decodes again.
     */
    @Override
    public final ByteString getTypeBytes() {
        Object ref = this.type;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.type = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int APP_KEY_FIELD_NUMBER = 2;
    Object appKey;

    @Override
    public final boolean hasAppKey() {
        return (bitField0 & 0x2) == 0x2;
    }

    @Override
    public final String getAppKey() {
        Object ref = this.appKey;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.appKey = s;
        }
        return s;
    }

    @Override
    public final ByteString getAppKeyBytes() {
        Object ref = this.appKey;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.appKey = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int APP_CHANNEL_FIELD_NUMBER = 3;
    /**
     * Same lazy caching as type, with presence bit 0x4 and wire tag 26 = (3 << 3) | 2.
     */
    Object appChannel;

    @Override
    public final boolean hasAppChannel() {
        return (bitField0 & 0x4) == 0x4;
    }

    @Override
    public final String getAppChannel() {
        Object ref = this.appChannel;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.appChannel = s;
        }
        return s;
    }

    @Override
    public final ByteString getAppChannelBytes() {
        Object ref = this.appChannel;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.appChannel = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int SESSION_ID_FIELD_NUMBER = 4;
    Object sessionId;

    @Override
    public final boolean hasSessionId() {
        return (bitField0 & 0x8) == 0x8;
    }

    @Override
    public final String getSessionId() {
        Object ref = this.sessionId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.sessionId = s;
        }
        return s;
    }

    @Override
    public final ByteString getSessionIdBytes() {
        Object ref = this.sessionId;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.sessionId = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int TIME_FIELD_NUMBER = 5;
    /**
     * Written as an int64 varint, so a negative time always costs ten bytes plus the one-byte tag
     * 40.
     */
    long time;

    @Override
    public final boolean hasTime() {
        return (bitField0 & 0x10) == 0x10;
    }

    @Override
    public final long getTime() {
        return time;
    }

    public static final int DEVICE_ID_FIELD_NUMBER = 6;
    /**
     * Same lazy caching as type, with presence bit 0x20 and wire tag 50 = (6 << 3) | 2.
     */
    Object deviceId;

    @Override
    public final boolean hasDeviceId() {
        return (bitField0 & 0x20) == 0x20;
    }

    @Override
    public final String getDeviceId() {
        Object ref = this.deviceId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.deviceId = s;
        }
        return s;
    }

    @Override
    public final ByteString getDeviceIdBytes() {
        Object ref = this.deviceId;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.deviceId = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int THROWABLE_FIELD_NUMBER = 7;
    /**
     * Same lazy caching as type, with presence bit 0x40 and wire tag 58 = (7 << 3) | 2.
     */
    Object throwable;

    @Override
    public final boolean hasThrowable() {
        return (bitField0 & 0x40) == 0x40;
    }

    @Override
    public final String getThrowable() {
        Object ref = this.throwable;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.throwable = s;
        }
        return s;
    }

    @Override
    public final ByteString getThrowableBytes() {
        Object ref = this.throwable;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.throwable = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int CRASH_MAP_FIELD_NUMBER = 8;
    /**
     * Repeated field without a presence bit: absent simply means empty. When built by the stream
     * constructor it is either the shared empty list from initFields or an unmodifiable list.
     */
    List<ProtoMsg$StatsMsg$ProtoMap> crashMap;

    @Override
    public final List<ProtoMsg$StatsMsg$ProtoMap> getCrashMapList() {
        return crashMap;
    }

    /**
     * Returns the same list as getCrashMapList under the OrBuilder element type; no copy is made.
     */
    @Override
    public final List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getCrashMapOrBuilderList() {
        return crashMap;
    }

    @Override
    public final int getCrashMapCount() {
        return crashMap.size();
    }

    @Override
    public final ProtoMsg$StatsMsg$ProtoMap getCrashMap(int index) {
        // The index must lie in 0 to getCrashMapCount() minus 1; otherwise List.get throws
        // IndexOutOfBoundsException.
        return crashMap.get(index);
    }

    @Override
    public final ProtoMsg$StatsMsg$ProtoMapOrBuilder getCrashMapOrBuilder(int index) {
        return crashMap.get(index);
    }

    public static final int VERSION_CODE_FIELD_NUMBER = 9;
    /**
     * Its bit is 0x80 because crashMap before it takes no bit: fields 1 to 7 use 1 shifted left by
     * field number minus 1, while fields 9 to 18 use field number minus 2, so field 9 gets 0x80
     * and field 16 gets 0x4000.
     */
    int versionCode;

    @Override
    public final boolean hasVersionCode() {
        return (bitField0 & 0x80) == 0x80;
    }

    @Override
    public final int getVersionCode() {
        return versionCode;
    }

    public static final int VERSION_NAME_FIELD_NUMBER = 10;
    /**
     * Same lazy caching as type, with presence bit 0x100 and wire tag 82 = (10 << 3) | 2.
     */
    Object versionName;

    @Override
    public final boolean hasVersionName() {
        return (bitField0 & 0x100) == 0x100;
    }

    @Override
    public final String getVersionName() {
        Object ref = this.versionName;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.versionName = s;
        }
        return s;
    }

    @Override
    public final ByteString getVersionNameBytes() {
        Object ref = this.versionName;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.versionName = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int USER_ID_FIELD_NUMBER = 11;
    Object userId;

    @Override
    public final boolean hasUserId() {
        return (bitField0 & 0x200) == 0x200;
    }

    @Override
    public final String getUserId() {
        Object ref = this.userId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.userId = s;
        }
        return s;
    }

    @Override
    public final ByteString getUserIdBytes() {
        Object ref = this.userId;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.userId = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int DEVICE_NAME_FIELD_NUMBER = 12;
    Object deviceName;

    @Override
    public final boolean hasDeviceName() {
        return (bitField0 & 0x400) == 0x400;
    }

    @Override
    public final String getDeviceName() {
        Object ref = this.deviceName;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.deviceName = s;
        }
        return s;
    }

    @Override
    public final ByteString getDeviceNameBytes() {
        Object ref = this.deviceName;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.deviceName = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int PLATFORM_FIELD_NUMBER = 13;
    /**
     * Same lazy caching as type, with presence bit 0x800 and wire tag 106 = (13 << 3) | 2.
     */
    Object platform;

    @Override
    public final boolean hasPlatform() {
        return (bitField0 & 0x800) == 0x800;
    }

    @Override
    public final String getPlatform() {
        Object ref = this.platform;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.platform = s;
        }
        return s;
    }

    @Override
    public final ByteString getPlatformBytes() {
        Object ref = this.platform;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.platform = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int MEMORY_CLASS_FIELD_NUMBER = 14;
    Object memoryClass;

    @Override
    public final boolean hasMemoryClass() {
        return (bitField0 & 0x1000) == 0x1000;
    }

    @Override
    public final String getMemoryClass() {
        Object ref = this.memoryClass;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.memoryClass = s;
        }
        return s;
    }

    @Override
    public final ByteString getMemoryClassBytes() {
        Object ref = this.memoryClass;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.memoryClass = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int LARGE_MEMORY_CLASS_FIELD_NUMBER = 15;
    Object largeMemoryClass;

    @Override
    public final boolean hasLargeMemoryClass() {
        return (bitField0 & 0x2000) == 0x2000;
    }

    @Override
    public final String getLargeMemoryClass() {
        Object ref = this.largeMemoryClass;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.largeMemoryClass = s;
        }
        return s;
    }

    @Override
    public final ByteString getLargeMemoryClassBytes() {
        Object ref = this.largeMemoryClass;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.largeMemoryClass = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int CRASH_NUM_FIELD_NUMBER = 16;
    /**
     * Its tag no longer fits in one byte: (16 << 3) | 0 = 128 needs a two-byte varint, so
     * computeInt32Size(16, 5) is 3 bytes while computeInt32Size(9, 5) is 2.
     */
    int crashNum;

    @Override
    public final boolean hasCrashNum() {
        return (bitField0 & 0x4000) == 0x4000;
    }

    @Override
    public final int getCrashNum() {
        return crashNum;
    }

    public static final int CRASH_MD5_FIELD_NUMBER = 17;
    /**
     * Same lazy caching as type, with presence bit 0x8000 and wire tag 138 = (17 << 3) | 2.
     */
    Object crashMd5;

    @Override
    public final boolean hasCrashMd5() {
        return (bitField0 & 0x8000) == 0x8000;
    }

    @Override
    public final String getCrashMd5() {
        Object ref = this.crashMd5;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.crashMd5 = s;
        }
        return s;
    }

    @Override
    public final ByteString getCrashMd5Bytes() {
        Object ref = this.crashMd5;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.crashMd5 = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public static final int PACKAGE_NAME_FIELD_NUMBER = 18;
    /**
     * Highest field, with presence bit 0x10000 and wire tag 146 = (18 << 3) | 2.
     */
    Object packageName;

    @Override
    public final boolean hasPackageName() {
        return (bitField0 & 0x10000) == 0x10000;
    }

    @Override
    public final String getPackageName() {
        Object ref = this.packageName;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.packageName = s;
        }
        return s;
    }

    @Override
    public final ByteString getPackageNameBytes() {
        Object ref = this.packageName;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.packageName = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    // -1: not yet computed, 0: not initialized, 1: initialized
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // A cached answer is returned at once; the field contents do not change, so a stored true
        // or false stays valid.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // type is the only field whose absence makes the message uninitialized; every other field
        // may be missing.
        if (!hasType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Each nested ProtoMap must itself be initialized; the first failing entry caches 0, and
        // an empty crashMap passes straight through.
        for (int i = 0; i < getCrashMapCount(); i++) {
            if (!getCrashMap(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Called for its side effect: it fills memoizedSerializedSize here and, through
        // computeMessageSize, in each crashMap entry, so writeMessage takes length prefixes from
        // cached sizes.
        getSerializedSize();
        // Fields are written in field-number order and only when their presence bit is set, so a
        // default value with a clear bit produces no bytes.
        if (hasType()) {
            output.writeBytes(1, getTypeBytes());
        }
        if (hasAppKey()) {
            output.writeBytes(2, getAppKeyBytes());
        }
        if (hasAppChannel()) {
            output.writeBytes(3, getAppChannelBytes());
        }
        if (hasSessionId()) {
            output.writeBytes(4, getSessionIdBytes());
        }
        if (hasTime()) {
            output.writeInt64(5, time);
        }
        if (hasDeviceId()) {
            output.writeBytes(6, getDeviceIdBytes());
        }
        if (hasThrowable()) {
            output.writeBytes(7, getThrowableBytes());
        }
        // Each entry is written as its own length-delimited field 8 in list order; an empty list
        // writes nothing.
        for (int i = 0; i < crashMap.size(); i++) {
            output.writeMessage(8, crashMap.get(i));
        }
        if (hasVersionCode()) {
            output.writeInt32(9, versionCode);
        }
        if (hasVersionName()) {
            output.writeBytes(10, getVersionNameBytes());
        }
        if (hasUserId()) {
            output.writeBytes(11, getUserIdBytes());
        }
        if (hasDeviceName()) {
            output.writeBytes(12, getDeviceNameBytes());
        }
        if (hasPlatform()) {
            output.writeBytes(13, getPlatformBytes());
        }
        if (hasMemoryClass()) {
            output.writeBytes(14, getMemoryClassBytes());
        }
        if (hasLargeMemoryClass()) {
            output.writeBytes(15, getLargeMemoryClassBytes());
        }
        if (hasCrashNum()) {
            output.writeInt32(16, crashNum);
        }
        if (hasCrashMd5()) {
            output.writeBytes(17, getCrashMd5Bytes());
        }
        if (hasPackageName()) {
            output.writeBytes(18, getPackageNameBytes());
        }
        // Unknown fields go last, so data with unrecognised tags survives a parse-and-write round
        // trip.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks a size not yet computed; a computed size is never negative, so it cannot be
     * mistaken for the marker.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        // This sum must match writeTo field for field; a field added to one and not the other
        // would make the cached size disagree with the bytes written.
        if (size != -1) return size;

        size = 0;
        // computeBytesSize counts tag, length varint and payload, so a type of "abc" adds 1 + 1 +
        // 3 = 5 bytes.
        if (hasType()) {
            size += CodedOutputStream
                    .computeBytesSize(1, getTypeBytes());
        }
        if (hasAppKey()) {
            size += CodedOutputStream
                    .computeBytesSize(2, getAppKeyBytes());
        }
        if (hasAppChannel()) {
            size += CodedOutputStream
                    .computeBytesSize(3, getAppChannelBytes());
        }
        if (hasSessionId()) {
            size += CodedOutputStream
                    .computeBytesSize(4, getSessionIdBytes());
        }
        if (hasTime()) {
            size += CodedOutputStream
                    .computeInt64Size(5, time);
        }
        if (hasDeviceId()) {
            size += CodedOutputStream
                    .computeBytesSize(6, getDeviceIdBytes());
        }
        if (hasThrowable()) {
            size += CodedOutputStream
                    .computeBytesSize(7, getThrowableBytes());
        }
        // Each entry adds its tag, its length varint and its own serialized size, which this call
        // also caches inside the entry.
        for (int i = 0; i < crashMap.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(8, crashMap.get(i));
        }
        if (hasVersionCode()) {
            size += CodedOutputStream
                    .computeInt32Size(9, versionCode);
        }
        if (hasVersionName()) {
            size += CodedOutputStream
                    .computeBytesSize(10, getVersionNameBytes());
        }
        if (hasUserId()) {
            size += CodedOutputStream
                    .computeBytesSize(11, getUserIdBytes());
        }
        if (hasDeviceName()) {
            size += CodedOutputStream
                    .computeBytesSize(12, getDeviceNameBytes());
        }
        if (hasPlatform()) {
            size += CodedOutputStream
                    .computeBytesSize(13, getPlatformBytes());
        }
        if (hasMemoryClass()) {
            size += CodedOutputStream
                    .computeBytesSize(14, getMemoryClassBytes());
        }
        if (hasLargeMemoryClass()) {
            size += CodedOutputStream
                    .computeBytesSize(15, getLargeMemoryClassBytes());
        }
        if (hasCrashNum()) {
            size += CodedOutputStream
                    .computeInt32Size(16, crashNum);
        }
        if (hasCrashMd5()) {
            size += CodedOutputStream
                    .computeBytesSize(17, getCrashMd5Bytes());
        }
        if (hasPackageName()) {
            size += CodedOutputStream
                    .computeBytesSize(18, getPackageNameBytes());
        }
        // Unknown fields are added before caching, so the stored size covers everything writeTo
        // emits.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws ObjectStreamException {
        // Defers to GeneratedMessage for the object written in place of this one during Java
        // serialization.
        return super.writeReplace();
    }

    public static ProtoMsg$StatsMsg$Crash$Builder newBuilder() {
        // Builders start from an empty Crash; values are copied in by the builder's mergeFrom.
        return ProtoMsg$StatsMsg$Crash$Builder.create();
    }

    @Override
    public final ProtoMsg$StatsMsg$Crash$Builder newBuilderForType() {
        return newBuilder();
    }

    public static ProtoMsg$StatsMsg$Crash$Builder newBuilder(ProtoMsg$StatsMsg$Crash prototype) {
        // Starts from an empty builder and merges the prototype into it; toBuilder uses this to
        // give an editable builder seeded with this message's fields.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public final ProtoMsg$StatsMsg$Crash$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected final ProtoMsg$StatsMsg$Crash$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // Used when this message is edited inside an outer builder; the parent lets that outer
        // builder notice edits made here.
        return new ProtoMsg$StatsMsg$Crash$Builder(parent, (byte) 0);
    }

    /**
     * Final, so every constructor must assign it; the stream constructor does so in its finally
     * block, which runs even when parsing throws.
     */
    private final UnknownFieldSet unknownFields;

    /**
     * Copied once from GeneratedMessage when this class loads; later changes to the
     * GeneratedMessage flag are not seen here.
     */
    static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;

    // Parses a message from the wire; string fields keep their raw bytes until first read.
    private ProtoMsg$StatsMsg$Crash(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults first, so fields that never appear on the wire read as "" or 0 rather than
        // null.
        initFields();
        // Local flags kept apart from bitField0: bit 0x80 here only records that a mutable
        // crashMap list has been created and has nothing to do with versionCode's bit 0x80.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type; readTag returns 0 at the end of input,
                // which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Any tag not listed below, including a known field number with an
                        // unexpected wire type, goes to unknownFields; parseUnknownField returns
                        // false on an end-group tag, which also stops the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 = (1 << 3) | 2, field 1 length-delimited; the bytes stay undecoded,
                    // and if the field appears twice the later value replaces the earlier one.
                    case 10: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000001;
                        type = bytes;
                        break;
                    }
                    case 18: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000002;
                        appKey = bytes;
                        break;
                    }
                    case 26: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000004;
                        appChannel = bytes;
                        break;
                    }
                    case 34: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000008;
                        sessionId = bytes;
                        break;
                    }
                    // Tag 40 = (5 << 3) | 0, a varint rather than a length-delimited value.
                    case 40: {
                        bitField0 |= 0x00000010;
                        time = input.readInt64();
                        break;
                    }
                    case 50: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000020;
                        deviceId = bytes;
                        break;
                    }
                    case 58: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000040;
                        throwable = bytes;
                        break;
                    }
                    case 66: {
                        // The first entry replaces the immutable empty list from initFields with a
                        // fresh ArrayList; later entries append, so repeated occurrences of field
                        // 8 accumulate instead of overwriting.
                        if ((mutable_bitField0_ & 0x00000080) != 0x00000080) {
                            crashMap = new ArrayList<ProtoMsg$StatsMsg$ProtoMap>();
                            mutable_bitField0_ |= 0x00000080;
                        }
                        crashMap.add(input.readMessage(
                                ProtoMsg$StatsMsg$ProtoMap.PARSER, extensionRegistry));
                        break;
                    }
                    case 72: {
                        // Tag 72 = (9 << 3) | 0; this field's bit is 0x80, the bit crashMap would
                        // have used had it one.
                        bitField0 |= 0x00000080;
                        versionCode = input.readInt32();
                        break;
                    }
                    case 82: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000100;
                        versionName = bytes;
                        break;
                    }
                    case 90: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000200;
                        userId = bytes;
                        break;
                    }
                    case 98: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000400;
                        deviceName = bytes;
                        break;
                    }
                    case 106: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00000800;
                        platform = bytes;
                        break;
                    }
                    case 114: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00001000;
                        memoryClass = bytes;
                        break;
                    }
                    case 122: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00002000;
                        largeMemoryClass = bytes;
                        break;
                    }
                    // Tag 128 = (16 << 3) | 0, the first tag here that needs two bytes on the
                    // wire.
                    case 128: {
                        bitField0 |= 0x00004000;
                        crashNum = input.readInt32();
                        break;
                    }
                    case 138: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00008000;
                        crashMd5 = bytes;
                        break;
                    }
                    case 146: {
                        ByteString bytes = input.readBytes();
                        bitField0 |= 0x00010000;
                        packageName = bytes;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception; the finally block still runs
            // first, so that message already has its unknown fields and a read-only list.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are wrapped so callers only ever see
            // InvalidProtocolBufferException, with the partial message attached the same way.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Wraps only a list created in this constructor; otherwise crashMap is still the empty
            // list from initFields, which needs no wrapping.
            if ((mutable_bitField0_ & 0x00000080) == 0x00000080) {
                crashMap = Collections.unmodifiableList(crashMap);
            }
            // Assigned on every path, success or failure, which the final field requires.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    ProtoMsg$StatsMsg$Crash(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte b)
            throws InvalidProtocolBufferException {
        // Package-private entry point that only forwards to the private parsing constructor.
        this(input, extensionRegistry);
    }

    // Presence bits of the optional and required fields, one per field in declaration order.
    int bitField0;

    /**
     * Sets every field to its proto default; string fields start in String form, so getters on
     * unparsed defaults never need to decode.
     */
    private void initFields() {
        type = "";
        appKey = "";
        appChannel = "";
        sessionId = "";
        time = 0L;
        deviceId = "";
        throwable = "";
        // Shared immutable empty list; the parser swaps it for its own list only when field 8
        // appears.
        crashMap = Collections.emptyList();
        versionCode = 0;
        versionName = "";
        userId = "";
        deviceName = "";
        platform = "";
        memoryClass = "";
        largeMemoryClass = "";
        crashNum = 0;
        crashMd5 = "";
        packageName = "";
    }
}
