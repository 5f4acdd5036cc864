/*
 * Holds one error report as an immutable protocol buffer message. It has string-like fields stored
 * as either String or ByteString, a 64-bit time, a 32-bit version code and a repeated list of
 * ProtoMap messages. Instances come from three places: a builder, the stream-parsing constructor
 * behind PARSER, or the shared default instance. One bit in bitField0 records whether each
 * optional scalar field is present, and both getSerializedSize and writeTo test those same bits in
 * the same field order, so the computed size matches the bytes written. String getters convert
 * lazily between ByteString and String and store the converted form back, so repeated calls skip
 * the conversion. writeTo calls getSerializedSize first, and that method memoizes its result.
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

/**
 * The fields below have package access, so other classes in this package can read and set them
 * directly. After construction, this class rewrites only the string fields, and only to swap a
 * value between its String and ByteString forms.
 */
public final class ProtoMsg$StatsMsg$ProtoError extends GeneratedMessage
        implements ProtoMsg$StatsMsg$ProtoErrorOrBuilder {
    /**
     * Built by the no-argument constructor and then filled with defaults in the static block. Both
     * getDefaultInstance and getDefaultInstanceForType return this same object.
     */
    private static final ProtoMsg$StatsMsg$ProtoError DEFAULT_INSTANCE =
            new ProtoMsg$StatsMsg$ProtoError();
    /**
     * Each constant matches the number used when writing and parsing. For example, field 5 is
     * written with writeBytes(5, ...) and parsed from tag 42, which is (5 << 3) | 2, where 2 is
     * the length-delimited wire type.
     */
    public static final int ACTIVITY_FIELD_NUMBER = 5;
    public static final int APP_CHANNEL_FIELD_NUMBER = 3;
    public static final int APP_KEY_FIELD_NUMBER = 2;
    public static final int DEVICE_ID_FIELD_NUMBER = 7;
    public static final int DEVICE_NAME_FIELD_NUMBER = 17;
    public static final int ERROR_MAP_FIELD_NUMBER = 13;
    public static final int EXCEPTION_DETAIL_FIELD_NUMBER = 9;
    public static final int EXCEPTION_FIELD_NUMBER = 8;
    public static final int NETWORK_FIELD_NUMBER = 11;
    public static final int NETWORK_TYPE_FIELD_NUMBER = 10;
    public static final int PACKAGE_NAME_FIELD_NUMBER = 19;
    public static final int PLATFORM_FIELD_NUMBER = 18;
    public static final int SESSION_ID_FIELD_NUMBER = 4;
    public static final int TIME_FIELD_NUMBER = 6;
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int URL_FIELD_NUMBER = 12;
    public static final int USER_ID_FIELD_NUMBER = 16;
    public static final int VERSION_CODE_FIELD_NUMBER = 14;
    public static final int VERSION_NAME_FIELD_NUMBER = 15;
    /**
     * Every static parseFrom and parseDelimitedFrom method, and getParserForType, goes through
     * this parser and casts its result to this class.
     */
    public static Parser PARSER = new ProtoErrorParser();
    /**
     * Holds field 13 as ProtoMap messages. It starts as the shared empty list from initFields and
     * is wrapped unmodifiable after parsing. It has no presence bit: its size alone decides how
     * many elements are counted and written.
     */
    List errorMap;
    /**
     * Presence bits in field order, skipping the repeated field 13. Fields 1 to 12 use 0x1 to
     * 0x800, so url (field 12) is 0x800. Fields 14 to 19 use 0x1000 to 0x20000, so versionCode
     * (field 14) is 0x1000, one bit lower than its field number would suggest.
     */
    int bitField0;
    /**
     * Each Object field of this kind holds either a String or a ByteString. Parsed values arrive
     * as ByteString, and the getters replace the stored value with whichever form was last
     * requested.
     */
    Object type;
    Object appKey;
    Object appChannel;
    Object sessionId;
    Object activity;
    /**
     * Field 6, decoded as int64. It is 0 when absent, so callers need hasTime to tell "absent"
     * from a real 0.
     */
    long time;
    Object deviceId;
    Object exception;
    Object exceptionDetail;
    Object networkType;
    Object network;
    Object url;
    /**
     * Field 14, decoded as int32. It is 0 when absent.
     */
    int versionCode;
    Object versionName;
    Object userId;
    Object deviceName;
    Object platform;
    Object packageName;
    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized;
    /**
     * Set to -1 until getSerializedSize fills it. Nothing resets it later, so the cached size
     * stays correct only because presence bits, the list and the encoded bytes of the fields stay
     * fixed once the instance exists.
     */
    private int memoizedSerializedSize;
    /**
     * Keeps tags the parser did not recognize. writeTo re-emits them, and getSerializedSize counts
     * their bytes.
     */
    private final UnknownFieldSet unknownFields;
    static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;

    static {
        // The no-argument constructor leaves the string fields null, so initFields must run before
        // any reader touches the default instance. Otherwise, getType on a null field would skip
        // the String branch, cast null and fail with a NullPointerException on toStringUtf8.
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Used only for DEFAULT_INSTANCE. It starts with empty unknown fields, and both caches are set
     * to -1 so they are computed on first use.
     */
    private ProtoMsg$StatsMsg$ProtoError() {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Takes the unknown fields from the builder. Both caches start at -1, so the first
     * isInitialized and getSerializedSize calls compute fresh values for this instance.
     */
    private ProtoMsg$StatsMsg$ProtoError( GeneratedMessage.Builder builder ) {
        super(builder);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = builder.getUnknownFields();
    }

    /**
     * The byte argument is ignored. It only gives this package-visible constructor a signature
     * distinct from the private one.
     */
    ProtoMsg$StatsMsg$ProtoError(
            GeneratedMessage.Builder builder, byte marker) {
        this(builder);
    }

    /**
     * Reads tag after tag until readTag returns 0 or parseUnknownField reports that it cannot
     * continue. Each known tag stores its value and sets its presence bit. When a scalar field
     * appears twice, the later value overwrites the earlier one, while field 13 appends each
     * occurrence. Any parse failure is rethrown with this partly built message attached.
     */
    private ProtoMsg$StatsMsg$ProtoError(CodedInputStream codedInputstream, ExtensionRegistryLite extensionregistrylite)
            throws InvalidProtocolBufferException {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        // Defaults must be in place before reading, because fields missing from the input are
        // never assigned in the loop.
        initFields();
        // Becomes 1 at end of input or when an unknown field stops the parse. The check at the top
        // of the loop then exits.
        byte done = 0;
        // tracks whether the repeated error map list was created while parsing
        int mutableBitField0 = 0;
        // Gathers unrecognized fields during the loop. The finally block builds it into the final
        // unknownFields field.
        com.google.protobuf.UnknownFieldSet.Builder builder = UnknownFieldSet
                .newBuilder();
        try {
            do {
                if (done != 0) {
                    break;
                }
                try {
                    // A tag combines field number and wire type as (number << 3) | type. For
                    // example, 10 is (1 << 3) | 2, which is field 1, length-delimited.
                    int tag = codedInputstream.readTag();
                    switch(tag) {
                        case 10: // '\n'
                            // The raw bytes are stored without a UTF-8 check. getType decodes them
                            // only when asked.
                            final ByteString bytestring = codedInputstream.readBytes();
                            bitField0 = 1 | bitField0;
                            type = bytestring;
                            break;

                        case 18: // '\022'
                            appKey = codedInputstream.readBytes();
                            bitField0 = 2 | bitField0;
                            break;

                        case 26: // '\032'
                            appChannel = codedInputstream
                                    .readBytes();
                            bitField0 = 4 | bitField0;
                            break;

                        case 34: // '"'
                            sessionId = codedInputstream
                                    .readBytes();
                            bitField0 = 8 | bitField0;
                            break;

                        case 42: // '*'
                            activity = codedInputstream
                                    .readBytes();
                            bitField0 = 0x10 | bitField0;
                            break;

                        // Tag 48 is (6 << 3) | 0: field 6 with varint wire type, read as a signed
                        // 64-bit value.
                        case 48: // '0'
                            bitField0 = 0x20 | bitField0;
                            time = codedInputstream.readInt64();
                            break;

                        case 58: // ':'
                            deviceId = codedInputstream
                                    .readBytes();
                            bitField0 = 0x40 | bitField0;
                            break;

                        case 66: // 'B'
                            exception = codedInputstream
                                    .readBytes();
                            bitField0 = 0x80 | bitField0;
                            break;

                        case 74: // 'J'
                            exceptionDetail = codedInputstream
                                    .readBytes();
                            bitField0 = 0x100 | bitField0;
                            break;

                        case 82: // 'R'
                            networkType = codedInputstream
                                    .readBytes();
                            bitField0 = 0x200 | bitField0;
                            break;

                        case 90: // 'Z'
                            network = codedInputstream
                                    .readBytes();
                            bitField0 = 0x400 | bitField0;
                            break;

                        case 98: // 'b'
                            url = codedInputstream
                                    .readBytes();
                            bitField0 = 0x800 | bitField0;
                            break;

                        // Tag 106 is (13 << 3) | 2. The first element replaces the shared
                        // immutable empty list with a fresh ArrayList, and the local bit records
                        // that it was created. Without the check, each element would start a new
                        // list and drop the earlier ones.
                        case 106: // 'j'
                            if ((mutableBitField0 & 0x1000) != 4096) {
                                errorMap = new ArrayList();
                                mutableBitField0 |= 0x1000;
                            }
                            errorMap
                                    .add(
                                            codedInputstream.readMessage(
                                                    ProtoMsg$StatsMsg$ProtoMap.PARSER, extensionregistrylite));
                            break;

                        // Tag 112 is (14 << 3) | 0: field 14 with varint wire type, read as int32.
                        case 112: // 'p'
                            bitField0 = 0x1000 | bitField0;
                            versionCode = codedInputstream
                                    .readInt32();
                            break;

                        case 122: // 'z'
                            versionName = codedInputstream
                                    .readBytes();
                            bitField0 = 0x2000 | bitField0;
                            break;

                        // Tag 130 is (16 << 3) | 2. It takes two bytes on the wire, but readTag
                        // returns the decoded integer, so the case compares against 130.
                        case 130: // '\202'
                            userId = codedInputstream
                                    .readBytes();
                            bitField0 = 0x4000 | bitField0;
                            break;

                        case 138: // '\212'
                            deviceName = codedInputstream
                                    .readBytes();
                            bitField0 = 0x8000 | bitField0;
                            break;

                        case 146: // '\222'
                            platform = codedInputstream
                                    .readBytes();
                            bitField0 = 0x10000 | bitField0;
                            break;

                        case 154: // '\232'
                            packageName = codedInputstream
                                    .readBytes();
                            bitField0 = 0x20000 | bitField0;
                            break;

                        // readTag returns 0 when the input is exhausted, which ends the loop
                        // normally.
                        case 0: // '\0'
                            done = 1;
                            break;

                        // Unmatched tags are copied into the unknown-field builder. A false
                        // result, as the library returns for an end-group tag, stops parsing.
                        default:
                            if (!parseUnknownField(codedInputstream,
                                    builder, extensionregistrylite, tag)) {
                                done = 1;
                            }
                            break;
                    }
                } catch(InvalidProtocolBufferException invalidprotocolbufferexception) {
                    // Attaching this object lets the caller recover whatever fields were read
                    // before the failure.
                    throw invalidprotocolbufferexception.setUnfinishedMessage(this);
                } catch(IOException ioexception) {
                    // Plain I/O failures are wrapped, so callers only see
                    // InvalidProtocolBufferException, with the partial message attached.
                    throw (new InvalidProtocolBufferException(ioexception
                            .getMessage())).setUnfinishedMessage(this);
                }
            } while(true);
        } finally {
            // Runs on success and on failure. The list is wrapped only if the parser created it;
            // otherwise it stays the empty list from initFields.
            if ((mutableBitField0 & 0x1000) == 4096) {
                errorMap = Collections.unmodifiableList(errorMap);
            }
            // The final unknownFields field is assigned exactly once, here, so every path through
            // the constructor sets it.
            unknownFields = builder.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * The byte argument is ignored; it only distinguishes this package-visible constructor from
     * the private one.
     */
    ProtoMsg$StatsMsg$ProtoError(CodedInputStream codedInputstream, ExtensionRegistryLite extensionregistrylite,
            byte marker) throws InvalidProtocolBufferException {
        this(codedInputstream, extensionregistrylite);
    }

    /**
     * Sets every field to its default: empty strings, zero numbers and an empty list. Presence
     * bits are left untouched, so every has method still reports false afterwards.
     */
    private void initFields() {
        type = "";
        appKey = "";
        appChannel = "";
        sessionId = "";
        activity = "";
        time = 0L;
        deviceId = "";
        exception = "";
        exceptionDetail = "";
        networkType = "";
        network = "";
        url = "";
        errorMap = Collections.emptyList();
        versionCode = 0;
        versionName = "";
        userId = "";
        deviceName = "";
        platform = "";
        packageName = "";
    }

    public static ProtoMsg$StatsMsg$ProtoError getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ProtoMsg.protoErrorDescriptor;
    }

    /**
     * Returns a fresh builder holding defaults.
     */
    public static ProtoMsg$StatsMsg$ProtoError$Builder newBuilder() {
        return ProtoMsg$StatsMsg$ProtoError$Builder.create();
    }

    /**
     * Starts a fresh builder and merges every field of the given message into it.
     */
    public static ProtoMsg$StatsMsg$ProtoError$Builder newBuilder(
            ProtoMsg$StatsMsg$ProtoError protoerror) {
        return newBuilder().mergeFrom(protoerror);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes as one message. Several
     * messages can therefore be read one after another from the same stream.
     */
    public static ProtoMsg$StatsMsg$ProtoError parseDelimitedFrom(
            InputStream inputstream) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER
                .parseDelimitedFrom(inputstream);
    }

    public static ProtoMsg$StatsMsg$ProtoError parseDelimitedFrom(
            InputStream inputstream, ExtensionRegistryLite extensionregistrylite)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER.parseDelimitedFrom(
                inputstream, extensionregistrylite);
    }

    /**
     * The parseFrom overloads differ only in input source and optional extension registry. Each
     * returns the object the shared parser produced.
     */
    public static ProtoMsg$StatsMsg$ProtoError parseFrom(
            ByteString bytestring) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER.parseFrom(bytestring);
    }

    public static ProtoMsg$StatsMsg$ProtoError parseFrom(
            ByteString bytestring, ExtensionRegistryLite extensionregistrylite)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER.parseFrom(bytestring,
                extensionregistrylite);
    }

    public static ProtoMsg$StatsMsg$ProtoError parseFrom(
            CodedInputStream codedinputstream) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER
                .parseFrom(codedinputstream);
    }

    public static ProtoMsg$StatsMsg$ProtoError parseFrom(
            CodedInputStream codedinputstream,
            ExtensionRegistryLite extensionregistrylite) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER.parseFrom(
                codedinputstream, extensionregistrylite);
    }

    public static ProtoMsg$StatsMsg$ProtoError parseFrom(
            InputStream inputstream) throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER
                .parseFrom(inputstream);
    }

    public static ProtoMsg$StatsMsg$ProtoError parseFrom(
            InputStream inputstream, ExtensionRegistryLite extensionregistrylite)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER.parseFrom(
                inputstream, extensionregistrylite);
    }

    public static ProtoMsg$StatsMsg$ProtoError parseFrom(byte data[])
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER.parseFrom(data);
    }

    public static ProtoMsg$StatsMsg$ProtoError parseFrom(
            byte data[], ExtensionRegistryLite extensionregistrylite)
            throws InvalidProtocolBufferException {
        return (ProtoMsg$StatsMsg$ProtoError) PARSER.parseFrom(data,
                extensionregistrylite);
    }

    /**
     * If the field holds a ByteString, it is decoded as UTF-8. The String is stored back only when
     * the bytes are valid UTF-8. Invalid input is decoded again on every call, with replacement
     * characters, and the original bytes are kept so the Bytes getter still returns them
     * unchanged.
     */
    public java.lang.String getActivity() {
        final Object obj = activity;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                activity = str;
            }
            return str;
        }
    }

    /**
     * Converts a stored String to UTF-8 bytes and keeps the ByteString, so size computation and
     * writing reuse it. Calling the String and Bytes getters alternately flips the stored form
     * each time. The other paired getters below follow this same pattern.
     */
    public com.google.protobuf.ByteString getActivityBytes() {
        final Object obj = activity;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            activity = bytestring;
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Same lazy decode as getActivity, applied to field 3.
     */
    public java.lang.String getAppChannel() {
        final Object obj = appChannel;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                appChannel = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getAppChannelBytes() {
        final Object obj = appChannel;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            appChannel = bytestring;
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Same lazy decode for field 2. A ByteString whose bytes are not valid UTF-8 stays stored as
     * bytes.
     */
    public java.lang.String getAppKey() {
        final Object obj = appKey;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                appKey = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getAppKeyBytes() {
        final Object obj = appKey;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            appKey = bytestring;
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    @Override
    public ProtoMsg$StatsMsg$ProtoError getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Same lazy decode for field 7.
     */
    public java.lang.String getDeviceId() {
        final Object obj = deviceId;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                deviceId = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getDeviceIdBytes() {
        final Object obj = deviceId;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            deviceId = bytestring;
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    public java.lang.String getDeviceName() {
        final Object obj = deviceName;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                deviceName = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getDeviceNameBytes() {
        final Object obj = deviceName;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            deviceName = bytestring;
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Indexes straight into the list and casts the element, so an index outside 0 to count - 1
     * throws from the list itself.
     */
    public ProtoMsg$StatsMsg$ProtoMap getErrorMap(int i) {
        return (ProtoMsg$StatsMsg$ProtoMap) errorMap.get(i);
    }

    public int getErrorMapCount() {
        return errorMap.size();
    }

    /**
     * Returns the stored list object itself, not a copy. After parsing, that list is unmodifiable.
     */
    public List getErrorMapList() {
        return errorMap;
    }

    /**
     * Returns the same element as getErrorMap, typed through its OrBuilder interface.
     */
    public ProtoMsg$StatsMsg$ProtoMapOrBuilder getErrorMapOrBuilder(int i) {
        return (ProtoMsg$StatsMsg$ProtoMapOrBuilder) errorMap.get(i);
    }

    public List getErrorMapOrBuilderList() {
        return errorMap;
    }

    /**
     * Same lazy decode for field 8.
     */
    public java.lang.String getException() {
        final Object obj = exception;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                exception = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getExceptionBytes() {
        final Object obj = exception;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            exception = ((Object) (bytestring));
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Same lazy decode for field 9.
     */
    public java.lang.String getExceptionDetail() {
        final Object obj = exceptionDetail;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                exceptionDetail = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getExceptionDetailBytes() {
        final Object obj = exceptionDetail;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            exceptionDetail = bytestring;
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Same lazy decode for field 11.
     */
    public java.lang.String getNetwork() {
        final Object obj = network;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                network = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getNetworkBytes() {
        final Object obj = network;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            network = bytestring;
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Same lazy decode for field 10.
     */
    public java.lang.String getNetworkType() {
        final Object obj = networkType;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                networkType = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getNetworkTypeBytes() {
        final Object obj = networkType;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            networkType = ((Object) (bytestring));
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Same lazy decode for field 19.
     */
    public java.lang.String getPackageName() {
        final Object obj = packageName;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                packageName = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getPackageNameBytes() {
        final Object obj = packageName;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            packageName = ((Object) (bytestring));
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    @Override
    public Parser getParserForType() {
        return PARSER;
    }

    /**
     * Same lazy decode for field 18.
     */
    public java.lang.String getPlatform() {
        final Object obj = platform;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                platform = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getPlatformBytes() {
        final Object obj = platform;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            platform = ((Object) (bytestring));
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Adds the encoded size of every present field in field-number order, including field 13 at
     * its place. The variables i, j and k only pass the running total along. For example, a
     * message with only type set to "ab" costs 1 tag byte, 1 length byte and 2 data bytes, which
     * is 4, plus the unknown fields.
     */
    @Override
    public int getSerializedSize() {
        // A value other than -1 is a size already computed for this immutable instance.
        int i = memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if ((bitField0 & 1) == 1) {
            // Calling the Bytes getter here can replace a stored String with its ByteString, so
            // writeTo later reuses the encoded form.
            i = 0 + CodedOutputStream.computeBytesSize(1, getTypeBytes());
        }
        int j = i;
        if ((bitField0 & 2) == 2) {
            j = i + CodedOutputStream.computeBytesSize(2, getAppKeyBytes());
        }
        i = j;
        if ((bitField0 & 4) == 4) {
            i = j + CodedOutputStream.computeBytesSize(3, getAppChannelBytes());
        }
        j = i;
        if ((bitField0 & 8) == 8) {
            j = i + CodedOutputStream.computeBytesSize(4, getSessionIdBytes());
        }
        i = j;
        if ((bitField0 & 0x10) == 16) {
            i = j + CodedOutputStream.computeBytesSize(5, getActivityBytes());
        }
        j = i;
        if ((bitField0 & 0x20) == 32) {
            // Int64 size depends on the value. Negative times take the full ten-byte varint.
            j = i + CodedOutputStream.computeInt64Size(6, time);
        }
        i = j;
        if ((bitField0 & 0x40) == 64) {
            i = j + CodedOutputStream.computeBytesSize(7, getDeviceIdBytes());
        }
        int k = i;
        if ((bitField0 & 0x80) == 128) {
            k = i + CodedOutputStream.computeBytesSize(8, getExceptionBytes());
        }
        j = k;
        if ((bitField0 & 0x100) == 256) {
            j = k + CodedOutputStream.computeBytesSize(9, getExceptionDetailBytes());
        }
        i = j;
        if ((bitField0 & 0x200) == 512) {
            i = j + CodedOutputStream.computeBytesSize(10, getNetworkTypeBytes());
        }
        k = i;
        if ((bitField0 & 0x400) == 1024) {
            k = i + CodedOutputStream.computeBytesSize(11, getNetworkBytes());
        }
        j = k;
        if ((bitField0 & 0x800) == 2048) {
            j = k + CodedOutputStream.computeBytesSize(12, getUrlBytes());
        }
        // i is reused here as a loop index while j carries the total. Each element costs its tag,
        // a length prefix and the element's own serialized size.
        for (i = 0; i < errorMap.size(); i++) {
            j += CodedOutputStream.computeMessageSize(13, (MessageLite) errorMap.get(i));
        }

        k = j;
        if ((bitField0 & 0x1000) == 4096) {
            // Negative int32 values are sign-extended, so they also encode in ten bytes.
            k = j + CodedOutputStream.computeInt32Size(14, versionCode);
        }
        j = k;
        if ((bitField0 & 0x2000) == 8192) {
            j = k + CodedOutputStream.computeBytesSize(15, getVersionNameBytes());
        }
        i = j;
        if ((bitField0 & 0x4000) == 16384) {
            i = j + CodedOutputStream.computeBytesSize(16, getUserIdBytes());
        }
        k = i;
        if ((bitField0 & 0x8000) == 32768) {
            k = i + CodedOutputStream.computeBytesSize(17, getDeviceNameBytes());
        }
        j = k;
        if ((bitField0 & 0x10000) == 65536) {
            j = k + CodedOutputStream.computeBytesSize(18, getPlatformBytes());
        }
        k = j;
        if ((bitField0 & 0x20000) == 131072) {
            k = j + CodedOutputStream.computeBytesSize(19, getPackageNameBytes());
        }
        // Unknown fields are counted last, matching their position at the end of writeTo.
        k += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = k;
        return k;
    }

    public java.lang.String getSessionId() {
        final Object obj = sessionId;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                sessionId = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getSessionIdBytes() {
        final Object obj = sessionId;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            sessionId = ((Object) (bytestring));
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Returns 0 both when the field was absent and when it was explicitly 0. hasTime tells these
     * apart.
     */
    public long getTime() {
        return time;
    }

    /**
     * Same lazy decode for field 1, which isInitialized requires to be present.
     */
    public java.lang.String getType() {
        final Object obj = type;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                type = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getTypeBytes() {
        final Object obj = type;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            type = ((Object) (bytestring));
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Holds unmatched tags from parsing, or those carried over from a builder.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Same lazy decode for field 12.
     */
    public java.lang.String getUrl() {
        final Object obj = url;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                url = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getUrlBytes() {
        final Object obj = url;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            url = bytestring;
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Same lazy decode for field 16.
     */
    public java.lang.String getUserId() {
        final Object obj = userId;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                userId = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getUserIdBytes() {
        final Object obj = userId;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            userId = bytestring;
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Returns 0 when absent; use hasVersionCode to distinguish.
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Same lazy decode for field 15.
     */
    public java.lang.String getVersionName() {
        final Object obj = versionName;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final com.google.protobuf.ByteString byteString = (com.google.protobuf.ByteString) obj;
            final String str = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                versionName = str;
            }
            return str;
        }
    }

    public com.google.protobuf.ByteString getVersionNameBytes() {
        final Object obj = versionName;
        if (obj instanceof String) {
            final com.google.protobuf.ByteString bytestring = com.google.protobuf.ByteString
                    .copyFromUtf8((String) obj);
            versionName = ((Object) (bytestring));
            return bytestring;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Each has method tests one presence bit. Fields past 13 are shifted by one bit, so
     * hasVersionCode (field 14) tests 0x1000.
     */
    public boolean hasActivity() {
        return (bitField0 & 0x10) == 16;
    }

    public boolean hasAppChannel() {
        return (bitField0 & 4) == 4;
    }

    public boolean hasAppKey() {
        return (bitField0 & 2) == 2;
    }

    public boolean hasDeviceId() {
        return (bitField0 & 0x40) == 64;
    }

    public boolean hasDeviceName() {
        return (bitField0 & 0x8000) == 32768;
    }

    public boolean hasException() {
        return (bitField0 & 0x80) == 128;
    }

    public boolean hasExceptionDetail() {
        return (bitField0 & 0x100) == 256;
    }

    public boolean hasNetwork() {
        return (bitField0 & 0x400) == 1024;
    }

    public boolean hasNetworkType() {
        return (bitField0 & 0x200) == 512;
    }

    public boolean hasPackageName() {
        return (bitField0 & 0x20000) == 131072;
    }

    public boolean hasPlatform() {
        return (bitField0 & 0x10000) == 65536;
    }

    public boolean hasSessionId() {
        return (bitField0 & 8) == 8;
    }

    public boolean hasTime() {
        return (bitField0 & 0x20) == 32;
    }

    public boolean hasType() {
        return (bitField0 & 1) == 1;
    }

    public boolean hasUrl() {
        return (bitField0 & 0x800) == 2048;
    }

    public boolean hasUserId() {
        return (bitField0 & 0x4000) == 16384;
    }

    public boolean hasVersionCode() {
        return (bitField0 & 0x1000) == 4096;
    }

    public boolean hasVersionName() {
        return (bitField0 & 0x2000) == 8192;
    }

    /**
     * Connects this class and its builder to the message descriptor for reflective field access.
     * ensureFieldAccessorsInitialized sets up the accessors on first call.
     */
    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoMsg.protoErrorFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ProtoMsg$StatsMsg$ProtoError.class,
                        ProtoMsg$StatsMsg$ProtoError$Builder.class);
    }

    /**
     * A message counts as initialized only when field 1 is present and every errorMap element
     * reports itself initialized. The answer, true or false, is cached in memoizedIsInitialized.
     */
    @Override
    public boolean isInitialized() {
        final byte memoized = memoizedIsInitialized;
        if (memoized == 1) {
            return true;
        }
        if (memoized == 0) {
            return false;
        }
        if (!hasType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Stops at the first uninitialized element. An empty list passes this check.
        for (int i = 0; i < getErrorMapCount(); i++) {
            if (!getErrorMap(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public ProtoMsg$StatsMsg$ProtoError$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Used when this message is edited as a nested part of a parent builder. The byte 0 argument
     * only selects that builder's constructor.
     */
    @Override
    protected ProtoMsg$StatsMsg$ProtoError$Builder newBuilderForType(
            GeneratedMessage.BuilderParent builderparent) {
        return new ProtoMsg$StatsMsg$ProtoError$Builder(builderparent, (byte) 0);
    }

    /**
     * Returns a new builder pre-filled with a copy of this message's fields.
     */
    @Override
    public ProtoMsg$StatsMsg$ProtoError$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Leaves Java serialization to GeneratedMessage's replacement object.
     */
    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * getSerializedSize runs first so this message's size is memoized. Through computeMessageSize,
     * it also caches the sizes of the errorMap elements, which writeMessage needs for their length
     * prefixes. The writes then follow the same bits and order as the size computation.
     */
    @Override
    public void writeTo(CodedOutputStream codedoutputstream) throws IOException {
        getSerializedSize();
        if ((bitField0 & 1) == 1) {
            codedoutputstream.writeBytes(1, getTypeBytes());
        }
        if ((bitField0 & 2) == 2) {
            codedoutputstream.writeBytes(2, getAppKeyBytes());
        }
        if ((bitField0 & 4) == 4) {
            codedoutputstream.writeBytes(3, getAppChannelBytes());
        }
        if ((bitField0 & 8) == 8) {
            codedoutputstream.writeBytes(4, getSessionIdBytes());
        }
        if ((bitField0 & 0x10) == 16) {
            codedoutputstream.writeBytes(5, getActivityBytes());
        }
        if ((bitField0 & 0x20) == 32) {
            codedoutputstream.writeInt64(6, time);
        }
        if ((bitField0 & 0x40) == 64) {
            codedoutputstream.writeBytes(7, getDeviceIdBytes());
        }
        if ((bitField0 & 0x80) == 128) {
            codedoutputstream.writeBytes(8, getExceptionBytes());
        }
        if ((bitField0 & 0x100) == 256) {
            codedoutputstream.writeBytes(9, getExceptionDetailBytes());
        }
        if ((bitField0 & 0x200) == 512) {
            codedoutputstream.writeBytes(10, getNetworkTypeBytes());
        }
        if ((bitField0 & 0x400) == 1024) {
            codedoutputstream.writeBytes(11, getNetworkBytes());
        }
        if ((bitField0 & 0x800) == 2048) {
            codedoutputstream.writeBytes(12, getUrlBytes());
        }
        // List elements are written between fields 12 and 14, in list order, each as a
        // length-delimited nested message.
        for (int i = 0; i < errorMap.size(); i++) {
            codedoutputstream.writeMessage(13, (MessageLite) errorMap.get(i));
        }

        if ((bitField0 & 0x1000) == 4096) {
            codedoutputstream.writeInt32(14, versionCode);
        }
        if ((bitField0 & 0x2000) == 8192) {
            codedoutputstream.writeBytes(15, getVersionNameBytes());
        }
        if ((bitField0 & 0x4000) == 16384) {
            codedoutputstream.writeBytes(16, getUserIdBytes());
        }
        if ((bitField0 & 0x8000) == 32768) {
            codedoutputstream.writeBytes(17, getDeviceNameBytes());
        }
        if ((bitField0 & 0x10000) == 65536) {
            codedoutputstream.writeBytes(18, getPlatformBytes());
        }
        if ((bitField0 & 0x20000) == 131072) {
            codedoutputstream.writeBytes(19, getPackageNameBytes());
        }
        // Unknown fields always come after the known ones, whatever their position in the original
        // input.
        getUnknownFields().writeTo(codedoutputstream);
    }
}
