/*
 * Holds one page-view record as an immutable Protocol Buffers message and converts it to and from
 * the wire format. The parsing constructor reads tagged fields from a CodedInputStream and records
 * in bitField which optional fields were present; writeTo and getSerializedSize walk the same
 * fields in field-number order and emit only the ones whose bit is set. Eleven string fields are
 * stored as Object and switch lazily between String and ByteString depending on which accessor
 * runs first. Repeated pageMap entries are nested ProtoMap messages, and the unknown fields kept
 * from parsing are written back out so that data from a newer schema survives a round trip.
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

public final class ProtoMsg$StatsMsg$Page extends GeneratedMessage implements ProtoMsg$StatsMsg$PageOrBuilder {
    /**
     * Shared empty message, built once in the static block; getDefaultInstance and
     * getDefaultInstanceForType both return it.
     */
    private static final ProtoMsg$StatsMsg$Page defaultInstance;
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int SESSION_ID_FIELD_NUMBER = 2;
    public static final int USER_ID_FIELD_NUMBER = 3;
    public static final int DEVICE_ID_FIELD_NUMBER = 4;
    public static final int START_MILLS_FIELD_NUMBER = 5;
    public static final int END_MILLS_FIELD_NUMBER = 6;
    public static final int DURATION_FIELD_NUMBER = 7;
    public static final int PAGE_ID_FIELD_NUMBER = 8;
    public static final int PAGE_MAP_FIELD_NUMBER = 9;
    public static final int PLATFORM_FIELD_NUMBER = 10;
    public static final int APP_KEY_FIELD_NUMBER = 11;
    public static final int APP_CHANNEL_FIELD_NUMBER = 12;
    public static final int PACKAGE_NAME_FIELD_NUMBER = 13;
    /**
     * Every static parseFrom and parseDelimitedFrom overload delegates here, so replacing this
     * parser changes how all of them decode.
     */
    public static Parser PARSER = new PageParser();
    /**
     * Three-state cache for isInitialized: -1 means not yet checked, 0 means a required check
     * failed, 1 means the message passed.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached byte length of the encoded message, or -1 until getSerializedSize first computes it;
     * it is never cleared, which holds only because the message is not changed after construction.
     */
    private int memoizedSerializedSize;
    private final UnknownFieldSet unknownFields;
    static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;
    List pageMap;
    /**
     * Presence bits for the optional scalar and string fields, from 1 for type up to 2048 for
     * packageName; pageMap has no bit because its presence is the list being non-empty.
     */
    int bitField;
    /**
     * Each string field holds either a String or a UTF-8 ByteString; the getters replace one form
     * with the other on first use.
     */
    Object type;
    Object sessionId;
    Object userId;
    Object deviceId;
    long startMills;
    long endMills;
    long duration;
    Object pageId;
    Object platform;
    Object appKey;
    Object appChannel;
    Object packageName;

    /**
     * Decodes a message field by field until input ends or an end-group tag is met; fields not
     * named below are kept in unknownFields rather than dropped.
     */
    private ProtoMsg$StatsMsg$Page(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Sets empty-string and zero defaults first, so fields absent from the input read as those
        // values, not as null.
        this.initFields();
        // Tracks whether pageMap has been swapped to a mutable ArrayList during this parse; it is
        // separate from bitField, so its 256 bit does not clash with the platform bit.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

        try {
            boolean done = false;

            while(!done) {
                // Each tag packs the field number and wire type as (number << 3) | type; for
                // example 10 is field 1 with type 2 (length-delimited) and 40 is field 5 with type
                // 0 (varint).
                int tag = input.readTag();
                switch(tag) {
                    // A zero tag means the end of the input has been reached.
                    case 0:
                        done = true;
                        break;
                    case 10:
                        // Raw bytes are stored without UTF-8 decoding; getType decodes them only
                        // when first asked.
                        ByteString bs = input.readBytes();
                        this.bitField |= 1;
                        this.type = bs;
                        break;
                    case 18:
                        bs = input.readBytes();
                        this.bitField |= 2;
                        this.sessionId = bs;
                        break;
                    case 26:
                        bs = input.readBytes();
                        this.bitField |= 4;
                        this.userId = bs;
                        break;
                    case 34:
                        bs = input.readBytes();
                        this.bitField |= 8;
                        this.deviceId = bs;
                        break;
                    // 40 = 5 << 3 | 0, so startMills arrives as a varint-encoded int64.
                    case 40:
                        this.bitField |= 16;
                        this.startMills = input.readInt64();
                        break;
                    case 48:
                        this.bitField |= 32;
                        this.endMills = input.readInt64();
                        break;
                    case 56:
                        this.bitField |= 64;
                        this.duration = input.readInt64();
                        break;
                    case 66:
                        bs = input.readBytes();
                        this.bitField |= 128;
                        this.pageId = bs;
                        break;
                    case 74:
                        // The list starts as the shared empty list from initFields, which cannot
                        // be added to, so the first entry replaces it with an ArrayList.
                        if((mutable_bitField0_ & 256) != 256) {
                            this.pageMap = new ArrayList();
                            mutable_bitField0_ |= 256;
                        }

                        // Each occurrence of tag 74 appends one nested ProtoMap; repeated entries
                        // keep their input order.
                        this.pageMap.add(input.readMessage(ProtoMsg$StatsMsg$ProtoMap.PARSER, extensionRegistry));
                        break;
                    case 82:
                        ByteString bytes = input.readBytes();
                        this.bitField |= 256;
                        this.platform = bytes;
                        break;
                    case 90:
                        bytes = input.readBytes();
                        this.bitField |= 512;
                        this.appKey = bytes;
                        break;
                    case 98:
                        bytes = input.readBytes();
                        this.bitField |= 1024;
                        this.appChannel = bytes;
                        break;
                    case 106:
                        bytes = input.readBytes();
                        this.bitField |= 2048;
                        this.packageName = bytes;
                        break;
                    default:
                        // parseUnknownField returns false on an end-group tag, which ends this
                        // message; any other unrecognised field is saved for re-encoding.
                        if(!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly built message so callers can inspect what was decoded before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are rewrapped so every parse failure reaches the caller as
            // InvalidProtocolBufferException.
            throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
        } finally {
            // Runs even when parsing fails, so the partial message attached to the exception also
            // holds a read-only pageMap and a built unknown-field set.
            if((mutable_bitField0_ & 256) == 256) {
                this.pageMap = Collections.unmodifiableList(this.pageMap);
            }

            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }

    }

    /**
     * Takes field values from a builder; unknown fields come straight from the builder, and both
     * caches start unset.
     */
    private ProtoMsg$StatsMsg$Page(GeneratedMessage.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; fields are filled by the initFields call in the static
     * block, not here.
     */
    private ProtoMsg$StatsMsg$Page() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static ProtoMsg$StatsMsg$Page getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ProtoMsg.pageDescriptor;
    }

    @Override
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflection-based field access to this class and its builder; the table is
        // initialised on first call and shared through ProtoMsg.
        return ProtoMsg.pageFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$Page.class, ProtoMsg$StatsMsg$Page$Builder.class);
    }

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    @Override
    public final boolean hasType() {
        // Bit 1 is set only when the type field was read from input or set through a builder; an
        // explicitly sent empty string still counts as present.
        return (this.bitField & 1) == 1;
    }

    @Override
    public final String getType() {
        // The field may hold a String or a ByteString depending on which getter ran last.
        Object ref = this.type;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            // Caches the decoded String only when the bytes are valid UTF-8; otherwise the bytes
            // are kept so that re-encoding writes them back unchanged, and each call decodes them
            // again.
            if(bs.isValidUtf8()) {
                this.type = s;
            }

            return s;
        }
    }

    @Override
    public final ByteString getTypeBytes() {
        Object ref = this.type;
        if(ref instanceof String) {
            // Encodes the String once and stores the bytes, so writeTo and getSerializedSize reuse
            // them; a later getType call decodes them back into a String.
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.type = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    @Override
    public final boolean hasSessionId() {
        // Bit 2 marks sessionId as present; the same String/ByteString caching as for type applies
        // to every string getter below.
        return (this.bitField & 2) == 2;
    }

    @Override
    public final String getSessionId() {
        Object ref = this.sessionId;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if(bs.isValidUtf8()) {
                this.sessionId = s;
            }

            return s;
        }
    }

    @Override
    public final ByteString getSessionIdBytes() {
        Object ref = this.sessionId;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.sessionId = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    @Override
    public final boolean hasUserId() {
        return (this.bitField & 4) == 4;
    }

    @Override
    public final String getUserId() {
        Object ref = this.userId;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if(bs.isValidUtf8()) {
                this.userId = s;
            }

            return s;
        }
    }

    @Override
    public final ByteString getUserIdBytes() {
        Object ref = this.userId;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.userId = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    @Override
    public final boolean hasDeviceId() {
        return (this.bitField & 8) == 8;
    }

    @Override
    public final String getDeviceId() {
        Object ref = this.deviceId;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if(bs.isValidUtf8()) {
                this.deviceId = s;
            }

            return s;
        }
    }

    @Override
    public final ByteString getDeviceIdBytes() {
        Object ref = this.deviceId;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.deviceId = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    @Override
    public final boolean hasStartMills() {
        // Bit 16 distinguishes a startMills that was sent as 0 from one that was never sent, since
        // both read as 0.
        return (this.bitField & 16) == 16;
    }

    @Override
    public final long getStartMills() {
        return this.startMills;
    }

    @Override
    public final boolean hasEndMills() {
        return (this.bitField & 32) == 32;
    }

    @Override
    public final long getEndMills() {
        return this.endMills;
    }

    @Override
    public final boolean hasDuration() {
        return (this.bitField & 64) == 64;
    }

    @Override
    public final long getDuration() {
        // Returned as stored; nothing here checks it against endMills minus startMills.
        return this.duration;
    }

    @Override
    public final boolean hasPageId() {
        return (this.bitField & 128) == 128;
    }

    @Override
    public final String getPageId() {
        Object ref = this.pageId;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if(bs.isValidUtf8()) {
                this.pageId = s;
            }

            return s;
        }
    }

    @Override
    public final ByteString getPageIdBytes() {
        Object ref = this.pageId;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.pageId = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    @Override
    public final List getPageMapList() {
        // After parsing, this is either the shared empty list or a read-only list, so callers
        // cannot add entries through it.
        return this.pageMap;
    }

    @Override
    public final List getPageMapOrBuilderList() {
        // Returns the same list as getPageMapList, because each stored ProtoMap already acts as
        // its own OrBuilder view.
        return this.pageMap;
    }

    @Override
    public final int getPageMapCount() {
        return this.pageMap.size();
    }

    @Override
    public final ProtoMsg$StatsMsg$ProtoMap getPageMap(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0 to getPageMapCount() - 1.
        return (ProtoMsg$StatsMsg$ProtoMap)this.pageMap.get(index);
    }

    @Override
    public final ProtoMsg$StatsMsg$ProtoMapOrBuilder getPageMapOrBuilder(int index) {
        return (ProtoMsg$StatsMsg$ProtoMapOrBuilder)this.pageMap.get(index);
    }

    @Override
    public final boolean hasPlatform() {
        // Bit 256 holds platform presence in bitField; the same value in the parser's local mask
        // is unrelated.
        return (this.bitField & 256) == 256;
    }

    @Override
    public final String getPlatform() {
        Object ref = this.platform;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if(bs.isValidUtf8()) {
                this.platform = s;
            }

            return s;
        }
    }

    @Override
    public final ByteString getPlatformBytes() {
        Object ref = this.platform;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.platform = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    @Override
    public final boolean hasAppKey() {
        return (this.bitField & 512) == 512;
    }

    @Override
    public final String getAppKey() {
        Object ref = this.appKey;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if(bs.isValidUtf8()) {
                this.appKey = s;
            }

            return s;
        }
    }

    @Override
    public final ByteString getAppKeyBytes() {
        Object ref = this.appKey;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.appKey = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    @Override
    public final boolean hasAppChannel() {
        return (this.bitField & 1024) == 1024;
    }

    @Override
    public final String getAppChannel() {
        Object ref = this.appChannel;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if(bs.isValidUtf8()) {
                this.appChannel = s;
            }

            return s;
        }
    }

    @Override
    public final ByteString getAppChannelBytes() {
        Object ref = this.appChannel;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.appChannel = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    @Override
    public final boolean hasPackageName() {
        return (this.bitField & 2048) == 2048;
    }

    @Override
    public final String getPackageName() {
        Object ref = this.packageName;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if(bs.isValidUtf8()) {
                this.packageName = s;
            }

            return s;
        }
    }

    @Override
    public final ByteString getPackageNameBytes() {
        Object ref = this.packageName;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.packageName = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    /**
     * Resets every field to its proto default: empty strings, zero longs and the shared empty list
     * for pageMap.
     */
    private void initFields() {
        this.type = "";
        this.sessionId = "";
        this.userId = "";
        this.deviceId = "";
        this.startMills = 0L;
        this.endMills = 0L;
        this.duration = 0L;
        this.pageId = "";
        this.pageMap = Collections.emptyList();
        this.platform = "";
        this.appKey = "";
        this.appChannel = "";
        this.packageName = "";
    }

    @Override
    public final boolean isInitialized() {
        boolean isInitialized = true;
        byte isInitialized1 = this.memoizedIsInitialized;
        if(isInitialized1 == 1) {
            return true;
        } else if(isInitialized1 == 0) {
            return false;
        } else if(!this.hasType()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            // Checks nested entries in order and stops at the first that is not initialized.
            for(int i = 0; i < this.getPageMapCount(); ++i) {
                if(!this.getPageMap(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }

            this.memoizedIsInitialized = 1;
            return isInitialized;
        }
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Computing the size first fills the size caches of this message and of its nested
        // ProtoMap entries before any bytes are written.
        this.getSerializedSize();
        if((this.bitField & 1) == 1) {
            // Fields are written in field-number order, and only those whose presence bit is set,
            // so an unset field costs no bytes.
            output.writeBytes(1, this.getTypeBytes());
        }

        if((this.bitField & 2) == 2) {
            output.writeBytes(2, this.getSessionIdBytes());
        }

        if((this.bitField & 4) == 4) {
            output.writeBytes(3, this.getUserIdBytes());
        }

        if((this.bitField & 8) == 8) {
            output.writeBytes(4, this.getDeviceIdBytes());
        }

        if((this.bitField & 16) == 16) {
            output.writeInt64(5, this.startMills);
        }

        if((this.bitField & 32) == 32) {
            output.writeInt64(6, this.endMills);
        }

        if((this.bitField & 64) == 64) {
            output.writeInt64(7, this.duration);
        }

        if((this.bitField & 128) == 128) {
            output.writeBytes(8, this.getPageIdBytes());
        }

        int i;
        // Each pageMap entry is written as its own length-delimited field 9; an empty list writes
        // nothing.
        for(i = 0; i < this.pageMap.size(); ++i) {
            output.writeMessage(9, (MessageLite)this.pageMap.get(i));
        }

        if((this.bitField & 256) == 256) {
            output.writeBytes(10, this.getPlatformBytes());
        }

        if((this.bitField & 512) == 512) {
            output.writeBytes(11, this.getAppKeyBytes());
        }

        if((this.bitField & 1024) == 1024) {
            output.writeBytes(12, this.getAppChannelBytes());
        }

        if((this.bitField & 2048) == 2048) {
            output.writeBytes(13, this.getPackageNameBytes());
        }

        // Unknown fields kept from parsing go last, so data from fields this class does not know
        // is passed through.
        this.getUnknownFields().writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
        // Returns the cached length when available; the first call walks every field and stores
        // the total.
        int size = this.memoizedSerializedSize;
        if(size != -1) {
            return size;
        } else {
            size = 0;
            if((this.bitField & 1) == 1) {
                // computeBytesSize counts the tag, the length varint and the payload; for example
                // a 5-byte type costs 1 + 1 + 5 = 7 bytes.
                size += CodedOutputStream.computeBytesSize(1, this.getTypeBytes());
            }

            if((this.bitField & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, this.getSessionIdBytes());
            }

            if((this.bitField & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, this.getUserIdBytes());
            }

            if((this.bitField & 8) == 8) {
                size += CodedOutputStream.computeBytesSize(4, this.getDeviceIdBytes());
            }

            if((this.bitField & 16) == 16) {
                // int64 values are varints, so a small value such as 1000 costs the tag plus 2
                // bytes, while a negative value always takes 10 bytes plus the tag.
                size += CodedOutputStream.computeInt64Size(5, this.startMills);
            }

            if((this.bitField & 32) == 32) {
                size += CodedOutputStream.computeInt64Size(6, this.endMills);
            }

            if((this.bitField & 64) == 64) {
                size += CodedOutputStream.computeInt64Size(7, this.duration);
            }

            if((this.bitField & 128) == 128) {
                size += CodedOutputStream.computeBytesSize(8, this.getPageIdBytes());
            }

            for(int i = 0; i < this.pageMap.size(); ++i) {
                // Adds each nested message's full encoded size, including its tag and length
                // prefix.
                size += CodedOutputStream.computeMessageSize(9, (MessageLite)this.pageMap.get(i));
            }

            if((this.bitField & 256) == 256) {
                size += CodedOutputStream.computeBytesSize(10, this.getPlatformBytes());
            }

            if((this.bitField & 512) == 512) {
                size += CodedOutputStream.computeBytesSize(11, this.getAppKeyBytes());
            }

            if((this.bitField & 1024) == 1024) {
                size += CodedOutputStream.computeBytesSize(12, this.getAppChannelBytes());
            }

            if((this.bitField & 2048) == 2048) {
                size += CodedOutputStream.computeBytesSize(13, this.getPackageNameBytes());
            }

            // Unknown fields must be counted here too because writeTo emits them.
            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    @Override
    protected final Object writeReplace() throws ObjectStreamException {
        // Java serialization is routed through the superclass, which replaces the object with a
        // serialized form of its protobuf bytes.
        return super.writeReplace();
    }

    /**
     * Parses a complete message and fails with InvalidProtocolBufferException on malformed input
     * or when required type is missing.
     */
    public static ProtoMsg$StatsMsg$Page parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseFrom(data);
    }

    public static ProtoMsg$StatsMsg$Page parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseFrom(data, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$Page parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseFrom(data);
    }

    public static ProtoMsg$StatsMsg$Page parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseFrom(data, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$Page parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseFrom(input);
    }

    public static ProtoMsg$StatsMsg$Page parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static ProtoMsg$StatsMsg$Page parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseDelimitedFrom(input);
    }

    public static ProtoMsg$StatsMsg$Page parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$Page parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseFrom(input);
    }

    public static ProtoMsg$StatsMsg$Page parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$Page)PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts an empty builder; build() there produces a new immutable message.
     */
    public static ProtoMsg$StatsMsg$Page$Builder newBuilder() {
        return ProtoMsg$StatsMsg$Page$Builder.create();
    }

    @Override
    public final ProtoMsg$StatsMsg$Page$Builder newBuilderForType() {
        return newBuilder();
    }

    public static ProtoMsg$StatsMsg$Page$Builder newBuilder(ProtoMsg$StatsMsg$Page prototype) {
        // Copies every set field, all pageMap entries and the unknown fields of the prototype into
        // a new builder.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public final ProtoMsg$StatsMsg$Page$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected final ProtoMsg$StatsMsg$Page$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        // The byte argument only selects this constructor overload; the parent is notified when
        // nested builders change.
        return new ProtoMsg$StatsMsg$Page$Builder(parent, (byte) 0);
    }

    @Override
    public final ProtoMsg$StatsMsg$Page getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Package-level entry point used by PageParser; the extra byte only separates its signature
     * from the private constructor.
     */
    ProtoMsg$StatsMsg$Page(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte unused) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    ProtoMsg$StatsMsg$Page(GeneratedMessage.Builder builder, byte unused) {
        this(builder);
    }

    static {
        // Built with the no-arg constructor, which leaves fields unset, so initFields must be
        // called right after to give the defaults.
        defaultInstance = new ProtoMsg$StatsMsg$Page();
        defaultInstance.initFields();
    }
}
