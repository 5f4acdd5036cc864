/*
 * Collects the fields of a ProtoMsg$StatsMsg$CDetail protobuf message and turns them into an
 * immutable message. It holds 31 singular fields (24 strings, an int, a long, four booleans and an
 * enum) and one repeated list of ProtoMsg$StatsMsg$ProtoMap entries. Every setter, clear and merge
 * keeps the int mask aposBit in step with the values: 31 of its bits record which singular fields
 * were set, and bit 26 records whether the builder owns a private mutable copy of the list. Values
 * come from the typed setters, from mergeFrom of another message, or from mergeFrom of a
 * CodedInputStream, which parses a message and merges it. build or buildPartial then copies every
 * field into a new message and repacks the mask into the message's own bit layout. The list lives
 * either in a plain List or, once a nested builder is requested, in a RepeatedFieldBuilder that
 * takes it over from then on.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the read side of ProtoMsg$StatsMsg$CDetailOrBuilder directly over its own fields, so
 * getters show edits that have not been built yet. The base GeneratedMessage.Builder supplies the
 * parent link, unknown-field storage and the onChanged hook that every mutator here calls.
 */
public final class ProtoMsg$StatsMsg$CDetail$Builder extends GeneratedMessage.Builder<ProtoMsg$StatsMsg$CDetail$Builder> implements ProtoMsg$StatsMsg$CDetailOrBuilder {
    /**
     * Each string field holds either a String or a ByteString. The getters swap in whichever form
     * was last asked for, so the runtime type of the field can change on a plain read.
     */
    private Object appKey;
    private Object appChannel;
    private Object sessionId;
    private Object deviceId;
    private Object userId;
    /**
     * Reads as 0 while unset, so only bit 64 of aposBit tells an explicit 0 apart from a missing
     * value.
     */
    private int versionCode;
    private Object versionName;
    private Object sdkVerson;
    private Object osVersion;
    private Object platform;
    private Object language;
    private Object resolution;
    private Object deviceName;
    private Object macAddress;
    /**
     * The four boolean flags read false while unset; their presence sits in bits 32768, 65536,
     * 131072 and 2097152 of aposBit, not in the values themselves.
     */
    private boolean hasBluetooth;
    private boolean hasWifi;
    private boolean hasGravity;
    private Object mccMnc;
    private Object cellId;
    private Object lac;
    private boolean hasGps;
    private Object latitude;
    /**
     * Bits 0 to 25 mark the fields from type through time, bit 26 (67108864) marks the list as
     * privately owned, and bits 27 to 31 mark network through packageName. For example, after
     * setType and setNetwork on a fresh builder the mask is 1 | 134217728 = 134217729.
     */
    private int aposBit;
    private Object longitude;
    private Object phoneType;
    /**
     * Reads as 0 while unset; bit 33554432 of aposBit records whether it was set.
     */
    private long time;
    /**
     * Active only while clientMapBuilder is null; getClientMapFieldBuilder sets it to null when it
     * hands the list over. Until bit 67108864 is set it may be an immutable empty list or a list
     * shared with another message, so every edit goes through ensureClientMapIsMutable first.
     */
    private List<ProtoMsg$StatsMsg$ProtoMap> clientMap;
    /**
     * Stays null until a nested entry builder is requested or alwaysUseFieldBuilders is on. Every
     * list method checks it first and delegates to it when present.
     */
    private RepeatedFieldBuilder<ProtoMsg$StatsMsg$ProtoMap, ProtoMsg$StatsMsg$ProtoMap$Builder, ProtoMsg$StatsMsg$ProtoMapOrBuilder> clientMapBuilder;
    /**
     * Starts as NETWORK_UNKNOWN and cannot become null, because setNetwork rejects null.
     */
    private ProtoMsg$StatsMsg$NetworkType network;
    private Object networkDetail;
    private Object miuiVersion;
    private Object key;
    private Object packageName;
    /**
     * The one field isInitialized checks for presence, so build fails while its bit 1 is clear.
     */
    private Object type;

    /**
     * Factory for a builder with no parent; ProtoMsg$StatsMsg$CDetail is expected to use it when
     * it creates a fresh builder.
     */
    static ProtoMsg$StatsMsg$CDetail$Builder create() {
        return new ProtoMsg$StatsMsg$CDetail$Builder();
    }

    /**
     * Static access to the shared message descriptor held by ProtoMsg, for reflection without an
     * instance.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return ProtoMsg.cDetailDescriptor;
    }

    /**
     * buildPartial does all the copying; this adds the check that type is present and that every
     * list entry reports itself initialized, and throws the library's uninitialized-message
     * exception otherwise.
     */
    public final ProtoMsg$StatsMsg$CDetail build() {
        ProtoMsg$StatsMsg$CDetail result = buildPartial();
        if (result.isInitialized()) {
            return result;
        }
        throw newUninitializedMessageException(result);
    }

