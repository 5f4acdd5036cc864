/*
 * Holds one ClientResponse of five optional fields and converts it to and from the protobuf wire
 * format. The stream constructor reads tags until the input ends, storing each known field with
 * its presence bit in bitField and keeping anything else in unknownFields; the builder fills the
 * same fields through buildPartial. writeTo and getSerializedSize emit only present fields, in
 * field-number order. The results of getSerializedSize and isInitialized are cached, so fields
 * must not change after construction. The string fields type and key switch lazily between String
 * and ByteString.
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

public final class ProtoMsg$StatsMsg$ClientResponse extends GeneratedMessage implements ProtoMsg$StatsMsg$ClientResponseOrBuilder {
    /**
     * Wire field numbers; each tag the parser reads is the field number shifted left three bits,
     * plus a wire type.
     */
    public static final int INTERVAL_FIELD_NUMBER = 3;
    public static final int IS_WIFI_FIELD_NUMBER = 4;
    public static final int KEY_FIELD_NUMBER = 5;
    public static final int STRATEGY_FIELD_NUMBER = 2;
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Used by every static parseFrom overload and by the builder's stream mergeFrom.
     */
    public static Parser<ProtoMsg$StatsMsg$ClientResponse> PARSER = new ClientResponseParser();
    /**
     * Made by the private no-arg constructor, which does not call initFields, so the static block
     * below fills its fields.
     */
    private static final ProtoMsg$StatsMsg$ClientResponse defaultInstance = new ProtoMsg$StatsMsg$ClientResponse();
    /**
     * -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized;
    /**
     * Stays -1 until getSerializedSize first computes it.
     */
    private int memoizedSerializedSize;
    private final UnknownFieldSet unknownFields;
    static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;
    /**
     * Same bit layout as the builder: 1 type, 2 strategy, 4 interval, 8 isWifi, 16 key.
     */
    int bitField;
    /**
     * Holds a String or a ByteString; parsing stores bytes, and getType swaps in a String once the
     * UTF-8 checks out.
     */
    Object type;
    ProtoMsg$StatsMsg$ReportStrategy strategy;
    int interval;
    boolean isWifi;
    Object key;

    public static ProtoMsg$StatsMsg$ClientResponse$Builder newBuilder() {
        return ProtoMsg$StatsMsg$ClientResponse$Builder.create();
    }

    public static ProtoMsg$StatsMsg$ClientResponse getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private ProtoMsg$StatsMsg$ClientResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults are set first, so absent fields read as "", REAL_TIME, 0 and false.
        initFields();
        UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                // Tag 0 means the input has ended. Each case is field number times 8 plus wire
                // type: 10 is field 1 length-delimited, 16 is field 2 varint, 24 field 3, 32 field
                // 4, and 42 field 5 length-delimited. A field that appears again later overwrites
                // the earlier value.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        ByteString bs = input.readBytes();
                        this.bitField |= 1;
                        this.type = bs;
                        break;
                    case 16:
                        int rawValue = input.readEnum();
                        ProtoMsg$StatsMsg$ReportStrategy value = ProtoMsg$StatsMsg$ReportStrategy.valueOf(rawValue);
                        // A number with no ReportStrategy constant leaves strategy unset. It is
                        // kept as an unknown varint of field 2, so re-serializing still writes it.
                        if (value == null) {
                            unknownFields2.mergeVarintField(2, rawValue);
                            break;
                        } else {
                            this.bitField |= 2;
                            this.strategy = value;
                            break;
                        }
                    case 24:
                        this.bitField |= 4;
                        this.interval = input.readUInt32();
                        break;
                    case 32:
                        this.bitField |= 8;
                        this.isWifi = input.readBool();
                        break;
                    case 42:
                        ByteString bs2 = input.readBytes();
                        this.bitField |= 16;
                        this.key = bs2;
                        break;
                    default:
                        // parseUnknownField saves unrecognised fields; when it returns false, as
                        // on an end-group tag, reading stops.
                        if (parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                            break;
                        } else {
                            done = true;
                            break;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so callers can recover what
            // was read; plain IOExceptions are wrapped the same way.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even on failure, so the unfinished message attached above also has its unknown
            // fields set.
            this.unknownFields = unknownFields2.build();
            makeExtensionsImmutable();
        }
    }

    private void initFields() {
        this.type = "";
        this.strategy = ProtoMsg$StatsMsg$ReportStrategy.REAL_TIME;
        this.interval = 0;
        this.isWifi = false;
        this.key = "";
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ProtoMsg.clientResponseDescriptor;
    }

    @Override
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoMsg.clientResponseFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$ClientResponse.class, ProtoMsg$StatsMsg$ClientResponse$Builder.class);
    }

    /**
     * Each parseFrom overload delegates to PARSER; the parseDelimitedFrom forms first read a
     * varint length prefix and consume only that many bytes.
     */
    public static ProtoMsg$StatsMsg$ClientResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ProtoMsg$StatsMsg$ClientResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$ClientResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ProtoMsg$StatsMsg$ClientResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$ClientResponse parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static ProtoMsg$StatsMsg$ClientResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$ClientResponse parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static ProtoMsg$StatsMsg$ClientResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static ProtoMsg$StatsMsg$ClientResponse parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static ProtoMsg$StatsMsg$ClientResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public final Parser<ProtoMsg$StatsMsg$ClientResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public final boolean hasType() {
        return (this.bitField & 1) == 1;
    }

    @Override
    public final String getType() {
        // Decoded on demand; the String is cached only when the bytes are valid UTF-8, so invalid
        // input is kept and getTypeBytes returns it unchanged.
        Object ref = this.type;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.type = s;
        }
        return s;
    }

    @Override
    public final ByteString getTypeBytes() {
        Object ref = this.type;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.type = b;
            return b;
        }
        return (ByteString) ref;
    }

    @Override
    public final boolean hasStrategy() {
        return (this.bitField & 2) == 2;
    }

    @Override
    public final ProtoMsg$StatsMsg$ReportStrategy getStrategy() {
        return this.strategy;
    }

    @Override
    public final boolean hasInterval() {
        return (this.bitField & 4) == 4;
    }

    @Override
    public final int getInterval() {
        return this.interval;
    }

    @Override
    public final boolean hasIsWifi() {
        return (this.bitField & 8) == 8;
    }

    @Override
    public final boolean getIsWifi() {
        return this.isWifi;
    }

    @Override
    public final boolean hasKey() {
        return (this.bitField & 16) == 16;
    }

    @Override
    public final String getKey() {
        Object ref = this.key;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Same lazy decode as getType: the String is cached only for valid UTF-8.
        String s = ((ByteString) ref).toStringUtf8();
        if (((ByteString) ref).isValidUtf8()) {
            this.key = s;
        }
        return s;
    }

    @Override
    public final ByteString getKeyBytes() {
        Object ref = this.key;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.key = b;
            return b;
        }
        return (ByteString) ref;
    }

    @Override
    public final boolean isInitialized() {
        // The answer is memoized; type and strategy must both be present, and the other three
        // fields are optional.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        if (!hasType()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasStrategy()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Computing the size first memoizes it. Through getTypeBytes and getKeyBytes it also
        // leaves type and key cached as ByteString for the writes below.
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, getTypeBytes());
        }
        if ((this.bitField & 2) == 2) {
            // The enum's wire number is written, not its ordinal.
            output.writeEnum(2, this.strategy.getNumber());
        }
        if ((this.bitField & 4) == 4) {
            output.writeUInt32(3, this.interval);
        }
        if ((this.bitField & 8) == 8) {
            output.writeBool(4, this.isWifi);
        }
        if ((this.bitField & 16) == 16) {
            output.writeBytes(5, getKeyBytes());
        }
        // Unknown fields, including an unrecognised strategy number, follow the known ones.
        getUnknownFields().writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
        // Worked example: type "ab" takes 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
        // interval 300 takes 1 tag byte plus a 2-byte varint, 3 in all. isWifi takes 2. Those
        // three alone total 9 bytes before strategy, key and unknown fields.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField & 1) == 1) {
            size2 = CodedOutputStream.computeBytesSize(1, getTypeBytes()) + 0;
        }
        if ((this.bitField & 2) == 2) {
            size2 += CodedOutputStream.computeEnumSize(2, this.strategy.getNumber());
        }
        if ((this.bitField & 4) == 4) {
            size2 += CodedOutputStream.computeUInt32Size(3, this.interval);
        }
        if ((this.bitField & 8) == 8) {
            size2 += CodedOutputStream.computeBoolSize(4, this.isWifi);
        }
        if ((this.bitField & 16) == 16) {
            size2 += CodedOutputStream.computeBytesSize(5, getKeyBytes());
        }
        int size3 = size2 + getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    /**
     * Used only for defaultInstance; unknown fields are the empty set, and the fields stay null
     * until the static block calls initFields.
     */
    private ProtoMsg$StatsMsg$ClientResponse() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Only the unknown fields come from the builder here; the field values and bitField are
     * assigned afterwards by the builder's buildPartial.
     */
    private ProtoMsg$StatsMsg$ClientResponse(GeneratedMessage.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    static {
        // Runs after defaultInstance exists, since static initializers run in textual order.
        defaultInstance.initFields();
    }

    public static ProtoMsg$StatsMsg$ClientResponse$Builder newBuilder(ProtoMsg$StatsMsg$ClientResponse prototype) {
        // Copies only the prototype's present fields and its unknown fields into a fresh builder.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse$Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected final ProtoMsg$StatsMsg$ClientResponse$Builder newBuilderForType(GeneratedMessage.BuilderParent builderParent) {
        // Creates a builder attached to the given parent, so its onChanged calls reach that
        // parent.
        return new ProtoMsg$StatsMsg$ClientResponse$Builder(builderParent, (byte) 0);
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected final Object writeReplace() throws ObjectStreamException {
        // Defers to the library's serialization replacement, which stands in a serialized form for
        // the message.
        return super.writeReplace();
    }

    /**
     * The byte argument is ignored; this overload lets the builder reach the private builder
     * constructor.
     */
    ProtoMsg$StatsMsg$ClientResponse(GeneratedMessage.Builder x0, byte x1) {
        this(x0);
    }

    /**
     * The byte argument is ignored; this overload lets other classes in the package reach the
     * private stream constructor.
     */
    ProtoMsg$StatsMsg$ClientResponse(CodedInputStream x0, ExtensionRegistryLite x1, byte x2) throws InvalidProtocolBufferException {
        this(x0, x1);
    }
}