    /**
     * Copies every field, present or not, into a new message and translates the builder mask into
     * the message mask. Because unset fields already hold their defaults, the message reads
     * correctly whether or not a bit is set. Unlike build it never checks required fields.
     */
    public final ProtoMsg$StatsMsg$CDetail buildPartial() {
        ProtoMsg$StatsMsg$CDetail result = new ProtoMsg$StatsMsg$CDetail(this, (byte) 0);
        // i is a snapshot of the mask. The list step below edits this.aposBit, but the presence
        // tests that follow still read the values from before that step.
        int i = this.aposBit;
        int to_bitField0_ = 0;
        // The first 26 presence bits keep their positions. For example, a builder mask of 1 | 64
        // (type and versionCode) gives to_bitField0_ = 65 by the end of this run of tests.
        if ((i & 1) == 1) {
            to_bitField0_ = 0 | 1;
        }
        result.type = this.type;
        if ((i & 2) == 2) {
            to_bitField0_ |= 2;
        }
        result.appKey = this.appKey;
        if ((i & 4) == 4) {
            to_bitField0_ |= 4;
        }
        result.appChannel = this.appChannel;
        if ((i & 8) == 8) {
            to_bitField0_ |= 8;
        }
        result.sessionId = this.sessionId;
        if ((i & 16) == 16) {
            to_bitField0_ |= 16;
        }
        result.deviceId = this.deviceId;
        if ((i & 32) == 32) {
            to_bitField0_ |= 32;
        }
        result.userId = this.userId;
        if ((i & 64) == 64) {
            to_bitField0_ |= 64;
        }
        result.versionCode = this.versionCode;
        if ((i & 128) == 128) {
            to_bitField0_ |= 128;
        }
        result.versionName = this.versionName;
        if ((i & 256) == 256) {
            to_bitField0_ |= 256;
        }
        result.sdkVerson = this.sdkVerson;
        if ((i & 512) == 512) {
            to_bitField0_ |= 512;
        }
        result.osVersion = this.osVersion;
        if ((i & 1024) == 1024) {
            to_bitField0_ |= 1024;
        }
        result.platform = this.platform;
        if ((i & 2048) == 2048) {
            to_bitField0_ |= 2048;
        }
        result.language = this.language;
        if ((i & 4096) == 4096) {
            to_bitField0_ |= 4096;
        }
        result.resolution = this.resolution;
        if ((i & 8192) == 8192) {
            to_bitField0_ |= 8192;
        }
        result.deviceName = this.deviceName;
        if ((i & 16384) == 16384) {
            to_bitField0_ |= 16384;
        }
        result.macAddress = this.macAddress;
        if ((i & 32768) == 32768) {
            to_bitField0_ |= 32768;
        }
        result.hasBluetooth = this.hasBluetooth;
        if ((i & 65536) == 65536) {
            to_bitField0_ |= 65536;
        }
        result.hasWifi = this.hasWifi;
        if ((i & 131072) == 131072) {
            to_bitField0_ |= 131072;
        }
        result.hasGravity = this.hasGravity;
        if ((i & 262144) == 262144) {
            to_bitField0_ |= 262144;
        }
        result.mccMnc = this.mccMnc;
        if ((i & 524288) == 524288) {
            to_bitField0_ |= 524288;
        }
        result.cellId = this.cellId;
        if ((1048576 & i) == 1048576) {
            to_bitField0_ |= 1048576;
        }
        result.lac = this.lac;
        if ((2097152 & i) == 2097152) {
            to_bitField0_ |= 2097152;
        }
        result.hasGps = this.hasGps;
        if ((4194304 & i) == 4194304) {
            to_bitField0_ |= 4194304;
        }
        result.latitude = this.latitude;
        if ((8388608 & i) == 8388608) {
            to_bitField0_ |= 8388608;
        }
        result.longitude = this.longitude;
        if ((16777216 & i) == 16777216) {
            to_bitField0_ |= 16777216;
        }
        result.phoneType = this.phoneType;
        if ((33554432 & i) == 33554432) {
            to_bitField0_ |= 33554432;
        }
        result.time = this.time;
        // In plain-list mode the builder and the new message end up sharing one list object, so it
        // must be frozen before it is handed over.
        if (this.clientMapBuilder == null) {
            if ((this.aposBit & 67108864) == 67108864) {
                // Wrapping the list as unmodifiable and clearing the ownership bit means a later
                // builder edit copies it first through ensureClientMapIsMutable, leaving the built
                // message unchanged.
                this.clientMap = Collections.unmodifiableList(this.clientMap);
                this.aposBit &= -67108865;
            }
            result.clientMap = this.clientMap;
        } else {
            // In builder mode the RepeatedFieldBuilder produces the immutable list of built
            // entries itself.
            result.clientMap = this.clientMapBuilder.build();
        }
        // the repeated clientMap field has no presence bit, so later bits shift down by one
        if ((134217728 & i) == 134217728) {
            // For example, builder bit 134217728 for network becomes message bit 67108864.
            to_bitField0_ |= 67108864;
        }
        result.network = this.network;
        if ((268435456 & i) == 268435456) {
            to_bitField0_ |= 134217728;
        }
        result.networkDetail = this.networkDetail;
        if ((536870912 & i) == 536870912) {
            to_bitField0_ |= 268435456;
        }
        result.miuiVersion = this.miuiVersion;
        if ((1073741824 & i) == 1073741824) {
            to_bitField0_ |= 536870912;
        }
        result.key = this.key;
        if ((i & Integer.MIN_VALUE) == Integer.MIN_VALUE) {
            to_bitField0_ |= 1073741824;
        }
        result.packageName = this.packageName;
        // Only the translated presence bits reach the message; the list-ownership bit stays in the
        // builder.
        result.aposBit = to_bitField0_;
        // Tells the base builder that a message has just been produced from the current state.
        onBuilt();
        return result;
    }

    /**
     * Resets every field to the value the constructors give it and clears its presence bit, so a
     * cleared builder reads like a fresh one. Returns this for chaining.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder clear() {
        // The base class clear also drops any unknown fields merged in earlier.
        super.clear();
        this.type = "";
        // -2 is the complement of 1, so this clears only the type bit; each later mask in this
        // method is likewise the complement of one field's bit.
        this.aposBit &= -2;
        this.appKey = "";
        this.aposBit &= -3;
        this.appChannel = "";
        this.aposBit &= -5;
        this.sessionId = "";
        this.aposBit &= -9;
        this.deviceId = "";
        this.aposBit &= -17;
        this.userId = "";
        this.aposBit &= -33;
        this.versionCode = 0;
        this.aposBit &= -65;
        this.versionName = "";
        this.aposBit &= -129;
        this.sdkVerson = "";
        this.aposBit &= -257;
        this.osVersion = "";
        this.aposBit &= -513;
        this.platform = "";
        this.aposBit &= -1025;
        this.language = "";
        this.aposBit &= -2049;
        this.resolution = "";
        this.aposBit &= -4097;
        this.deviceName = "";
        this.aposBit &= -8193;
        this.macAddress = "";
        this.aposBit &= -16385;
        this.hasBluetooth = false;
        this.aposBit &= -32769;
        this.hasWifi = false;
        this.aposBit &= -65537;
        this.hasGravity = false;
        this.aposBit &= -131073;
        this.mccMnc = "";
        this.aposBit &= -262145;
        this.cellId = "";
        this.aposBit &= -524289;
        this.lac = "";
        this.aposBit &= -1048577;
        this.hasGps = false;
        this.aposBit &= -2097153;
        this.latitude = "";
        this.aposBit &= -4194305;
        this.longitude = "";
        this.aposBit &= -8388609;
        this.phoneType = "";
        this.aposBit &= -16777217;
        this.time = 0L;
        this.aposBit &= -33554433;
        // The emptyList is immutable, so clearing the ownership bit is needed: the next add then
        // copies it into an ArrayList instead of failing on the immutable list.
        if (this.clientMapBuilder == null) {
            this.clientMap = Collections.emptyList();
            this.aposBit &= -67108865;
        } else {
            // In builder mode the RepeatedFieldBuilder is emptied but kept, so builders handed out
            // earlier stay attached to it.
            this.clientMapBuilder.clear();
        }
        this.network = ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN;
        this.aposBit &= -134217729;
        this.networkDetail = "";
        this.aposBit &= -268435457;
        this.miuiVersion = "";
        this.aposBit &= -536870913;
        this.key = "";
        this.aposBit &= -1073741825;
        this.packageName = "";
        // Integer.MAX_VALUE has every bit set except bit 31, so this clears only the packageName
        // bit.
        this.aposBit &= Integer.MAX_VALUE;
        return this;
    }

    /**
     * The shared default message, with every field unset.
     */
    public final ProtoMsg$StatsMsg$CDetail getDefaultInstanceForType() {
        return ProtoMsg$StatsMsg$CDetail.getDefaultInstance();
    }

    public final Descriptors.Descriptor getDescriptorForType() {
        return ProtoMsg.cDetailDescriptor;
    }

    /**
     * The accessor table lets reflection-based protobuf code read and write this builder's fields;
     * ensureFieldAccessorsInitialized is called on every use, so the table is ready before the
     * first access.
     */
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoMsg.cDetailFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$CDetail.class,
                ProtoMsg$StatsMsg$CDetail$Builder.class);
    }

    /**
     * Copies the current state, required fields or not, into a new builder with no parent. As a
     * side effect buildPartial freezes this builder's owned list, so both builders share it until
     * one of them edits it and triggers a copy.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder clone() {
        return new ProtoMsg$StatsMsg$CDetail$Builder().mergeFrom(buildPartial());
    }

    /**
     * Reports whether build would succeed: type must be present and each list entry must itself be
     * initialized. The other singular fields are optional here.
     */
    public final boolean isInitialized() {
        if (!hasType()) {
            return false;
        }
        // An empty list passes this loop. With entries, the first uninitialized one returns false,
        // whichever storage mode the list is in.
        for (int i = 0; i < getClientMapCount(); i++) {
            if (!getClientMap(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses one whole message from the stream and merges it into this builder, so fields already
     * set stay unless the stream sets them.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder mergeFrom(CodedInputStream codedinputstream, ExtensionRegistryLite extensionregistrylite) {
        try {
            ProtoMsg$StatsMsg$CDetail unfinished = null;
            ProtoMsg$StatsMsg$CDetail parsed;
            try {
                try {
                    // parsePartialFrom reads the message without enforcing required fields; the
                    // builder checks those only in build.
                    parsed = ProtoMsg$StatsMsg$CDetail.PARSER.parsePartialFrom(codedinputstream, extensionregistrylite);
                } catch (InvalidProtocolBufferException e) {
                    // On a parse error the library attaches whatever was decoded so far. It is
                    // saved here so the outer handler can merge it before the error escapes.
                    unfinished = (ProtoMsg$StatsMsg$CDetail) e.getUnfinishedMessage();
                    throw e;
                }
            } catch (Throwable th) {
                // keep whatever was read before the failure
                if (unfinished != null) {
                    // For example, if the stream holds a valid type field and then a malformed
                    // one, type is still merged into this builder before the exception reaches the
                    // caller. Other failures leave unfinished null and merge nothing.
                    mergeFrom(unfinished);
                }
                throw th;
            }
            if (parsed != null) {
                mergeFrom(parsed);
            }
            return this;
        } catch (Throwable thrown) {
            // rethrow lets the original exception, checked or not, leave a method that declares
            // none.
            throw rethrow(thrown);
        }
    }

    /**
     * Merges field by field when the message is a CDetail; any other message type goes to the base
     * class's reflective merge.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder mergeFrom(Message message) {
        return message instanceof ProtoMsg$StatsMsg$CDetail ? mergeFrom((ProtoMsg$StatsMsg$CDetail) message) : super.mergeFrom(message);
    }

    /**
     * Overwrites each singular field that other has present and appends other's list entries to
     * this builder's list. Fields other leaves unset keep their values here. Returns this for
     * chaining.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder mergeFrom(ProtoMsg$StatsMsg$CDetail other) {
        // A reference comparison: merging the shared default instance changes nothing, so the
        // whole body is skipped.
        if (other != ProtoMsg$StatsMsg$CDetail.getDefaultInstance()) {
            if (other.hasType()) {
                this.aposBit |= 1;
                // Copies the stored object as it is, String or ByteString, so no conversion
                // happens during the merge.
                this.type = other.type;
                onChanged();
            }
            if (other.hasAppKey()) {
                this.aposBit |= 2;
                this.appKey = other.appKey;
                onChanged();
            }
            if (other.hasAppChannel()) {
                this.aposBit |= 4;
                this.appChannel = other.appChannel;
                onChanged();
            }
            if (other.hasSessionId()) {
                this.aposBit |= 8;
                this.sessionId = other.sessionId;
                onChanged();
            }
            if (other.hasDeviceId()) {
                this.aposBit |= 16;
                this.deviceId = other.deviceId;
                onChanged();
            }
            if (other.hasUserId()) {
                this.aposBit |= 32;
                this.userId = other.userId;
                onChanged();
            }
            if (other.hasVersionCode()) {
                // Non-string fields go through their setters, which set the same presence bit and
                // call onChanged.
                setVersionCode(other.getVersionCode());
            }
            if (other.hasVersionName()) {
                this.aposBit |= 128;
                this.versionName = other.versionName;
                onChanged();
            }
            if (other.hasSdkVerson()) {
                this.aposBit |= 256;
                this.sdkVerson = other.sdkVerson;
                onChanged();
            }
            if (other.hasOsVersion()) {
                this.aposBit |= 512;
                this.osVersion = other.osVersion;
                onChanged();
            }
            if (other.hasPlatform()) {
                this.aposBit |= 1024;
                this.platform = other.platform;
                onChanged();
            }
            if (other.hasLanguage()) {
                this.aposBit |= 2048;
                this.language = other.language;
                onChanged();
            }
            if (other.hasResolution()) {
                this.aposBit |= 4096;
                this.resolution = other.resolution;
                onChanged();
            }
            if (other.hasDeviceName()) {
                this.aposBit |= 8192;
                this.deviceName = other.deviceName;
                onChanged();
            }
            if (other.hasMacAddress()) {
                this.aposBit |= 16384;
                this.macAddress = other.macAddress;
                onChanged();
            }
            if (other.hasHasBluetooth()) {
                setHasBluetooth(other.getHasBluetooth());
            }
            if (other.hasHasWifi()) {
                setHasWifi(other.getHasWifi());
            }
            if (other.hasHasGravity()) {
                setHasGravity(other.getHasGravity());
            }
            if (other.hasMccMnc()) {
                this.aposBit |= 262144;
                this.mccMnc = other.mccMnc;
                onChanged();
            }
            if (other.hasCellId()) {
                this.aposBit |= 524288;
                this.cellId = other.cellId;
                onChanged();
            }
            if (other.hasLac()) {
                this.aposBit |= 1048576;
                this.lac = other.lac;
                onChanged();
            }
            if (other.hasHasGps()) {
                setHasGps(other.getHasGps());
            }
            if (other.hasLatitude()) {
                this.aposBit |= 4194304;
                this.latitude = other.latitude;
                onChanged();
            }
            if (other.hasLongitude()) {
                this.aposBit |= 8388608;
                this.longitude = other.longitude;
                onChanged();
            }
            if (other.hasPhoneType()) {
                this.aposBit |= 16777216;
                this.phoneType = other.phoneType;
                onChanged();
            }
            if (other.hasTime()) {
                setTime(other.getTime());
            }
            if (this.clientMapBuilder == null) {
                // An empty list in other leaves this builder's list and ownership bit untouched.
                if (!other.clientMap.isEmpty()) {
                    if (this.clientMap.isEmpty()) {
                        // When this builder has no entries it adopts other's list object instead
                        // of copying it. Clearing the ownership bit makes the first later edit
                        // copy it first, so the list inside other is never modified.
                        this.clientMap = other.clientMap;
                        this.aposBit &= -67108865;
                    } else {
                        ensureClientMapIsMutable();
                        // With entries on both sides, other's entries are appended after the
                        // existing ones in their original order. For example, two entries here
                        // merged with three from other give five.
                        this.clientMap.addAll(other.clientMap);
                    }
                    onChanged();
                }
            } else if (!other.clientMap.isEmpty()) {
                // An empty RepeatedFieldBuilder is dropped in favour of adopting other's list, and
                // is recreated only when alwaysUseFieldBuilders forces builder mode. Otherwise the
                // builder returns to plain-list mode.
                if (this.clientMapBuilder.isEmpty()) {
                    this.clientMapBuilder.dispose();
                    this.clientMapBuilder = null;
                    this.clientMap = other.clientMap;
                    this.aposBit &= -67108865;
                    this.clientMapBuilder = ProtoMsg$StatsMsg$CDetail.alwaysUseFieldBuilders ? getClientMapFieldBuilder() : null;
                } else {
                    // A non-empty RepeatedFieldBuilder keeps its entries and appends other's after
                    // them.
                    this.clientMapBuilder.addAllMessages(other.clientMap);
                }
            }
            if (other.hasNetwork()) {
                setNetwork(other.getNetwork());
            }
            if (other.hasNetworkDetail()) {
                this.aposBit |= 268435456;
                this.networkDetail = other.networkDetail;
                onChanged();
            }
            if (other.hasMiuiVersion()) {
                this.aposBit |= 536870912;
                this.miuiVersion = other.miuiVersion;
                onChanged();
            }
            if (other.hasKey()) {
                this.aposBit |= 1073741824;
                this.key = other.key;
                onChanged();
            }
            if (other.hasPackageName()) {
                this.aposBit |= Integer.MIN_VALUE;
                this.packageName = other.packageName;
                onChanged();
            }
            // Unknown fields from other are merged last, after the known fields.
            mergeUnknownFields(other.getUnknownFields());
        }
        return this;
    }

    /**
     * Package-private constructor with no parent; it sets each string field to an empty String and
     * network to NETWORK_UNKNOWN, so getters never return null before any setter runs.
     */
    ProtoMsg$StatsMsg$CDetail$Builder() {
        this.type = "";
        this.appKey = "";
        this.appChannel = "";
        this.sessionId = "";
        this.deviceId = "";
        this.userId = "";
        this.versionName = "";
        this.sdkVerson = "";
        this.osVersion = "";
        this.platform = "";
        this.language = "";
        this.resolution = "";
        this.deviceName = "";
        this.macAddress = "";
        this.mccMnc = "";
        this.cellId = "";
        this.lac = "";
        this.latitude = "";
        this.longitude = "";
        this.phoneType = "";
        // Starts as the immutable empty list with the ownership bit clear, so the first edit
        // creates the private ArrayList.
        this.clientMap = Collections.emptyList();
        this.network = ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN;
        this.networkDetail = "";
        this.miuiVersion = "";
        this.key = "";
        this.packageName = "";
        // This runs last because getClientMapFieldBuilder wraps the clientMap that was just set.
        maybeForceBuilderInitialization();
    }

    /**
     * Variant attached to a parent, which the base builder receives through
     * ProtoMsg$StatsMsg.parentOf and which later onChanged calls are reported to. The field
     * defaults match the parentless constructor.
     */
    private ProtoMsg$StatsMsg$CDetail$Builder(Object builderparent) {
        super(ProtoMsg$StatsMsg.parentOf(builderparent));
        this.type = "";
        this.appKey = "";
        this.appChannel = "";
        this.sessionId = "";
        this.deviceId = "";
        this.userId = "";
        this.versionName = "";
        this.sdkVerson = "";
        this.osVersion = "";
        this.platform = "";
        this.language = "";
        this.resolution = "";
        this.deviceName = "";
        this.macAddress = "";
        this.mccMnc = "";
        this.cellId = "";
        this.lac = "";
        this.latitude = "";
        this.longitude = "";
        this.phoneType = "";
        this.clientMap = Collections.emptyList();
        this.network = ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN;
        this.networkDetail = "";
        this.miuiVersion = "";
        this.key = "";
        this.packageName = "";
        maybeForceBuilderInitialization();
    }

    ProtoMsg$StatsMsg$CDetail$Builder(Object builderparent, byte marker) {
        // The byte parameter only separates this package-visible overload from the private one; it
        // is ignored.
        this(builderparent);
    }

    /**
     * When ProtoMsg$StatsMsg$CDetail.alwaysUseFieldBuilders is set, the list is put in builder
     * mode immediately rather than on first request.
     */
    private void maybeForceBuilderInitialization() {
        if (ProtoMsg$StatsMsg$CDetail.alwaysUseFieldBuilders) {
            getClientMapFieldBuilder();
        }
    }

    public final boolean hasType() {
        // Bit 1 only; it says whether a value was set, even an empty string.
        return (this.aposBit & 1) == 1;
    }

    /**
     * Returns a String, decoding a stored ByteString as UTF-8 when needed.
     */
    public final String getType() {
        Object ref = this.type;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        // The decoded String is cached only when the bytes are valid UTF-8. Invalid bytes stay
        // stored as they are, so getTypeBytes can still return the exact original bytes rather
        // than the lossy decoded text.
        if (bs.isValidUtf8()) {
            this.type = s;
        }
        return s;
    }

    /**
     * Encodes a stored String to UTF-8 once and caches the ByteString in the field, so repeated
     * calls do not encode again. A later getType decodes and switches the field back.
     */
    public final ByteString getTypeBytes() {
        Object ref = this.type;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.type = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    /**
     * Rejects null with NullPointerException before touching the mask, so a failed call leaves the
     * field and its presence bit unchanged.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder setType(String value) {
        if (value != null) {
            this.aposBit |= 1;
            this.type = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    /**
     * Stores the raw bytes without checking UTF-8 validity; any decoding happens only when getType
     * is called.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder setTypeBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 1;
            this.type = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    /**
     * Clears bit 1 and restores the default instance's value, so hasType turns false and
     * isInitialized and build fail until type is set again.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder clearType() {
        this.aposBit &= -2;
        this.type = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getType();
        onChanged();
        return this;
    }

    public final boolean hasAppKey() {
        // Bit 2 in the builder mask, also bit 2 in the built message.
        return (this.aposBit & 2) == 2;
    }

    /**
     * Same lazy String and ByteString handling as getType, applied to appKey.
     */
    public final String getAppKey() {
        Object ref = this.appKey;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.appKey = s;
        }
        return s;
    }

    public final ByteString getAppKeyBytes() {
        Object ref = this.appKey;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.appKey = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    /**
     * Sets bit 2 and stores the String; null is rejected.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder setAppKey(String value) {
        if (value != null) {
            this.aposBit |= 2;
            this.appKey = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setAppKeyBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 2;
            this.appKey = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearAppKey() {
        this.aposBit &= -3;
        this.appKey = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getAppKey();
        onChanged();
        return this;
    }

    public final boolean hasAppChannel() {
        // Bit 4; set by both setAppChannel and setAppChannelBytes and cleared by clearAppChannel.
        return (this.aposBit & 4) == 4;
    }

    public final String getAppChannel() {
        Object ref = this.appChannel;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.appChannel = s;
        }
        return s;
    }

    public final ByteString getAppChannelBytes() {
        Object ref = this.appChannel;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.appChannel = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    /**
     * Sets bit 4; a null value throws and leaves the old value in place.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder setAppChannel(String value) {
        if (value != null) {
            this.aposBit |= 4;
            this.appChannel = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setAppChannelBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 4;
            this.appChannel = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearAppChannel() {
        this.aposBit &= -5;
        this.appChannel = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getAppChannel();
        onChanged();
        return this;
    }

    public final boolean hasSessionId() {
        // Bit 8 marks sessionId as present.
        return (this.aposBit & 8) == 8;
    }

    public final String getSessionId() {
        Object ref = this.sessionId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.sessionId = s;
        }
        return s;
    }

    /**
     * Caches the UTF-8 encoding of sessionId in the field itself.
     */
    public final ByteString getSessionIdBytes() {
        Object ref = this.sessionId;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.sessionId = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setSessionId(String value) {
        if (value != null) {
            this.aposBit |= 8;
            this.sessionId = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setSessionIdBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 8;
            this.sessionId = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearSessionId() {
        this.aposBit &= -9;
        this.sessionId = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getSessionId();
        onChanged();
        return this;
    }

    public final boolean hasDeviceId() {
        // Bit 16 marks deviceId as present.
        return (this.aposBit & 16) == 16;
    }

    public final String getDeviceId() {
        Object ref = this.deviceId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.deviceId = s;
        }
        return s;
    }

    public final ByteString getDeviceIdBytes() {
        Object ref = this.deviceId;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.deviceId = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    /**
     * Sets bit 16 and stores the String; null is rejected.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder setDeviceId(String value) {
        if (value != null) {
            this.aposBit |= 16;
            this.deviceId = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setDeviceIdBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 16;
            this.deviceId = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearDeviceId() {
        this.aposBit &= -17;
        this.deviceId = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getDeviceId();
        onChanged();
        return this;
    }

    public final boolean hasUserId() {
        // Bit 32 marks userId as present.
        return (this.aposBit & 32) == 32;
    }

    public final String getUserId() {
        Object ref = this.userId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.userId = s;
        }
        return s;
    }

    public final ByteString getUserIdBytes() {
        Object ref = this.userId;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.userId = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setUserId(String value) {
        if (value != null) {
            this.aposBit |= 32;
            this.userId = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setUserIdBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 32;
            this.userId = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    /**
     * Clears bit 32 and restores the default instance's value, the empty string in a freshly built
     * default.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder clearUserId() {
        this.aposBit &= -33;
        this.userId = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getUserId();
        onChanged();
        return this;
    }

    public final boolean hasVersionCode() {
        // Bit 64; since versionCode is a primitive, this is the only way to tell an explicit 0
        // from an unset value.
        return (this.aposBit & 64) == 64;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    /**
     * Any int is accepted, including negatives and 0; the bit is set either way.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder setVersionCode(int value) {
        this.aposBit |= 64;
        this.versionCode = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearVersionCode() {
        this.aposBit &= -65;
        this.versionCode = 0;
        onChanged();
        return this;
    }

    public final boolean hasVersionName() {
        // Bit 128 marks versionName as present.
        return (this.aposBit & 128) == 128;
    }

    public final String getVersionName() {
        Object ref = this.versionName;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.versionName = s;
        }
        return s;
    }

    public final ByteString getVersionNameBytes() {
        Object ref = this.versionName;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.versionName = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setVersionName(String value) {
        if (value != null) {
            this.aposBit |= 128;
            this.versionName = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setVersionNameBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 128;
            this.versionName = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearVersionName() {
        this.aposBit &= -129;
        this.versionName = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getVersionName();
        onChanged();
        return this;
    }

    public final boolean hasSdkVerson() {
        // Bit 256 marks sdkVerson as present.
        return (this.aposBit & 256) == 256;
    }

    public final String getSdkVerson() {
        Object ref = this.sdkVerson;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.sdkVerson = s;
        }
        return s;
    }

    public final ByteString getSdkVersonBytes() {
        Object ref = this.sdkVerson;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.sdkVerson = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setSdkVerson(String value) {
        if (value != null) {
            this.aposBit |= 256;
            this.sdkVerson = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setSdkVersonBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 256;
            this.sdkVerson = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearSdkVerson() {
        this.aposBit &= -257;
        this.sdkVerson = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getSdkVerson();
        onChanged();
        return this;
    }

    public final boolean hasOsVersion() {
        // Bit 512 marks osVersion as present.
        return (this.aposBit & 512) == 512;
    }

    public final String getOsVersion() {
        Object ref = this.osVersion;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.osVersion = s;
        }
        return s;
    }

    public final ByteString getOsVersionBytes() {
        Object ref = this.osVersion;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.osVersion = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setOsVersion(String value) {
        if (value != null) {
            this.aposBit |= 512;
            this.osVersion = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setOsVersionBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 512;
            this.osVersion = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearOsVersion() {
        this.aposBit &= -513;
        this.osVersion = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getOsVersion();
        onChanged();
        return this;
    }

    public final boolean hasPlatform() {
        // Bit 1024 marks platform as present.
        return (this.aposBit & 1024) == 1024;
    }

    public final String getPlatform() {
        Object ref = this.platform;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.platform = s;
        }
        return s;
    }

    public final ByteString getPlatformBytes() {
        Object ref = this.platform;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.platform = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setPlatform(String value) {
        if (value != null) {
            this.aposBit |= 1024;
            this.platform = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setPlatformBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 1024;
            this.platform = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearPlatform() {
        this.aposBit &= -1025;
        this.platform = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getPlatform();
        onChanged();
        return this;
    }

    public final boolean hasLanguage() {
        // Bit 2048 marks language as present.
        return (this.aposBit & 2048) == 2048;
    }

    public final String getLanguage() {
        Object ref = this.language;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.language = s;
        }
        return s;
    }

    public final ByteString getLanguageBytes() {
        Object ref = this.language;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.language = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setLanguage(String value) {
        if (value != null) {
            this.aposBit |= 2048;
            this.language = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setLanguageBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 2048;
            this.language = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearLanguage() {
        this.aposBit &= -2049;
        this.language = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getLanguage();
        onChanged();
        return this;
    }

    public final boolean hasResolution() {
        // Bit 4096 marks resolution as present.
        return (this.aposBit & 4096) == 4096;
    }

    public final String getResolution() {
        Object ref = this.resolution;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.resolution = s;
        }
        return s;
    }

    public final ByteString getResolutionBytes() {
        Object ref = this.resolution;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.resolution = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setResolution(String value) {
        if (value != null) {
            this.aposBit |= 4096;
            this.resolution = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setResolutionBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 4096;
            this.resolution = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearResolution() {
        this.aposBit &= -4097;
        this.resolution = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getResolution();
        onChanged();
        return this;
    }

    public final boolean hasDeviceName() {
        // Bit 8192 marks deviceName as present.
        return (this.aposBit & 8192) == 8192;
    }

    public final String getDeviceName() {
        Object ref = this.deviceName;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.deviceName = s;
        }
        return s;
    }

    public final ByteString getDeviceNameBytes() {
        Object ref = this.deviceName;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.deviceName = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setDeviceName(String value) {
        if (value != null) {
            this.aposBit |= 8192;
            this.deviceName = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setDeviceNameBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 8192;
            this.deviceName = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearDeviceName() {
        this.aposBit &= -8193;
        this.deviceName = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getDeviceName();
        onChanged();
        return this;
    }

    public final boolean hasMacAddress() {
        // Bit 16384 marks macAddress as present.
        return (this.aposBit & 16384) == 16384;
    }

    public final String getMacAddress() {
        Object ref = this.macAddress;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.macAddress = s;
        }
        return s;
    }

    public final ByteString getMacAddressBytes() {
        Object ref = this.macAddress;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.macAddress = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setMacAddress(String value) {
        if (value != null) {
            this.aposBit |= 16384;
            this.macAddress = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setMacAddressBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 16384;
            this.macAddress = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearMacAddress() {
        this.aposBit &= -16385;
        this.macAddress = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getMacAddress();
        onChanged();
        return this;
    }

    public final boolean hasHasBluetooth() {
        // Bit 32768; getHasBluetooth returns false both when unset and when explicitly set to
        // false.
        return (this.aposBit & 32768) == 32768;
    }

    public final boolean getHasBluetooth() {
        return this.hasBluetooth;
    }

    /**
     * Setting false still sets bit 32768, so the field counts as present and is copied by
     * mergeFrom.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder setHasBluetooth(boolean value) {
        this.aposBit |= 32768;
        this.hasBluetooth = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearHasBluetooth() {
        this.aposBit &= -32769;
        this.hasBluetooth = false;
        onChanged();
        return this;
    }

    public final boolean hasHasWifi() {
        // Bit 65536 marks hasWifi as present.
        return (this.aposBit & 65536) == 65536;
    }

    public final boolean getHasWifi() {
        return this.hasWifi;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setHasWifi(boolean value) {
        this.aposBit |= 65536;
        this.hasWifi = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearHasWifi() {
        this.aposBit &= -65537;
        this.hasWifi = false;
        onChanged();
        return this;
    }

    public final boolean hasHasGravity() {
        // Bit 131072 marks hasGravity as present.
        return (this.aposBit & 131072) == 131072;
    }

    public final boolean getHasGravity() {
        return this.hasGravity;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setHasGravity(boolean value) {
        this.aposBit |= 131072;
        this.hasGravity = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearHasGravity() {
        this.aposBit &= -131073;
        this.hasGravity = false;
        onChanged();
        return this;
    }

    public final boolean hasMccMnc() {
        // Bit 262144 marks mccMnc as present.
        return (this.aposBit & 262144) == 262144;
    }

    public final String getMccMnc() {
        Object ref = this.mccMnc;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.mccMnc = s;
        }
        return s;
    }

    public final ByteString getMccMncBytes() {
        Object ref = this.mccMnc;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.mccMnc = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setMccMnc(String value) {
        if (value != null) {
            this.aposBit |= 262144;
            this.mccMnc = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setMccMncBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 262144;
            this.mccMnc = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearMccMnc() {
        this.aposBit &= -262145;
        this.mccMnc = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getMccMnc();
        onChanged();
        return this;
    }

    public final boolean hasCellId() {
        // Bit 524288 marks cellId as present.
        return (this.aposBit & 524288) == 524288;
    }

    public final String getCellId() {
        Object ref = this.cellId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.cellId = s;
        }
        return s;
    }

    public final ByteString getCellIdBytes() {
        Object ref = this.cellId;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.cellId = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setCellId(String value) {
        if (value != null) {
            this.aposBit |= 524288;
            this.cellId = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setCellIdBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 524288;
            this.cellId = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearCellId() {
        this.aposBit &= -524289;
        this.cellId = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getCellId();
        onChanged();
        return this;
    }

    public final boolean hasLac() {
        // Bit 1048576 marks lac as present.
        return (this.aposBit & 1048576) == 1048576;
    }

    public final String getLac() {
        Object ref = this.lac;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.lac = s;
        }
        return s;
    }

    public final ByteString getLacBytes() {
        Object ref = this.lac;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.lac = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setLac(String value) {
        if (value != null) {
            this.aposBit |= 1048576;
            this.lac = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setLacBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 1048576;
            this.lac = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearLac() {
        this.aposBit &= -1048577;
        this.lac = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getLac();
        onChanged();
        return this;
    }

    public final boolean hasHasGps() {
        // Bit 2097152 marks hasGps as present.
        return (this.aposBit & 2097152) == 2097152;
    }

    public final boolean getHasGps() {
        return this.hasGps;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setHasGps(boolean value) {
        this.aposBit |= 2097152;
        this.hasGps = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearHasGps() {
        this.aposBit &= -2097153;
        this.hasGps = false;
        onChanged();
        return this;
    }

    public final boolean hasLatitude() {
        // Bit 4194304 marks latitude as present; the value is kept as text, not as a number.
        return (this.aposBit & 4194304) == 4194304;
    }

    public final String getLatitude() {
        Object ref = this.latitude;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.latitude = s;
        }
        return s;
    }

    public final ByteString getLatitudeBytes() {
        Object ref = this.latitude;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.latitude = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setLatitude(String value) {
        if (value != null) {
            this.aposBit |= 4194304;
            this.latitude = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setLatitudeBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 4194304;
            this.latitude = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearLatitude() {
        this.aposBit &= -4194305;
        this.latitude = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getLatitude();
        onChanged();
        return this;
    }

    public final boolean hasLongitude() {
        // Bit 8388608 marks longitude as present; the value is kept as text, not as a number.
        return (this.aposBit & 8388608) == 8388608;
    }

    public final String getLongitude() {
        Object ref = this.longitude;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.longitude = s;
        }
        return s;
    }

    public final ByteString getLongitudeBytes() {
        Object ref = this.longitude;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.longitude = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setLongitude(String value) {
        if (value != null) {
            this.aposBit |= 8388608;
            this.longitude = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setLongitudeBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 8388608;
            this.longitude = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearLongitude() {
        this.aposBit &= -8388609;
        this.longitude = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getLongitude();
        onChanged();
        return this;
    }

    public final boolean hasPhoneType() {
        // Bit 16777216 marks phoneType as present.
        return (this.aposBit & 16777216) == 16777216;
    }

    public final String getPhoneType() {
        Object ref = this.phoneType;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.phoneType = s;
        }
        return s;
    }

    public final ByteString getPhoneTypeBytes() {
        Object ref = this.phoneType;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.phoneType = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setPhoneType(String value) {
        if (value != null) {
            this.aposBit |= 16777216;
            this.phoneType = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setPhoneTypeBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 16777216;
            this.phoneType = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearPhoneType() {
        this.aposBit &= -16777217;
        this.phoneType = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getPhoneType();
        onChanged();
        return this;
    }

    public final boolean hasTime() {
        // Bit 33554432, the last presence bit before the list-ownership bit 67108864.
        return (this.aposBit & 33554432) == 33554432;
    }

    public final long getTime() {
        return this.time;
    }

    /**
     * Any long is accepted, 0 included, and the presence bit is set either way.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder setTime(long value) {
        this.aposBit |= 33554432;
        this.time = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearTime() {
        this.aposBit &= -33554433;
        this.time = 0;
        onChanged();
        return this;
    }

    public final List<ProtoMsg$StatsMsg$ProtoMap> getClientMapList() {
        if (this.clientMapBuilder == null) {
            // Returns a read-only view, so callers cannot bypass the copy-on-write bookkeeping by
            // editing the list directly.
            return Collections.unmodifiableList(this.clientMap);
        }
        return this.clientMapBuilder.getMessageList();
    }

    public final int getClientMapCount() {
        if (this.clientMapBuilder == null) {
            // Works in either storage mode; isInitialized and other loops rely on this count.
            return this.clientMap.size();
        }
        return this.clientMapBuilder.getCount();
    }

    public final ProtoMsg$StatsMsg$ProtoMap getClientMap(int index) {
        if (this.clientMapBuilder == null) {
            // An out-of-range index throws IndexOutOfBoundsException from the list.
            return this.clientMap.get(index);
        }
        return this.clientMapBuilder.getMessage(index);
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setClientMap(int index, ProtoMsg$StatsMsg$ProtoMap value) {
        // In builder mode the RepeatedFieldBuilder receives the value and does its own checks.
        if (this.clientMapBuilder != null) {
            this.clientMapBuilder.setMessage(index, value);
        } else if (value == null) {
            throw new NullPointerException();
        } else {
            // Copies a shared or immutable list into a private ArrayList before replacing the
            // element in place.
            ensureClientMapIsMutable();
            this.clientMap.set(index, value);
            onChanged();
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setClientMap(int index, ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            // Calls build on the supplied entry builder, so a null builderForValue throws
            // NullPointerException, and the entry is stored as a finished message.
            this.clientMap.set(index, builderForValue.build());
            onChanged();
        } else {
            this.clientMapBuilder.setMessage(index, builderForValue.build());
        }
        return this;
    }

    /**
     * Appends at the end, in whichever storage mode is active.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder addClientMap(ProtoMsg$StatsMsg$ProtoMap value) {
        if (this.clientMapBuilder != null) {
            this.clientMapBuilder.addMessage(value);
        } else if (value == null) {
            throw new NullPointerException();
        } else {
            ensureClientMapIsMutable();
            this.clientMap.add(value);
            onChanged();
        }
        return this;
    }

    /**
     * Inserts before index, shifting later entries up; an index of getClientMapCount() appends.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder addClientMap(int index, ProtoMsg$StatsMsg$ProtoMap value) {
        if (this.clientMapBuilder != null) {
            this.clientMapBuilder.addMessage(index, value);
        } else if (value == null) {
            throw new NullPointerException();
        } else {
            ensureClientMapIsMutable();
            this.clientMap.add(index, value);
            onChanged();
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder addClientMap(ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            this.clientMap.add(builderForValue.build());
            onChanged();
        } else {
            this.clientMapBuilder.addMessage(builderForValue.build());
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder addClientMap(int index, ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            this.clientMap.add(index, builderForValue.build());
            onChanged();
        } else {
            this.clientMapBuilder.addMessage(index, builderForValue.build());
        }
        return this;
    }

    /**
     * Copies the elements of values into the private list after making sure the list is owned.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder addAllClientMap(Iterable<? extends ProtoMsg$StatsMsg$ProtoMap> values) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.clientMap);
            onChanged();
        } else {
            this.clientMapBuilder.addAllMessages(values);
        }
        return this;
    }

    /**
     * In plain-list mode this swaps in the immutable empty list and clears ownership rather than
     * emptying the old list, which a built message may still share.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder clearClientMap() {
        if (this.clientMapBuilder == null) {
            this.clientMap = Collections.emptyList();
            this.aposBit &= -67108865;
            onChanged();
        } else {
            this.clientMapBuilder.clear();
        }
        return this;
    }

    /**
     * Removing shifts later entries down by one; an out-of-range index throws from the list.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder removeClientMap(int index) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            this.clientMap.remove(index);
            onChanged();
        } else {
            this.clientMapBuilder.remove(index);
        }
        return this;
    }

    /**
     * Switches the list into builder mode from then on and returns a live builder for the entry at
     * index. Edits through it show in this builder's list.
     */
    public final ProtoMsg$StatsMsg$ProtoMap$Builder getClientMapBuilder(int index) {
        return getClientMapFieldBuilder().getBuilder(index);
    }

    /**
     * Reads without forcing builder mode, so the list stays in its cheaper plain-list form.
     */
    public final ProtoMsg$StatsMsg$ProtoMapOrBuilder getClientMapOrBuilder(int index) {
        if (this.clientMapBuilder == null) {
            return (ProtoMsg$StatsMsg$ProtoMapOrBuilder) this.clientMap.get(index);
        }
        return this.clientMapBuilder.getMessageOrBuilder(index);
    }

    public final List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getClientMapOrBuilderList() {
        if (this.clientMapBuilder != null) {
            return this.clientMapBuilder.getMessageOrBuilderList();
        }
        return Collections.unmodifiableList(this.clientMap);
    }

    /**
     * Switches to builder mode and appends a new entry that starts as the ProtoMap default
     * instance.
     */
    public final ProtoMsg$StatsMsg$ProtoMap$Builder addClientMapBuilder() {
        return getClientMapFieldBuilder().addBuilder(ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance());
    }

    public final ProtoMsg$StatsMsg$ProtoMap$Builder addClientMapBuilder(int index) {
        return getClientMapFieldBuilder().addBuilder(index, ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance());
    }

    /**
     * Also forces builder mode; the returned builders stay linked to this builder.
     */
    public final List<ProtoMsg$StatsMsg$ProtoMap$Builder> getClientMapBuilderList() {
        return getClientMapFieldBuilder().getBuilderList();
    }

    /**
     * Lazily moves the list into a RepeatedFieldBuilder. The ownership bit tells it whether the
     * list is private and may be changed in place or shared and must be copied first.
     */
    private RepeatedFieldBuilder<ProtoMsg$StatsMsg$ProtoMap, ProtoMsg$StatsMsg$ProtoMap$Builder, ProtoMsg$StatsMsg$ProtoMapOrBuilder> getClientMapFieldBuilder() {
        if (this.clientMapBuilder == null) {
            this.clientMapBuilder = new RepeatedFieldBuilder<>(this.clientMap, (this.aposBit & 67108864) == 67108864, getParentForChildren(), isClean());
            // The plain list is dropped, so from here on every list method takes its
            // clientMapBuilder branch.
            this.clientMap = null;
        }
        return this.clientMapBuilder;
    }

    public final boolean hasNetwork() {
        // Bit 134217728 in the builder; buildPartial moves it to 67108864 in the message.
        return (this.aposBit & 134217728) == 134217728;
    }

    /**
     * Reads NETWORK_UNKNOWN while unset.
     */
    public final ProtoMsg$StatsMsg$NetworkType getNetwork() {
        return this.network;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setNetwork(ProtoMsg$StatsMsg$NetworkType value) {
        if (value != null) {
            this.aposBit |= 134217728;
            this.network = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    /**
     * Clears the presence bit and restores NETWORK_UNKNOWN, so hasNetwork turns false.
     */
    public final ProtoMsg$StatsMsg$CDetail$Builder clearNetwork() {
        this.aposBit &= -134217729;
        this.network = ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN;
        onChanged();
        return this;
    }

    public final boolean hasNetworkDetail() {
        // Bit 268435456 in the builder, shifted to 134217728 in the built message.
        return (this.aposBit & 268435456) == 268435456;
    }

    public final String getNetworkDetail() {
        Object ref = this.networkDetail;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.networkDetail = s;
        }
        return s;
    }

    public final ByteString getNetworkDetailBytes() {
        Object ref = this.networkDetail;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.networkDetail = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setNetworkDetail(String value) {
        if (value != null) {
            this.aposBit |= 268435456;
            this.networkDetail = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setNetworkDetailBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 268435456;
            this.networkDetail = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearNetworkDetail() {
        this.aposBit &= -268435457;
        this.networkDetail = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getNetworkDetail();
        onChanged();
        return this;
    }

    public final boolean hasMiuiVersion() {
        // Bit 536870912 in the builder, shifted to 268435456 in the built message.
        return (this.aposBit & 536870912) == 536870912;
    }

    public final String getMiuiVersion() {
        Object ref = this.miuiVersion;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.miuiVersion = s;
        }
        return s;
    }

    public final ByteString getMiuiVersionBytes() {
        Object ref = this.miuiVersion;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.miuiVersion = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setMiuiVersion(String value) {
        if (value != null) {
            this.aposBit |= 536870912;
            this.miuiVersion = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setMiuiVersionBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 536870912;
            this.miuiVersion = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearMiuiVersion() {
        this.aposBit &= -536870913;
        this.miuiVersion = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getMiuiVersion();
        onChanged();
        return this;
    }

    public final boolean hasKey() {
        // Bit 1073741824 in the builder, shifted to 536870912 in the built message.
        return (this.aposBit & 1073741824) == 1073741824;
    }

    public final String getKey() {
        Object ref = this.key;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.key = s;
        }
        return s;
    }

    public final ByteString getKeyBytes() {
        Object ref = this.key;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.key = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setKey(String value) {
        if (value != null) {
            this.aposBit |= 1073741824;
            this.key = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setKeyBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= 1073741824;
            this.key = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearKey() {
        this.aposBit &= -1073741825;
        this.key = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getKey();
        onChanged();
        return this;
    }

    public final boolean hasPackageName() {
        // Bit 31 is the sign bit, so the mask is tested against Integer.MIN_VALUE; it maps to bit
        // 1073741824 in the message.
        return (this.aposBit & Integer.MIN_VALUE) == Integer.MIN_VALUE;
    }

    public final String getPackageName() {
        Object ref = this.packageName;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.packageName = s;
        }
        return s;
    }

    public final ByteString getPackageNameBytes() {
        Object ref = this.packageName;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.packageName = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setPackageName(String value) {
        if (value != null) {
            // Sets the sign bit, which makes aposBit negative; other bits are unaffected.
            this.aposBit |= Integer.MIN_VALUE;
            this.packageName = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder setPackageNameBytes(ByteString value) {
        if (value != null) {
            this.aposBit |= Integer.MIN_VALUE;
            this.packageName = value;
            onChanged();
            return this;
        }
        throw new NullPointerException();
    }

    public final ProtoMsg$StatsMsg$CDetail$Builder clearPackageName() {
        // Integer.MAX_VALUE clears only the sign bit, leaving every other presence bit as it was.
        this.aposBit &= Integer.MAX_VALUE;
        this.packageName = ProtoMsg$StatsMsg$CDetail.getDefaultInstance().getPackageName();
        onChanged();
        return this;
    }

    private void ensureClientMapIsMutable() {
        // Copy-on-write: the first edit after construction, clear, merge adoption or buildPartial
        // copies the list into a new ArrayList and sets the ownership bit. Later edits then write
        // in place without copying.
        if ((this.aposBit & 67108864) != 67108864) {
            this.clientMap = new ArrayList<>(this.clientMap);
            this.aposBit |= 67108864;
        }
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and has no runtime effect, so any Throwable is rethrown
        // unchanged without a throws clause. The RuntimeException return type lets callers write
        // throw rethrow(x) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
